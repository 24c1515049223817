// Part of the back-end stand-in: promotion, wallet, withdrawals, recharge, VIP, crowd VIP and sign-in, investments, red diamonds and posters (user service).
// Money kept per user: the wallet (Store balance), and two promotion pots kept here: the platform
// reward pot (earnType "1": the promotion page's usable money, which each of its withdrawals draws)
// and the personal earnings pot (earnType "2": rebates from the purchases of the people the user
// recommended, each pushed to him; it is invested, not withdrawn). Payments by Alipay/WeChat make
// an order that stays unpaid until markPaid(store, orderNo) is called (by a test); wallet payments
// are applied at once.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the wallet and promotion endpoints that register binds to routes, keeping its state in a
 * Data area of the Store: orders, two pots per uid (index 0 platform reward, 1 personal earnings),
 * and the gain, withdrawal, crowd VIP, investment and red diamond records. Changes to pots, orders
 * and records are made while holding the Data object's lock. getEncryptedSign2 applies wallet-paid
 * orders at once through apply, while Alipay/WeChat orders stay at status "0" until markPaid
 * applies them. VIP, red diamond and crowd VIP purchases also book a REBATE_RATE share to the
 * buyer's recommender. Investment returns are paid only when settleInvests runs from the
 * investment views.
 */
public class WalletService {
    static final long DAY = 24L * 60 * 60 * 1000;

    // ---- configuration (what a real server keeps as settings) ----
    /** VIP prices: vipPrice (yuan), vipDuration (days), timeUnit, vipDiscount (yuan) */
    static final String[][] VIP_PRICES = {
            {"30", "30", "天", ""},
            {"80", "90", "天", "10"},
            {"298", "365", "天", "62"},
    };
    static final String[] VIP_PRIVILEGES = {
            "每日可发布更多动态",
            "每日可添加更多人脉与好友",
            "推广收益提现门槛更低，服务费更少",
            "专属VIP身份标识",
    };
    /** Red diamond prices: price (yuan), duration (days), unit, discount (yuan) */
    static final String[][] DIAMOND_PRICES = {
            {"10", "30", "天", ""},
            {"25", "90", "天", "5"},
            {"90", "365", "天", "30"},
    };
    static final String[] DIAMOND_PRIVILEGES = {
            "每个时段可多抢红包",
            "专属红包钻身份标识",
    };
    /** Crowd VIP packages: vipId, vipPrice (yuan), vipDuration (days), timeUnit, profit (yearly shown), maxNum */
    static final String[][] CROWD_PACKAGES = {
            {"1", "100", "30", "天", "10", "100"},
            {"2", "500", "90", "天", "15", "50"},
            {"3", "1000", "180", "天", "20", "20"},
    };
    static final String[] CROWD_PRIVILEGES = {
            "认购期内每日签到可领取收益",
            "到期后收益累计到钱包",
            "享受VIP身份标识",
    };
    /** Share of a purchase paid to the buyer's recommender as personal earnings */
    static final BigDecimal REBATE_RATE = new BigDecimal("0.20");
    /** Platform reward for one share of the recommend link, and shares a day that earn it */
    static final BigDecimal SHARE_REWARD = new BigDecimal("0.50");
    static final int SHARE_TIMES = 3;
    static final int SHARE_TIMES_VIP = 5;
    /** Withdraw minimums (yuan) and whether only VIPs may withdraw ("1") */
    static final String PLAT_VIP_LIMIT = "1.00", PLAT_NO_VIP_LIMIT = "10.00", PLAT_IS_LIMIT = "0";
    static final String PERSON_VIP_LIMIT = "1.00", PERSON_NO_VIP_LIMIT = "10.00", PERSON_IS_LIMIT = "0";
    static final String WALLET_VIP_LIMIT = "1.00", WALLET_NO_VIP_LIMIT = "10.00", WALLET_IS_LIMIT = "0";
    /** Platform reward withdraw fee tiers by pot balance: minGain, maxGain, percent */
    static final String[][] PLAT_FEE_TIERS = {
            {"0", "100", "0"},
            {"100", "1000", "3"},
            {"1000", "100000000", "5"},
    };
    /** Personal earnings withdraw fee (percent), for non-VIP and VIP users */
    static final String PERSON_FEE = "5", PERSON_FEE_VIP = "2";
    /** Fee of a withdrawal to Alipay (rate, rounded up to cents, at least 0.10) */
    static final BigDecimal ALIPAY_FEE_RATE = new BigDecimal("0.006");
    static final BigDecimal ALIPAY_FEE_MIN = new BigDecimal("0.10");
    /** Investments: minimum, daily return rate, description */
    static final String MIN_INVEST = "100";
    static final BigDecimal INVEST_DAILY_RATE = new BigDecimal("0.001");
    /** Investment rules shown as a numbered list (the app reads documents as a JSON array of strings) */
    static final String INVEST_DOCUMENTS = JSONArray.toJSONString(java.util.Arrays.asList(
            "投资从钱包或个人收益中扣款，最低投资" + MIN_INVEST + "元",
            "每满一天按投资额的0.1%返息到钱包"));
    /** Poster templates: posterId, posterName, file name, codeWidth, codeCoordinateX, codeCoordinateY */
    static final String[][] POSTERS = {
            {"1", "邀请好友", "poster_1", "200", "275", "900"},
            {"2", "赚取收益", "poster_2", "200", "275", "900"},
            {"3", "开通VIP", "poster_3", "180", "40", "1000"},
    };

    /** This service's own state */
    static class Data {
        final String secret = UUID.randomUUID().toString();
        final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
        final List<JSONObject> orderList = new CopyOnWriteArrayList<>();
        final Map<String, BigDecimal[]> pots = new ConcurrentHashMap<>(); // uid -> {platform, personal}
        final List<JSONObject> gains = new CopyOnWriteArrayList<>();
        final List<JSONObject> draws = new CopyOnWriteArrayList<>();
        final Map<String, Integer> crowdSold = new ConcurrentHashMap<>();
        final Map<String, JSONObject> crowdHoldings = new ConcurrentHashMap<>();
        final List<JSONObject> crowdItems = new CopyOnWriteArrayList<>();
        final List<JSONObject> crowdRets = new CopyOnWriteArrayList<>();
        final List<JSONObject> invests = new CopyOnWriteArrayList<>();
        final List<JSONObject> investRets = new CopyOnWriteArrayList<>();
        final List<JSONObject> diamondLogs = new CopyOnWriteArrayList<>();
        final Map<String, String> shareDay = new ConcurrentHashMap<>();
        final Map<String, Integer> shareCount = new ConcurrentHashMap<>();
    }

