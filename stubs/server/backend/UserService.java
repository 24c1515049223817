// Part of the back-end stand-in: accounts (SMS codes, register, log in, reset the password) and
// the user's own profile (user service).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.StandInImServer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserService {
    static void register(BackendServer s) {
        s.route("user", "api/sendCode/v1", UserService::sendCode);
        s.route("user", "api/create/v1", UserService::create);
        s.route("user", "api/i/userLogin/v1", UserService::login);
        s.route("user", "api/user/resetPassword/v1", UserService::resetPassword);
        // the user's own profile, tags, real-name check, device and version
        s.route("user", "api/i/modifyPassword/v1", UserService::modifyPassword);
        s.route("user", "api/i/changeUserInfo/v1", UserService::changeUserInfo);
        s.route("user", "api/user/getUserTags", UserService::getUserTags);
        s.route("user", "api/user/addTags", UserService::addTags);
        s.route("user", "api/user/tagCurrent", UserService::tagCurrent);
        s.route("user", "api/i/loadIdcard/v1", UserService::loadIdcard);
        s.route("user", "api/getUserIdcardAuth/v1", UserService::getUserIdcardAuth);
        s.route("user", "api/getUserSomeInfo/v1", UserService::getUserSomeInfo);
        s.route("user", "api/getUserSomeInfo/v1.1", UserService::getUserSomeInfo2);
        s.route("user", "api/getLimitData/v1", UserService::getLimitData);
        s.route("user", "api/insertMobileInfo/v1", UserService::insertMobileInfo);
        s.route("user", "api/app/basic/v1", UserService::appBasic);
    }

    static Object sendCode(Call c) throws ApiException {
        c.store.sendCode(c.need("mobile", "请输入手机号"));
        return null;
    }

    static Object create(Call c) throws ApiException {
        String mobile = c.need("mobile", "请输入手机号");
        if (!c.store.checkCode(mobile, c.str("vcode"))) throw new ApiException(400, "验证码错误");
        if (c.store.userByMobile(mobile) != null) throw new ApiException(400, "该手机号已注册");
        JSONObject user = c.store.addUser(mobile, c.need("password", "请输入密码"));
        if (c.has("recommendCode")) {
            user.put("inviteCode", c.str("recommendCode"));
            for (JSONObject owner : c.store.users()) {
                if (c.str("recommendCode").equalsIgnoreCase(owner.getString("recommendCode")) && owner != user) {
                    PartnerService.setRecommender(c.store, user.getString("uid"), owner.getString("uid"), null);
                }
            }
        }
        //云信账号：uid 和登录返回的 token
        StandInImServer.registerAccount(user.getString("uid"), user.getString("token"), user.getString("nickname"), "");
        user.put("checkCode", c.store.newCheckCode());
        return profile(user);
    }

    static Object login(Call c) throws ApiException {
        JSONObject user = c.store.userByMobile(c.str("mobile"));
        if (user == null || !user.getString("password").equals(c.str("password"))) {
            throw new ApiException(401, "账号或密码错误");
        }
        if (!user.containsKey("checkCode")) user.put("checkCode", c.store.newCheckCode());
        c.setToken(c.store.openSession(user.getString("uid")));
        return profile(user);
    }

    static Object resetPassword(Call c) throws ApiException {
        String mobile = c.need("mobile", "请输入手机号");
        JSONObject user = c.store.userByMobile(mobile);
        if (user == null) throw new ApiException(400, "该手机号未注册");
        if (!c.store.checkCode(mobile, c.str("vcode"))) throw new ApiException(400, "验证码错误");
        user.put("password", c.need("password", "请输入密码"));
        return null;
    }

    /** The user as the app reads it (UserBean): every field but the password and the wallet */
    static JSONObject profile(JSONObject user) {
        JSONObject out = new JSONObject(new java.util.LinkedHashMap<>(user));
        out.remove("password");
        out.remove("balance");
        return out;
    }

    // =====================================================================================
    // The user's own profile: password, profile fields, industry tags, real-name check, the
    // "some info" and limit summaries, device report and version check
    // =====================================================================================

    /** Configuration: the common industry tags (tagId, tagName) everyone may choose */
    static final String[][] COMMON_TAGS = {
            {"1", "互联网"}, {"2", "金融"}, {"3", "教育"}, {"4", "医疗"}, {"5", "房地产"}, {"6", "制造业"},
            {"7", "零售"}, {"8", "餐饮"}, {"9", "物流"}, {"10", "传媒"}, {"11", "法律"}, {"12", "农业"},
    };
    /** Configuration: at most this many custom tags per user, and this many current industries */
    static final int MAX_TAGS = 3;
    /** Configuration: rewards (yuan, to the wallet) for the first avatar, nickname and WeChat id */
    static final BigDecimal AVATER_GAIN = new BigDecimal("0.50");
    static final BigDecimal NICKNAME_GAIN = new BigDecimal("0.30");
    static final BigDecimal WECHAT_GAIN = new BigDecimal("0.20");
    /** Configuration: red-packet grabbing: period length (minutes), grabs per period (normal / red-diamond users) */
    static final int OBTAIN_PERIOD_MINUTES = 60;
    static final int TIMES_PER_PERIOD = 5;
    static final int DIAMOND_TIMES_PER_PERIOD = 10;
    /** Configuration: payout limits read by the publish screens ("0" = no limit) */
    static final String[][] PAYOUT_LIMITS = {
            {"profitCashLimit", "0"}, {"profitNoVipCashLimit", "0"}, {"profitVipLimit", "0"},
            {"walletCashLimit", "0"}, {"walletNoVipCashLimit", "0"}, {"walletVipLimit", "0"},
    };

    /** The profile part's own state (one per Store). */
    static class ProfileData {
        /** uid -> his custom industry tags {tagId, tagName}, in creation order */
        final Map<String, List<JSONObject>> customTags = new ConcurrentHashMap<>();
        /** uid -> the tag ids he chose as his industries (at most MAX_TAGS) */
        final Map<String, List<String>> currentTags = new ConcurrentHashMap<>();
        /** uid -> his real-name submission {status "1" reviewing / "2" passed / "9" rejected, idcard, username, idcardFront, idcardWp, remark, createDate} */
        final Map<String, JSONObject> idcards = new ConcurrentHashMap<>();
        /** Devices reported with insertMobileInfo, newest first */
        final List<JSONObject> devices = new CopyOnWriteArrayList<>();
        /** Releases published with publishVersion, oldest first */
        final List<JSONObject> releases = new CopyOnWriteArrayList<>();
    }

    /** {password}: the new password (the old one is not sent) */
    static Object modifyPassword(Call c) throws ApiException {
        JSONObject user = c.user();
        String pwd = c.need("password", "请输入新密码");
        if (pwd.length() < 6 || pwd.length() > 16) throw new ApiException(400, "密码长度为6-16位");
        user.put("password", pwd);
        return null;
    }

    /** {avater | nickname | sex | autograph | lon | lat | wechat (| addressCn, cityCode)}: the fields sent are changed */
    static Object changeUserInfo(Call c) throws ApiException {
        JSONObject user = c.user();
        boolean any = false;
        for (String key : Arrays.asList("avater", "nickname", "sex", "autograph", "lon", "lat", "wechat", "addressCn", "cityCode")) {
            if (!c.has(key)) continue;
            String value = c.str(key).trim();
            if ("nickname".equals(key) && value.isEmpty()) throw new ApiException(400, "昵称不能为空");
            if ("sex".equals(key) && !value.matches("[012]")) throw new ApiException(400, "性别有误");
            String old = user.getString(key);
            user.put(key, value);
            any = true;
            if ("avater".equals(key)) reward(c.store, user, "exAvaterDone", old == null || old.isEmpty(), AVATER_GAIN, "完善头像奖励");
            if ("nickname".equals(key)) reward(c.store, user, "exNicknameDone", old == null || old.isEmpty() || old.startsWith("new_user"), NICKNAME_GAIN, "完善昵称奖励");
            if ("wechat".equals(key)) reward(c.store, user, "exWechatDone", old == null || old.isEmpty(), WECHAT_GAIN, "完善微信号奖励");
        }
        if (!any) throw new ApiException(400, "没有要修改的资料");
        if (c.has("nickname") || c.has("avater")) {
            StandInImServer.updateUserInfo(user.getString("uid"), c.has("nickname") ? user.getString("nickname") : null,
                    c.has("avater") ? user.getString("avater") : null, null, null, null, null, null);
        }
        return null;
    }

    /** Pays a profile-completion reward once per user (flag kept on the record) */
    private static void reward(Store store, JSONObject user, String flag, boolean wasUnset, BigDecimal gain, String title) throws ApiException {
        if (!wasUnset || user.containsKey(flag) || gain.signum() <= 0) return;
        user.put(flag, "1");
        store.payWithRecord(user, gain, title, "");
    }

    /** {again "0": my current industry tags, "1": every tag I may choose} -> [{tagId, tagName, isCommon, selected}] */
    static Object getUserTags(Call c) throws ApiException {
        String uid = c.uid();
        ProfileData d = c.store.area(ProfileData.class);
        List<String> current = currentTags(d, uid);
        List<Object> out = new ArrayList<>();
        if ("1".equals(c.str("again").trim())) {
            for (JSONObject t : allTags(d, uid)) {
                t.put("selected", current.contains(t.getString("tagId")) ? "1" : "0");
                out.add(t);
            }
        } else {
            for (String id : current) {
                JSONObject t = findTag(d, uid, id);
                if (t == null) continue;
                t.put("selected", "1");
                out.add(t);
            }
        }
        return out;
    }

    /** Raw JSON {type "1", param: [name]} adds a custom tag -> [tagId] (108 past MAX_TAGS); {type "2", ids: [tagId]} deletes custom tags */
    static Object addTags(Call c) throws ApiException {
        JSONObject user = c.user();
        String uid = user.getString("uid");
        ProfileData d = c.store.area(ProfileData.class);
        List<JSONObject> mine = customTags(d, uid);
        String type = c.body.getString("type");
        if ("1".equals(type)) {
            JSONArray names = c.body.getJSONArray("param");
            if (names == null || names.isEmpty()) throw new ApiException(400, "请输入你想添加的行业");
            List<Object> ids = new ArrayList<>();
            synchronized (mine) {
                for (int i = 0; i < names.size(); i++) {
                    String name = String.valueOf(names.get(i)).trim();
                    if (name.isEmpty()) throw new ApiException(400, "请输入你想添加的行业");
                    if (name.length() > 20) throw new ApiException(400, "行业名称过长");
                    if (mine.size() >= MAX_TAGS) throw new ApiException(108, "最多只能添加" + MAX_TAGS + "个标签");
                    JSONObject t = new JSONObject(true);
                    t.put("tagId", String.valueOf(c.store.nextId()));
                    t.put("tagName", name);
                    mine.add(t);
                    ids.add(t.getString("tagId"));
                }
            }
            return ids;
        } else if ("2".equals(type)) {
            JSONArray ids = c.body.getJSONArray("ids");
            if (ids == null || ids.isEmpty()) throw new ApiException(400, "请选择要删除的标签");
            synchronized (mine) {
                for (int i = 0; i < ids.size(); i++) {
                    String id = String.valueOf(ids.get(i));
                    JSONObject found = null;
                    for (JSONObject t : mine) if (t.getString("tagId").equals(id)) found = t;
                    if (found == null) throw new ApiException(400, isCommonTag(id) ? "系统标签不能删除" : "标签不存在");
                    mine.remove(found);
                    currentTags(d, uid).remove(id);
                }
            }
            user.put("tags", tagNames(d, uid));
            return null;
        }
        throw new ApiException(400, "操作类型有误");
    }

    /** Raw JSON {param: [{tagId, ...}]}: my current industries (at most MAX_TAGS, else 108) */
    static Object tagCurrent(Call c) throws ApiException {
        JSONObject user = c.user();
        String uid = user.getString("uid");
        ProfileData d = c.store.area(ProfileData.class);
        JSONArray param = c.body.getJSONArray("param");
        List<String> chosen = new ArrayList<>();
        if (param != null) {
            for (int i = 0; i < param.size(); i++) {
                Object o = param.get(i);
                String id = o instanceof JSONObject ? ((JSONObject) o).getString("tagId") : String.valueOf(o);
                if (id == null || chosen.contains(id)) continue;
                if (findTag(d, uid, id) == null) throw new ApiException(400, "标签不存在");
                chosen.add(id);
            }
        }
        if (chosen.size() > MAX_TAGS) throw new ApiException(108, "最多只能选择" + MAX_TAGS + "个行业标签");
        List<String> current = currentTags(d, uid);
        synchronized (current) {
            current.clear();
            current.addAll(chosen);
        }
        user.put("tags", tagNames(d, uid));
        return null;
    }

    private static List<JSONObject> customTags(ProfileData d, String uid) {
        return d.customTags.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<JSONObject>());
    }

    private static List<String> currentTags(ProfileData d, String uid) {
        return d.currentTags.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<String>());
    }

    private static boolean isCommonTag(String id) {
        for (String[] t : COMMON_TAGS) if (t[0].equals(id)) return true;
        return false;
    }

    /** The common tags and the user's own, as new objects {tagId, tagName, isCommon} */
    private static List<JSONObject> allTags(ProfileData d, String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (String[] t : COMMON_TAGS) {
            JSONObject o = new JSONObject(true);
            o.put("tagId", t[0]);
            o.put("tagName", t[1]);
            o.put("isCommon", "1");
            out.add(o);
        }
        for (JSONObject t : customTags(d, uid)) {
            JSONObject o = new JSONObject(true);
            o.put("tagId", t.getString("tagId"));
            o.put("tagName", t.getString("tagName"));
            o.put("isCommon", "0");
            out.add(o);
        }
        return out;
    }

    private static JSONObject findTag(ProfileData d, String uid, String id) {
        for (JSONObject t : allTags(d, uid)) if (t.getString("tagId").equals(id)) return t;
        return null;
    }

    /** The names of the user's current industries (kept on the record as "tags", read by UserBean) */
    private static JSONArray tagNames(ProfileData d, String uid) {
        JSONArray names = new JSONArray();
        for (String id : currentTags(d, uid)) {
            JSONObject t = findTag(d, uid, id);
            if (t != null) names.add(t.getString("tagName"));
        }
        return names;
    }

    /** {idcard, username, idcardFront, idcardWp}: a real-name submission, reviewed later; 214 while one is reviewing or passed */
    static Object loadIdcard(Call c) throws ApiException {
        JSONObject user = c.user();
        String uid = user.getString("uid");
        ProfileData d = c.store.area(ProfileData.class);
        String idcard = c.need("idcard", "请输入身份证号").trim();
        String name = c.need("username", "请输入真实姓名").trim();
        String front = c.need("idcardFront", "请上传身份证照片").trim();
        String hand = c.need("idcardWp", "请上传手持身份证照片").trim();
        if (!idcard.matches("\\d{17}[\\dXx]|\\d{15}")) throw new ApiException(400, "身份证号格式有误");
        synchronized (d) {
            JSONObject old = d.idcards.get(uid);
            if (old != null && !"9".equals(old.getString("status"))) {
                throw new ApiException(214, "2".equals(old.getString("status")) ? "您已通过实名认证" : "您已提交实名认证，请等待审核");
            }
            JSONObject r = new JSONObject(true);
            r.put("status", "1");
            r.put("idcard", idcard);
            r.put("username", name);
            r.put("idcardFront", front);
            r.put("idcardWp", hand);
            r.put("remark", "");
            r.put("createDate", c.store.now());
            d.idcards.put(uid, r);
        }
        user.put("isIdcardAuth", "0");
        return null;
    }

    /** -> my real-name submission {status, idcard, username, idcardFront, idcardWp, remark}, or no data */
    static Object getUserIdcardAuth(Call c) throws ApiException {
        JSONObject r = c.store.area(ProfileData.class).idcards.get(c.uid());
        return r == null ? null : r.clone();
    }

    /**
     * Reviews a user's pending real-name submission (the platform's staff do it; here tests call
     * it): passed sets isIdcardAuth "1", rejected keeps the remark; the user gets the operator's
     * message and a push. Returns false when none is pending.
     */
    public static boolean reviewIdcard(Store store, String uid, boolean pass, String remark) {
        ProfileData d = store.area(ProfileData.class);
        synchronized (d) {
            JSONObject r = d.idcards.get(uid);
            if (r == null || !"1".equals(r.getString("status"))) return false;
            r.put("status", pass ? "2" : "9");
            r.put("remark", pass ? "" : (remark == null ? "" : remark));
            JSONObject user = store.user(uid);
            if (user != null) user.put("isIdcardAuth", pass ? "1" : "0");
            if (pass) store.adminMessage(uid, "实名认证审核通过", "11");
            else store.adminMessage(uid, "实名认证审核不通过", "10", "reason", r.getString("remark"));
            store.push(uid, "0604", "content", pass ? "实名认证审核通过" : "实名认证审核不通过");
            return true;
        }
    }

    /** The real-name status: "0" none, "1" reviewing, "2" passed, "9" rejected */
    public static String idcardStatus(Store store, String uid) {
        JSONObject r = store.area(ProfileData.class).idcards.get(uid);
        return r == null ? "0" : r.getString("status");
    }

    /** -> {isVip, startDate, endDate (VIP period, kept on the record by WalletService), status (real name), nowMoney} */
    static Object getUserSomeInfo(Call c) throws ApiException {
        return someInfo(c.store, c.user());
    }

    /** -> as v1, plus isCrowdVip, crowdEndDate and the payout limits */
    static Object getUserSomeInfo2(Call c) throws ApiException {
        JSONObject user = c.user();
        JSONObject out = someInfo(c.store, user);
        out.put("isCrowdVip", user.containsKey("isCrowdVip") ? user.getString("isCrowdVip") : "0");
        out.put("crowdEndDate", text(user, "crowdEndDate"));
        for (String[] l : PAYOUT_LIMITS) out.put(l[0], l[1]);
        return out;
    }

    private static JSONObject someInfo(Store store, JSONObject user) {
        JSONObject out = new JSONObject(true);
        out.put("uid", user.getString("uid"));
        out.put("isVip", user.containsKey("isVip") ? user.getString("isVip") : "0");
        out.put("startDate", text(user, "startDate"));
        out.put("endDate", text(user, "endDate"));
        out.put("status", idcardStatus(store, user.getString("uid")));
        out.put("nowMoney", store.balance(user).setScale(2, BigDecimal.ROUND_DOWN).toPlainString());
        return out;
    }

    /**
     * -> {exAvaterGain, exNicknameGain, exWechatGain (the rewards still open to me, "0" when
     * earned), minAmount (least red-packet share), obtainPeriod (minutes), timesPerPeriod,
     * diamondTimesPerPeriod, lastObtainDateTime (my last grab, millis), periodInCount (my grabs in
     * the period since then)}
     */
    static Object getLimitData(Call c) throws ApiException {
        JSONObject user = c.user();
        String uid = user.getString("uid");
        JSONObject out = new JSONObject(true);
        out.put("exAvaterGain", user.containsKey("exAvaterDone") ? "0" : AVATER_GAIN.toPlainString());
        out.put("exNicknameGain", user.containsKey("exNicknameDone") ? "0" : NICKNAME_GAIN.toPlainString());
        out.put("exWechatGain", user.containsKey("exWechatDone") ? "0" : WECHAT_GAIN.toPlainString());
        out.put("minAmount", RedPacketService.MIN_SHARE.toPlainString());
        out.put("obtainPeriod", String.valueOf(OBTAIN_PERIOD_MINUTES));
        out.put("timesPerPeriod", TIMES_PER_PERIOD);
        out.put("diamondTimesPerPeriod", DIAMOND_TIMES_PER_PERIOD);
        long last = 0;
        List<Long> grabs = new ArrayList<>();
        for (JSONObject item : c.store.area(RedPacketService.Data.class).items) {
            if (!uid.equals(item.getString("userId"))) continue;
            long t = parseMillis(item.getString("obtainDate"));
            grabs.add(t);
            last = Math.max(last, t);
        }
        int inPeriod = 0;
        long periodStart = last - OBTAIN_PERIOD_MINUTES * 60000L;
        for (long t : grabs) if (t > periodStart) inPeriod++;
        out.put("lastObtainDateTime", last);
        out.put("periodInCount", inPeriod);
        return out;
    }

    /** {appVersion, mobileDpi, mobileFirm, mobileModel, mobileNum, mobileVersion}: kept as a device report (no session needed) */
    static Object insertMobileInfo(Call c) throws ApiException {
        JSONObject r = new JSONObject(true);
        for (String key : Arrays.asList("appVersion", "mobileDpi", "mobileFirm", "mobileModel", "mobileNum", "mobileVersion")) {
            r.put(key, c.str(key));
        }
        if (r.getString("mobileNum").isEmpty() || "null".equals(r.getString("mobileNum"))) throw new ApiException(400, "缺少设备编号");
        JSONObject user = optionalUser(c);
        r.put("uid", user == null ? "" : user.getString("uid"));
        r.put("createDate", c.store.now());
        c.store.area(ProfileData.class).devices.add(0, r);
        return null;
    }

    /** The device reports received, newest first (copies) */
    public static List<JSONObject> devices(Store store) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : store.area(ProfileData.class).devices) out.add(r.clone());
        return out;
    }

    /**
     * {device, version (versionCode), vname} -> the newest published release when it is newer
     * than the caller's: {type "0" optional / "1" forced, url, vname, msg [notes]}; no data when
     * the caller is up to date (or nothing was published).
     */
    static Object appBasic(Call c) throws ApiException {
        int version = c.intOf("version", 0);
        List<JSONObject> releases = c.store.area(ProfileData.class).releases;
        JSONObject newest = null;
        boolean forced = false;
        for (JSONObject r : releases) {
            if (r.getIntValue("version") <= version) continue;
            if ("1".equals(r.getString("type"))) forced = true;
            if (newest == null || r.getIntValue("version") > newest.getIntValue("version")) newest = r;
        }
        if (newest == null) return null;
        JSONObject out = new JSONObject(true);
        out.put("type", forced ? "1" : "0");
        out.put("url", newest.getString("url"));
        out.put("vname", newest.getString("vname"));
        out.put("msg", newest.getJSONArray("msg"));
        return out;
    }

    /** Publishes an app release (the platform does it; here tests call it): versionCode, name, download url, forced, change notes */
    public static void publishVersion(Store store, int versionCode, String vname, String url, boolean forced, List<String> notes) {
        JSONObject r = new JSONObject(true);
        r.put("version", versionCode);
        r.put("vname", vname);
        r.put("url", url);
        r.put("type", forced ? "1" : "0");
        r.put("msg", new JSONArray(notes == null ? new ArrayList<Object>() : new ArrayList<Object>(notes)));
        store.area(ProfileData.class).releases.add(r);
    }

    /** The caller when the request carries a live session, else null (never code 900) */
    private static JSONObject optionalUser(Call c) {
        try {
            return c.user();
        } catch (ApiException e) {
            return null;
        }
    }

    private static String text(JSONObject u, String key) {
        String v = u.getString(key);
        return v == null ? "" : v;
    }

    private static long parseMillis(String s) {
        if (s == null) return 0;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            try {
                return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
            } catch (java.text.ParseException e2) {
                return 0;
            }
        }
    }
}
