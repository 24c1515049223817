// Part of the back-end stand-in: red packets (user service) and the moments' red envelopes (moment service).
// A packet's total is split at publish time into its count of random shares (each at least 0.01,
// all summing to the total); each user grabs one share once, and the money goes to the grabber's
// wallet. A moment's red envelope (published and paid for by the moment service) is split the same
// way on its first claim. Whatever is left 24 hours after publishing goes back to the publisher.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RedPacketService {
    /** Configuration: how long a packet or envelope can be grabbed before the rest is refunded */
    static final long EXPIRE_MILLIS = 24L * 60 * 60 * 1000;
    /** Configuration: the least share of a packet */
    static final BigDecimal MIN_SHARE = new BigDecimal("0.01");

    static class Data {
        final Random random = new Random();
        /** Lobby packets, newest first */
        final List<JSONObject> packets = new CopyOnWriteArrayList<>();
        /** Grabs of lobby packets, newest first: itemId, redPacketId, redPacketNo, userId, amount, obtainDate */
        final List<JSONObject> items = new CopyOnWriteArrayList<>();
        /** Moment envelopes by mid: shares (List<BigDecimal> left), claims (uid -> amount), refunded */
        final Map<String, JSONObject> envelopes = new ConcurrentHashMap<>();
    }

    static void register(BackendServer s) {
        s.route("user", "api/listPacket/v1", RedPacketService::listPacket);
        s.route("user", "api/obtainPacket/v1", RedPacketService::obtainPacket);
        s.route("user", "api/publishPacket/v1", RedPacketService::publishPacket);
        s.route("user", "api/listObtained/v1", RedPacketService::listObtained);
        s.route("moment", "share/getRedPacket/v1", RedPacketService::getRedPacket);
        s.route("moment", "share/getShareUrlForRed/v1/", RedPacketService::getShareUrlForRed);
    }

    // =====================================================================================
    // Public hooks for tests and other services
    // =====================================================================================

    /** A copy of a lobby packet by its redPacketNo (fields as stored: amount, count, shares left...), or null */
    public static JSONObject packet(Store store, String redPacketNo) {
        JSONObject p = find(store.area(Data.class), redPacketNo);
        return p == null ? null : new JSONObject(p);
    }

    /** What uid got from the red envelope of moment mid, or null when uid has not claimed it */
    public static BigDecimal momentEnvelopeClaim(Store store, String mid, String uid) {
        JSONObject e = store.area(Data.class).envelopes.get(mid);
        if (e == null) return null;
        @SuppressWarnings("unchecked")
        Map<String, BigDecimal> claims = (Map<String, BigDecimal>) e.get("claims");
        return claims.get(uid);
    }

    // =====================================================================================
    // Lobby red packets (user service)
    // =====================================================================================

    /** type "1": every packet (the lobby), "2": the caller's own; newest first, cursor redPacketId */
    static Object listPacket(Call c) throws ApiException {
        String me = c.uid();
        Data d = c.store.area(Data.class);
        boolean mine = "2".equals(c.str("type"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : d.packets) {
            expire(c.store, p);
            if (mine && !me.equals(p.getString("uid"))) continue;
            rows.add(row(c.store, d, p, me));
        }
        return WalletService.after(rows, "redPacketId", c.str("redPacketId"), c.intOf("size", 20), true);
    }

    /** The caller grabs one share of the packet, once; an emptied or expired packet reports it is done */
    static Object obtainPacket(Call c) throws ApiException {
        return grab(c.store, c.user(), c.need("redPacketNo", "红包不存在"));
    }

    /**
     * user grabs one share of the packet redPacketNo into the wallet (also the tests' way to empty
     * a packet): {amount, redPacketNo, itemId, isEnd}; code 400 when already grabbed, expired or empty.
     */
    public static JSONObject grab(Store store, JSONObject user, String redPacketNo) throws ApiException {
        String me = user.getString("uid");
        Data d = store.area(Data.class);
        JSONObject p = find(d, redPacketNo);
        if (p == null) throw new ApiException(400, "红包不存在");
        synchronized (p) {
            expire(store, p);
            for (JSONObject grab : d.items) {
                if (me.equals(grab.getString("userId")) && p.getString("redPacketId").equals(grab.getString("redPacketId"))) {
                    throw new ApiException(400, "您已经领取过该红包了");
                }
            }
            if ("1".equals(p.getString("expired"))) throw new ApiException(400, "红包已过期");
            List<BigDecimal> shares = shares(p);
            if (shares.isEmpty()) throw new ApiException(400, "手慢了，红包已经被抢完了");
            BigDecimal amount = shares.remove(0);
            store.payWithRecord(user, amount, "领取红包", "").put("status", "1");
            JSONObject item = new JSONObject(true);
            item.put("itemId", String.valueOf(store.nextId()));
            item.put("redPacketId", p.getString("redPacketId"));
            item.put("redPacketNo", p.getString("redPacketNo"));
            item.put("userId", me);
            item.put("amount", amount);
            item.put("obtainDate", String.valueOf(System.currentTimeMillis()));
            d.items.add(0, item);
            JSONObject out = new JSONObject(true);
            out.put("amount", money(amount));
            out.put("redPacketNo", p.getString("redPacketNo"));
            out.put("itemId", item.getString("itemId"));
            out.put("isEnd", shares.isEmpty() ? "1" : "0");
            return out;
        }
    }

    /** Moves uid's grabs back in time by millis (the tests' way to let a grab period pass) */
    public static void backdateGrabs(Store store, String uid, long millis) {
        for (JSONObject grab : store.area(Data.class).items) {
            if (uid.equals(grab.getString("userId"))) {
                grab.put("obtainDate", String.valueOf(Long.parseLong(grab.getString("obtainDate")) - millis));
            }
        }
    }

    /** amount (e.g. "10.0"), count, content; paid from the publisher's wallet */
    static Object publishPacket(Call c) throws ApiException {
        JSONObject user = c.user();
        BigDecimal amount = c.money("amount").setScale(2, RoundingMode.DOWN);
        int count;
        try {
            count = (int) Double.parseDouble(c.need("count", "请输入红包个数").trim());
        } catch (NumberFormatException e) {
            throw new ApiException(400, "红包个数有误");
        }
        if (count <= 0) throw new ApiException(400, "请输入红包个数");
        if (amount.signum() <= 0) throw new ApiException(400, "请输入红包金额");
        if (amount.compareTo(MIN_SHARE.multiply(new BigDecimal(count))) < 0) {
            throw new ApiException(400, "单个红包金额不能少于" + MIN_SHARE.toPlainString() + "元");
        }
        String content = c.has("content") && !"null".equals(c.str("content")) ? c.str("content") : "我在这里发了红包，大家快来抢吧!";
        publish(c.store, user, amount, count, content);
        return null;
    }

    /**
     * Publishes a lobby packet of user's, paid from the wallet (code 400 when the balance is short);
     * also the tests' way to seed packets. Returns the packet's redPacketNo.
     */
    public static String publish(Store store, JSONObject user, BigDecimal amount, int count, String content) throws ApiException {
        Data d = store.area(Data.class);
        synchronized (d) {
            store.payWithRecord(user, amount.negate(), "发红包", "余额不足，请先充值").put("status", "1");
            long id = store.nextId();
            JSONObject p = new JSONObject(true);
            p.put("redPacketId", String.valueOf(id));
            p.put("redPacketNo", "RP" + id);
            p.put("uid", user.getString("uid"));
            p.put("amount", amount);
            p.put("count", count);
            p.put("content", content);
            p.put("createDate", String.valueOf(System.currentTimeMillis()));
            p.put("shares", split(d.random, amount, count));
            p.put("expired", "0");
            d.packets.add(0, p);
            return p.getString("redPacketNo");
        }
    }

    /** The caller's grabs, newest first; cursor itemId */
    static Object listObtained(Call c) throws ApiException {
        String me = c.uid();
        Data d = c.store.area(Data.class);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject grab : d.items) {
            if (!me.equals(grab.getString("userId"))) continue;
            JSONObject p = find(d, grab.getString("redPacketNo"));
            String publisher = p == null ? "" : p.getString("uid");
            JSONObject r = WalletService.who(c.store, publisher);
            r.put("itemId", grab.getString("itemId"));
            r.put("redPacketId", grab.getString("redPacketId"));
            r.put("redPacketNo", grab.getString("redPacketNo"));
            r.put("userId", publisher);
            r.put("amount", money(grab.getBigDecimal("amount")));
            r.put("obtainDate", grab.getString("obtainDate"));
            r.put("content", p == null ? "" : p.getString("content"));
            List<JSONObject> dtos = new ArrayList<>();
            dtos.add(obtainDto(c.store, grab));
            r.put("obtainInfoDtos", dtos);
            rows.add(r);
        }
        return WalletService.after(rows, "itemId", c.str("itemId"), c.intOf("size", 20), true);
    }

    // =====================================================================================
    // Moment red envelopes (moment service)
    // =====================================================================================

    /**
     * mid, type "2": after sharing a red-envelope moment the caller claims one share of its
     * envelope; 1040 when none is left, 1039 when it expired. The share is recorded on the moment.
     */
    static Object getRedPacket(Call c) throws ApiException {
        JSONObject user = c.user();
        String me = user.getString("uid");
        Data d = c.store.area(Data.class);
        String mid = c.need("mid", "动态不存在");
        JSONObject m = MomentService.moment(c.store, mid);
        if (m == null || m.getBooleanValue("deleted")) {
            throw new ApiException(400, "动态不存在或已被删除");
        }
        if (!"1".equals(m.getString("isRedPacketMoment"))) throw new ApiException(400, "该动态没有红包");
        JSONObject e;
        synchronized (d) {
            e = d.envelopes.get(mid);
            if (e == null) {
                e = new JSONObject();
                BigDecimal total = new BigDecimal(m.getString("amount").trim()).setScale(2, RoundingMode.DOWN);
                int count = (int) Double.parseDouble(m.getString("count").trim());
                e.put("shares", split(d.random, total, Math.max(1, count)));
                e.put("claims", new ConcurrentHashMap<String, BigDecimal>());
                e.put("refunded", "0");
                d.envelopes.put(mid, e);
            }
        }
        synchronized (e) {
            @SuppressWarnings("unchecked")
            Map<String, BigDecimal> claims = (Map<String, BigDecimal>) e.get("claims");
            List<BigDecimal> shares = sharesOf(e);
            long created = WalletService.parseLong(String.valueOf(m.getString("createDate")), System.currentTimeMillis());
            if (System.currentTimeMillis() - created > EXPIRE_MILLIS) {
                if (!"1".equals(e.getString("refunded"))) {
                    BigDecimal left = sum(shares);
                    shares.clear();
                    e.put("refunded", "1");
                    JSONObject publisher = c.store.user(m.getString("userId"));
                    if (publisher != null && left.signum() > 0) {
                        c.store.payWithRecord(publisher, left, "动态红包过期退回", "").put("status", "1");
                    }
                }
                m.put("isEnd", "1");
                MomentService.recordShare(c.store, mid, me, BigDecimal.ZERO);
                throw new ApiException(1039, "红包已经过期了");
            }
            if (me.equals(m.getString("userId"))) {
                MomentService.recordShare(c.store, mid, me, BigDecimal.ZERO);
                throw new ApiException(400, "不能领取自己发的红包");
            }
            if (claims.containsKey(me)) throw new ApiException(400, "您已经领取过该红包了");
            if (shares.isEmpty()) {
                m.put("isEnd", "1");
                MomentService.recordShare(c.store, mid, me, BigDecimal.ZERO);
                throw new ApiException(1040, "红包已经被抢完了");
            }
            BigDecimal amount = shares.remove(0);
            claims.put(me, amount);
            if (shares.isEmpty()) m.put("isEnd", "1");
            c.store.payWithRecord(user, amount, "领取动态红包", "").put("status", "1");
            MomentService.recordShare(c.store, mid, me, amount);
            JSONObject out = new JSONObject(true);
            out.put("amount", money(amount));
            out.put("mid", mid);
            return out;
        }
    }

    /** ?redPacketNo=: the share card of a lobby packet {title, introduce, url, avater} */
    static Object getShareUrlForRed(Call c) throws ApiException {
        Data d = c.store.area(Data.class);
        String no = c.has("redPacketNo") ? c.str("redPacketNo") : c.pathId.replaceFirst("^.*redPacketNo=", "");
        JSONObject p = find(d, no);
        if (p == null) throw new ApiException(400, "红包不存在");
        JSONObject publisher = c.store.user(p.getString("uid"));
        String name = publisher == null ? "" : WalletService.str(publisher, "nickname");
        JSONObject out = new JSONObject(true);
        out.put("title", name + "发了" + money(p.getBigDecimal("amount")) + "元红包，快来抢吧");
        out.put("introduce", p.getString("content"));
        out.put("url", c.server.root() + "/man/share/redPacket.html?redPacketNo=" + p.getString("redPacketNo")
                + (publisher == null ? "" : "&recommendCode=" + WalletService.str(publisher, "recommendCode")));
        out.put("avater", publisher == null ? "" : WalletService.str(publisher, "avater"));
        return out;
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    private static JSONObject row(Store store, Data d, JSONObject p, String me) {
        JSONObject r = WalletService.who(store, p.getString("uid"));
        r.put("redPacketId", p.getString("redPacketId"));
        r.put("redPacketNo", p.getString("redPacketNo"));
        r.put("amount", money(p.getBigDecimal("amount")));
        r.put("count", p.getString("count"));
        r.put("content", p.getString("content"));
        r.put("createDate", p.getString("createDate"));
        boolean obtained = false;
        List<JSONObject> dtos = new ArrayList<>();
        for (JSONObject grab : d.items) {
            if (!p.getString("redPacketId").equals(grab.getString("redPacketId"))) continue;
            if (me.equals(grab.getString("userId"))) obtained = true;
            dtos.add(0, obtainDto(store, grab));
        }
        r.put("isEnd", shares(p).isEmpty() || "1".equals(p.getString("expired")) ? "1" : "0");
        r.put("obtained", obtained ? "1" : "0");
        r.put("obtainInfoDtos", dtos);
        return r;
    }

    private static JSONObject obtainDto(Store store, JSONObject grab) {
        JSONObject o = WalletService.who(store, grab.getString("userId"));
        o.put("userId", grab.getString("userId"));
        o.put("amount", money(grab.getBigDecimal("amount")));
        o.put("obtainDate", grab.getString("obtainDate"));
        return o;
    }

    /** Refunds what is left of a packet past its time to the publisher, once */
    private static void expire(Store store, JSONObject p) {
        synchronized (p) {
            if ("1".equals(p.getString("expired"))) return;
            if (System.currentTimeMillis() - Long.parseLong(p.getString("createDate")) <= EXPIRE_MILLIS) return;
            List<BigDecimal> shares = shares(p);
            BigDecimal left = sum(shares);
            shares.clear();
            p.put("expired", "1");
            JSONObject publisher = store.user(p.getString("uid"));
            if (publisher != null && left.signum() > 0) {
                try {
                    store.payWithRecord(publisher, left, "红包过期退回", "").put("status", "1");
                } catch (ApiException e) {
                    // a positive amount never falls short
                }
            }
        }
    }

    private static JSONObject find(Data d, String redPacketNo) {
        if (redPacketNo == null) return null;
        for (JSONObject p : d.packets) {
            if (redPacketNo.equals(p.getString("redPacketNo")) || redPacketNo.equals(p.getString("redPacketId"))) return p;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<BigDecimal> shares(JSONObject p) {
        return (List<BigDecimal>) p.get("shares");
    }

    @SuppressWarnings("unchecked")
    private static List<BigDecimal> sharesOf(JSONObject e) {
        return (List<BigDecimal>) e.get("shares");
    }

    /** Splits total into count random shares of at least 0.01 each that sum to total */
    static List<BigDecimal> split(Random random, BigDecimal total, int count) {
        long left = total.movePointRight(2).longValue();
        List<BigDecimal> out = new CopyOnWriteArrayList<>();
        for (int k = count; k > 1; k--) {
            long max = Math.min(left - (k - 1), 2 * left / k);
            long cents = max <= 1 ? 1 : 1 + (long) (random.nextDouble() * (max - 1));
            out.add(BigDecimal.valueOf(cents, 2));
            left -= cents;
        }
        out.add(BigDecimal.valueOf(left, 2));
        return out;
    }

    private static BigDecimal sum(List<BigDecimal> list) {
        BigDecimal s = BigDecimal.ZERO;
        for (BigDecimal b : list) s = s.add(b);
        return s;
    }

    private static String money(BigDecimal v) {
        return WalletService.money(v);
    }
}