    static void register(BackendServer s) {
        //海报模板图（配置）：纯色占位图，大图 750x1334，缩略图 150x267
        int[] colours = {0x1E88E5, 0x43A047, 0xFB8C00};
        for (int i = 0; i < POSTERS.length; i++) {
            s.seedImage("oss/poster/" + POSTERS[i][2] + ".jpg", 750, 1334, colours[i % colours.length]);
            s.seedImage("oss/poster/" + POSTERS[i][2] + "_min.jpg", 150, 267, colours[i % colours.length]);
        }
        s.route("user", "api/getMyPayment/v1", WalletService::getMyPayment);
        s.route("user", "api/ChangePayAccount/v1", WalletService::changePayAccount);
        s.route("user", "api/applyForCash/v1.3", WalletService::applyForCash3);
        s.route("user", "api/applyForCash/v5", WalletService::applyForCash5);
        s.route("user", "api/getCashRegister/v1", WalletService::getCashRegister);
        s.route("user", "api/getPromotionDetails/v1", WalletService::getPromotionDetails);
        s.route("user", "api/getPromotionRebate/v1.1", WalletService::getPromotionRebate2);
        s.route("user", "api/getTodayGain/v1", WalletService::getTodayGain);
        s.route("user", "api/promotionIncome/v1", WalletService::getPromotionIncome);
        s.route("user", "api/getGainBySelf/v1", WalletService::getGainBySelf);
        s.route("user", "api/getDrawLimit/v1", WalletService::getDrawLimit);
        s.route("user", "api/getGainDrawLimit/v1", WalletService::getGainDrawLimit);
        s.route("user", "api/getGainRanking/v1", WalletService::getGainRanking);
        s.route("user", "api/getCashRanking/v1", WalletService::getCashRanking);
        s.route("user", "api/getWalletDetailsInfo/v1", WalletService::getWalletDetailsInfo);
        s.route("user", "api/listWalletDraw/v1", WalletService::listWalletDraw);
        s.route("user", "api/getRechargeRecord/v1", WalletService::getRechargeRecord);
        s.route("user", "api/getEncryptedSign/v1.1", WalletService::getEncryptedSign2);
        s.route("user", "api/getVipInfor/v1", WalletService::getVipInfo);
        s.route("user", "api/getVipPrivilege/v1", WalletService::getVipPrivilege);
        s.route("user", "api/getMyVipInfor/v1", WalletService::getMyVipInfor);
        s.route("user", "api/getCrowdVipInfo/v1.2", WalletService::getCrowdVipInfo2);
        s.route("user", "api/crowd/checkAllowBuy/v1", WalletService::checkAllowBuy);
        s.route("user", "api/getMyCrowdVip/v1", WalletService::getMyCrowdVip);
        s.route("user", "api/crowdPrivilege/v1", WalletService::getCrowdPrivilege);
        s.route("user", "api/listCrowdItem/v1", WalletService::listCrowdItem);
        s.route("user", "api/crowd/listCrowdRet/v1", WalletService::listCrowdRet);
        s.route("user", "api/crowd/signin/v1", WalletService::signin);
        s.route("user", "api/crowd/getCrowdShare/v1", WalletService::getCrowdShare);
        s.route("user", "api/crowd/listAllCrowdRet/v1", WalletService::listAllCrowdRet);
        s.route("user", "api/invest/get/v1", WalletService::getInvestData);
        s.route("user", "api/invest/getConstant/v1", WalletService::getLimitMinInvest);
        s.route("user", "api/invest/list/v1", WalletService::investList);
        s.route("user", "api/invest/retList/v1", WalletService::investRetList);
        s.route("user", "api/invest/invest/v1", WalletService::buyInvest);
        s.route("user", "api/posterList/v1", WalletService::posterList);
        s.route("user", "api/getDiamondInfo/v1", WalletService::getDiamondInfo);
        s.route("user", "api/getMyDiamond/v1", WalletService::getMyDiamond);
        s.route("user", "api/listDiamondLog/v1", WalletService::listDiamondLog);
        // the one extension endpoint of the partner service
        s.route("partner", "api/i/chain/getPromotionDetails/v1", WalletService::getAlreadyRecommend);
    }

    // =====================================================================================
    // Public hooks for other services and tests
    // =====================================================================================

    /**
     * Marks an Alipay/WeChat order paid and applies it (recharge: wallet; VIP; red diamond; crowd
     * VIP). Only tests call this (the stand-in has no payment gateway). Returns false when the
     * order does not exist or was already paid.
     */
    public static boolean markPaid(Store store, String orderNo) {
        Data d = store.area(Data.class);
        JSONObject order = d.orders.get(orderNo);
        if (order == null) return false;
        synchronized (d) {
            if (!"0".equals(order.getString("status"))) return false;
            JSONObject user = store.user(order.getString("uid"));
            if (user == null) return false;
            try {
                apply(store, d, user, order);
            } catch (ApiException e) {
                return false;
            }
            order.put("status", "1");
            order.put("payDate", String.valueOf(System.currentTimeMillis()));
            return true;
        }
    }

    /** The order a returnStr names (Alipay: its out_trade_no value; WeChat: its prepayid), or null */
    public static String orderNoOf(String returnStr) {
        if (returnStr == null) return null;
        if (returnStr.trim().startsWith("{")) {
            try {
                return JSONObject.parseObject(returnStr).getString("prepayid");
            } catch (Exception e) {
                return null;
            }
        }
        for (String pair : returnStr.split("&")) {
            if (pair.startsWith("out_trade_no=")) return pair.substring("out_trade_no=".length());
        }
        return null;
    }

    /** A copy of an order: orderNo, uid, tradeType, payType, amount, day, payDesc, status ("0" unpaid, "1" paid) */
    public static JSONObject order(Store store, String orderNo) {
        JSONObject o = store.area(Data.class).orders.get(orderNo);
        return o == null ? null : new JSONObject(o);
    }

    /**
     * A share of the promotion link by this user: while the day's share times last, adds the
     * platform reward (SHARE_REWARD) to the user's platform pot. Returns the amount given (0 when
     * none is left).
     */
    static BigDecimal rewardShare(Store store, JSONObject user) {
        Data d = store.area(Data.class);
        synchronized (d) {
            String uid = user.getString("uid");
            if (surplusTimes(d, user) <= 0) return BigDecimal.ZERO;
            d.shareCount.put(uid, sharesToday(d, uid) + 1);
            d.shareDay.put(uid, day(System.currentTimeMillis()));
            addGain(store, uid, "1", SHARE_REWARD, uid, "分享推广链接奖励");
            return SHARE_REWARD;
        }
    }

    /**
     * Adds promotion earnings to a user's pot: earnType "1" platform reward, "2" personal earnings;
     * relUid is the user the earning came from. Keeps a detail record (getPromotionDetails).
     */
    public static void addGain(Store store, String uid, String earnType, BigDecimal amount, String relUid, String remark) {
        Data d = store.area(Data.class);
        synchronized (d) {
            BigDecimal[] pot = pot(d, uid);
            int i = "1".equals(earnType) ? 0 : 1;
            pot[i] = pot[i].add(amount);
            JSONObject g = new JSONObject();
            g.put("id", store.nextId());
            g.put("uid", uid);
            g.put("earnType", "1".equals(earnType) ? "1" : "2");
            g.put("amount", amount);
            g.put("relUid", relUid);
            g.put("remark", remark);
            g.put("isQun", "0");
            g.put("createDate", System.currentTimeMillis());
            d.gains.add(0, g);
        }
    }

    /** The user's pots as {platform, personal} (copies) */
    public static BigDecimal[] pots(Store store, String uid) {
        BigDecimal[] p = pot(store.area(Data.class), uid);
        return new BigDecimal[]{p[0], p[1]};
    }

    /** The uid of the user's recommender: the record's "recommenderUid", else the owner of the recommend code the user registered with ("inviteCode"); or null */
    public static String recommenderOf(Store store, JSONObject user) {
        String r = user.getString("recommenderUid");
        if (r != null && !r.isEmpty() && store.user(r) != null) return r;
        String code = user.getString("inviteCode");
        if (code == null || code.isEmpty()) return null;
        for (JSONObject u : store.users()) {
            if (code.equalsIgnoreCase(u.getString("recommendCode")) && !u.getString("uid").equals(user.getString("uid"))) {
                return u.getString("uid");
            }
        }
        return null;
    }

    // =====================================================================================
    // Payment account, withdrawals
    // =====================================================================================

    static Object getMyPayment(Call c) throws ApiException {
        JSONObject u = me(c);
        JSONObject out = new JSONObject(true);
        out.put("alipayName", str(u, "alipayName"));
        out.put("alipayAccount", str(u, "alipayAccount"));
        return out;
    }

    static Object changePayAccount(Call c) throws ApiException {
        JSONObject u = me(c);
        String name = c.need("alipayName", "请输入支付宝实名");
        String account = c.need("alipayAccount", "请输入支付宝账号");
        u.put("alipayName", name.trim());
        u.put("alipayAccount", account.trim());
        return null;
    }

