// Part of the back-end stand-in: moments: feeds, detail, likes, comments, reposts, reports, publishing, products (moment service).
// Every answer is computed from the posts, comments, likes, shares and products stored here; the
// author's nickname/avatar/VIP state are copied from the user record when a post is read. A post's
// author gets a push of each comment, like and share by others; a blocked post, the operator's
// message and a push.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MomentService {

    // ---------------------------------------------------------------- configuration
    /** Free posts a day for every user; VIPs get VIP_EXTRA_PUBLISH more free, others may pay for that many more */
    static final int FREE_PUBLISH_PER_DAY = 3;
    static final int VIP_EXTRA_PUBLISH = 5;
    /** Fee of one paid post (a non-VIP past the free posts), and the least amount of one red envelope */
    static final String PUB_AMOUNT = "1.00";
    static final String MIN_RED_AMOUNT = "0.01";
    /** Minutes a user waits between two posts (0: no wait) */
    static final String PUBLISH_PERIOD_MINUTES = "0";
    /** Each reported share raises today's limits by these numbers, for at most MAX_SHARE_BONUS_PER_DAY shares a day */
    static final int PUBLISH_PER_SHARE = 1;
    static final int PARTNER_PER_SHARE = 1;
    static final int FRIEND_PER_SHARE = 1;
    static final int MAX_SHARE_BONUS_PER_DAY = 3;
    /** Daily chain invitations (partner) and friend requests, and the VIP extra */
    static final int PARTNER_PER_DAY = 5;
    static final int VIP_EXTRA_PARTNER = 5;
    static final int FRIEND_PER_DAY = 10;
    static final int VIP_EXTRA_FRIEND = 10;
    /** Texts of the share links (type 1 invite, 2 a moment, 3 promotion) */
    static final String SHARE_INVITE_TITLE = "%s邀请您加入";
    static final String SHARE_INVITE_CONTENT = "注册时填写我的邀请码%s，一起拓展人脉";
    static final String SHARE_MOMENT_TITLE = "%s的分享";
    static final String SHARE_PROMOTE_TITLE = "%s向您推荐";
    static final String SHARE_PROMOTE_CONTENT = "加入我的人脉圈，分享赚收益";

    static final int FLAT = 1;
    static final int THREAD = 2;

    // ---------------------------------------------------------------- stored data
    /** One post and what hangs on it */
    static class Moment {
        final JSONObject rec;
        final List<JSONObject> likes = new CopyOnWriteArrayList<>();
        final List<JSONObject> shares = new CopyOnWriteArrayList<>();
        final Set<String> viewers = ConcurrentHashMap.newKeySet();
        final List<JSONObject> reports = new CopyOnWriteArrayList<>();
        int anonymousViews;

        Moment(JSONObject rec) {
            this.rec = rec;
        }

        long id() {
            return rec.getLongValue("mid");
        }

        String owner() {
            return rec.getString("userId");
        }

        boolean deleted() {
            return rec.getBooleanValue("deleted");
        }

        boolean passed() {
            return !deleted() && "20".equals(rec.getString("status"));
        }
    }

    static class Data {
        final Map<String, Moment> moments = new ConcurrentHashMap<>();
        final List<JSONObject> comments = new CopyOnWriteArrayList<>();
        final List<JSONObject> products = new CopyOnWriteArrayList<>();
        /** uid|day|kind -> count (share bonus, partner / friend requests) */
        final Map<String, Integer> daily = new ConcurrentHashMap<>();
    }

    static Data data(Store store) {
        return store.area(Data.class);
    }

    // ---------------------------------------------------------------- routes
    static void register(BackendServer s) {
        route(s, "share/list/v6", MomentService::listV6);
        route(s, "share/list/v4", MomentService::listV4);
        route(s, "share/list/v2", MomentService::listV2);
        route(s, "share/list/v1", MomentService::listV1);
        route(s, "share/getMoment/v4/", MomentService::getMoment4);
        route(s, "share/getMoment/v3/", MomentService::getMoment3);
        route(s, "share/getMoment/v2/", MomentService::getMoment2);
        route(s, "share/getMoment/v1/", MomentService::getMoment1);
        route(s, "share/get/v1/", MomentService::getShare);
        route(s, "share/view/v1/", MomentService::view);
        route(s, "share/like/v1/", MomentService::like);
        route(s, "share/comment/v2", MomentService::comment2);
        route(s, "share/comment/v1", MomentService::comment1);
        route(s, "share/delComment/v1", MomentService::deleteComment);
        route(s, "share/listComments/v1", MomentService::listComments);
        route(s, "share/listPartComment/v1", MomentService::listPartComment);
        route(s, "share/repost/v1", MomentService::repost);
        route(s, "share/reportMoment/v1", MomentService::report);
        route(s, "share/delete/v1/", MomentService::delete);
        route(s, "share/listByUser/v4", MomentService::listByUserV4);
        route(s, "share/listByUser/v2", MomentService::listByUserV2);
        route(s, "share/listByUser/v1.1", MomentService::listByUserV11);
        route(s, "share/listByUser/v1", MomentService::listByUserV1);
        route(s, "share/publishMoment/v3", MomentService::publishMoment3);
        route(s, "share/publishMoment/v2", MomentService::publishMoment2);
        route(s, "share/publish/v1", MomentService::publishV1);
        route(s, "product/list/v1", MomentService::productList);
        route(s, "product/save/v1", MomentService::productSave);
        route(s, "product/delete/v1", MomentService::productDelete);
        route(s, "product/get/v1/", MomentService::productGet);
        route(s, "share/getShareUrl/v1.2", MomentService::shareUrl2);
        route(s, "share/getShareUrl/v1", MomentService::shareUrl1);
        route(s, "share/getLimitCount/v2", MomentService::limitCount);
        route(s, "share/shareSuccess/v2", MomentService::shareSuccess);
        route(s, "share/shareSuccessForMoment/v1", MomentService::shareSuccessForMoment);
    }

    /** Paths that take an id after them ("share/like/v1/" + mid) are registered without the trailing '/' so the id reaches pathId */
    private static void route(BackendServer s, String path, BackendServer.Handler h) {
        s.route("moment", path.replaceAll("/+$", ""), h);
    }

    // ---------------------------------------------------------------- feeds
    /** share/list/v6 {size, mid? cursor, type 1 everyone / 2 my chain, redPacket 1 all / 2 red-envelope moments} */
    static Object listV6(Call c) throws ApiException {
        String me = c.uid();
        boolean chain = "2".equals(c.str("type"));
        boolean redOnly = "2".equals(c.str("redPacket"));
        return feed(c, me, chain, redOnly, FLAT);
    }

    /** share/list/v4 {size, mid cursor, type 1 all / 2 red-envelope moments} (everyone's posts) */
    static Object listV4(Call c) throws ApiException {
        String me = c.uid();
        return feed(c, me, false, "2".equals(c.str("type")), THREAD);
    }

    /** share/list/v2 {size, mid cursor} (everyone's posts) */
    static Object listV2(Call c) throws ApiException {
        return feed(c, c.uid(), false, false, THREAD);
    }

    private static List<JSONObject> feed(Call c, String me, boolean chain, boolean redOnly, int style) {
        Data d = data(c.store);
        long cursor = cursor(c.str("mid"));
        int size = size(c, 10);
        Set<String> members = chain ? chainMembers(c.store, me) : null;
        Set<String> black = c.store.related("black", me);
        List<JSONObject> out = new ArrayList<>();
        for (Moment m : newestFirst(d)) {
            if (out.size() >= size) break;
            if (!m.passed() || black.contains(m.owner())) continue;
            if (cursor > 0 && m.id() >= cursor) continue;
            if (members != null && !members.contains(m.owner())) continue;
            if (redOnly && !"1".equals(m.rec.getString("isRedPacketMoment"))) continue;
            out.add(view(c.store, d, m, me, style));
        }
        return out;
    }

    /**
     * share/list/v1 {level, size, start}: level 1 = posts of my recommender chain, my fans and mine,
     * level 2 = my friends' posts; start is 1-based within the level. A short level-1 page goes on
     * with level 2.
     */
    static Object listV1(Call c) throws ApiException {
        String me = c.uid();
        Data d = data(c.store);
        int level = c.intOf("level", 1);
        int size = size(c, 20);
        int skip = Math.max(0, c.intOf("start", 0) - 1);
        Set<String> black = c.store.related("black", me);
        List<Moment> first = new ArrayList<>();
        List<Moment> second = new ArrayList<>();
        for (Moment m : newestFirst(d)) {
            if (!m.passed() || black.contains(m.owner())) continue;
            String rel = relation(c.store, me, m.owner());
            if ("1".equals(rel) || "-1".equals(rel) || "-2".equals(rel)) first.add(m);
            else if ("2".equals(rel)) second.add(m);
        }
        List<Moment> rows = new ArrayList<>();
        if (level == 1) {
            rows.addAll(first.subList(Math.min(skip, first.size()), first.size()));
            rows.addAll(second);
        } else {
            rows.addAll(second.subList(Math.min(skip, second.size()), second.size()));
        }
        List<JSONObject> out = new ArrayList<>();
        for (Moment m : rows) {
            if (out.size() >= size) break;
            out.add(view(c.store, d, m, me, THREAD));
        }
        return out;
    }

    // ---------------------------------------------------------------- one post
    static Object getMoment4(Call c) throws ApiException {
        return detail(c, FLAT, true);
    }

    static Object getMoment3(Call c) throws ApiException {
        return detail(c, THREAD, false);
    }

    static Object getMoment2(Call c) throws ApiException {
        return detail(c, THREAD, false);
    }

    /** share/getMoment/v1/{mid}: the post a notice refers to */
    static Object getMoment1(Call c) throws ApiException {
        return detail(c, FLAT, true);
    }

    /** share/get/v1/{id}: legacy share detail */
    static Object getShare(Call c) throws ApiException {
        return detail(c, THREAD, true);
    }

    private static Object detail(Call c, int style, boolean countView) throws ApiException {
        String me = c.uid();
        Data d = data(c.store);
        Moment m = d.moments.get(c.pathId.trim());
        if (m == null || m.deleted()) throw new ApiException(400, "该分享不存在或已被删除");
        // A blocked or unreviewed post is seen by its author only (the audit-failed page)
        if (!m.passed() && !m.owner().equals(me)) throw new ApiException(400, "该分享已被屏蔽");
        if (countView && !m.owner().equals(me)) m.viewers.add(me);
        return view(c.store, d, m, me, style);
    }

    /** share/view/v1/{id}: counts a view (one per signed-in user; every anonymous call counts) */
    static Object view(Call c) throws ApiException {
        Moment m = data(c.store).moments.get(c.pathId.trim());
        if (m == null || m.deleted()) throw new ApiException(400, "该分享不存在或已被删除");
        String me = null;
        try {
            me = c.uid();
        } catch (ApiException e) {
            // not signed in
        }
        synchronized (m) {
            if (me == null) m.anonymousViews++;
            else if (!m.owner().equals(me)) m.viewers.add(me);
        }
        return null;
    }

    // ---------------------------------------------------------------- likes
    /** share/like/v1/{mid}: a like; the app adds 1 to the count on 200, so a second like is refused */
    static Object like(Call c) throws ApiException {
        JSONObject user = c.user();
        String me = user.getString("uid");
        Moment m = live(c, c.pathId.trim());
        synchronized (m) {
            for (JSONObject l : m.likes) {
                if (me.equals(l.getString("uid"))) throw new ApiException(400, "已经点过赞啦");
            }
            JSONObject l = new JSONObject();
            l.put("id", c.store.nextId());
            l.put("uid", me);
            l.put("createDate", String.valueOf(System.currentTimeMillis()));
            m.likes.add(l);
        }
        tellOwner(c.store, m, me, "14");
        return null;
    }

    // ---------------------------------------------------------------- comments
    /** share/comment/v2 {mid, comment, parentCommentId?} -> the new comment (MomentList) */
    static Object comment2(Call c) throws ApiException {
        return addComment(c, c.need("mid", "评论的分享不存在"), c.str("parentCommentId"));
    }

    /** share/comment/v1 {id, comment} */
    static Object comment1(Call c) throws ApiException {
        addComment(c, c.need("id", "评论的分享不存在"), "");
        return null;
    }

    private static JSONObject addComment(Call c, String mid, String parentId) throws ApiException {
        String me = c.uid();
        Data d = data(c.store);
        Moment m = live(c, mid);
        String text = c.str("comment").trim();
        if (text.isEmpty()) throw new ApiException(400, "请输入评论内容");
        JSONObject parent = null;
        if (!parentId.isEmpty() && !"0".equals(parentId)) {
            parent = comment(d, parentId);
            if (parent == null || !mid.equals(parent.getString("mid"))) throw new ApiException(400, "回复的评论不存在");
        }
        JSONObject cm = new JSONObject();
        String cid = String.valueOf(c.store.nextId());
        cm.put("cid", cid);
        cm.put("mid", mid);
        cm.put("userId", me);
        cm.put("comment", text);
        cm.put("createDate", String.valueOf(System.currentTimeMillis()));
        if (parent != null) {
            cm.put("parentCommentId", parent.getString("cid"));
            cm.put("respondentUid", parent.getString("userId"));
            cm.put("rootCid", parent.containsKey("rootCid") ? parent.getString("rootCid") : parent.getString("cid"));
        }
        d.comments.add(cm);
        tellOwner(c.store, m, me, "13");
        return commentView(c.store, cm);
    }

    /** share/delComment/v1 {cid}: deletes my comment (the post's author may delete any comment on it) */
    static Object deleteComment(Call c) throws ApiException {
        String me = c.uid();
        Data d = data(c.store);
        JSONObject cm = comment(d, c.need("cid", "评论不存在"));
        if (cm == null) throw new ApiException(400, "评论不存在或已被删除");
        Moment m = d.moments.get(cm.getString("mid"));
        boolean postOwner = m != null && me.equals(m.owner());
        if (!me.equals(cm.getString("userId")) && !postOwner) throw new ApiException(400, "只能删除自己的评论");
        cm.put("deleted", true);
        return null;
    }

    /** share/listComments/v1 {mid, page, size}: the post's comments, newest first */
    static Object listComments(Call c) throws ApiException {
        c.uid();
        Data d = data(c.store);
        String mid = c.need("mid", "分享不存在");
        live(c, mid);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject cm : comments(d, mid)) all.add(0, commentView(c.store, cm));
        return page(all, c.intOf("page", 1), size(c, 20));
    }

    /**
     * share/listPartComment/v1 {cid cursor, size}: circle news: comments and likes others left on my
     * posts and replies to my comments, newest first; rows older than the cid given.
     */
    static Object listPartComment(Call c) throws ApiException {
        String me = c.uid();
        Data d = data(c.store);
        long cursor = cursor(c.str("cid"));
        int size = size(c, 20);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject cm : d.comments) {
            if (cm.getBooleanValue("deleted") || me.equals(cm.getString("userId"))) continue;
            Moment m = d.moments.get(cm.getString("mid"));
            if (m == null || m.deleted()) continue;
            if (!me.equals(m.owner()) && !me.equals(cm.getString("respondentUid"))) continue;
            JSONObject row = commentView(c.store, cm);
            row.put("pic", firstPic(m));
            rows.add(row);
        }
        for (Moment m : d.moments.values()) {
            if (m.deleted() || !me.equals(m.owner())) continue;
            for (JSONObject l : m.likes) {
                if (me.equals(l.getString("uid"))) continue;
                JSONObject row = new JSONObject(true);
                row.put("cid", l.getString("id"));
                row.put("mid", m.rec.getString("mid"));
                putActor(c.store, row, l.getString("uid"));
                row.put("comment", "赞了你的分享");
                row.put("createDate", l.getString("createDate"));
                row.put("pic", firstPic(m));
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("cid"), a.getLongValue("cid"));
            }
        });
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            if (out.size() >= size) break;
            if (cursor > 0 && row.getLongValue("cid") >= cursor) continue;
            out.add(row);
        }
        return out;
    }

    // ---------------------------------------------------------------- repost, report, delete
    /** share/repost/v1 {sourceId, title}: a new post of mine carrying the source's content and my words (shareFeeling) */
    static Object repost(Call c) throws ApiException {
        JSONObject user = c.user();
        Data d = data(c.store);
        Moment src = live(c, c.need("sourceId", "转发的分享不存在"));
        String text = c.str("title").trim();
        if (text.isEmpty()) throw new ApiException(400, "写点分享心得吧");
        if (!"0".equals(src.rec.getString("sourceMid"))) throw new ApiException(400, "此条分享不可被转发");
        JSONObject rec = newRecord(c.store, user.getString("uid"));
        for (String k : new String[]{"title", "content", "pic", "scalePic", "video", "videoFrame", "proxy", "productId",
                "productName", "productDesc", "productSource", "productUrl", "productPic", "productScalePic"}) {
            if (src.rec.containsKey(k)) rec.put(k, src.rec.get(k));
        }
        rec.put("shareFeeling", text);
        rec.put("sourceMid", src.rec.getString("mid"));
        rec.put("sourceUserId", src.owner());
        d.moments.put(rec.getString("mid"), new Moment(rec));
        tellOwner(c.store, src, user.getString("uid"), "15");
        return null;
    }

    /** share/reportMoment/v1 {momentId, reportReason}: stored for review; one report per user and post */
    static Object report(Call c) throws ApiException {
        String me = c.uid();
        Moment m = live(c, c.need("momentId", "举报的分享不存在"));
        String reason = c.need("reportReason", "请选择举报原因");
        if (me.equals(m.owner())) throw new ApiException(400, "不能举报自己的分享");
        synchronized (m) {
            for (JSONObject r : m.reports) {
                if (me.equals(r.getString("uid"))) throw new ApiException(400, "您已举报过该分享");
            }
            JSONObject r = new JSONObject();
            r.put("uid", me);
            r.put("reportReason", reason);
            r.put("createDate", c.store.now());
            m.reports.add(r);
        }
        return null;
    }

    /** DELETE share/delete/v1/{mid}: deletes my post */
    static Object delete(Call c) throws ApiException {
        String me = c.uid();
        Moment m = data(c.store).moments.get(c.pathId.trim());
        if (m == null || m.deleted()) throw new ApiException(400, "该分享不存在或已被删除");
        if (!me.equals(m.owner())) throw new ApiException(400, "只能删除自己的分享");
        m.rec.put("deleted", true);
        return null;
    }

    // ---------------------------------------------------------------- one user's posts
    static Object listByUserV4(Call c) throws ApiException {
        return byUser(c, FLAT);
    }

    static Object listByUserV2(Call c) throws ApiException {
        return byUser(c, THREAD);
    }

    static Object listByUserV11(Call c) throws ApiException {
        return byUser(c, THREAD);
    }

    static Object listByUserV1(Call c) throws ApiException {
        return byUser(c, THREAD);
    }

    /** {page, size, userId}: newest first; my own list also holds my blocked posts (status 30) */
    private static List<JSONObject> byUser(Call c, int style) throws ApiException {
        String me = c.uid();
        Data d = data(c.store);
        String uid = c.has("userId") ? c.str("userId") : me;
        boolean mine = uid.equals(me);
        List<Moment> rows = new ArrayList<>();
        for (Moment m : newestFirst(d)) {
            if (!uid.equals(m.owner()) || m.deleted()) continue;
            if (!mine && !m.passed()) continue;
            rows.add(m);
        }
        List<Moment> pageRows = page(rows, c.intOf("page", 1), size(c, 10));
        List<JSONObject> out = new ArrayList<>();
        for (Moment m : pageRows) out.add(view(c.store, d, m, me, style));
        return out;
    }

    // ---------------------------------------------------------------- publishing
    /**
     * share/publishMoment/v3 (raw JSON CircleShare): content, proxy, pic, scalePic, productId?,
     * videoUrl?, videoFrameUrl?, redPacketDto{amount, count}?, pubAmount?. A re-publish sends a whole
     * post as listed (mid, video, videoFrame, product fields...), without redPacketDto: its red
     * envelope is the post's own amount and count.
     */
    static Object publishMoment3(Call c) throws ApiException {
        JSONObject user = c.user();
        Data d = data(c.store);
        JSONObject b = c.body;
        JSONObject f = new JSONObject();
        Moment old = b.containsKey("mid") ? d.moments.get(b.getString("mid")) : null;
        if (old != null && user.getString("uid").equals(old.owner())) {
            for (String k : new String[]{"title", "content", "pic", "scalePic", "video", "videoFrame", "proxy", "productId",
                    "productName", "productDesc", "productSource", "productUrl", "productPic", "productScalePic"}) {
                if (old.rec.containsKey(k)) f.put(k, old.rec.get(k));
            }
        }
        copy(b, f, "title", "content", "pic", "scalePic", "proxy", "video", "videoFrame",
                "productName", "productDesc", "productSource", "productUrl", "productPic", "productScalePic");
        if (has(b, "videoUrl")) f.put("video", b.getString("videoUrl"));
        if (has(b, "videoFrameUrl")) f.put("videoFrame", b.getString("videoFrameUrl"));
        if (has(b, "productId")) attachProduct(d, f, b.getString("productId"));
        JSONObject red = b.getJSONObject("redPacketDto");
        if (red == null && old != null && b.getDoubleValue("amount") > 0) red = b;
        return publish(c, user, f, red, has(b, "pubAmount"));
    }

    /** share/publishMoment/v2 (raw JSON): {pic, scalePic, productId?, content, proxy} */
    static Object publishMoment2(Call c) throws ApiException {
        JSONObject user = c.user();
        JSONObject b = c.body;
        JSONObject f = new JSONObject();
        copy(b, f, "title", "content", "pic", "scalePic", "proxy");
        if (has(b, "productId")) attachProduct(data(c.store), f, b.getString("productId"));
        return publish(c, user, f, null, has(b, "pubAmount"));
    }

    /** share/publish/v1 (raw JSON): {"moment":{pic, scalePic, title, content, proxy}, "product":{productName, productSource, productDesc, productUrl, productPic, productScalePic}} */
    static Object publishV1(Call c) throws ApiException {
        JSONObject user = c.user();
        JSONObject b = c.body;
        JSONObject f = new JSONObject();
        JSONObject moment = b.getJSONObject("moment");
        JSONObject product = b.getJSONObject("product");
        if (moment == null) moment = b;
        copy(moment, f, "title", "content", "pic", "scalePic", "proxy");
        if (product != null) {
            copy(product, f, "productName", "productDesc", "productSource", "productUrl", "productPic", "productScalePic");
        }
        return publish(c, user, f, null, has(b, "pubAmount"));
    }

    private static Object publish(Call c, JSONObject user, JSONObject f, JSONObject red, boolean paying) throws ApiException {
        String uid = user.getString("uid");
        Data d = data(c.store);
        if (!has(f, "content") && !has(f, "pic") && !has(f, "video") && !has(f, "title") && !has(f, "productName")) {
            throw new ApiException(400, "请输入分享内容");
        }
        // publish interval
        long period = Long.parseLong(PUBLISH_PERIOD_MINUTES) * 60000L;
        if (period > 0) {
            long last = lastPublish(d, uid);
            if (last > 0 && System.currentTimeMillis() - last < period) throw new ApiException(400, "发圈太频繁，请稍后再发");
        }
        // daily quota: VIPs post FREE+VIP_EXTRA free; others FREE free and VIP_EXTRA more paid
        int published = publishedToday(d, uid);
        int free = FREE_PUBLISH_PER_DAY + PUBLISH_PER_SHARE * daily(d, uid, "shareBonus");
        BigDecimal fee = BigDecimal.ZERO;
        if (isVip(user)) {
            if (published >= free + VIP_EXTRA_PUBLISH) throw new ApiException(400, "您今日发圈次数已用完");
        } else {
            if (published >= free + VIP_EXTRA_PUBLISH) throw new ApiException(400, "您今日的发布次数已用完,开通VIP获得更多发布次数");
            if (published >= free) {
                if (!paying) throw new ApiException(400, "您今日免费发布次数已用完");
                fee = new BigDecimal(PUB_AMOUNT);
            }
        }
        // red envelope carried by the request
        BigDecimal redAmount = BigDecimal.ZERO;
        int redCount = 0;
        if (red != null && has(red, "amount") && has(red, "count")) {
            try {
                redAmount = new BigDecimal(red.getString("amount").trim()).setScale(2, java.math.RoundingMode.DOWN);
                redCount = (int) Double.parseDouble(red.getString("count").trim());
            } catch (NumberFormatException e) {
                throw new ApiException(400, "红包金额或个数有误");
            }
            if (redAmount.signum() <= 0 || redCount <= 0) throw new ApiException(400, "红包金额或个数有误");
            if (redAmount.compareTo(new BigDecimal(MIN_RED_AMOUNT).multiply(new BigDecimal(redCount))) < 0) {
                throw new ApiException(400, "每个红包金额不得低于" + MIN_RED_AMOUNT + "元");
            }
        }
        synchronized (c.store) {
            if (c.store.balance(user).compareTo(redAmount.add(fee)) < 0) throw new ApiException(400, "余额不足，请先充值");
            if (redAmount.signum() > 0) c.store.payWithRecord(user, redAmount.negate(), "发布红包动态", "余额不足，请先充值");
            if (fee.signum() > 0) c.store.payWithRecord(user, fee.negate(), "付费发布动态", "余额不足，请先充值");
        }
        JSONObject rec = newRecord(c.store, uid);
        rec.putAll(f);
        rec.put("counted", true);
        rec.put("day", today());
        if (fee.signum() > 0) rec.put("pubAmount", fee.toPlainString());
        if (redCount > 0) {
            rec.put("isRedPacketMoment", "1");
            rec.put("amount", redAmount.toPlainString());
            rec.put("count", String.valueOf(redCount));
        }
        d.moments.put(rec.getString("mid"), new Moment(rec));
        return null;
    }

    private static void attachProduct(Data d, JSONObject f, String productId) throws ApiException {
        JSONObject p = product(d, productId);
        if (p == null) throw new ApiException(400, "商品不存在或已被删除");
        f.put("productId", p.getString("id"));
        copy(p, f, "productName", "productDesc", "productSource", "productUrl", "productPic", "productScalePic");
    }

    private static JSONObject newRecord(Store store, String uid) {
        JSONObject rec = new JSONObject();
        String mid = String.valueOf(store.nextId());
        rec.put("mid", mid);
        rec.put("userId", uid);
        rec.put("sourceMid", "0");
        rec.put("status", "20");
        rec.put("isRedPacketMoment", "0");
        rec.put("isEnd", "0");
        rec.put("createDate", String.valueOf(System.currentTimeMillis()));
        return rec;
    }

    // ---------------------------------------------------------------- products (goods bank)
    /** product/list/v1 {status ("" all), page, size}: my products, newest first */
    static Object productList(Call c) throws ApiException {
        String me = c.uid();
        String status = c.str("status");
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> all = data(c.store).products;
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject p = all.get(i);
            if (!me.equals(p.getString("userId")) || p.getBooleanValue("deleted")) continue;
            if (!status.isEmpty() && !"null".equals(status) && !status.equals(p.getString("status"))) continue;
            rows.add(productView(p));
        }
        return page(rows, c.intOf("page", 1), size(c, 20));
    }

    /** product/save/v1 (raw JSON): {productName, productUrl, productPic, productScalePic, productDesc?, productSource?}; with an id of mine: edits it */
    static Object productSave(Call c) throws ApiException {
        String me = c.uid();
        Data d = data(c.store);
        JSONObject b = c.body;
        JSONObject p = has(b, "id") ? product(d, b.getString("id")) : null;
        if (p != null && !me.equals(p.getString("userId"))) throw new ApiException(400, "只能编辑自己的商品");
        if (p == null && !has(b, "productName")) throw new ApiException(400, "请输入商品名称");
        if (p == null) {
            p = new JSONObject();
            p.put("id", String.valueOf(c.store.nextId()));
            p.put("userId", me);
            p.put("status", "20");
            p.put("createDate", String.valueOf(System.currentTimeMillis()));
            copy(b, p, "productName", "productUrl", "productPic", "productScalePic", "productDesc", "productSource");
            d.products.add(p);
        } else {
            copy(b, p, "productName", "productUrl", "productPic", "productScalePic", "productDesc", "productSource");
        }
        return null;
    }

    /** product/delete/v1 (raw JSON): {"ids":[id,...]}: deletes those of my products */
    static Object productDelete(Call c) throws ApiException {
        String me = c.uid();
        Data d = data(c.store);
        JSONArray ids = c.body.getJSONArray("ids");
        if (ids == null || ids.isEmpty()) throw new ApiException(400, "未选中任何商品");
        int n = 0;
        for (int i = 0; i < ids.size(); i++) {
            JSONObject p = product(d, ids.getString(i));
            if (p != null && me.equals(p.getString("userId"))) {
                p.put("deleted", true);
                n++;
            }
        }
        if (n == 0) throw new ApiException(400, "删除商品失败");
        return null;
    }

    /** product/get/v1/{id}: a product, by its id or by the mid of a post that carries it */
    static Object productGet(Call c) throws ApiException {
        c.uid();
        Data d = data(c.store);
        String id = c.pathId.trim();
        JSONObject p = product(d, id);
        if (p != null) return productView(p);
        Moment m = d.moments.get(id);
        if (m != null && !m.deleted() && has(m.rec, "productName")) {
            JSONObject out = new JSONObject(true);
            out.put("id", m.rec.getString("productId"));
            copy(m.rec, out, "productName", "productDesc", "productSource", "productUrl", "productPic", "productScalePic");
            return out;
        }
        throw new ApiException(400, "商品不存在或已被删除");
    }

    private static JSONObject productView(JSONObject p) {
        JSONObject out = new JSONObject(true);
        out.put("id", p.getString("id"));
        copy(p, out, "productName", "productUrl", "productPic", "productScalePic", "productDesc", "productSource", "status", "createDate");
        return out;
    }

    // ---------------------------------------------------------------- share links
    static Object shareUrl2(Call c) throws ApiException {
        return shareUrl(c);
    }

    static Object shareUrl1(Call c) throws ApiException {
        return shareUrl(c);
    }

    /** {mid, type}: type 2 a moment, 1 invite to register, 3 promotion -> {url, title, content, introduce, avater} */
    private static JSONObject shareUrl(Call c) throws ApiException {
        JSONObject user = c.user();
        String me = user.getString("uid");
        String base = c.server.root() + "/man/";
        String type = c.str("type");
        JSONObject out = new JSONObject(true);
        if ("2".equals(type)) {
            Moment m = live(c, c.need("mid", "分享不存在"));
            JSONObject author = c.store.user(m.owner());
            String name = author == null ? "" : author.getString("nickname");
            String text = first(m.rec.getString("shareFeeling"), m.rec.getString("content"), m.rec.getString("title"), m.rec.getString("productName"));
            String url = base + "share/details.html?id=" + m.rec.getString("mid") + "&uid=" + me;
            out.put("url", url);
            out.put("title", String.format(SHARE_MOMENT_TITLE, name));
            out.put("content", text);
            out.put("introduce", String.format(SHARE_MOMENT_TITLE, name) + "：" + text + " " + url);
            String pic = firstPic(m);
            out.put("avater", pic.isEmpty() && author != null ? author.getString("avater") : pic);
        } else if ("1".equals(type)) {
            String code = user.getString("recommendCode");
            String url = base + "d.html?code=" + code;
            String content = String.format(SHARE_INVITE_CONTENT, code);
            out.put("url", url);
            out.put("title", String.format(SHARE_INVITE_TITLE, user.getString("nickname")));
            out.put("content", content);
            out.put("introduce", content + " " + url);
            out.put("avater", user.getString("avater"));
        } else {
            String url = base + "share/ShareResults.html?uid=" + me;
            out.put("url", url);
            out.put("title", String.format(SHARE_PROMOTE_TITLE, user.getString("nickname")));
            out.put("content", SHARE_PROMOTE_CONTENT);
            out.put("introduce", SHARE_PROMOTE_CONTENT + " " + url);
            out.put("avater", user.getString("avater"));
        }
        return out;
    }

    // ---------------------------------------------------------------- quotas
    /** share/getLimitCount/v2: today's counts and limits, the publish interval, the fee and the least red envelope */
    static Object limitCount(Call c) throws ApiException {
        JSONObject user = c.user();
        JSONObject q = quota(data(c.store), user);
        q.put("publishPeriod", PUBLISH_PERIOD_MINUTES);
        q.put("pubAmount", PUB_AMOUNT);
        q.put("minAmount", MIN_RED_AMOUNT);
        return q;
    }

    /** share/shareSuccess/v2: a share to another app raises today's limits */
    static Object shareSuccess(Call c) throws ApiException {
        JSONObject user = c.user();
        Data d = data(c.store);
        bonus(d, user.getString("uid"));
        return quota(d, user);
    }

    /** share/shareSuccessForMoment/v1 {mid, type 2}: I shared a moment: I join its sharers and today's limits rise */
    static Object shareSuccessForMoment(Call c) throws ApiException {
        JSONObject user = c.user();
        Data d = data(c.store);
        String uid = user.getString("uid");
        if (c.has("mid")) {
            Moment m = d.moments.get(c.str("mid"));
            if (m != null && !m.deleted()) recordShare(c.store, m.rec.getString("mid"), uid, BigDecimal.ZERO);
        }
        bonus(d, uid);
        return quota(d, user);
    }

    private static void bonus(Data d, String uid) {
        synchronized (d) {
            if (daily(d, uid, "shareBonus") < MAX_SHARE_BONUS_PER_DAY) d.daily.merge(key(uid, "shareBonus"), 1, Integer::sum);
        }
    }

    private static JSONObject quota(Data d, JSONObject user) {
        String uid = user.getString("uid");
        boolean vip = isVip(user);
        int bonus = daily(d, uid, "shareBonus");
        JSONObject q = new JSONObject(true);
        q.put("partnerRecommended", daily(d, uid, "partner"));
        q.put("maxPartnerRecommend", PARTNER_PER_DAY + bonus * PARTNER_PER_SHARE + (vip ? VIP_EXTRA_PARTNER : 0));
        q.put("addPartnerNum", PARTNER_PER_SHARE);
        q.put("vipAddPartnerNum", VIP_EXTRA_PARTNER);
        q.put("friendRecommended", daily(d, uid, "friend"));
        q.put("maxFriendRecommend", FRIEND_PER_DAY + bonus * FRIEND_PER_SHARE + (vip ? VIP_EXTRA_FRIEND : 0));
        q.put("addFriendNum", FRIEND_PER_SHARE);
        q.put("vipAddFriendNum", VIP_EXTRA_FRIEND);
        q.put("momentPublished", publishedToday(d, uid));
        q.put("maxMomentPublish", FREE_PUBLISH_PER_DAY + bonus * PUBLISH_PER_SHARE + (vip ? VIP_EXTRA_PUBLISH : 0));
        q.put("publishMomentNum", PUBLISH_PER_SHARE);
        q.put("vipPublishMomentNum", VIP_EXTRA_PUBLISH);
        return q;
    }

    // ---------------------------------------------------------------- public helpers for other services and tests
    /** Marks a post blocked (audit failed, status 30) with the reason; it leaves the feeds and stays in its author's list */
    public static void block(Store store, String mid, String reason) {
        Moment m = data(store).moments.get(mid);
        if (m == null) throw new IllegalArgumentException("no moment " + mid);
        m.rec.put("status", "30");
        m.rec.put("reason", reason);
        store.adminMessage(m.owner(), "分享圈记录被屏蔽", "7", "shareId", mid, "reason", reason);
        store.push(m.owner(), "7", "shareId", mid, "reason", reason);
    }

    /** Seeds a passed post by uid (no quota, no fee) and returns its stored record (mid in "mid") */
    public static JSONObject seed(Store store, String uid, String content, String pic) {
        JSONObject rec = newRecord(store, uid);
        rec.put("content", content);
        if (pic != null && !pic.isEmpty()) {
            rec.put("pic", pic);
            rec.put("scalePic", pic);
        }
        rec.put("proxy", "2");
        rec.put("counted", true);
        rec.put("day", today());
        data(store).moments.put(rec.getString("mid"), new Moment(rec));
        return rec;
    }

    /**
     * The stored record of a post (live; changes stick), or null. Fields: mid, userId, content, pic,
     * scalePic, video, videoFrame, proxy, product*, sourceMid, createDate (ms), status (20 passed /
     * 30 blocked), deleted, and for red-envelope posts isRedPacketMoment "1", amount (total, String),
     * count (String), isEnd ("0"; put "1" when the envelopes are gone).
     */
    public static JSONObject moment(Store store, String mid) {
        Moment m = mid == null ? null : data(store).moments.get(mid);
        return m == null ? null : m.rec;
    }

    /** Records that uid shared the post (shareUserDtos); amount is added to what the sharer got from its red envelope */
    public static void recordShare(Store store, String mid, String uid, BigDecimal amount) {
        Moment m = data(store).moments.get(mid);
        if (m == null) return;
        synchronized (m) {
            for (JSONObject s : m.shares) {
                if (uid.equals(s.getString("uid"))) {
                    s.put("amount", s.getBigDecimal("amount").add(amount == null ? BigDecimal.ZERO : amount));
                    return;
                }
            }
            JSONObject s = new JSONObject();
            s.put("uid", uid);
            s.put("amount", amount == null ? BigDecimal.ZERO : amount);
            s.put("createDate", String.valueOf(System.currentTimeMillis()));
            m.shares.add(s);
        }
        tellOwner(store, m, uid, "15");
    }

    /** Whether uid has shared the post */
    public static boolean hasShared(Store store, String mid, String uid) {
        Moment m = data(store).moments.get(mid);
        if (m == null) return false;
        for (JSONObject s : m.shares) {
            if (uid.equals(s.getString("uid"))) return true;
        }
        return false;
    }

    /** The sharers of a post: {uid, amount (BigDecimal), createDate} in share order */
    public static List<JSONObject> shares(Store store, String mid) {
        Moment m = data(store).moments.get(mid);
        return m == null ? new ArrayList<JSONObject>() : new ArrayList<>(m.shares);
    }

    /** The reports made on a post: {uid, reportReason, createDate} */
    public static List<JSONObject> reports(Store store, String mid) {
        Moment m = data(store).moments.get(mid);
        return m == null ? new ArrayList<JSONObject>() : new ArrayList<>(m.reports);
    }

    /** For the partner service: counts one chain invitation ("partner") or friend request ("friend") made by uid today */
    public static void countRequest(Store store, String uid, String kind) {
        data(store).daily.merge(key(uid, kind), 1, Integer::sum);
    }

    /** For the partner service: requests of that kind uid may still make today (limit of getLimitCount minus those counted) */
    public static int requestsLeft(Store store, String uid, String kind) {
        JSONObject user = store.user(uid);
        if (user == null) return 0;
        JSONObject q = quota(data(store), user);
        if ("partner".equals(kind)) return q.getIntValue("maxPartnerRecommend") - q.getIntValue("partnerRecommended");
        return q.getIntValue("maxFriendRecommend") - q.getIntValue("friendRecommended");
    }

    // ---------------------------------------------------------------- views
    /** A post as the app reads it (CircleShare) for the caller me */
    static JSONObject view(Store store, Data d, Moment m, String me, int style) {
        JSONObject r = m.rec;
        JSONObject o = new JSONObject(true);
        o.put("mid", r.getString("mid"));
        o.put("id", r.getString("mid"));
        o.put("userId", m.owner());
        JSONObject author = store.user(m.owner());
        o.put("nickname", author == null ? "" : author.getString("nickname"));
        o.put("avater", author == null ? "" : author.getString("avater"));
        o.put("isVip", author == null ? "0" : author.getString("isVip"));
        o.put("isIdcardAuth", author == null ? "0" : author.getString("isIdcardAuth"));
        o.put("relation", relation(store, me, m.owner()));
        copy(r, o, "createDate", "title", "content", "shareFeeling", "pic", "scalePic", "video", "videoFrame", "proxy",
                "productId", "productName", "productDesc", "productSource", "productUrl", "productPic", "productScalePic",
                "sourceMid", "status", "reason", "isRedPacketMoment", "amount", "count", "isEnd");
        o.put("likeNum", String.valueOf(m.likes.size()));
        boolean liked = false;
        JSONArray likeUsers = new JSONArray();
        for (JSONObject l : m.likes) {
            if (l.getString("uid").equals(me)) liked = true;
            JSONObject u = new JSONObject(true);
            u.put("uid", l.getString("uid"));
            JSONObject lu = store.user(l.getString("uid"));
            u.put("nickname", lu == null ? "" : lu.getString("nickname"));
            u.put("avater", lu == null ? "" : lu.getString("avater"));
            likeUsers.add(u);
        }
        o.put("liked", liked ? "1" : "0");
        boolean shared = false;
        JSONArray shareUsers = new JSONArray();
        for (JSONObject s : m.shares) {
            if (s.getString("uid").equals(me)) shared = true;
            JSONObject u = new JSONObject(true);
            u.put("uid", s.getString("uid"));
            JSONObject su = store.user(s.getString("uid"));
            u.put("nickname", su == null ? "" : su.getString("nickname"));
            u.put("avater", su == null ? "" : su.getString("avater"));
            u.put("amount", s.getBigDecimal("amount").setScale(2, java.math.RoundingMode.DOWN).toPlainString());
            shareUsers.add(u);
        }
        o.put("shared", shared ? "1" : "0");
        List<JSONObject> comments = comments(d, r.getString("mid"));
        o.put("commentNum", String.valueOf(comments.size()));
        int reposts = 0;
        for (Moment x : d.moments.values()) {
            if (!x.deleted() && r.getString("mid").equals(x.rec.getString("sourceMid"))) reposts++;
        }
        o.put("repostNum", String.valueOf(reposts));
        o.put("viewNum", String.valueOf(m.viewers.size() + m.anonymousViews));
        o.put("likeUserDtos", likeUsers);
        o.put("shareUserDtos", shareUsers);
        JSONArray out = new JSONArray();
        if (style == THREAD) {
            for (JSONObject cm : comments) {
                if (cm.containsKey("parentCommentId")) continue;
                JSONObject top = commentView(store, cm);
                JSONArray replies = new JSONArray();
                for (JSONObject rp : comments) {
                    if (cm.getString("cid").equals(rp.getString("rootCid"))) replies.add(commentView(store, rp));
                }
                top.put("reply", replies);
                out.add(top);
            }
        } else {
            for (JSONObject cm : comments) out.add(commentView(store, cm));
        }
        o.put("comments", out);
        return o;
    }

    /** A comment as the app reads it (MomentList): commentator = writer, respondent = the one answered (absent for a top-level comment) */
    static JSONObject commentView(Store store, JSONObject cm) {
        JSONObject o = new JSONObject(true);
        o.put("cid", cm.getString("cid"));
        o.put("mid", cm.getString("mid"));
        o.put("comment", cm.getString("comment"));
        o.put("createDate", cm.getString("createDate"));
        putActor(store, o, cm.getString("userId"));
        JSONObject who = new JSONObject(true);
        putActor(store, who, cm.getString("userId"));
        o.put("commentator", who);
        if (cm.containsKey("respondentUid")) {
            JSONObject resp = new JSONObject(true);
            putActor(store, resp, cm.getString("respondentUid"));
            o.put("respondent", resp);
            o.put("parentCommentId", cm.getString("parentCommentId"));
        }
        return o;
    }

    /** Pushes to the post's author (unless he did it) what uid did: "13" commented, "14" liked, "15" shared his post */
    private static void tellOwner(Store store, Moment m, String uid, String noticeType) {
        JSONObject u = store.user(uid);
        if (u != null && !uid.equals(m.owner())) {
            store.push(m.owner(), noticeType, "nickName", u.getString("nickname"), "avater", u.getString("avater"), "shareId", m.rec.getString("mid"));
        }
    }

    private static void putActor(Store store, JSONObject o, String uid) {
        JSONObject u = store.user(uid);
        o.put("userId", uid);
        o.put("nickname", u == null ? "" : u.getString("nickname"));
        o.put("avater", u == null ? "" : u.getString("avater"));
    }

    // ---------------------------------------------------------------- relations
    /** "1" mine or my fan's (my downline), "-1" my recommender's, "-2" my recommender's recommender's, "2" a friend's, "" anyone else's */
    static String relation(Store store, String me, String author) {
        if (me == null || author == null) return "";
        if (author.equals(me)) return "1";
        JSONObject meUser = store.user(me);
        String recommenderUid = meUser == null ? null : meUser.getString("recommenderUid");
        if (author.equals(recommenderUid)) return "-1";
        JSONObject recommenderUser = store.user(recommenderUid);
        if (recommenderUser != null && author.equals(recommenderUser.getString("recommenderUid"))) return "-2";
        JSONObject a = store.user(author);
        if (a != null && me.equals(a.getString("recommenderUid"))) return "1";
        if (store.related("friend", me).contains(author)) return "2";
        return "";
    }

    /** My connection circle: me, my friends, my recommender and my fans (users whose recommender I am) */
    static Set<String> chainMembers(Store store, String me) {
        Set<String> out = ConcurrentHashMap.newKeySet();
        out.add(me);
        out.addAll(store.related("friend", me));
        JSONObject meUser = store.user(me);
        String recommenderUid = meUser == null ? null : meUser.getString("recommenderUid");
        if (recommenderUid != null && !recommenderUid.isEmpty()) out.add(recommenderUid);
        for (JSONObject u : store.users()) {
            if (me.equals(u.getString("recommenderUid"))) out.add(u.getString("uid"));
        }
        return out;
    }

    // ---------------------------------------------------------------- small helpers
    private static Moment live(Call c, String mid) throws ApiException {
        Moment m = data(c.store).moments.get(mid == null ? "" : mid.trim());
        if (m == null || !m.passed()) throw new ApiException(400, "该分享不存在或已被删除");
        return m;
    }

    private static List<Moment> newestFirst(Data d) {
        List<Moment> all = new ArrayList<>(d.moments.values());
        Collections.sort(all, new Comparator<Moment>() {
            @Override
            public int compare(Moment a, Moment b) {
                return Long.compare(b.id(), a.id());
            }
        });
        return all;
    }

    /** The post's live comments, oldest first */
    private static List<JSONObject> comments(Data d, String mid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject cm : d.comments) {
            if (mid.equals(cm.getString("mid")) && !cm.getBooleanValue("deleted")) out.add(cm);
        }
        return out;
    }

    private static JSONObject comment(Data d, String cid) {
        for (JSONObject cm : d.comments) {
            if (cid.equals(cm.getString("cid")) && !cm.getBooleanValue("deleted")) return cm;
        }
        return null;
    }

    private static JSONObject product(Data d, String id) {
        for (JSONObject p : d.products) {
            if (p.getString("id").equals(id) && !p.getBooleanValue("deleted")) return p;
        }
        return null;
    }

    private static String firstPic(Moment m) {
        String pics = first(m.rec.getString("scalePic"), m.rec.getString("pic"), m.rec.getString("videoFrame"));
        int semi = pics.indexOf(';');
        return semi >= 0 ? pics.substring(0, semi) : pics;
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) return v;
        }
        return "";
    }

    private static int publishedToday(Data d, String uid) {
        String day = today();
        int n = 0;
        for (Moment m : d.moments.values()) {
            if (uid.equals(m.owner()) && m.rec.getBooleanValue("counted") && day.equals(m.rec.getString("day"))) n++;
        }
        return n;
    }

    private static long lastPublish(Data d, String uid) {
        long last = 0;
        for (Moment m : d.moments.values()) {
            if (uid.equals(m.owner()) && m.rec.getBooleanValue("counted")) last = Math.max(last, m.rec.getLongValue("createDate"));
        }
        return last;
    }

    private static boolean isVip(JSONObject user) {
        return "1".equals(user.getString("isVip"));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String key(String uid, String kind) {
        return uid + "|" + today() + "|" + kind;
    }

    private static int daily(Data d, String uid, String kind) {
        Integer n = d.daily.get(key(uid, kind));
        return n == null ? 0 : n;
    }

    private static long cursor(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int size(Call c, int def) {
        int size = c.intOf("size", def);
        return size <= 0 ? def : Math.min(size, 100);
    }

    private static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static boolean has(JSONObject o, String key) {
        String v = o == null ? null : o.getString(key);
        return v != null && !v.trim().isEmpty() && !"null".equals(v);
    }

    private static void copy(JSONObject from, JSONObject to, String... keys) {
        for (String k : keys) {
            if (has(from, k)) to.put(k, from.getString(k));
        }
    }
}
