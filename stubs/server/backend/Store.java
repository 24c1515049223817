// Part of the back-end stand-in: what every service shares, kept in memory: the registered
// users (one JSON record each, keyed by the names of the app's JSON fields), their sessions and
// wallets, and the SMS codes sent (printed in the log, as a phone can't receive them here); and
// how a service tells a user of an event: a push, or the operator's IM message.
package backend;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.StandInImServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import cn.jpush.android.api.JPushInterface;

public class Store {
    private final AtomicLong ids = new AtomicLong(10000);
    private final Random random = new Random();
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> relations = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> walletRecords = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> areas = new ConcurrentHashMap<>();

    /** A new id for any record (users, posts, missions, packets...) */
    public long nextId() {
        return ids.incrementAndGet();
    }

    public String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    public synchronized String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[backend] SMS code for " + mobile + ": " + code);
        return code;
    }

    /** The code last sent to the number, as the user would read it on the phone */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public boolean checkCode(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    public JSONObject userByMobile(String mobile) {
        for (JSONObject u : users.values()) {
            if (u.getString("mobile").equals(mobile)) return u;
        }
        return null;
    }

    public JSONObject user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public List<JSONObject> users() {
        return new ArrayList<>(users.values());
    }

    public JSONObject userByToken(String token) {
        return token == null ? null : user(sessions.get(token));
    }

    public synchronized JSONObject addUser(String mobile, String password) {
        String uid = String.valueOf(nextId());
        JSONObject u = new JSONObject();
        u.put("uid", uid);
        u.put("mobile", mobile);
        u.put("password", password);
        u.put("nickname", "new_user" + uid);
        u.put("avater", "");
        u.put("sex", "0");
        u.put("isVip", "0");
        u.put("isDiamond", "0");
        u.put("isIdcardAuth", "0");
        u.put("recommendCode", Long.toString(Long.parseLong(uid) * 7919L, 36).toUpperCase());
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        u.put("balance", BigDecimal.ZERO);
        u.put("createDate", now());
        users.put(uid, u);
        return u;
    }

    /** The check code a device keeps and sends back with its next login */
    public String newCheckCode() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    public String openSession(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, uid);
        return token;
    }

    public BigDecimal balance(JSONObject user) {
        return user.getBigDecimal("balance");
    }

    /** Adds (or, negative, takes) money; code 400 with the message when the balance is short */
    public synchronized void pay(JSONObject user, BigDecimal amount, String shortMsg) throws ApiException {
        BigDecimal next = balance(user).add(amount);
        if (next.signum() < 0) throw new ApiException(400, shortMsg);
        user.put("balance", next);
    }

    /** The uids that uid stands in a relation of this kind to ("friend", "follow", "black", "mute"...) */
    public Set<String> related(String kind, String uid) {
        return relations.computeIfAbsent(kind + ":" + uid, k -> ConcurrentHashMap.newKeySet());
    }

    /** Friends are both ways; other kinds one way */
    public void relate(String kind, String from, String to, boolean on) {
        if (on) related(kind, from).add(to); else related(kind, from).remove(to);
        if ("friend".equals(kind)) {
            if (on) related(kind, to).add(from); else related(kind, to).remove(from);
        }
    }

    /** Moves money and keeps a wallet record of it (newest first); a short balance gives code 400 with shortMsg */
    public synchronized JSONObject payWithRecord(JSONObject user, BigDecimal amount, String title, String shortMsg) throws ApiException {
        pay(user, amount, shortMsg);
        JSONObject r = new JSONObject();
        r.put("id", nextId());
        r.put("money", amount);
        r.put("title", title);
        r.put("balance", balance(user));
        r.put("createDate", now());
        walletRecords(user.getString("uid")).add(0, r);
        return r;
    }

    public List<JSONObject> walletRecords(String uid) {
        return walletRecords.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /**
     * Pushes a notice to the user's phone: the JSON the app's push receiver reads (noticeType and
     * the keys and values given in pairs), to the push alias the app sets at login (his recommendCode)
     */
    public void push(String uid, String noticeType, String... keysAndValues) {
        JSONObject u = user(uid);
        if (u != null) JPushInterface.pushToAlias(u.getString("recommendCode"), notice(noticeType, keysAndValues).toJSONString());
    }

    /** The operator's message to a user: an IM message from the admin account carrying the notice as its extension */
    public void adminMessage(String uid, String text, String noticeType, String... keysAndValues) {
        if (!StandInImServer.isRegistered("admin")) StandInImServer.registerAccount("admin", UUID.randomUUID().toString(), "系统消息", "");
        StandInImServer.sendMessage("admin", uid, SessionTypeEnum.P2P, text, notice(noticeType, keysAndValues));
    }

    private static JSONObject notice(String noticeType, String... keysAndValues) {
        JSONObject n = new JSONObject(true);
        n.put("noticeType", noticeType);
        for (int i = 0; i < keysAndValues.length; i += 2) n.put(keysAndValues[i], keysAndValues[i + 1]);
        return n;
    }

    /** A service's own data (posts, missions, packets...): one instance of the given class per store */
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(Class<T> type) {
        return (T) areas.computeIfAbsent(type, k -> {
            try {
                java.lang.reflect.Constructor<?> c = k.getDeclaredConstructor();
                c.setAccessible(true);
                return c.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