    static Object applyForCash3(Call c) throws ApiException {
        return withdraw(c);
    }

    static Object applyForCash5(Call c) throws ApiException {
        return withdraw(c);
    }

    /**
     * presentFromType: "1" wallet; "2" (the promotion page to Alipay), "21", "22" (the promotion
     * page to the wallet): the platform reward pot, the page's usable money;
     * presentToType: "1" wallet, "2" Alipay, "3" WeChat.
     */
    private static Object withdraw(Call c) throws ApiException {
        JSONObject u = me(c);
        Data d = c.store.area(Data.class);
        BigDecimal draw = c.money("draw").setScale(2, RoundingMode.DOWN);
        String from = c.str("presentFromType");
        String to = c.str("presentToType");
        boolean vip = isVip(u);
        if (draw.signum() <= 0) throw new ApiException(400, "提现金额不能为0元");
        if (!"1".equals(to) && !"2".equals(to) && !"3".equals(to)) throw new ApiException(400, "请选择提现方式");
        if ("2".equals(to) && str(u, "alipayAccount").isEmpty()) throw new ApiException(400, "请先绑定支付宝账号");
        if ("3".equals(to) && str(u, "wechat").isEmpty() && str(u, "alipayAccount").isEmpty()) {
            throw new ApiException(400, "请先绑定提现账号");
        }
        String uid = u.getString("uid");
        long now = System.currentTimeMillis();
        JSONObject w = new JSONObject();
        synchronized (d) {
            if ("1".equals(from)) {
                if ("1".equals(to)) throw new ApiException(400, "请选择提现到支付宝或微信");
                checkLimit(draw, vip, WALLET_VIP_LIMIT, WALLET_NO_VIP_LIMIT, WALLET_IS_LIMIT);
                if (draw.compareTo(c.store.balance(u)) > 0) throw new ApiException(400, "余额不足");
                JSONObject rec = c.store.payWithRecord(u, draw.negate(), "钱包提现到" + toName(to), "余额不足");
                rec.put("status", "0");
                w.put("earnType", "");
                w.put("fee", BigDecimal.ZERO);
                w.put("status", "10");
                w.put("remark", "提现到" + toName(to) + "，审核中");
            } else if ("2".equals(from) || "21".equals(from) || "22".equals(from)) {
                checkLimit(draw, vip, PLAT_VIP_LIMIT, PLAT_NO_VIP_LIMIT, PLAT_IS_LIMIT);
                BigDecimal[] pot = pot(d, uid);
                if (draw.compareTo(pot[0]) > 0) throw new ApiException(400, "余额不足");
                BigDecimal fee;
                if ("1".equals(to)) {
                    fee = draw.multiply(platTierPercent(pot[0])).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
                } else {
                    fee = draw.multiply(ALIPAY_FEE_RATE).setScale(2, RoundingMode.CEILING);
                    if (fee.compareTo(ALIPAY_FEE_MIN) < 0) fee = ALIPAY_FEE_MIN;
                    if (fee.compareTo(draw) > 0) fee = draw;
                }
                BigDecimal net = draw.subtract(fee);
                pot[0] = pot[0].subtract(draw);
                JSONObject g = new JSONObject();
                g.put("id", c.store.nextId());
                g.put("uid", uid);
                g.put("earnType", "1");
                g.put("amount", draw.negate());
                g.put("relUid", uid);
                g.put("remark", "平台奖励提现到" + toName(to));
                g.put("isQun", "0");
                g.put("createDate", now);
                d.gains.add(0, g);
                String feeText = fee.signum() > 0 ? "，手续费" + money(fee) + "元" : "";
                if ("1".equals(to)) {
                    c.store.payWithRecord(u, net, "平台奖励提现到钱包", "余额不足").put("status", "1");
                    w.put("status", "20");
                    w.put("remark", "已到账钱包" + money(net) + "元" + feeText);
                } else {
                    w.put("status", "10");
                    w.put("remark", "审核中，实际到账" + money(net) + "元" + feeText);
                }
                w.put("earnType", "1");
                w.put("fee", fee);
            } else {
                throw new ApiException(400, "提现类型有误");
            }
            w.put("id", c.store.nextId());
            w.put("uid", uid);
            w.put("presentFromType", from);
            w.put("presentToType", to);
            w.put("draw", draw);
            w.put("drawNo", "D" + w.getLongValue("id"));
            w.put("drawDate", now);
            d.draws.add(0, w);
        }
        return null;
    }

    private static void checkLimit(BigDecimal draw, boolean vip, String vipMin, String noVipMin, String isLimit) throws ApiException {
        if ("1".equals(isLimit) && !vip) throw new ApiException(400, "你需要开通会员后才能提现");
        BigDecimal min = new BigDecimal(vip ? vipMin : noVipMin);
        if (draw.compareTo(min) < 0) throw new ApiException(400, "最低提现" + min.stripTrailingZeros().toPlainString() + "元");
    }

    private static String toName(String to) {
        return "1".equals(to) ? "钱包" : "3".equals(to) ? "微信" : "支付宝";
    }

    /** The fee percent of a platform reward withdrawal, by the pot's balance (the tier table) */
    static BigDecimal platTierPercent(BigDecimal balance) {
        BigDecimal percent = BigDecimal.ZERO;
        for (int i = 0; i < PLAT_FEE_TIERS.length; i++) {
            boolean last = i == PLAT_FEE_TIERS.length - 1;
            BigDecimal min = new BigDecimal(PLAT_FEE_TIERS[i][0]);
            BigDecimal max = new BigDecimal(PLAT_FEE_TIERS[i][1]);
            if (balance.compareTo(min) >= 0 && (last || balance.compareTo(max) < 0)) {
                percent = new BigDecimal(PLAT_FEE_TIERS[i][2]);
                break;
            }
        }
        return percent;
    }

