// Part of the back-end stand-in: the social graph: user search and profiles, friends, follows, blacklists, fans and recommenders (partner service).
// Model: a user has at most one recommender: the user record's "recommenderUid" (set with
// "recommendDate", millis), else the owner of the invite code he registered with ("inviteCode", as
// WalletService.recommenderOf reads it too); his fans are the users whose recommender he is; his
// introducer is his recommender's recommender (the app's "upline and upline's upline"). Invitations
// (type "20": the sender asks the receiver to become his fan; type "30": the sender asks the
// receiver to become his recommender) are kept as records with status "10" pending, "20" accepted,
// "90" refused/failed; accepting one makes the relation. A red-envelope invitation takes its amount
// from the sender's wallet when sent and pays it to the receiver when accepted (back to the sender
// when refused). The receiver gets a push of each invitation (notice type "2" fan, "4" recommender)
// and the sender one of its answer ("3" fan, "5" recommender).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.StandInImServer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PartnerService {

    /** This service's own state (one per Store). */
    static class Data {
        /** Fan / recommender invitations, newest first */
        final List<JSONObject> invites = new CopyOnWriteArrayList<>();
        /** Friend requests, newest first */
        final List<JSONObject> friendRequests = new CopyOnWriteArrayList<>();
        /** uid -> the uids he follows, newest first */
        final Map<String, List<String>> follows = new ConcurrentHashMap<>();
        /** uid -> the phone numbers he uploaded from his contacts, in upload order */
        final Map<String, Set<String>> contacts = new ConcurrentHashMap<>();
        /** fan uid -> relation category (groupId) given when the relation was made */
        final Map<String, String> relationGroup = new ConcurrentHashMap<>();
    }

    static void register(BackendServer s) {
        s.route("partner", "api/i/friend/getUserIdByMobile/v1", PartnerService::searchFriend);
        s.route("partner", "api/i/chain/userInfo/v1.2", PartnerService::userInfo2);
        s.route("partner", "api/i/chain/userInfo/v1.1", PartnerService::userInfo1);
        s.route("partner", "api/i/chain/userInfoByMobile/v1.1", PartnerService::userInfoByMobile);
        s.route("partner", "api/i/friend/addFriend/v2", PartnerService::addFriend);
        s.route("partner", "api/i/friend/acceptFriend/v1", PartnerService::acceptFriend);
        s.route("partner", "api/i/friend/deleteFriend/v1", PartnerService::deleteFriend);
        s.route("partner", "api/i/friend/specialRelation/v1.1", PartnerService::specialRelation2);
        s.route("partner", "api/i/friend/specialRelation/v1", PartnerService::specialRelation1);
        s.route("partner", "api/i/phoneSync/v1", PartnerService::phoneSync);
        s.route("partner", "api/i/phoneBatchUpload/v1", PartnerService::phoneBatchUpload);
        s.route("partner", "api/i/chain/followStatus/v1", PartnerService::followStatus);
        s.route("partner", "api/i/friend/follow/v1", PartnerService::follow);
        s.route("partner", "api/i/friend/listFollow/v1", PartnerService::listFollow);
        s.route("partner", "api/i/chain/userRefferSummary/v1", PartnerService::recommenderSummary);
        s.route("partner", "api/intro/getRecommanderIntro/v1", PartnerService::recommenderIntro);
        s.route("partner", "api/intro/getMyIntros/v1", PartnerService::myIntros);
        s.route("partner", "api/i/chain/listUserFirstChain/v1", PartnerService::firstChain);
        s.route("partner", "api/i/chain/validateRecord/v2", PartnerService::validateRecord);
        s.route("partner", "api/i/chain/recommendOnline/v1", PartnerService::recommendOnline1);
        s.route("partner", "api/i/chain/recommendOnline/v3", PartnerService::recommendOnline3);
        s.route("partner", "api/i/chain/inviteRecommender/v1", PartnerService::inviteRecommender);
        s.route("partner", "api/i/chain/acceptInvite/v1", PartnerService::acceptInvite);
        s.route("partner", "api/i/chain/acceptRecommendOnline/v1", PartnerService::acceptRecommend1);
        s.route("partner", "api/i/chain/acceptRecommendOnline/v2", PartnerService::acceptRecommend2);
        s.route("partner", "api/i/chain/listCommonChain/v1", PartnerService::commonChain);
        s.route("partner", "api/i/friend/listCommonFriend/v1", PartnerService::commonFriend);
        s.route("partner", "api/i/chain/listChain/v1", PartnerService::chainTree);
    }

    // =====================================================================================
    // search and profiles
    // =====================================================================================

    /** {mobile} -> {uid}; 602 when no user has that number */
    static Object searchFriend(Call c) throws ApiException {
        c.user();
        JSONObject u = c.store.userByMobile(c.need("mobile", "请输入手机号").trim());
        if (u == null) throw new ApiException(602, "该用户不存在");
        JSONObject out = new JSONObject();
        out.put("uid", u.getString("uid"));
        return out;
    }

    /** {uid} -> the user's profile card with isFriend, isBlock, chainRelation */
    static Object userInfo2(Call c) throws ApiException {
        JSONObject me = c.user();
        return profileFor(c.store, me, target(c, c.need("uid", "缺少用户编号")));
    }

    /** {uid, type} -> the profile card, with the legacy names (address, gender, signature, total, userLevel) too */
    static Object userInfo1(Call c) throws ApiException {
        JSONObject me = c.user();
        JSONObject u = target(c, c.need("uid", "缺少用户编号"));
        JSONObject out = profileFor(c.store, me, u);
        out.put("address", out.getString("addressCn"));
        out.put("gender", out.getString("sex"));
        out.put("signature", out.getString("autograph"));
        out.put("total", String.valueOf(fanCount(c.store, u.getString("uid"))));
        out.put("userLevel", u.containsKey("userLevel") ? u.getString("userLevel") : "0");
        return out;
    }

    /** {mobile} -> the profile card of the user with that number; 602 when none */
    static Object userInfoByMobile(Call c) throws ApiException {
        JSONObject me = c.user();
        JSONObject u = c.store.userByMobile(c.need("mobile", "请输入手机号").trim());
        if (u == null) throw new ApiException(602, "该用户不存在");
        return profileFor(c.store, me, u);
    }

    private static JSONObject target(Call c, String uid) throws ApiException {
        JSONObject u = c.store.user(uid.trim());
        if (u == null) throw new ApiException(602, "该用户不存在");
        return u;
    }

    /** What anyone may see of a user (the fields UserBean reads on the profile screens) */
    public static JSONObject card(JSONObject u) {
        JSONObject out = new JSONObject(true);
        out.put("uid", u.getString("uid"));
        out.put("nickname", str(u, "nickname"));
        out.put("avater", str(u, "avater"));
        out.put("sex", str(u, "sex"));
        out.put("addressCn", str(u, "addressCn"));
        out.put("autograph", str(u, "autograph"));
        out.put("wechat", str(u, "wechat"));
        out.put("mobile", str(u, "mobile"));
        out.put("isVip", u.containsKey("isVip") ? u.getString("isVip") : "0");
        out.put("isIdcardAuth", u.containsKey("isIdcardAuth") ? u.getString("isIdcardAuth") : "0");
        out.put("isDiamond", u.containsKey("isDiamond") ? u.getString("isDiamond") : "0");
        out.put("tags", tagsOf(u));
        return out;
    }

    /** uid, nickname, avater only */
    public static JSONObject mini(JSONObject u) {
        JSONObject out = new JSONObject(true);
        out.put("uid", u.getString("uid"));
        out.put("nickname", str(u, "nickname"));
        out.put("avater", str(u, "avater"));
        return out;
    }

    static JSONObject profileFor(Store s, JSONObject me, JSONObject u) {
        String myUid = me.getString("uid");
        String uid = u.getString("uid");
        JSONObject out = card(u);
        out.put("isFriend", s.related("friend", myUid).contains(uid) ? "1" : "0");
        out.put("isBlock", s.related("black", myUid).contains(uid) ? "1" : "0");
        out.put("chainRelation", chainRelation(s, myUid, uid));
        return out;
    }

    /** "1": he is my recommender or my fan; "2": in my chain further up or down; "3": no chain link */
    public static String chainRelation(Store s, String me, String other) {
        if (me.equals(other)) return "1";
        if (other.equals(recommenderOf(s, me)) || me.equals(recommenderOf(s, other))) return "1";
        if (uplines(s, me, Integer.MAX_VALUE).contains(other) || uplines(s, other, Integer.MAX_VALUE).contains(me)) return "2";
        return "3";
    }

    // =====================================================================================
    // friends
    // =====================================================================================

    /** {uid, msg}: a friend request; when he has asked me already, we become friends at once */
    static Object addFriend(Call c) throws ApiException {
        JSONObject me = c.user();
        String myUid = me.getString("uid");
        JSONObject to = target(c, c.need("uid", "缺少用户编号"));
        String uid = to.getString("uid");
        if (uid.equals(myUid)) throw new ApiException(400, "不能加自己为好友");
        if (c.store.related("friend", myUid).contains(uid)) throw new ApiException(400, "你们已经是好友了");
        if (c.store.related("black", uid).contains(myUid)) throw new ApiException(400, "对方拒绝添加你为好友");
        Data d = c.store.area(Data.class);
        synchronized (d) {
            JSONObject theirs = pendingFriendRequest(d, uid, myUid);
            if (theirs != null) {
                theirs.put("status", "20");
                setFriends(c.store, myUid, uid, true);
                return null;
            }
            JSONObject mine = pendingFriendRequest(d, myUid, uid);
            if (mine != null) d.friendRequests.remove(mine);
            JSONObject r = new JSONObject();
            r.put("id", String.valueOf(c.store.nextId()));
            r.put("from", myUid);
            r.put("to", uid);
            r.put("msg", c.str("msg"));
            r.put("status", "10");
            r.put("createTime", System.currentTimeMillis());
            d.friendRequests.add(0, r);
        }
        StandInImServer.deliverSystemMessage(myUid, uid, c.str("msg"), null);
        return null;
    }

    /** {uid (who asked), type "20" accept / "30" refuse} */
    static Object acceptFriend(Call c) throws ApiException {
        String myUid = c.uid();
        String from = c.need("uid", "缺少用户编号");
        String type = c.need("type", "缺少操作类型");
        Data d = c.store.area(Data.class);
        synchronized (d) {
            JSONObject r = pendingFriendRequest(d, from, myUid);
            if (r == null) throw new ApiException(400, "好友请求不存在或已处理");
            if ("20".equals(type)) {
                r.put("status", "20");
                setFriends(c.store, myUid, from, true);
            } else if ("30".equals(type)) {
                r.put("status", "30");
            } else {
                throw new ApiException(400, "操作类型有误");
            }
        }
        return null;
    }

    /** {uid}: ends the friendship on both sides */
    static Object deleteFriend(Call c) throws ApiException {
        String myUid = c.uid();
        String uid = c.need("uid", "缺少用户编号");
        setFriends(c.store, myUid, uid, false);
        return null;
    }

    private static JSONObject pendingFriendRequest(Data d, String from, String to) {
        for (JSONObject r : d.friendRequests) {
            if (from.equals(r.getString("from")) && to.equals(r.getString("to")) && "10".equals(r.getString("status"))) return r;
        }
        return null;
    }

    /** Makes (on) or ends a friendship, in the store and in the IM stand-in */
    public static void setFriends(Store s, String a, String b, boolean on) {
        s.relate("friend", a, b, on);
        imFriends(a, b, on);
    }

    /** {uid, relationType "1" block his circle (blacklist) / "2" message notice, value "1" on / "0" off} */
    static Object specialRelation2(Call c) throws ApiException {
        return specialRelation(c);
    }

    /** Same as v1.1 (legacy profile page) */
    static Object specialRelation1(Call c) throws ApiException {
        return specialRelation(c);
    }

    private static Object specialRelation(Call c) throws ApiException {
        String myUid = c.uid();
        String uid = target(c, c.need("uid", "缺少用户编号")).getString("uid");
        String type = c.need("relationType", "缺少关系类型");
        String value = c.need("value", "缺少设置值");
        if (!"1".equals(value) && !"0".equals(value)) throw new ApiException(400, "设置值有误");
        boolean on = "1".equals(value);
        if ("1".equals(type)) {
            c.store.relate("black", myUid, uid, on);
            StandInImServer.setInBlackList(myUid, uid, on);
        } else if ("2".equals(type)) {
            c.store.relate("mute", myUid, uid, on);
            StandInImServer.setMessageNotify(myUid, uid, !on);
        } else {
            throw new ApiException(400, "关系类型有误");
        }
        return null;
    }

    // =====================================================================================
    // contacts
    // =====================================================================================

    /** {listmobile: one number (or several, comma separated)} -> [{uid, mobile, status}] of the registered ones */
    static Object phoneSync(Call c) throws ApiException {
        return syncContacts(c);
    }

    /** {listmobile: numbers separated by commas} -> as phoneSync */
    static Object phoneBatchUpload(Call c) throws ApiException {
        return syncContacts(c);
    }

    /**
     * Keeps the numbers as the caller's contacts and answers, for each number that belongs to a
     * registered user: status "2" when he is already my recommender or my fan, else "1".
     */
    private static Object syncContacts(Call c) throws ApiException {
        String myUid = c.uid();
        String raw = c.need("listmobile", "请上传手机号");
        Data d = c.store.area(Data.class);
        Set<String> mine = contactSet(d, myUid);
        List<JSONObject> out = new ArrayList<>();
        for (String part : raw.split("[,;，\\s\\[\\]\"]+")) {
            String mobile = part.replaceAll("[^0-9+]", "");
            if (mobile.isEmpty()) continue;
            synchronized (mine) {
                mine.add(mobile);
            }
            JSONObject u = c.store.userByMobile(mobile);
            if (u == null || myUid.equals(u.getString("uid"))) continue;
            String uid = u.getString("uid");
            JSONObject m = new JSONObject(true);
            m.put("uid", uid);
            m.put("mobile", mobile);
            boolean linked = uid.equals(recommenderOf(c.store, myUid)) || myUid.equals(recommenderOf(c.store, uid));
            m.put("status", linked ? "2" : "1");
            out.add(m);
        }
        return out;
    }

    private static Set<String> contactSet(Data d, String uid) {
        return d.contacts.computeIfAbsent(uid, k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
    }

    /** The phone numbers the user uploaded from his contacts */
    public static List<String> contactsOf(Store s, String uid) {
        Set<String> set = contactSet(s.area(Data.class), uid);
        synchronized (set) {
            return new ArrayList<>(set);
        }
    }

    // =====================================================================================
    // follows
    // =====================================================================================

    /** {uid} -> {status: "1" following, "0" not} */
    static Object followStatus(Call c) throws ApiException {
        String myUid = c.uid();
        String uid = c.need("uid", "缺少用户编号");
        JSONObject out = new JSONObject();
        out.put("status", c.store.related("follow", myUid).contains(uid) ? "1" : "0");
        return out;
    }

    /** {operate "1" follow / "2" unfollow, uid} */
    static Object follow(Call c) throws ApiException {
        String myUid = c.uid();
        String uid = target(c, c.need("uid", "缺少用户编号")).getString("uid");
        String operate = c.need("operate", "缺少操作类型");
        if (uid.equals(myUid)) throw new ApiException(400, "不能关注自己");
        List<String> list = followList(c.store, myUid);
        if ("1".equals(operate)) {
            c.store.relate("follow", myUid, uid, true);
            list.remove(uid);
            list.add(0, uid);
        } else if ("2".equals(operate)) {
            c.store.relate("follow", myUid, uid, false);
            list.remove(uid);
        } else {
            throw new ApiException(400, "操作类型有误");
        }
        return null;
    }

    /** -> the uids I follow, newest first */
    static Object listFollow(Call c) throws ApiException {
        return new ArrayList<>(followList(c.store, c.uid()));
    }

    private static List<String> followList(Store s, String uid) {
        return s.area(Data.class).follows.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<String>());
    }

    // =====================================================================================
    // recommenders, introducers, fans
    // =====================================================================================

    /** {uid} -> his recommender {uid, nickname, avater, total (the recommender's fan count)}; 802 when none */
    static Object recommenderSummary(Call c) throws ApiException {
        String myUid = c.uid();
        String uid = c.has("uid") ? c.str("uid").trim() : myUid;
        JSONObject r = c.store.user(recommenderOf(c.store, uid));
        if (r == null) throw new ApiException(802, "暂无推荐人");
        JSONObject out = mini(r);
        out.put("total", String.valueOf(fanCount(c.store, r.getString("uid"))));
        return out;
    }

    /** -> {recommender: {uid, nickname, avater}, introducer: {...} (when I have one)}; 802 without recommender */
    static Object recommenderIntro(Call c) throws ApiException {
        String myUid = c.uid();
        JSONObject r = c.store.user(recommenderOf(c.store, myUid));
        if (r == null) throw new ApiException(802, "暂无推荐人");
        JSONObject out = new JSONObject(true);
        out.put("recommender", mini(r));
        JSONObject intro = c.store.user(introducerOf(c.store, myUid));
        if (intro != null) out.put("introducer", mini(intro));
        return out;
    }

    /**
     * {size, createDate (cursor, millis)} -> the relations I am the introducer of (the fans of my
     * fans): [{createDate, partner (the fan of my fan), recommender (my fan)}], newest first
     */
    static Object myIntros(Call c) throws ApiException {
        String myUid = c.uid();
        int size = Math.max(1, c.intOf("size", 20));
        long cursor = c.has("createDate") ? parseLong(c.str("createDate"), Long.MAX_VALUE) : Long.MAX_VALUE;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : c.store.users()) {
            String rec = recommenderOf(c.store, u.getString("uid"));
            if (rec == null || !myUid.equals(recommenderOf(c.store, rec))) continue;
            JSONObject r = c.store.user(rec);
            if (r == null) continue;
            JSONObject row = new JSONObject(true);
            row.put("createDate", String.valueOf(recommendTime(u)));
            row.put("partner", mini(u));
            row.put("recommender", mini(r));
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(b.getString("createDate")), Long.parseLong(a.getString("createDate"))));
        List<Object> out = new ArrayList<>();
        for (JSONObject row : rows) {
            if (Long.parseLong(row.getString("createDate")) >= cursor) continue;
            if (out.size() >= size) break;
            out.add(row);
        }
        return out;
    }

    /** {uid (whose fans), current, rowCount} -> {rows: [{uid, nickname, avater, total, groupId, groupName}], total} */
    static Object firstChain(Call c) throws ApiException {
        String myUid = c.uid();
        String uid = c.has("uid") ? c.str("uid").trim() : myUid;
        int page = Math.max(1, c.intOf("current", 1));
        int size = Math.max(1, c.intOf("rowCount", 20));
        List<JSONObject> fans = fansOf(c.store, uid);
        Data d = c.store.area(Data.class);
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * size; i < fans.size() && i < page * size; i++) {
            JSONObject f = fans.get(i);
            JSONObject row = mini(f);
            row.put("mobile", str(f, "mobile"));
            row.put("addressCn", str(f, "addressCn"));
            row.put("tags", tagsOf(f));
            row.put("isVip", f.containsKey("isVip") ? f.getString("isVip") : "0");
            row.put("total", String.valueOf(fanCount(c.store, f.getString("uid"))));
            String group = d.relationGroup.get(f.getString("uid"));
            row.put("groupId", group == null ? "" : group);
            row.put("groupName", CommonService.relationName(group));
            row.put("createDate", String.valueOf(recommendTime(f)));
            rows.add(row);
        }
        JSONObject out = new JSONObject(true);
        out.put("rows", rows);
        out.put("total", fans.size());
        return out;
    }

    /**
     * The fan tree. Body {uid, flag (0 above, 1 below, 2 both), above {count}, bellow {count, flag}}:
     * above = uid's recommender, his recommender... (nearest first, count of them); bellow with
     * flag 1 = uid's first count fans, with flag 0 = the next count fans of uid's recommender
     * after uid (load more). -> {above: [{uid, nickname, avatar}], bellow: [...]}
     */
    static Object chainTree(Call c) throws ApiException {
        String myUid = c.uid();
        String uid = c.has("uid") ? c.str("uid").trim() : myUid;
        if (c.store.user(uid) == null) throw new ApiException(602, "该用户不存在");
        int flag = c.intOf("flag", 2);
        JSONObject above = c.body.getJSONObject("above");
        JSONObject bellow = c.body.getJSONObject("bellow");
        JSONObject out = new JSONObject(true);
        JSONArray up = new JSONArray();
        JSONArray down = new JSONArray();
        if ((flag == 0 || flag == 2) && above != null) {
            int count = Math.max(0, above.getIntValue("count"));
            for (String u : uplines(c.store, uid, count)) up.add(treeUser(c.store.user(u)));
        }
        if ((flag == 1 || flag == 2) && bellow != null) {
            int count = Math.max(0, bellow.getIntValue("count"));
            int level = bellow.containsKey("flag") ? bellow.getIntValue("flag") : 1;
            List<JSONObject> list;
            int start = 0;
            if (level == 0) {
                String rec = recommenderOf(c.store, uid);
                list = rec == null ? new ArrayList<JSONObject>() : fansOf(c.store, rec);
                start = list.size();
                for (int i = 0; i < list.size(); i++) {
                    if (uid.equals(list.get(i).getString("uid"))) {
                        start = i + 1;
                        break;
                    }
                }
            } else {
                list = fansOf(c.store, uid);
            }
            for (int i = start; i < list.size() && i < start + count; i++) down.add(treeUser(list.get(i)));
        }
        out.put("above", up);
        out.put("bellow", down);
        return out;
    }

    private static JSONObject treeUser(JSONObject u) {
        JSONObject out = new JSONObject(true);
        out.put("uid", u.getString("uid"));
        out.put("nickname", str(u, "nickname"));
        out.put("avatar", str(u, "avater"));
        return out;
    }

    // =====================================================================================
    // invitations
    // =====================================================================================

    /** {current, rowCount} -> {rows: the invitations I sent or received, newest first, total} */
    static Object validateRecord(Call c) throws ApiException {
        String myUid = c.uid();
        int page = Math.max(1, c.intOf("current", 1));
        int size = Math.max(1, c.intOf("rowCount", 20));
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject r : c.store.area(Data.class).invites) {
            if (myUid.equals(r.getString("senderId")) || myUid.equals(r.getString("receiverId"))) mine.add(r);
        }
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
            JSONObject r = mine.get(i);
            String other = myUid.equals(r.getString("senderId")) ? r.getString("receiverId") : r.getString("senderId");
            JSONObject u = c.store.user(other);
            JSONObject row = u == null ? new JSONObject(true) : card(u);
            row.put("id", r.getString("id"));
            row.put("senderId", r.getString("senderId"));
            row.put("receiverId", r.getString("receiverId"));
            row.put("type", r.getString("type"));
            row.put("status", r.getString("status"));
            row.put("createDate", String.valueOf(r.getLongValue("createTime")));
            JSONObject notice = new JSONObject(true);
            notice.put("groupId", r.getString("groupId"));
            notice.put("msg", r.getString("msg"));
            notice.put("isRedEnvelopes", r.getString("isRedEnvelopes"));
            notice.put("draw", r.getString("draw"));
            row.put("notice", notice);
            row.putAll(notice);
            rows.add(row);
        }
        JSONObject out = new JSONObject(true);
        out.put("rows", rows);
        out.put("total", mine.size());
        return out;
    }

    /** {uid, groupId, msg}: asks uid to become my fan; 702 when he has a recommender already */
    static Object recommendOnline1(Call c) throws ApiException {
        JSONObject me = c.user();
        return inviteFan(c, me, c.need("uid", "缺少用户编号"), c.str("groupId"), c.str("msg"), null);
    }

    /** {uid, msg, draw?}: asks uid to become my fan, with a red envelope of draw from my wallet; 702 as v1 */
    static Object recommendOnline3(Call c) throws ApiException {
        JSONObject me = c.user();
        BigDecimal draw = null;
        if (c.has("draw")) {
            draw = c.money("draw");
            if (draw.signum() < 0) throw new ApiException(400, "红包金额有误");
            if (draw.signum() == 0) draw = null;
        }
        return inviteFan(c, me, c.need("uid", "缺少用户编号"), c.has("groupId") ? c.str("groupId") : "1", c.str("msg"), draw);
    }

    private static Object inviteFan(Call c, JSONObject me, String uid, String groupId, String msg, BigDecimal draw) throws ApiException {
        sendFanInvite(c.store, me.getString("uid"), target(c, uid).getString("uid"), groupId, msg, draw);
        return null;
    }

    /**
     * The sender asks the receiver to become his fan (type "20"), with a red envelope of draw
     * (may be null) taken from the sender's wallet; 702 when the receiver has a recommender or is
     * above the sender. Used by the endpoints, other services and tests.
     */
    public static void sendFanInvite(Store s, String senderUid, String receiverUid, String groupId, String msg, BigDecimal draw) throws ApiException {
        if (receiverUid.equals(senderUid)) throw new ApiException(702, "不能邀请自己");
        if (recommenderOf(s, receiverUid) != null) throw new ApiException(702, "对方已有推荐人");
        if (uplines(s, senderUid, Integer.MAX_VALUE).contains(receiverUid)) throw new ApiException(702, "无法对其操作");
        Data d = s.area(Data.class);
        synchronized (d) {
            if (pendingInvite(d, senderUid, receiverUid, "20") != null) throw new ApiException(400, "已邀请过对方，请等待对方验证");
            if (draw != null) s.payWithRecord(s.user(senderUid), draw.negate(), "红包邀请", "余额不足，请先充值");
            d.invites.add(0, newInvite(s, senderUid, receiverUid, "20", groupId, msg, draw));
        }
        s.push(receiverUid, "2", "content", str(s.user(senderUid), "nickname") + (draw == null ? "" : "红包") + "邀请你成为他的粉丝");
    }

    /** {uid, groupId, msg}: asks uid to become my recommender; 702 when I have one or he is in my downline */
    static Object inviteRecommender(Call c) throws ApiException {
        String myUid = c.uid();
        JSONObject to = target(c, c.need("uid", "缺少用户编号"));
        sendRecommenderInvite(c.store, myUid, to.getString("uid"), c.str("groupId"), c.str("msg"));
        return null;
    }

    /**
     * The sender asks the receiver to become his recommender (type "30"); 702 when the sender has
     * one or the receiver is below him. Used by the endpoint and tests.
     */
    public static void sendRecommenderInvite(Store s, String senderUid, String receiverUid, String groupId, String msg) throws ApiException {
        if (receiverUid.equals(senderUid)) throw new ApiException(702, "无法对其操作");
        if (recommenderOf(s, senderUid) != null) throw new ApiException(702, "您已有推荐人，无法对其操作");
        if (uplines(s, receiverUid, Integer.MAX_VALUE).contains(senderUid)) throw new ApiException(702, "无法对其操作");
        Data d = s.area(Data.class);
        synchronized (d) {
            if (pendingInvite(d, senderUid, receiverUid, "30") != null) throw new ApiException(400, "已邀请过对方，请等待对方验证");
            d.invites.add(0, newInvite(s, senderUid, receiverUid, "30", groupId, msg, null));
        }
        s.push(receiverUid, "4", "content", str(s.user(senderUid), "nickname") + "邀请你成为他的推荐人");
    }

    /** {uid (sender), groupId, type "20" accept / "30" refuse}: answers a "be my recommender" invitation */
    static Object acceptInvite(Call c) throws ApiException {
        JSONObject me = c.user();
        String myUid = me.getString("uid");
        String sender = c.need("uid", "缺少用户编号");
        String type = c.need("type", "缺少操作类型");
        Data d = c.store.area(Data.class);
        synchronized (d) {
            JSONObject r = pendingInvite(d, sender, myUid, "30");
            if (r == null) throw new ApiException(400, "邀请不存在或已处理");
            if ("30".equals(type)) {
                r.put("status", "90");
                c.store.push(sender, "5", "content", str(me, "nickname") + "拒绝了你的推荐人邀请");
                return null;
            }
            if (!"20".equals(type)) throw new ApiException(400, "操作类型有误");
            if (recommenderOf(c.store, sender) != null) {
                r.put("status", "90");
                throw new ApiException(702, "对方已有推荐人");
            }
            if (uplines(c.store, myUid, Integer.MAX_VALUE).contains(sender)) {
                r.put("status", "90");
                throw new ApiException(702, "无法对其操作");
            }
            setRecommender(c.store, sender, myUid, r.getString("groupId"));
            r.put("status", "20");
        }
        c.store.push(sender, "5", "content", str(me, "nickname") + "成为了你的推荐人");
        return null;
    }

    /** {recommenderId (sender), groupId, type "20" accept / "30" refuse}: answers a "be my fan" invitation */
    static Object acceptRecommend1(Call c) throws ApiException {
        return answerFanInvite(c);
    }

    /** {recommenderId, type, draw}: answers a red-envelope "be my fan" invitation; accepting pays the envelope */
    static Object acceptRecommend2(Call c) throws ApiException {
        return answerFanInvite(c);
    }

    private static Object answerFanInvite(Call c) throws ApiException {
        JSONObject me = c.user();
        String myUid = me.getString("uid");
        String sender = c.need("recommenderId", "缺少推荐人编号");
        String type = c.need("type", "缺少操作类型");
        Data d = c.store.area(Data.class);
        synchronized (d) {
            JSONObject r = pendingInvite(d, sender, myUid, "20");
            if (r == null) throw new ApiException(400, "邀请不存在或已处理");
            if ("30".equals(type)) {
                fail(c.store, r);
                c.store.push(sender, "3", "content", str(me, "nickname") + "拒绝了你的粉丝邀请");
                return null;
            }
            if (!"20".equals(type)) throw new ApiException(400, "操作类型有误");
            if (recommenderOf(c.store, myUid) != null) {
                fail(c.store, r);
                throw new ApiException(702, "您已有推荐人");
            }
            if (uplines(c.store, sender, Integer.MAX_VALUE).contains(myUid)) {
                fail(c.store, r);
                throw new ApiException(702, "无法对其操作");
            }
            setRecommender(c.store, myUid, sender, r.getString("groupId"));
            r.put("status", "20");
            if ("1".equals(r.getString("isRedEnvelopes"))) {
                c.store.payWithRecord(me, new BigDecimal(r.getString("draw")), "领取红包邀请", "");
            }
        }
        c.store.push(sender, "3", "content", str(me, "nickname") + "成为了你的粉丝");
        return null;
    }

    /** Marks an invitation refused/failed and gives a red envelope's money back to its sender */
    private static void fail(Store s, JSONObject r) throws ApiException {
        r.put("status", "90");
        if ("1".equals(r.getString("isRedEnvelopes"))) {
            JSONObject sender = s.user(r.getString("senderId"));
            if (sender != null) s.payWithRecord(sender, new BigDecimal(r.getString("draw")), "红包邀请退回", "");
        }
    }

    private static JSONObject pendingInvite(Data d, String sender, String receiver, String type) {
        for (JSONObject r : d.invites) {
            if (sender.equals(r.getString("senderId")) && receiver.equals(r.getString("receiverId"))
                    && type.equals(r.getString("type")) && "10".equals(r.getString("status"))) return r;
        }
        return null;
    }

    private static JSONObject newInvite(Store s, String sender, String receiver, String type, String groupId, String msg, BigDecimal draw) {
        JSONObject r = new JSONObject(true);
        r.put("id", String.valueOf(s.nextId()));
        r.put("senderId", sender);
        r.put("receiverId", receiver);
        r.put("type", type);
        r.put("status", "10");
        r.put("groupId", groupId == null ? "" : groupId);
        r.put("msg", msg == null ? "" : msg);
        r.put("isRedEnvelopes", draw == null ? "0" : "1");
        r.put("draw", draw == null ? "" : draw.stripTrailingZeros().toPlainString());
        r.put("createTime", System.currentTimeMillis());
        return r;
    }

    /** The invitation records a user sent or received, newest first (copies) */
    public static List<JSONObject> invitesOf(Store s, String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : s.area(Data.class).invites) {
            if (uid.equals(r.getString("senderId")) || uid.equals(r.getString("receiverId"))) out.add(r.clone());
        }
        return out;
    }

    // =====================================================================================
    // people to invite / people I may know
    // =====================================================================================

    /**
     * {lastUid ("0" first), size, isFirstRound ("1" first)} -> users without a recommender I can
     * invite as fans: round "1" those in my uploaded contacts, round "0" the others; each round by
     * uid, newest first; rows after the cursor.
     */
    static Object commonChain(Call c) throws ApiException {
        String myUid = c.uid();
        Set<String> contacts = new java.util.HashSet<>(contactsOf(c.store, myUid));
        List<String> ups = uplines(c.store, myUid, Integer.MAX_VALUE);
        List<JSONObject> first = new ArrayList<>();
        List<JSONObject> second = new ArrayList<>();
        for (JSONObject u : c.store.users()) {
            String uid = u.getString("uid");
            if (uid.equals(myUid) || recommenderOf(c.store, uid) != null || ups.contains(uid)) continue;
            (contacts.contains(str(u, "mobile")) ? first : second).add(u);
        }
        return roundsPage(c, first, second);
    }

    /**
     * {lastUid, size, isFirstRound} -> people I may know and am not friends with: round "1" the
     * friends of my friends, round "0" the registered users in my uploaded contacts.
     */
    static Object commonFriend(Call c) throws ApiException {
        String myUid = c.uid();
        Set<String> friends = c.store.related("friend", myUid);
        Set<String> ofFriends = new java.util.HashSet<>();
        for (String f : friends) ofFriends.addAll(c.store.related("friend", f));
        List<JSONObject> first = new ArrayList<>();
        List<JSONObject> second = new ArrayList<>();
        for (JSONObject u : c.store.users()) {
            String uid = u.getString("uid");
            if (uid.equals(myUid) || friends.contains(uid)) continue;
            if (ofFriends.contains(uid)) first.add(u);
        }
        for (String mobile : contactsOf(c.store, myUid)) {
            JSONObject u = c.store.userByMobile(mobile);
            if (u == null) continue;
            String uid = u.getString("uid");
            if (uid.equals(myUid) || friends.contains(uid) || ofFriends.contains(uid) || second.contains(u)) continue;
            second.add(u);
        }
        return roundsPage(c, first, second);
    }

    private static List<Object> roundsPage(Call c, List<JSONObject> first, List<JSONObject> second) {
        Comparator<JSONObject> newest = (a, b) -> Long.compare(uidNum(b.getString("uid")), uidNum(a.getString("uid")));
        first.sort(newest);
        second.sort(newest);
        int size = Math.max(1, c.intOf("size", 20));
        String lastUid = c.str("lastUid").trim();
        boolean fromStart = lastUid.isEmpty() || "0".equals(lastUid);
        int cursorRound = "0".equals(c.str("isFirstRound").trim()) ? 1 : 0;
        long cursorUid = uidNum(lastUid);
        List<Object> out = new ArrayList<>();
        for (int round = 0; round < 2 && out.size() < size; round++) {
            for (JSONObject u : round == 0 ? first : second) {
                if (out.size() >= size) break;
                if (!fromStart && (round < cursorRound || (round == cursorRound && uidNum(u.getString("uid")) >= cursorUid))) continue;
                JSONObject row = card(u);
                row.put("isFirstRound", round == 0 ? "1" : "0");
                out.add(row);
            }
        }
        return out;
    }

    // =====================================================================================
    // the chain, for other services and tests
    // =====================================================================================

    /**
     * The user's recommender uid, or null: the record's "recommenderUid", else the owner of the
     * invite code he registered with ("inviteCode"), as WalletService.recommenderOf
     */
    public static String recommenderOf(Store s, String uid) {
        JSONObject u = s.user(uid);
        if (u == null) return null;
        String r = u.getString("recommenderUid");
        if (r != null && !r.isEmpty() && s.user(r) != null) return r;
        String code = u.getString("inviteCode");
        if (code == null || code.trim().isEmpty()) return null;
        for (JSONObject o : s.users()) {
            if (code.trim().equalsIgnoreCase(o.getString("recommendCode")) && !uid.equals(o.getString("uid"))) return o.getString("uid");
        }
        return null;
    }

    /** The user's introducer: his recommender's recommender, or null */
    public static String introducerOf(Store s, String uid) {
        String r = recommenderOf(s, uid);
        return r == null ? null : recommenderOf(s, r);
    }

    /** The user's fans (user records), newest relation first */
    public static List<JSONObject> fansOf(Store s, String uid) {
        List<JSONObject> out = new ArrayList<>();
        if (uid == null) return out;
        for (JSONObject u : s.users()) {
            if (uid.equals(recommenderOf(s, u.getString("uid")))) out.add(u);
        }
        out.sort((a, b) -> {
            int t = Long.compare(recommendTime(b), recommendTime(a));
            return t != 0 ? t : Long.compare(uidNum(b.getString("uid")), uidNum(a.getString("uid")));
        });
        return out;
    }

    public static int fanCount(Store s, String uid) {
        int n = 0;
        for (JSONObject u : s.users()) {
            if (uid.equals(recommenderOf(s, u.getString("uid")))) n++;
        }
        return n;
    }

    /** The fans of the user's fans (second level), newest relation first within each fan */
    public static List<JSONObject> secondFansOf(Store s, String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : fansOf(s, uid)) out.addAll(fansOf(s, f.getString("uid")));
        return out;
    }

    /** The user's recommender, his recommender... nearest first, at most max of them */
    public static List<String> uplines(Store s, String uid, int max) {
        List<String> out = new ArrayList<>();
        String cur = recommenderOf(s, uid);
        while (cur != null && out.size() < max && !out.contains(cur) && !cur.equals(uid)) {
            out.add(cur);
            cur = recommenderOf(s, cur);
        }
        return out;
    }

    /**
     * Makes recommenderUid the recommender of fanUid (groupId: the relation category, may be
     * null). For tests and other services; the endpoints check the rules first.
     */
    public static void setRecommender(Store s, String fanUid, String recommenderUid, String groupId) {
        JSONObject fan = s.user(fanUid);
        if (fan == null) return;
        fan.put("recommenderUid", recommenderUid);
        fan.put("recommendDate", String.valueOf(System.currentTimeMillis()));
        Data d = s.area(Data.class);
        if (groupId != null && !groupId.isEmpty()) d.relationGroup.put(fanUid, groupId);
        else d.relationGroup.remove(fanUid);
    }

    // =====================================================================================
    // the IM stand-in (NetEase IM): its in-process server state
    // =====================================================================================

    /** Makes a and b IM friends (on) or ends it, in the IM stand-in's server state */
    private static void imFriends(String a, String b, boolean on) {
        if (on) StandInImServer.makeFriends(a, b);
        else StandInImServer.removeFriends(a, b);
    }

    // =====================================================================================
    // small helpers
    // =====================================================================================

    static String str(JSONObject u, String key) {
        String v = u.getString(key);
        return v == null ? "" : v;
    }

    static JSONArray tagsOf(JSONObject u) {
        Object t = u.get("tags");
        if (t instanceof JSONArray) return (JSONArray) t;
        if (t instanceof List) return new JSONArray(new ArrayList<Object>((List<?>) t));
        return new JSONArray();
    }

    /** When the user got his recommender (millis): "recommendDate", else his registration time */
    static long recommendTime(JSONObject u) {
        String d = str(u, "recommendDate");
        if (d.isEmpty() || u.getString("recommenderUid") == null) d = str(u, "createDate");
        if (d.matches("\\d{10,}")) return Long.parseLong(d);
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(d).getTime();
        } catch (java.text.ParseException e) {
            return 0L;
        }
    }

    private static long uidNum(String uid) {
        return parseLong(uid, 0L);
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