    static Object getCashRegister(Call c) throws ApiException {
        String uid = c.uid();
        String earnType = "2".equals(c.str("earnType")) ? "2" : "1";
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject w : c.store.area(Data.class).draws) {
            if (uid.equals(w.getString("uid")) && earnType.equals(w.getString("earnType"))) mine.add(drawRow(w));
        }
        return page(mine, c);
    }

    static Object listWalletDraw(Call c) throws ApiException {
        String uid = c.uid();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject w : c.store.area(Data.class).draws) {
            if (uid.equals(w.getString("uid")) && "1".equals(w.getString("presentFromType"))) mine.add(drawRow(w));
        }
        return page(mine, c);
    }

    private static JSONObject drawRow(JSONObject w) {
        JSONObject r = new JSONObject(true);
        r.put("id", w.getString("id"));
        r.put("drawNo", w.getString("drawNo"));
        r.put("draw", money(w.getBigDecimal("draw")));
        r.put("drawDate", w.getString("drawDate"));
        r.put("status", w.getString("status"));
        r.put("remark", w.getString("remark"));
        return r;
    }

    /** Everybody's withdrawals, newest first: type "1" promotion earnings, "2" wallet; cursor id */
    static Object getCashRanking(Call c) throws ApiException {
        boolean wallet = "2".equals(c.str("type"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject w : c.store.area(Data.class).draws) {
            if (wallet != "1".equals(w.getString("presentFromType"))) continue;
            JSONObject r = who(c.store, w.getString("uid"));
            r.put("id", w.getString("id"));
            r.put("totalMoney", money(w.getBigDecimal("draw")));
            r.put("updateDate", w.getString("drawDate"));
            rows.add(r);
        }
        return after(rows, "id", c.str("id"), c.intOf("size", 10), true);
    }

    // =====================================================================================
    // Promotion income
    // =====================================================================================

    static Object getPromotionDetails(Call c) throws ApiException {
        String uid = c.uid();
        String earnType = "2".equals(c.str("earnType")) ? "2" : "1";
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : c.store.area(Data.class).gains) {
            if (!uid.equals(g.getString("uid")) || !earnType.equals(g.getString("earnType"))) continue;
            JSONObject r = who(c.store, g.getString("relUid"));
            r.remove("uid");
            r.put("id", g.getString("id"));
            r.put("amount", money(g.getBigDecimal("amount")));
            r.put("remark", g.getString("remark"));
            r.put("createDate", g.getString("createDate"));
            r.put("isQun", g.getString("isQun"));
            r.put("relUid", g.getString("relUid"));
            rows.add(r);
        }
        return page(rows, c);
    }

    static Object getPromotionRebate2(Call c) throws ApiException {
        JSONObject u = me(c);
        Data d = c.store.area(Data.class);
        String uid = u.getString("uid");
        BigDecimal[] pot = pot(d, uid);
        JSONObject out = new JSONObject(true);
        out.put("amount", money(todayGain(d, uid)));
        out.put("total", money(totalGain(d, uid, null)));
        out.put("usable", money(pot[0]));
        out.put("expect", money(pot[1]));
        out.put("incomeTimesLimit", isVip(u) ? SHARE_TIMES_VIP : SHARE_TIMES);
        out.put("surplusTimes", surplusTimes(d, u));
        out.put("vipNo", String.valueOf(countRecommended(c.store, uid, true)));
        out.put("promoteUrl", c.server.root() + "/man/share/ShareResults.html?recommendCode=" + str(u, "recommendCode"));
        out.put("promotionInTxt", "好友通过您的推荐开通VIP，您可获得" + REBATE_RATE.movePointRight(2).stripTrailingZeros().toPlainString()
                + "%返利；每次分享推广链接可得" + money(SHARE_REWARD) + "元平台奖励");
        return out;
    }

    static Object getTodayGain(Call c) throws ApiException {
        String uid = c.uid();
        JSONObject out = new JSONObject();
        out.put("amount", money(todayGain(c.store.area(Data.class), uid)));
        return out;
    }

    /** Asked after each share of the promotion link: books the share's reward while the day's share times last */
    static Object getPromotionIncome(Call c) throws ApiException {
        JSONObject u = me(c);
        Data d = c.store.area(Data.class);
        BigDecimal given = rewardShare(c.store, u);
        JSONObject out = new JSONObject(true);
        out.put("incomeMoneyLimit", money(given));
        out.put("surplusTimes", surplusTimes(d, u));
        out.put("incomeTimesLimit", isVip(u) ? SHARE_TIMES_VIP : SHARE_TIMES);
        return out;
    }

    static Object getGainBySelf(Call c) throws ApiException {
        JSONObject u = me(c);
        Data d = c.store.area(Data.class);
        String uid = u.getString("uid");
        BigDecimal[] pot = pot(d, uid);
        JSONObject out = new JSONObject(true);
        out.put("amount", money(todayGain(d, uid)));
        out.put("total", money(totalGain(d, uid, null)));
        out.put("platformTotal", money(totalGain(d, uid, "1")));
        out.put("personalTotal", money(totalGain(d, uid, "2")));
        out.put("usable", money(pot[0]));
        out.put("personalGainBalance", money(pot[1]));
        out.put("servePercent", PERSON_FEE);
        out.put("serveVipPercent", PERSON_FEE_VIP);
        out.put("surplusTimes", surplusTimes(d, u));
        return out;
    }

    static Object getDrawLimit(Call c) throws ApiException {
        JSONObject out = new JSONObject(true);
        out.put("platVipLimit", PLAT_VIP_LIMIT);
        out.put("platNoVipLimit", PLAT_NO_VIP_LIMIT);
        out.put("platIsLimit", PLAT_IS_LIMIT);
        out.put("personVipLimit", PERSON_VIP_LIMIT);
        out.put("personNoVipLimit", PERSON_NO_VIP_LIMIT);
        out.put("personIsLimit", PERSON_IS_LIMIT);
        out.put("walletVipLimit", WALLET_VIP_LIMIT);
        out.put("walletNoVipLimit", WALLET_NO_VIP_LIMIT);
        out.put("walletIsLimit", WALLET_IS_LIMIT);
        return out;
    }

    static Object getGainDrawLimit(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        for (String[] t : PLAT_FEE_TIERS) {
            JSONObject r = new JSONObject(true);
            r.put("minGain", t[0]);
            r.put("maxGain", t[1]);
            r.put("percent", t[2]);
            rows.add(r);
        }
        return rows;
    }

    /** Users by all-time promotion earnings, highest first (no paging: the top 50) */
    static Object getGainRanking(Call c) {
        Data d = c.store.area(Data.class);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : c.store.users()) {
            BigDecimal total = totalGain(d, u.getString("uid"), null);
            if (total.signum() <= 0) continue;
            JSONObject r = who(c.store, u.getString("uid"));
            r.put("total", total);
            rows.add(r);
        }
        Collections.sort(rows, (a, b) -> b.getBigDecimal("total").compareTo(a.getBigDecimal("total")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) {
            if (out.size() >= 50) break;
            r.put("totalMoney", money(r.getBigDecimal("total")));
            r.remove("total");
            out.add(r);
        }
        return out;
    }

    /** Partner service: the people whose recommender is the caller; 805 when there is none */
    static Object getAlreadyRecommend(Call c) throws ApiException {
        String uid = c.uid();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : c.store.users()) {
            if (!uid.equals(recommenderOf(c.store, u))) continue;
            JSONObject r = who(c.store, u.getString("uid"));
            String date = str(u, "recommendDate");
            r.put("recommendDate", date.isEmpty() ? String.valueOf(millis(str(u, "createDate"))) : String.valueOf(millis(date)));
            rows.add(r);
        }
        if (rows.isEmpty()) throw new ApiException(805, "您还没有推荐过任何人");
        Collections.sort(rows, (a, b) -> Long.compare(Long.parseLong(b.getString("recommendDate")), Long.parseLong(a.getString("recommendDate"))));
        return page(rows, c);
    }

    // =====================================================================================
    // Wallet records, recharge, orders
    // =====================================================================================

    static Object getWalletDetailsInfo(Call c) throws ApiException {
        String uid = c.uid();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : c.store.walletRecords(uid)) {
            JSONObject w = new JSONObject(true);
            w.put("id", r.getString("id"));
            w.put("amount", money(r.getBigDecimal("money")));
            w.put("remark", r.getString("title"));
            w.put("status", r.containsKey("status") ? r.getString("status") : "1");
            w.put("createDate", String.valueOf(millis(r.getString("createDate"))));
            rows.add(w);
        }
        return page(rows, c);
    }

    /** The caller's paid VIP purchases, newest first */
    static Object getRechargeRecord(Call c) throws ApiException {
        String uid = c.uid();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : c.store.area(Data.class).orderList) {
            if (!uid.equals(o.getString("uid")) || !"100".equals(o.getString("tradeType")) || !"1".equals(o.getString("status"))) continue;
            JSONObject r = new JSONObject(true);
            r.put("id", o.getString("orderNo"));
            r.put("vipNo", o.getString("orderNo"));
            r.put("amount", money(o.getBigDecimal("amount")));
            r.put("vipPrice", money(o.getBigDecimal("amount")));
            r.put("vipDuration", o.getString("day"));
            r.put("timeUnit", "天");
            r.put("remark", o.getString("payDesc") + "（" + payName(o.getString("payType")) + "）");
            r.put("status", o.getString("status"));
            r.put("createDate", o.getString("createDate"));
            r.put("startDate", o.getString("startDate"));
            r.put("endDate", o.getString("endDate"));
            rows.add(r);
        }
        return page(rows, c);
    }

    /**
     * tradeType "100" VIP, "110" red diamond, "200" recharge, "400" crowd VIP; payType "1" wallet
     * (applied now), "2" Alipay / "3" WeChat (an unpaid order; data {returnStr, orderNo}).
     */
    static Object getEncryptedSign2(Call c) throws ApiException {
        JSONObject u = me(c);
        Data d = c.store.area(Data.class);
        String tradeType = c.str("tradeType");
        String payType = c.str("payType");
        if (!"1".equals(payType) && !"2".equals(payType) && !"3".equals(payType)) throw new ApiException(400, "请选择支付方式");
        String day = c.str("day");
        BigDecimal amount;
        JSONObject order = new JSONObject(true);
        if ("200".equals(tradeType)) {
            if ("1".equals(payType)) throw new ApiException(400, "请选择支付宝或微信充值");
            amount = positiveAmount(c);
            day = "0";
        } else if ("100".equals(tradeType) || "110".equals(tradeType)) {
            String[][] table = "100".equals(tradeType) ? VIP_PRICES : DIAMOND_PRICES;
            String[] row = null;
            for (String[] r : table) {
                if (r[1].equals(day.trim())) row = r;
            }
            if (row == null) throw new ApiException(400, "请选择购买时长");
            amount = new BigDecimal(row[0]);
            if (c.has("amont") && !"null".equals(c.str("amont")) && amountOf(c).compareTo(amount) != 0) {
                throw new ApiException(400, "价格信息已变更，请重新选择");
            }
        } else if ("400".equals(tradeType)) {
            String[] pkg = null;
            for (String[] p : CROWD_PACKAGES) {
                if (p[2].equals(day.trim()) && (!c.has("amont") || "null".equals(c.str("amont")) || amountOf(c).compareTo(new BigDecimal(p[1])) == 0)) pkg = p;
            }
            if (pkg == null) throw new ApiException(400, "请选择众筹VIP");
            synchronized (d) {
                if (crowdLeft(d, pkg) <= 0) throw new ApiException(400, "此众筹VIP已售罄");
                if (activeCrowd(d, u) != null) throw new ApiException(400, "您已认购众筹VIP，到期后才能再次认购");
            }
            amount = new BigDecimal(pkg[1]);
            order.put("vipId", pkg[0]);
        } else {
            throw new ApiException(400, "交易类型有误");
        }
        long now = System.currentTimeMillis();
        String orderNo = "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + c.store.nextId();
        order.put("orderNo", orderNo);
        order.put("uid", u.getString("uid"));
        order.put("tradeType", tradeType);
        order.put("payType", payType);
        order.put("amount", amount);
        order.put("day", day);
        order.put("payDesc", c.has("payDesc") && !"null".equals(c.str("payDesc")) ? c.str("payDesc") : tradeName(tradeType));
        order.put("spbillCreateIp", c.str("spbillCreateIp"));
        order.put("status", "0");
        order.put("createDate", String.valueOf(now));
        synchronized (d) {
            if ("1".equals(payType)) {
                if (c.store.balance(u).compareTo(amount) < 0) throw new ApiException(400, "余额不足，请先充值");
                c.store.payWithRecord(u, amount.negate(), tradeName(tradeType), "余额不足，请先充值").put("status", "1");
                apply(c.store, d, u, order);
                order.put("status", "1");
                order.put("payDate", String.valueOf(now));
            }
            d.orders.put(orderNo, order);
            d.orderList.add(0, order);
        }
        JSONObject out = new JSONObject(true);
        out.put("orderNo", orderNo);
        if (!"1".equals(payType)) out.put("returnStr", orderString(d, order));
        return out;
    }

    /**
     * The payment parameters for the client SDK: for Alipay an order string (URL-encoded key=value
     * pairs with a digest of them under sign); for WeChat a JSON object (appid, partnerid,
     * prepayid = the order number, package, noncestr, timestamp, sign) as the app's WxPay reads it.
     */
    private static String orderString(Data d, JSONObject o) {
        if ("3".equals(o.getString("payType"))) {
            JSONObject wx = new JSONObject(true);
            wx.put("appid", "stand-in");
            wx.put("partnerid", "stand-in");
            wx.put("prepayid", o.getString("orderNo"));
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.put("timestamp", String.valueOf(o.getLongValue("createDate") / 1000));
            wx.put("sign", digest(wx.toJSONString() + d.secret));
            return wx.toJSONString();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("app_id=stand-in");
        sb.append("&method=alipay.trade.app.pay");
        sb.append("&out_trade_no=").append(o.getString("orderNo"));
        sb.append("&total_amount=").append(money(o.getBigDecimal("amount")));
        sb.append("&subject=").append(enc(o.getString("payDesc")));
        sb.append("&trade_type=").append(o.getString("tradeType"));
        sb.append("&timestamp=").append(o.getString("createDate"));
        sb.append("&sign=").append(digest(sb + d.secret));
        return sb.toString();
    }

    /** Applies a paid order to the buyer */
    private static void apply(Store store, Data d, JSONObject user, JSONObject order) throws ApiException {
        String tradeType = order.getString("tradeType");
        BigDecimal amount = order.getBigDecimal("amount");
        int days = parseInt(order.getString("day"), 0);
        long now = System.currentTimeMillis();
        if ("200".equals(tradeType)) {
            store.payWithRecord(user, amount, "充值（" + payName(order.getString("payType")) + "）", "").put("status", "1");
        } else if ("100".equals(tradeType)) {
            long end = parseLong(str(user, "endDate"), 0);
            boolean active = "1".equals(str(user, "isVip")) && end > now;
            if (!active) {
                user.put("startDate", String.valueOf(now));
                end = now;
            }
            user.put("endDate", String.valueOf(end + days * DAY));
            user.put("isVip", "1");
            order.put("startDate", user.getString("startDate"));
            order.put("endDate", user.getString("endDate"));
            rebate(store, user, amount, "开通VIP");
        } else if ("110".equals(tradeType)) {
            long end = parseLong(str(user, "diamondExpireDate"), 0);
            if (end < now) end = now;
            user.put("diamondExpireDate", String.valueOf(end + days * DAY));
            user.put("isDiamond", "1");
            JSONObject log = new JSONObject(true);
            log.put("id", store.nextId());
            log.put("uid", user.getString("uid"));
            log.put("amount", money(amount.negate()));
            log.put("price", money(amount));
            log.put("duration", String.valueOf(days));
            log.put("unit", "天");
            log.put("remark", "购买红包钻" + days + "天（" + payName(order.getString("payType")) + "）");
            log.put("expireDate", user.getString("diamondExpireDate"));
            log.put("createDate", String.valueOf(now));
            d.diamondLogs.add(0, log);
            rebate(store, user, amount, "购买红包钻");
        } else if ("400".equals(tradeType)) {
            String[] pkg = crowdPackage(order.getString("vipId"));
            if (pkg == null) throw new ApiException(400, "众筹VIP不存在");
            d.crowdSold.merge(pkg[0], 1, Integer::sum);
            JSONObject h = new JSONObject(true);
            h.put("vipId", pkg[0]);
            h.put("principal", amount.movePointRight(2).longValue());
            h.put("profit", pkg[4]);
            h.put("days", days);
            h.put("startDate", now);
            h.put("endDate", now + days * DAY);
            d.crowdHoldings.put(user.getString("uid"), h);
            user.put("isCrowdVip", "1");
            user.put("crowdEndDate", String.valueOf(now + days * DAY));
            JSONObject item = new JSONObject(true);
            item.put("crId", String.valueOf(store.nextId()));
            item.put("uid", user.getString("uid"));
            item.put("vipId", pkg[0]);
            item.put("amount", money(amount));
            item.put("remark", "认购众筹VIP " + money(amount) + "元/" + days + "天");
            item.put("startDate", String.valueOf(now));
            item.put("endDate", String.valueOf(now + days * DAY));
            d.crowdItems.add(0, item);
            rebate(store, user, amount, "认购众筹VIP");
        }
    }

    private static void rebate(Store store, JSONObject buyer, BigDecimal price, String what) {
        String rec = recommenderOf(store, buyer);
        if (rec == null) return;
        BigDecimal amount = price.multiply(REBATE_RATE).setScale(2, RoundingMode.DOWN);
        if (amount.signum() <= 0) return;
        String remark = "好友" + str(buyer, "nickname") + what + "返利";
        addGain(store, rec, "2", amount, buyer.getString("uid"), remark);
        store.push(rec, "666", "content", remark + money(amount) + "元");
    }

    // =====================================================================================
    // VIP
    // =====================================================================================

    static Object getVipInfo(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        for (String[] p : VIP_PRICES) {
            JSONObject r = new JSONObject(true);
            r.put("vipPrice", p[0]);
            r.put("vipDuration", p[1]);
            r.put("timeUnit", p[2]);
            r.put("vipDiscount", p[3]);
            rows.add(r);
        }
        return rows;
    }

    static Object getVipPrivilege(Call c) {
        return new JSONArray(new ArrayList<Object>(java.util.Arrays.asList((Object[]) VIP_PRIVILEGES)));
    }

    static Object getMyVipInfor(Call c) throws ApiException {
        JSONObject u = me(c);
        if (!isVip(u)) throw new ApiException(217, "您还不是VIP");
        JSONObject out = new JSONObject(true);
        out.put("startDate", str(u, "startDate"));
        out.put("endDate", str(u, "endDate"));
        return out;
    }

    // =====================================================================================
    // Crowd VIP and sign-in
    // =====================================================================================

    static Object getCrowdVipInfo2(Call c) {
        Data d = c.store.area(Data.class);
        List<JSONObject> rows = new ArrayList<>();
        for (String[] p : CROWD_PACKAGES) {
            JSONObject r = new JSONObject(true);
            r.put("vipId", p[0]);
            r.put("vipPrice", p[1]);
            r.put("vipDuration", p[2]);
            r.put("timeUnit", p[3]);
            r.put("profit", p[4] + "%");
            r.put("maxNum", p[5]);
            r.put("leftNum", crowdLeft(d, p));
            rows.add(r);
        }
        return rows;
    }

    static Object checkAllowBuy(Call c) throws ApiException {
        JSONObject u = me(c);
        Data d = c.store.area(Data.class);
        String[] pkg = crowdPackage(c.str("vipId"));
        if (pkg == null) throw new ApiException(400, "众筹VIP不存在");
        JSONObject out = new JSONObject();
        out.put("allow", crowdLeft(d, pkg) > 0 && activeCrowd(d, u) == null ? "1" : "0");
        return out;
    }

    static Object getMyCrowdVip(Call c) throws ApiException {
        JSONObject u = me(c);
        JSONObject h = activeCrowd(c.store.area(Data.class), u);
        if (h == null) return null;
        JSONObject out = new JSONObject(true);
        out.put("vipId", h.getString("vipId"));
        out.put("startDate", h.getString("startDate"));
        out.put("endDate", h.getString("endDate"));
        out.put("amount", money(BigDecimal.valueOf(h.getLongValue("principal"), 2)));
        return out;
    }

    static Object getCrowdPrivilege(Call c) {
        return new JSONArray(new ArrayList<Object>(java.util.Arrays.asList((Object[]) CROWD_PRIVILEGES)));
    }

    /** Crowd VIP purchase records, newest first: the caller's, or those of uid; cursor crId */
    static Object listCrowdItem(Call c) throws ApiException {
        String uid = c.has("uid") ? c.str("uid") : c.uid();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject i : c.store.area(Data.class).crowdItems) {
            if (uid.equals(i.getString("uid"))) rows.add(new JSONObject(i));
        }
        return after(rows, "crId", c.str("crId"), c.intOf("size", 20), true);
    }

    /** The caller's sign-ins between beginDate and endDate (yyyy-M-d), with the holding's sums (cents) */
    static Object listCrowdRet(Call c) throws ApiException {
        JSONObject u = me(c);
        Data d = c.store.area(Data.class);
        String uid = u.getString("uid");
        long begin = dateStart(c.str("beginDate"), 0);
        long end = dateStart(c.str("endDate"), Long.MAX_VALUE - DAY) + DAY;
        JSONObject out = new JSONObject(true);
        JSONObject h = d.crowdHoldings.get(uid);
        if (h != null) {
            long retTotal = 0;
            for (JSONObject r : d.crowdRets) {
                if (uid.equals(r.getString("uid")) && r.getLongValue("date") >= h.getLongValue("startDate")) retTotal += r.getLongValue("amount");
            }
            JSONObject sum = new JSONObject(true);
            sum.put("principal", String.valueOf(h.getLongValue("principal")));
            sum.put("retTotal", String.valueOf(retTotal));
            sum.put("expireDate", h.getString("endDate"));
            out.put("crowdSumDto", sum);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : d.crowdRets) {
            long t = r.getLongValue("date");
            if (uid.equals(r.getString("uid")) && t >= begin && t < end) {
                JSONObject s = new JSONObject(true);
                s.put("date", String.valueOf(t));
                s.put("amount", r.getString("amount"));
                s.put("signed", "1");
                list.add(0, s);
            }
        }
        out.put("crowdRetDtoList", list);
        return out;
    }

    /** Today's sign-in: pays the day's return (cents) into the wallet; once a day */
    static Object signin(Call c) throws ApiException {
        JSONObject u = me(c);
        Data d = c.store.area(Data.class);
        String uid = u.getString("uid");
        synchronized (d) {
            JSONObject h = activeCrowd(d, u);
            if (h == null) throw new ApiException(400, "您还没有参与众筹，不能签到");
            long now = System.currentTimeMillis();
            String today = day(now);
            for (JSONObject r : d.crowdRets) {
                if (uid.equals(r.getString("uid")) && today.equals(day(r.getLongValue("date")))) {
                    throw new ApiException(400, "今天已经签到过了");
                }
            }
            long cents = h.getLongValue("principal") * parseInt(h.getString("profit"), 0) / 100 / Math.max(1, h.getIntValue("days"));
            if (cents < 1) cents = 1;
            c.store.payWithRecord(u, BigDecimal.valueOf(cents, 2), "众筹签到收益", "").put("status", "1");
            JSONObject r = new JSONObject(true);
            r.put("id", c.store.nextId());
            r.put("uid", uid);
            r.put("date", now);
            r.put("amount", String.valueOf(cents));
            d.crowdRets.add(0, r);
            JSONObject out = new JSONObject(true);
            out.put("amount", String.valueOf(cents));
            out.put("date", String.valueOf(now));
            return out;
        }
    }

    static Object getCrowdShare(Call c) throws ApiException {
        JSONObject u = me(c);
        String link = inviteLink(c, u);
        String name = str(u, "nickname");
        JSONObject sign = new JSONObject(true);
        sign.put("title", name + "邀请您参与众筹签到");
        sign.put("content", "认购众筹VIP，每日签到领取收益");
        sign.put("imgUrl", str(u, "avater"));
        sign.put("url", link);
        JSONArray alert = new JSONArray();
        alert.add("分享给好友，好友认购后您可获得" + REBATE_RATE.movePointRight(2).stripTrailingZeros().toPlainString() + "%返利");
        sign.put("alertCon", alert);
        JSONObject vip = new JSONObject(true);
        vip.put("title", name + "认购了众筹VIP");
        vip.put("content", "认购众筹VIP，到期前每日签到都有收益");
        vip.put("imgUrl", str(u, "avater"));
        vip.put("url", link);
        vip.put("alertCon", alert);
        JSONObject out = new JSONObject(true);
        out.put("crowdSignDto", sign);
        out.put("crowdVipDto", vip);
        return out;
    }

    /** Everybody's sign-in returns, newest first; amounts in cents */
    static Object listAllCrowdRet(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : c.store.area(Data.class).crowdRets) {
            JSONObject row = who(c.store, r.getString("uid"));
            row.put("id", r.getString("id"));
            row.put("amount", r.getString("amount"));
            row.put("date", r.getString("date"));
            rows.add(row);
        }
        return page(rows, c);
    }

    // =====================================================================================
    // Investments
    // =====================================================================================

    static Object getInvestData(Call c) throws ApiException {
        JSONObject u = me(c);
        Data d = c.store.area(Data.class);
        String uid = u.getString("uid");
        settleInvests(c.store, d);
        BigDecimal mine = BigDecimal.ZERO, pool = BigDecimal.ZERO, ret = BigDecimal.ZERO;
        for (JSONObject i : d.invests) {
            pool = pool.add(i.getBigDecimal("invest"));
            if (uid.equals(i.getString("uid"))) mine = mine.add(i.getBigDecimal("invest"));
        }
        for (JSONObject r : d.investRets) {
            if (uid.equals(r.getString("uid"))) ret = ret.add(r.getBigDecimal("ret"));
        }
        JSONObject out = new JSONObject(true);
        out.put("documents", INVEST_DOCUMENTS);
        out.put("personalGainBalance", money(pot(d, uid)[1]));
        out.put("walletBalance", money(c.store.balance(u)));
        out.put("ret", money(ret));
        out.put("totalInvest", money(mine));
        out.put("totalAmount", money(pool));
        return out;
    }

    static Object getLimitMinInvest(Call c) {
        JSONObject out = new JSONObject(true);
        out.put("minInvest", MIN_INVEST);
        out.put("documents", INVEST_DOCUMENTS);
        return out;
    }

    static Object investList(Call c) throws ApiException {
        JSONObject u = me(c);
        String uid = u.getString("uid");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject i : c.store.area(Data.class).invests) {
            if (!uid.equals(i.getString("uid"))) continue;
            JSONObject r = new JSONObject(true);
            r.put("investNo", i.getString("investNo"));
            r.put("invest", money(i.getBigDecimal("invest")));
            r.put("nickname", str(u, "nickname"));
            r.put("createDate", i.getString("createDate"));
            r.put("remark", "1".equals(i.getString("channel")) ? "钱包支付" : "个人收益支付");
            rows.add(r);
        }
        return after(rows, "investNo", c.str("investNo"), c.intOf("size", 10), true);
    }

    static Object investRetList(Call c) throws ApiException {
        String uid = c.uid();
        Data d = c.store.area(Data.class);
        settleInvests(c.store, d);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : d.investRets) {
            if (!uid.equals(r.getString("uid"))) continue;
            JSONObject row = new JSONObject(true);
            row.put("investRetNo", r.getString("investRetNo"));
            row.put("ret", money(r.getBigDecimal("ret")));
            row.put("createDate", r.getString("createDate"));
            rows.add(row);
        }
        return after(rows, "investRetNo", c.str("investRetNo"), c.intOf("size", 10), true);
    }

    /** channel "1": from the wallet; "4": from the personal earnings pot */
    static Object buyInvest(Call c) throws ApiException {
        JSONObject u = me(c);
        Data d = c.store.area(Data.class);
        String uid = u.getString("uid");
        BigDecimal invest = c.money("invest").setScale(2, RoundingMode.DOWN);
        String channel = c.str("channel");
        if (invest.compareTo(new BigDecimal(MIN_INVEST)) < 0) throw new ApiException(400, "最低投资金额" + MIN_INVEST + "元");
        synchronized (d) {
            if ("1".equals(channel)) {
                c.store.payWithRecord(u, invest.negate(), "投资", "钱包余额不足").put("status", "1");
            } else if ("4".equals(channel)) {
                BigDecimal[] pot = pot(d, uid);
                if (pot[1].compareTo(invest) < 0) throw new ApiException(400, "个人收益余额不足");
                pot[1] = pot[1].subtract(invest);
                JSONObject g = new JSONObject();
                g.put("id", c.store.nextId());
                g.put("uid", uid);
                g.put("earnType", "2");
                g.put("amount", invest.negate());
                g.put("relUid", uid);
                g.put("remark", "个人收益投资");
                g.put("isQun", "0");
                g.put("createDate", System.currentTimeMillis());
                d.gains.add(0, g);
            } else {
                throw new ApiException(400, "请选择支付方式");
            }
            JSONObject i = new JSONObject(true);
            i.put("investNo", String.valueOf(c.store.nextId()));
            i.put("uid", uid);
            i.put("invest", invest);
            i.put("channel", channel);
            i.put("createDate", String.valueOf(System.currentTimeMillis()));
            i.put("settledDays", 0);
            d.invests.add(0, i);
        }
        return null;
    }

    /** Pays each investment's return for every full day passed (into the wallet) */
    private static void settleInvests(Store store, Data d) {
        synchronized (d) {
            long now = System.currentTimeMillis();
            boolean added = false;
            for (int k = d.invests.size() - 1; k >= 0; k--) {
                JSONObject i = d.invests.get(k);
                long created = i.getLongValue("createDate");
                int days = (int) ((now - created) / DAY);
                JSONObject user = store.user(i.getString("uid"));
                while (user != null && i.getIntValue("settledDays") < days) {
                    int n = i.getIntValue("settledDays") + 1;
                    BigDecimal ret = i.getBigDecimal("invest").multiply(INVEST_DAILY_RATE).setScale(2, RoundingMode.DOWN);
                    i.put("settledDays", n);
                    if (ret.signum() <= 0) continue;
                    try {
                        store.payWithRecord(user, ret, "投资返息", "").put("status", "1");
                    } catch (ApiException e) {
                        continue;
                    }
                    JSONObject r = new JSONObject(true);
                    r.put("investRetNo", String.valueOf(store.nextId()));
                    r.put("investNo", i.getString("investNo"));
                    r.put("uid", i.getString("uid"));
                    r.put("ret", ret);
                    r.put("createDate", String.valueOf(created + n * DAY));
                    d.investRets.add(0, r);
                    added = true;
                }
            }
            if (added) {
                List<JSONObject> sorted = new ArrayList<>(d.investRets);
                Collections.sort(sorted, (a, b) -> Long.compare(b.getLongValue("createDate"), a.getLongValue("createDate")));
                d.investRets.clear();
                d.investRets.addAll(sorted);
            }
        }
    }

    // =====================================================================================
    // Posters, red diamonds
    // =====================================================================================

    /** Poster templates (configuration), ordered by posterId; cursor posterId; the code carries the caller's invite link */
    static Object posterList(Call c) throws ApiException {
        JSONObject u;
        try {
            u = c.user();
        } catch (ApiException e) {
            u = null;
        }
        String link = u == null ? c.server.root() + "/man/d.html" : inviteLink(c, u);
        List<JSONObject> rows = new ArrayList<>();
        for (String[] p : POSTERS) {
            JSONObject r = new JSONObject(true);
            r.put("posterId", p[0]);
            r.put("posterName", p[1]);
            r.put("posterImg", c.server.root() + "/oss/poster/" + p[2] + ".jpg");
            r.put("posterMinImg", c.server.root() + "/oss/poster/" + p[2] + "_min.jpg");
            r.put("codeWidth", p[3]);
            r.put("codeCoordinateX", p[4]);
            r.put("codeCoordinateY", p[5]);
            r.put("codeMsg", link);
            rows.add(r);
        }
        return after(rows, "posterId", c.str("posterId"), c.intOf("size", 20), false);
    }

    static Object getDiamondInfo(Call c) throws ApiException {
        JSONObject u = me(c);
        List<JSONObject> tab = new ArrayList<>();
        for (String[] p : DIAMOND_PRICES) {
            JSONObject r = new JSONObject(true);
            r.put("price", p[0]);
            r.put("duration", p[1]);
            r.put("unit", p[2]);
            r.put("discount", p[3]);
            tab.add(r);
        }
        JSONObject out = new JSONObject(true);
        out.put("msg", new JSONArray(new ArrayList<Object>(java.util.Arrays.asList((Object[]) DIAMOND_PRIVILEGES))).toJSONString());
        out.put("priceTab", tab);
        out.put("expireDate", diamondExpire(u));
        out.put("sysDate", String.valueOf(System.currentTimeMillis()));
        return out;
    }

    static Object getMyDiamond(Call c) throws ApiException {
        JSONObject u = me(c);
        JSONObject out = new JSONObject(true);
        out.put("expireDate", diamondExpire(u));
        out.put("sysDate", String.valueOf(System.currentTimeMillis()));
        out.put("isDiamond", str(u, "isDiamond"));
        return out;
    }

    static Object listDiamondLog(Call c) throws ApiException {
        String uid = c.uid();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : c.store.area(Data.class).diamondLogs) {
            if (uid.equals(l.getString("uid"))) rows.add(new JSONObject(l));
        }
        return after(rows, "id", c.str("dlId"), c.intOf("size", 20), true);
    }

    private static String diamondExpire(JSONObject u) {
        long end = parseLong(str(u, "diamondExpireDate"), 0);
        return end > System.currentTimeMillis() ? String.valueOf(end) : "0";
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    /** The caller, with expired VIP / red diamond / crowd VIP marks cleared */
    static JSONObject me(Call c) throws ApiException {
        JSONObject u = c.user();
        long now = System.currentTimeMillis();
        if ("1".equals(str(u, "isVip")) && parseLong(str(u, "endDate"), Long.MAX_VALUE) <= now) u.put("isVip", "0");
        if ("1".equals(str(u, "isDiamond")) && parseLong(str(u, "diamondExpireDate"), Long.MAX_VALUE) <= now) u.put("isDiamond", "0");
        if ("1".equals(str(u, "isCrowdVip")) && parseLong(str(u, "crowdEndDate"), Long.MAX_VALUE) <= now) u.put("isCrowdVip", "2"); // "2": expired (the app reads "1" active, "2" expired, "3" never)
        return u;
    }

    static boolean isVip(JSONObject u) {
        return "1".equals(str(u, "isVip")) && parseLong(str(u, "endDate"), Long.MAX_VALUE) > System.currentTimeMillis();
    }

    private static JSONObject activeCrowd(Data d, JSONObject u) {
        JSONObject h = d.crowdHoldings.get(u.getString("uid"));
        return h != null && h.getLongValue("endDate") > System.currentTimeMillis() ? h : null;
    }

    private static String[] crowdPackage(String vipId) {
        for (String[] p : CROWD_PACKAGES) {
            if (p[0].equals(vipId)) return p;
        }
        return null;
    }

    private static int crowdLeft(Data d, String[] pkg) {
        Integer sold = d.crowdSold.get(pkg[0]);
        return Math.max(0, Integer.parseInt(pkg[5]) - (sold == null ? 0 : sold));
    }

    private static BigDecimal[] pot(Data d, String uid) {
        return d.pots.computeIfAbsent(uid, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
    }

    private static BigDecimal todayGain(Data d, String uid) {
        String today = day(System.currentTimeMillis());
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject g : d.gains) {
            if (uid.equals(g.getString("uid")) && g.getBigDecimal("amount").signum() > 0 && today.equals(day(g.getLongValue("createDate")))) {
                sum = sum.add(g.getBigDecimal("amount"));
            }
        }
        return sum;
    }

    /** All-time earnings (positive records) of one pot ("1"/"2") or both (null) */
    private static BigDecimal totalGain(Data d, String uid, String earnType) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject g : d.gains) {
            if (uid.equals(g.getString("uid")) && g.getBigDecimal("amount").signum() > 0
                    && (earnType == null || earnType.equals(g.getString("earnType")))) {
                sum = sum.add(g.getBigDecimal("amount"));
            }
        }
        return sum;
    }

    private static int sharesToday(Data d, String uid) {
        if (!day(System.currentTimeMillis()).equals(d.shareDay.get(uid))) return 0;
        Integer n = d.shareCount.get(uid);
        return n == null ? 0 : n;
    }

    private static int surplusTimes(Data d, JSONObject u) {
        return Math.max(0, (isVip(u) ? SHARE_TIMES_VIP : SHARE_TIMES) - sharesToday(d, u.getString("uid")));
    }

    private static int countRecommended(Store store, String uid, boolean vipOnly) {
        int n = 0;
        for (JSONObject u : store.users()) {
            if (uid.equals(recommenderOf(store, u)) && (!vipOnly || isVip(u))) n++;
        }
        return n;
    }

    private static String inviteLink(Call c, JSONObject u) {
        return c.server.root() + "/man/d.html?recommendCode=" + str(u, "recommendCode");
    }

    /** A user as list rows show them: uid, nickname, avater, isVip */
    static JSONObject who(Store store, String uid) {
        JSONObject u = store.user(uid);
        JSONObject r = new JSONObject(true);
        r.put("uid", uid);
        r.put("nickname", u == null ? "" : str(u, "nickname"));
        r.put("avater", u == null ? "" : str(u, "avater"));
        r.put("isVip", u != null && isVip(u) ? "1" : "0");
        return r;
    }

    /** page (1-based) + size */
    static List<JSONObject> page(List<JSONObject> rows, Call c) {
        int page = Math.max(1, c.intOf("page", 1));
        int size = Math.max(1, c.intOf("size", 20));
        int from = (page - 1) * size;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** The rows after the one whose key is cursor (all rows from the start when cursor is empty) */
    static List<JSONObject> after(List<JSONObject> rows, String key, String cursor, int size, boolean descending) {
        int from = 0;
        if (cursor != null && !cursor.isEmpty() && !"null".equals(cursor)) {
            from = -1;
            for (int i = 0; i < rows.size(); i++) {
                if (cursor.equals(rows.get(i).getString(key))) {
                    from = i + 1;
                    break;
                }
            }
            if (from < 0) { // the cursor row is gone: continue by value
                from = rows.size();
                long cur = parseLong(cursor, Long.MIN_VALUE);
                for (int i = 0; i < rows.size() && cur != Long.MIN_VALUE; i++) {
                    long v = parseLong(rows.get(i).getString(key), 0);
                    if (descending ? v < cur : v > cur) {
                        from = i;
                        break;
                    }
                }
            }
        }
        size = Math.max(1, size);
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    static String money(BigDecimal v) {
        return (v == null ? BigDecimal.ZERO : v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal amountOf(Call c) throws ApiException {
        return c.money("amont");
    }

    private static BigDecimal positiveAmount(Call c) throws ApiException {
        BigDecimal a = amountOf(c).setScale(2, RoundingMode.DOWN);
        if (a.signum() <= 0) throw new ApiException(400, "请输入充值金额");
        return a;
    }

    private static String tradeName(String tradeType) {
        switch (tradeType) {
            case "100": return "购买VIP";
            case "110": return "购买红包钻";
            case "200": return "充值钱包";
            case "400": return "认购众筹VIP";
            default: return "支付";
        }
    }

    private static String payName(String payType) {
        return "1".equals(payType) ? "钱包支付" : "3".equals(payType) ? "微信支付" : "支付宝支付";
    }

    static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Millis of a "yyyy-MM-dd HH:mm:ss" date (or of a millis string) */
    static long millis(String date) {
        if (date == null || date.isEmpty()) return 0;
        if (date.matches("\\d{10,}")) return Long.parseLong(date);
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /** The start of a "yyyy-M-d" day, or def */
    private static long dateStart(String s, long def) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
            f.setLenient(true);
            Calendar cal = Calendar.getInstance();
            cal.setTime(f.parse(s.trim()));
            return cal.getTimeInMillis();
        } catch (Exception e) {
            return def;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String digest(String s) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
