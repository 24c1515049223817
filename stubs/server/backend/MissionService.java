// Part of the back-end stand-in: missions (paid tasks) of the mission service: the category and
// constant configuration, the mission hall by category, search, detail, accept, cancel, submit with
// step pictures, review (approve pays the worker from the publisher's escrow; reject lets the worker
// resubmit), publish (the publisher pays unit price x count up front), the publisher's own list,
// close / pause / resume, add places, submissions to review, report, and the publisher's blacklist
// of workers. Times the app parses as numbers (createDate, submitDate) are epoch milliseconds;
// remaining times (surplusDate, reviewLeftTime) are milliseconds left. A submission is pushed to
// the publisher, its review to the worker.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps missions, acceptances, reports and blacklist entries in a per-store Data area and serves
 * them through the handlers that register binds to the mission routes. The handlers that read or
 * change missions or acceptances first run settle, which marks unsubmitted acceptances past
 * subDeadline as "5" and approves submissions past reviewDeadline, and state changes are made
 * while holding the Data object's lock. An acceptance goes from "1" (accepted) to "2" (submitted),
 * then to "3" (approved) or "4" (rejected), with "5" for expired and "6" for cancelled. A mission
 * starts at "3", becomes "2" once approved acceptances reach total, and becomes "5" when paused or
 * "6" when closed. Free places are total minus the acceptances that hold one; row builds the
 * per-viewer JSON that the lists, the detail views and the public helpers share, and elapse moves
 * deadlines back so that tests trigger the same settlement.
 */
public class MissionService {

    // ---------------------------------------------------------------- configuration
    /** Configuration: how long a worker has to submit after accepting (or after a rejection). */
    static final long SUBMIT_WINDOW_MS = 24L * 3600 * 1000;
    /** Configuration: how long the publisher has to review a submission before it passes by itself. */
    static final long REVIEW_WINDOW_MS = 48L * 3600 * 1000;
    /** Configuration: submissions allowed per acceptance (a rejected worker may resubmit until then). */
    static final int SUBMIT_LIMIT = 3;
    /** Configuration: missions a user may publish per PUBLISH_PERIOD_MINUTES. */
    static final int PUBLISH_LIMIT = 10;
    static final int PUBLISH_PERIOD_MINUTES = 60;

    /** Configuration: mission categories {catgId, name, tagDesc, missionRp (suggested price), lowestPrice}. */
    static final String[][] TAGS = {
            {"1", "下载注册", "下载指定应用并完成注册，截图证明", "2", "1"},
            {"2", "关注点赞", "关注指定账号或为指定内容点赞", "0.5", "0.1"},
            {"3", "转发分享", "将指定内容转发到朋友圈或群聊", "1", "0.3"},
            {"4", "问卷调查", "按要求填写问卷并截图", "1", "0.5"},
            {"5", "试玩体验", "试玩指定游戏或应用到要求的进度", "3", "1"},
            {"6", "其他任务", "以上分类之外的任务", "1", "0.1"},
    };

    /** Configuration: report categories by report type ("1" from a mission, "2" from a failed review). */
    static final String[][] REPORT_CATG_MISSION = {
            {"1", "虚假任务"}, {"2", "任务内容违法违规"}, {"3", "诱导欺诈"}, {"4", "其他"},
    };
    static final String[][] REPORT_CATG_REVIEW = {
            {"11", "恶意拒绝审核"}, {"12", "审核理由不实"}, {"13", "其他"},
    };

    // ---------------------------------------------------------------- state
    static class Data {
        /** Missions, in publish order. Internal fields: stepsJson (JSONArray), price (BigDecimal), total (int). */
        final List<JSONObject> missions = new CopyOnWriteArrayList<>();
        /** Acceptances (one per user and mission), in accept order. */
        final List<JSONObject> accepts = new CopyOnWriteArrayList<>();
        /** Reports (tip-offs), in order. */
        final List<JSONObject> reports = new CopyOnWriteArrayList<>();
        /** Publisher blacklist entries {blackId, ownerUid, uid, createDate}, in order. */
        final List<JSONObject> blacks = new CopyOnWriteArrayList<>();
        /** Publish times per user (epoch ms), for the publish limit. */
        final java.util.Map<String, List<Long>> publishTimes = new java.util.concurrent.ConcurrentHashMap<>();
        long lastMillis;

        /** A millisecond time that is later than every one handed out before (keeps cursors unique). */
        synchronized long tick() {
            long now = System.currentTimeMillis();
            lastMillis = now > lastMillis ? now : lastMillis + 1;
            return lastMillis;
        }
    }

    static void register(BackendServer s) {
        s.route("mission", "mission/getTag/v1", MissionService::getTag);
        s.route("mission", "mission/getConstant/v1", MissionService::getConstant);
        s.route("mission", "mission/list/v1", MissionService::listV1);
        s.route("mission", "mission/list/v2", MissionService::listV2);
        s.route("mission", "mission/search/v1", MissionService::search);
        s.route("mission", "mission/getDetail/v1", MissionService::getDetail);
        s.route("mission", "mission/getMissionInfo/v1", MissionService::getMissionInfo);
        s.route("mission", "mission/accept/v1", MissionService::accept);
        s.route("mission", "mission/getAcceptedList/v1", MissionService::acceptedList);
        s.route("mission", "mission/getAcceptedDetail/v1", MissionService::acceptedDetail);
        s.route("mission", "mission/missionInform/v1", MissionService::inform);
        s.route("mission", "mission/cancel/v1", MissionService::cancel);
        s.route("mission", "mission/submit/v1", MissionService::submit);
        s.route("mission", "mission/publish/v1", MissionService::publish);
        s.route("mission", "mission/listBySelf/v1", MissionService::listBySelf);
        s.route("mission", "mission/dealDetail/v1", MissionService::dealDetail);
        s.route("mission", "mission/review/v1", MissionService::review);
        s.route("mission", "mission/block/v1", MissionService::block);
        s.route("mission", "mission/addNum/v1", MissionService::addNum);
        s.route("mission", "mission/getMissionShare/v1", MissionService::share);
        s.route("mission", "mission/getReportCatg/v1", MissionService::reportCatg);
        s.route("mission", "mission/report/v1", MissionService::report);
        s.route("mission", "mission/getBlackList/v1", MissionService::blackList);
        s.route("mission", "mission/forbid/v1", MissionService::forbid);
    }

    // ---------------------------------------------------------------- configuration endpoints

    /** Mission categories: {tagList:[{catgId, name, imageUrl, tagDesc, missionRp, lowestPrice}]} */
    static Object getTag(Call c) throws ApiException {
        JSONObject out = new JSONObject(true);
        out.put("tagList", tagList());
        return out;
    }

    /** Publish limit and deadlines: limitTimes publishes per spacingTime minutes; deadlines in hours. */
    static Object getConstant(Call c) throws ApiException {
        JSONObject out = new JSONObject(true);
        out.put("limitTimes", PUBLISH_LIMIT);
        out.put("spacingTime", String.valueOf(PUBLISH_PERIOD_MINUTES));
        out.put("subExpireDate", String.valueOf(SUBMIT_WINDOW_MS / 3600000));
        out.put("reviewExpireDate", String.valueOf(REVIEW_WINDOW_MS / 3600000));
        out.put("lowestPrice", lowestOfAll().toPlainString());
        return out;
    }

    static Object reportCatg(Call c) throws ApiException {
        String[][] table = "2".equals(c.str("type")) ? REPORT_CATG_REVIEW : REPORT_CATG_MISSION;
        List<JSONObject> out = new ArrayList<>();
        for (String[] t : table) {
            JSONObject o = new JSONObject(true);
            o.put("catgId", t[0]);
            o.put("name", t[1]);
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- hall, search, detail

    /** The older hall list: same rows and createDate cursor as v2. */
    static Object listV1(Call c) throws ApiException {
        return hall(c);
    }

    /** The mission hall: running and finished missions, newest first, optional catgId, cursor createDate. */
    static Object listV2(Call c) throws ApiException {
        return hall(c);
    }

    private static Object hall(Call c) throws ApiException {
        String uid = c.uid();
        Data d = settle(c);
        int size = c.intOf("size", 10);
        long cursor = c.has("createDate") ? parseLong(c.str("createDate"), Long.MAX_VALUE) : Long.MAX_VALUE;
        String catg = c.str("catgId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : newestFirst(d.missions)) {
            if (out.size() >= size) break;
            if (!inHall(m)) continue;
            if (!catg.isEmpty() && !catg.equals(m.getString("catgId"))) continue;
            if (m.getLongValue("createMillis") >= cursor) continue;
            out.add(row(d, c.store, m, uid));
        }
        return out;
    }

    /** Search by keyword in title, key words and content; cursor missionNo; 146 when nothing matches. */
    static Object search(Call c) throws ApiException {
        String uid = c.uid();
        Data d = settle(c);
        int size = c.intOf("size", 10);
        String key = c.str("searchCondition").trim().toLowerCase(Locale.ROOT);
        long cursor = c.has("missionNo") ? parseLong(c.str("missionNo"), Long.MAX_VALUE) : Long.MAX_VALUE;
        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject m : newestFirst(d.missions)) {
            if (!inHall(m)) continue;
            String text = (m.getString("title") + "\n" + m.getString("keyWord") + "\n" + m.getString("content")).toLowerCase(Locale.ROOT);
            if (key.isEmpty() || text.contains(key)) matches.add(m);
        }
        if (matches.isEmpty()) throw new ApiException(146, "暂无符合的任务");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : matches) {
            if (out.size() >= size) break;
            if (parseLong(m.getString("missionNo"), 0) >= cursor) continue;
            out.add(row(d, c.store, m, uid));
        }
        return out;
    }

    /** {accTopDto: the mission row as JSON text, missionDto: steps, reportNum} */
    static Object getDetail(Call c) throws ApiException {
        String uid = c.uid();
        Data d = settle(c);
        JSONObject m = needMission(d, c);
        JSONObject top = row(d, c.store, m, uid);
        JSONObject out = new JSONObject(true);
        out.put("accTopDto", JSON.toJSONString(top));
        out.put("missionDto", steps(m));
        out.put("reportNum", top.getIntValue("reportNum"));
        out.put("missionNo", m.getString("missionNo"));
        return out;
    }

    /** One mission row as the lists show it (for the caller), to refresh a list row. */
    static Object getMissionInfo(Call c) throws ApiException {
        String uid = c.uid();
        Data d = settle(c);
        return row(d, c.store, needMission(d, c), uid);
    }

    // ---------------------------------------------------------------- worker side

    static Object accept(Call c) throws ApiException {
        JSONObject user = c.user();
        String uid = user.getString("uid");
        Data d = settle(c);
        synchronized (d) {
            JSONObject m = needMission(d, c);
            String pub = m.getString("pubUid");
            if (uid.equals(pub)) throw new ApiException(400, "不能接受自己发布的任务");
            String status = m.getString("status");
            if ("6".equals(status)) throw new ApiException(400, "任务已关闭");
            if ("5".equals(status)) throw new ApiException(400, "任务已暂停，暂不能接受");
            if ("2".equals(status)) throw new ApiException(400, "任务已完成");
            if (isForbidden(d, pub, uid)) throw new ApiException(400, "您已经被禁止接受此用户的任务");
            if (acceptOf(d, m.getString("missionNo"), uid) != null) throw new ApiException(400, "您已接受过此任务");
            if (left(d, m) <= 0) throw new ApiException(400, "任务名额已满");
            long now = d.tick();
            JSONObject a = new JSONObject(true);
            a.put("missionAccNo", String.valueOf(c.store.nextId()));
            a.put("missionNo", m.getString("missionNo"));
            a.put("uid", uid);
            a.put("pubUid", pub);
            a.put("status", "1");
            a.put("createMillis", now);
            a.put("subDeadline", now + SUBMIT_WINDOW_MS);
            a.put("submits", 0);
            a.put("subContent", "");
            a.put("reason", "");
            a.put("replys", new JSONArray());
            d.accepts.add(a);
            return null;
        }
    }

    /** My accepted missions, newest acceptance first; cursor createDate (the acceptance's). */
    static Object acceptedList(Call c) throws ApiException {
        String uid = c.uid();
        Data d = settle(c);
        int size = c.intOf("size", 10);
        long cursor = c.has("createDate") ? parseLong(c.str("createDate"), Long.MAX_VALUE) : Long.MAX_VALUE;
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject a : d.accepts) if (uid.equals(a.getString("uid"))) mine.add(a);
        Collections.reverse(mine);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : mine) {
            if (out.size() >= size) break;
            if (a.getLongValue("createMillis") >= cursor) continue;
            JSONObject m = missionOf(d, a.getString("missionNo"));
            if (m == null) continue;
            JSONObject r = row(d, c.store, m, uid);
            r.put("createDate", String.valueOf(a.getLongValue("createMillis")));
            out.add(r);
        }
        return out;
    }

    /** The caller's acceptance of a mission: {accTopDto, missionDto, acceptedDto, missionAccNo, isAccept, isExceed, surplusDate} */
    static Object acceptedDetail(Call c) throws ApiException {
        String uid = c.uid();
        Data d = settle(c);
        JSONObject m = needMission(d, c);
        JSONObject a = acceptOf(d, m.getString("missionNo"), uid);
        if (a == null) throw new ApiException(400, "您未接受此任务");
        return acceptView(d, c.store, m, a, uid);
    }

    /** The same view for one acceptance by its number (opened from a review-result notice). */
    static Object inform(Call c) throws ApiException {
        String uid = c.uid();
        Data d = settle(c);
        JSONObject m = needMission(d, c);
        JSONObject a = acceptByNo(d, c.str("missionAccNo"));
        if (a == null || !a.getString("missionNo").equals(m.getString("missionNo"))) {
            a = acceptOf(d, m.getString("missionNo"), uid);
        }
        if (a == null) throw new ApiException(400, "任务记录不存在");
        if (!uid.equals(a.getString("uid")) && !uid.equals(m.getString("pubUid"))) {
            throw new ApiException(400, "无权查看此任务记录");
        }
        return acceptView(d, c.store, m, a, a.getString("uid"));
    }

    static Object cancel(Call c) throws ApiException {
        String uid = c.uid();
        Data d = settle(c);
        synchronized (d) {
            JSONObject a = acceptByNo(d, c.str("missionAccNo"));
            if (a == null && c.has("missionNo")) a = acceptOf(d, c.str("missionNo"), uid);
            if (a == null || !uid.equals(a.getString("uid"))) throw new ApiException(400, "任务记录不存在");
            String st = a.getString("status");
            if ("2".equals(st)) throw new ApiException(400, "任务审核中，不能取消");
            if ("3".equals(st)) throw new ApiException(400, "任务已完成，不能取消");
            if ("5".equals(st)) throw new ApiException(400, "任务已过期");
            if ("6".equals(st)) throw new ApiException(400, "您已取消报名");
            a.put("status", "6");
            a.put("cancelMillis", System.currentTimeMillis());
            return null;
        }
    }

    /** Raw JSON {pubUid, missionNo, missionAccNo, title?, subContent, steps:[{img, needReply, indexNo}]} */
    static Object submit(Call c) throws ApiException {
        String uid = c.uid();
        Data d = settle(c);
        synchronized (d) {
            JSONObject a = acceptByNo(d, c.str("missionAccNo"));
            if (a == null && c.has("missionNo")) a = acceptOf(d, c.str("missionNo"), uid);
            if (a == null || !uid.equals(a.getString("uid"))) throw new ApiException(400, "任务记录不存在");
            JSONObject m = missionOf(d, a.getString("missionNo"));
            if (m == null) throw new ApiException(400, "任务不存在");
            String st = a.getString("status");
            if ("2".equals(st)) throw new ApiException(400, "任务正在审核中，请勿重复提交");
            if ("3".equals(st)) throw new ApiException(400, "任务已完成");
            if ("5".equals(st)) throw new ApiException(400, "任务已过期");
            if ("6".equals(st)) throw new ApiException(400, "您已取消报名");
            if (a.getIntValue("submits") >= SUBMIT_LIMIT) throw new ApiException(400, "提交任务的次数超过限制");
            JSONArray given = c.body.getJSONArray("steps");
            JSONArray mSteps = steps(m);
            JSONArray replys = new JSONArray();
            for (int i = 0; i < mSteps.size(); i++) {
                JSONObject step = mSteps.getJSONObject(i);
                String index = step.getString("indexNo");
                String img = "";
                if (given != null) {
                    for (int k = 0; k < given.size(); k++) {
                        JSONObject g = given.getJSONObject(k);
                        if (g != null && index.equals(g.getString("indexNo")) && g.getString("img") != null) img = g.getString("img");
                    }
                }
                if ("1".equals(step.getString("needReply")) && img.isEmpty()) {
                    throw new ApiException(400, "请上传第" + (i + 1) + "步的截图");
                }
                JSONObject r = new JSONObject(true);
                r.put("indexNo", index);
                r.put("img", img);
                r.put("replyImg", img);
                replys.add(r);
            }
            long now = d.tick();
            a.put("replys", replys);
            a.put("subContent", c.str("subContent"));
            a.put("status", "2");
            a.put("reason", "");
            a.put("submitMillis", now);
            a.put("reviewDeadline", now + REVIEW_WINDOW_MS);
            a.put("submits", a.getIntValue("submits") + 1);
            tell(c.store, m.getString("pubUid"), "720", a);
            return null;
        }
    }

    // ---------------------------------------------------------------- publisher side

    /** Raw JSON {title, catgId, content, unitPrice, totalNum, keyWord?, steps:[{img, needReply, descr}]}; pays unit price x count. */
    static Object publish(Call c) throws ApiException {
        JSONObject user = c.user();
        String uid = user.getString("uid");
        Data d = settle(c);
        String title = c.str("title").trim();
        if (title.isEmpty()) throw new ApiException(400, "请输入任务标题");
        // Without a category (the publish screen got no tag list) the mission goes to "其他任务".
        String catgId = c.has("catgId") ? c.str("catgId") : TAGS[TAGS.length - 1][0];
        String[] tag = tag(catgId);
        if (tag == null) throw new ApiException(400, "请选择任务分类");
        BigDecimal price;
        try {
            price = new BigDecimal(c.str("unitPrice").trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new ApiException(400, "请输入悬赏单价");
        }
        if (price.compareTo(new BigDecimal(tag[4])) < 0) throw new ApiException(400, "任务单价不得低于" + tag[4] + "元");
        int total = c.intOf("totalNum", 0);
        if (total <= 0) throw new ApiException(400, "请输入悬赏总人数");
        synchronized (d) {
            List<Long> times = d.publishTimes.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
            long since = System.currentTimeMillis() - PUBLISH_PERIOD_MINUTES * 60000L;
            int recent = 0;
            for (Long t : times) if (t >= since) recent++;
            if (recent >= PUBLISH_LIMIT) throw new ApiException(400, "发布任务过于频繁，请稍后再试");
            BigDecimal amount = price.multiply(BigDecimal.valueOf(total));
            c.store.payWithRecord(user, amount.negate(), "发布任务：" + title, "余额不足，请先充值");
            JSONArray steps = new JSONArray();
            JSONArray given = c.body.getJSONArray("steps");
            if (given != null) {
                for (int i = 0; i < given.size(); i++) {
                    JSONObject g = given.getJSONObject(i);
                    if (g == null) continue;
                    JSONObject s = new JSONObject(true);
                    s.put("indexNo", String.valueOf(steps.size() + 1));
                    s.put("descr", g.getString("descr") == null ? "" : g.getString("descr"));
                    String img = g.getString("img") == null ? "" : g.getString("img");
                    s.put("img", img);
                    s.put("needReply", !img.isEmpty() && "1".equals(g.getString("needReply")) ? "1" : "0");
                    steps.add(s);
                }
            }
            long now = d.tick();
            JSONObject m = new JSONObject(true);
            m.put("missionNo", String.valueOf(c.store.nextId()));
            m.put("pubUid", uid);
            m.put("title", title);
            m.put("catgId", catgId);
            m.put("name", tag[1]);
            m.put("keyWord", c.str("keyWord"));
            m.put("content", c.str("content"));
            m.put("subContent", c.str("subContent"));
            m.put("price", price);
            m.put("total", total);
            m.put("paid", amount);
            m.put("status", "3");
            m.put("createMillis", now);
            m.put("updateMillis", now);
            m.put("stepsJson", steps);
            d.missions.add(m);
            times.add(System.currentTimeMillis());
            return null;
        }
    }

    /** Missions I published, newest first; cursor missionNo. */
    static Object listBySelf(Call c) throws ApiException {
        String uid = c.uid();
        Data d = settle(c);
        int size = c.intOf("size", 10);
        long cursor = c.has("missionNo") ? parseLong(c.str("missionNo"), Long.MAX_VALUE) : Long.MAX_VALUE;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : newestFirst(d.missions)) {
            if (out.size() >= size) break;
            if (!uid.equals(m.getString("pubUid"))) continue;
            if (parseLong(m.getString("missionNo"), 0) >= cursor) continue;
            out.add(row(d, c.store, m, uid));
        }
        return out;
    }

    /** Submissions waiting for my review of one mission, oldest first; cursor missionAccNo; size 3. */
    static Object dealDetail(Call c) throws ApiException {
        String uid = c.uid();
        Data d = settle(c);
        JSONObject m = needMission(d, c);
        if (!uid.equals(m.getString("pubUid"))) throw new ApiException(400, "无权查看此任务的提交记录");
        int size = c.intOf("size", 3);
        long cursor = c.has("missionAccNo") ? parseLong(c.str("missionAccNo"), 0) : 0;
        JSONArray origins = steps(m);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : d.accepts) {
            if (out.size() >= size) break;
            if (!m.getString("missionNo").equals(a.getString("missionNo"))) continue;
            if (!"2".equals(a.getString("status"))) continue;
            if (parseLong(a.getString("missionAccNo"), 0) <= cursor) continue;
            JSONObject worker = c.store.user(a.getString("uid"));
            JSONObject r = new JSONObject(true);
            r.put("missionAccNo", a.getString("missionAccNo"));
            r.put("missionNo", m.getString("missionNo"));
            r.put("uid", a.getString("uid"));
            r.put("nickname", worker == null ? "" : worker.getString("nickname"));
            r.put("avater", worker == null ? "" : worker.getString("avater"));
            r.put("isVip", worker == null ? "0" : worker.getString("isVip"));
            r.put("submitDate", String.valueOf(a.getLongValue("submitMillis")));
            r.put("reviewLeftTime", String.valueOf(Math.max(0, a.getLongValue("reviewDeadline") - System.currentTimeMillis())));
            r.put("subContent", a.getString("subContent"));
            r.put("isAccept", a.getString("status"));
            r.put("isForbid", isForbidden(d, uid, a.getString("uid")) ? "0" : "1");
            r.put("origins", origins);
            r.put("replys", a.getJSONArray("replys"));
            r.put("descr", origins.isEmpty() ? "" : origins.getJSONObject(0).getString("descr"));
            r.put("replyImg", firstImg(a.getJSONArray("replys")));
            out.add(r);
        }
        return out;
    }

    /** status "3" approve (pays the worker the unit price), "4" reject with reason; isForbid "0" also blacklists the worker. */
    static Object review(Call c) throws ApiException {
        String uid = c.uid();
        Data d = settle(c);
        synchronized (d) {
            JSONObject a = acceptByNo(d, c.str("missionAccNo"));
            if (a == null) throw new ApiException(400, "任务记录不存在");
            JSONObject m = missionOf(d, a.getString("missionNo"));
            if (m == null || !uid.equals(m.getString("pubUid"))) throw new ApiException(400, "无权审核此任务");
            String st = a.getString("status");
            if ("3".equals(st)) {
                throw new ApiException(135, a.getBooleanValue("autoPassed") ? "任务审核时间已过期，已默认审核通过" : "该任务已审核通过");
            }
            if (!"2".equals(st)) throw new ApiException(400, "4".equals(st) ? "该任务已审核" : "该任务不在审核中");
            String status = c.str("status");
            if ("3".equals(status)) {
                approve(c.store, d, m, a, false);
            } else if ("4".equals(status)) {
                long now = System.currentTimeMillis();
                a.put("status", "4");
                a.put("reason", c.str("reason"));
                a.put("reviewMillis", now);
                a.put("subDeadline", now + SUBMIT_WINDOW_MS);
                tell(c.store, a.getString("uid"), "710", a);
            } else {
                throw new ApiException(400, "审核状态有误");
            }
            if ("0".equals(c.str("isForbid"))) setForbidden(c.store, d, uid, a.getString("uid"), true);
            return null;
        }
    }

    /** operate "6" close (refunds the unused places), "5" pause, "3" resume. */
    static Object block(Call c) throws ApiException {
        JSONObject user = c.user();
        String uid = user.getString("uid");
        Data d = settle(c);
        synchronized (d) {
            JSONObject m = needMission(d, c);
            if (!uid.equals(m.getString("pubUid"))) throw new ApiException(400, "无权操作此任务");
            String status = m.getString("status");
            String op = c.str("operate");
            if ("6".equals(status)) throw new ApiException(400, "任务已关闭");
            if ("6".equals(op)) {
                if (holding(d, m, false) > 0) throw new ApiException(400, "已有人接单，暂不能关闭");
                BigDecimal refund = price(m).multiply(BigDecimal.valueOf(m.getIntValue("total") - earned(d, m)));
                if (refund.signum() > 0) c.store.payWithRecord(user, refund, "关闭任务退款：" + m.getString("title"), "退款失败");
                m.put("status", "6");
            } else if ("5".equals(op)) {
                if ("2".equals(status)) throw new ApiException(400, "任务已完成");
                m.put("status", "5");
            } else if ("3".equals(op)) {
                if ("2".equals(status)) throw new ApiException(400, "任务已完成");
                m.put("status", "3");
                checkDone(d, m);
            } else {
                throw new ApiException(400, "操作有误");
            }
            m.put("updateMillis", System.currentTimeMillis());
            return null;
        }
    }

    /** Adds places; pays unit price x addNum; returns the updated row. */
    static Object addNum(Call c) throws ApiException {
        JSONObject user = c.user();
        String uid = user.getString("uid");
        Data d = settle(c);
        synchronized (d) {
            JSONObject m = needMission(d, c);
            if (!uid.equals(m.getString("pubUid"))) throw new ApiException(400, "无权操作此任务");
            if ("6".equals(m.getString("status"))) throw new ApiException(400, "任务已关闭");
            int n = c.intOf("addNum", 0);
            if (n <= 0) throw new ApiException(400, "输入增加的个数");
            BigDecimal amount = price(m).multiply(BigDecimal.valueOf(n));
            c.store.payWithRecord(user, amount.negate(), "追加任务名额：" + m.getString("title"), "余额不足，请先充值");
            m.put("total", m.getIntValue("total") + n);
            m.put("paid", ((BigDecimal) m.get("paid")).add(amount));
            if ("2".equals(m.getString("status"))) m.put("status", "3");
            m.put("updateMillis", System.currentTimeMillis());
            return row(d, c.store, m, uid);
        }
    }

    /** {title, introduce, url, avater} for sharing a mission. */
    static Object share(Call c) throws ApiException {
        String uid = c.uid();
        Data d = settle(c);
        JSONObject m = needMission(d, c);
        JSONObject pub = c.store.user(m.getString("pubUid"));
        JSONObject out = new JSONObject(true);
        out.put("title", m.getString("title"));
        out.put("introduce", "悬赏" + money(price(m)) + "元/人，剩余" + left(d, m) + "个名额，快来一起赚钱吧！");
        out.put("url", c.server.root() + "/man/share/mission.html?missionNo=" + m.getString("missionNo") + "&uid=" + uid);
        out.put("avater", pub == null ? "" : pub.getString("avater"));
        return out;
    }

    // ---------------------------------------------------------------- report, blacklist

    /** {bereportUid, reportType, reportCatgId, reportCatgName, reportDescr, missionNo, missionAccNo?} */
    static Object report(Call c) throws ApiException {
        String uid = c.uid();
        Data d = settle(c);
        synchronized (d) {
            JSONObject m = needMission(d, c);
            String type = c.has("reportType") ? c.str("reportType") : "1";
            if (!c.has("reportCatgId")) throw new ApiException(400, "请选择举报类型");
            String accNo = c.str("missionAccNo");
            for (JSONObject r : d.reports) {
                if (uid.equals(r.getString("uid")) && m.getString("missionNo").equals(r.getString("missionNo"))
                        && accNo.equals(r.getString("missionAccNo"))) {
                    throw new ApiException(400, "您已举报过此任务,不能重复举报");
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("reportId", String.valueOf(c.store.nextId()));
            r.put("uid", uid);
            r.put("bereportUid", c.has("bereportUid") ? c.str("bereportUid") : m.getString("pubUid"));
            r.put("reportType", type);
            r.put("reportCatgId", c.str("reportCatgId"));
            r.put("reportCatgName", c.str("reportCatgName"));
            r.put("reportDescr", c.str("reportDescr"));
            r.put("missionNo", m.getString("missionNo"));
            r.put("missionAccNo", accNo);
            r.put("createDate", String.valueOf(System.currentTimeMillis()));
            d.reports.add(r);
            return null;
        }
    }

    /** My blacklist of workers, newest first: [{uid, nickname, avater, blackId}]; cursor lastId (a blackId). */
    static Object blackList(Call c) throws ApiException {
        String uid = c.uid();
        Data d = c.store.area(Data.class);
        int size = c.intOf("size", 20);
        long cursor = c.has("lastId") ? parseLong(c.str("lastId"), Long.MAX_VALUE) : Long.MAX_VALUE;
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject b : d.blacks) if (uid.equals(b.getString("ownerUid"))) mine.add(b);
        Collections.reverse(mine);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : mine) {
            if (out.size() >= size) break;
            if (parseLong(b.getString("blackId"), 0) >= cursor) continue;
            JSONObject u = c.store.user(b.getString("uid"));
            JSONObject r = new JSONObject(true);
            r.put("uid", b.getString("uid"));
            r.put("nickname", u == null ? "" : u.getString("nickname"));
            r.put("avater", u == null ? "" : u.getString("avater"));
            r.put("isVip", u == null ? "0" : u.getString("isVip"));
            r.put("blackId", b.getString("blackId"));
            r.put("createDate", b.getString("createDate"));
            out.add(r);
        }
        return out;
    }

    /** {blackUid, status}: status "0" forbids the user to accept my missions; any other value ("1") allows again. */
    static Object forbid(Call c) throws ApiException {
        String uid = c.uid();
        Data d = c.store.area(Data.class);
        String black = c.need("blackUid", "请选择用户");
        if (c.store.user(black) == null) throw new ApiException(400, "用户不存在");
        if (black.equals(uid)) throw new ApiException(400, "不能将自己加入黑名单");
        setForbidden(c.store, d, uid, black, "0".equals(c.str("status")));
        return null;
    }

    // ---------------------------------------------------------------- public helpers (other services, tests)

    /** True when the publisher has forbidden the user to accept his missions. */
    public static boolean isForbidden(Store store, String publisherUid, String uid) {
        return isForbidden(store.area(Data.class), publisherUid, uid);
    }

    /** The stored mission record (internal fields included) or null. */
    public static JSONObject mission(Store store, String missionNo) {
        return missionOf(store.area(Data.class), missionNo);
    }

    /** A mission as the app's lists show it, seen by the given user (null when missing). */
    public static JSONObject missionRow(Store store, String missionNo, String viewerUid) {
        Data d = store.area(Data.class);
        JSONObject m = missionOf(d, missionNo);
        return m == null ? null : row(d, store, m, viewerUid);
    }

    /** Missions a user has published, in publish order (stored records). */
    public static List<JSONObject> missionsBy(Store store, String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : store.area(Data.class).missions) if (uid.equals(m.getString("pubUid"))) out.add(m);
        return out;
    }

    /**
     * For tests: lets the given time pass for every running deadline (submit and review windows),
     * then applies what falls due (expired acceptances free their place; overdue submissions pass and pay).
     */
    public static void elapse(Store store, long millis) {
        Data d = store.area(Data.class);
        synchronized (d) {
            for (JSONObject a : d.accepts) {
                if (a.containsKey("subDeadline")) a.put("subDeadline", a.getLongValue("subDeadline") - millis);
                if (a.containsKey("reviewDeadline")) a.put("reviewDeadline", a.getLongValue("reviewDeadline") - millis);
            }
            settle(store, d);
        }
    }

    // ---------------------------------------------------------------- internals

    private static Data settle(Call c) {
        Data d = c.store.area(Data.class);
        synchronized (d) {
            settle(c.store, d);
        }
        return d;
    }

    /** Applies deadlines: unsubmitted acceptances expire ("5"), overdue submissions pass by themselves. */
    private static void settle(Store store, Data d) {
        long now = System.currentTimeMillis();
        for (JSONObject a : d.accepts) {
            String st = a.getString("status");
            if (("1".equals(st) || "4".equals(st)) && now > a.getLongValue("subDeadline")) {
                if ("1".equals(st) || a.getIntValue("submits") < SUBMIT_LIMIT) a.put("status", "5");
            } else if ("2".equals(st) && now > a.getLongValue("reviewDeadline")) {
                JSONObject m = missionOf(d, a.getString("missionNo"));
                if (m != null) {
                    try {
                        approve(store, d, m, a, true);
                    } catch (ApiException e) {
                        // a payment in never falls short
                    }
                }
            }
        }
    }

    private static void approve(Store store, Data d, JSONObject m, JSONObject a, boolean auto) throws ApiException {
        a.put("status", "3");
        a.put("reason", "");
        a.put("reviewMillis", System.currentTimeMillis());
        a.put("autoPassed", auto);
        JSONObject worker = store.user(a.getString("uid"));
        if (worker != null) store.payWithRecord(worker, price(m), "完成任务：" + m.getString("title"), "支付失败");
        checkDone(d, m);
        tell(store, a.getString("uid"), "700", a);
    }

    /** Pushes a submission's notice: "720" to review (to the publisher), "700" passed, "710" failed (to the worker) */
    private static void tell(Store store, String uid, String noticeType, JSONObject a) {
        store.push(uid, noticeType, "missionNo", a.getString("missionNo"), "missionAccNo", a.getString("missionAccNo"));
    }

    private static void checkDone(Data d, JSONObject m) {
        String st = m.getString("status");
        if (("3".equals(st) || "5".equals(st)) && earned(d, m) >= m.getIntValue("total")) m.put("status", "2");
    }

    /** The mission seen by a user, with the JSON names MissionBean reads. */
    private static JSONObject row(Data d, Store store, JSONObject m, String viewer) {
        JSONObject pub = store.user(m.getString("pubUid"));
        String missionNo = m.getString("missionNo");
        JSONObject r = new JSONObject(true);
        r.put("missionNo", missionNo);
        r.put("pubUid", m.getString("pubUid"));
        r.put("nickname", pub == null ? "" : pub.getString("nickname"));
        r.put("avater", pub == null ? "" : pub.getString("avater"));
        r.put("isVip", pub == null ? "0" : pub.getString("isVip"));
        r.put("title", m.getString("title"));
        r.put("keyWord", m.getString("keyWord"));
        r.put("content", m.getString("content"));
        r.put("subContent", m.getString("subContent"));
        r.put("catgId", m.getString("catgId"));
        r.put("name", m.getString("name"));
        r.put("unitPrice", money(price(m)));
        r.put("totalNum", String.valueOf(m.getIntValue("total")));
        r.put("amount", money(price(m).multiply(BigDecimal.valueOf(m.getIntValue("total")))));
        r.put("accNum", String.valueOf(holding(d, m, true)));
        r.put("earned", String.valueOf(earned(d, m)));
        r.put("left", String.valueOf(left(d, m)));
        r.put("subNum", String.valueOf(count(d, m, "2", "3", "4")));
        r.put("needReview", String.valueOf(count(d, m, "2")));
        r.put("status", m.getString("status"));
        r.put("createDate", String.valueOf(m.getLongValue("createMillis")));
        r.put("updateDate", String.valueOf(m.getLongValue("updateMillis")));
        JSONArray steps = steps(m);
        r.put("descr", steps.isEmpty() ? "" : steps.getJSONObject(0).getString("descr"));
        r.put("img", firstImg(steps));
        r.put("isForbid", isForbidden(d, m.getString("pubUid"), viewer) ? "0" : "1");
        int reportNum = 0;
        boolean reported = false;
        for (JSONObject rep : d.reports) {
            if (!viewer.equals(rep.getString("uid"))) continue;
            if (m.getString("pubUid").equals(rep.getString("bereportUid"))) reportNum++;
            if (missionNo.equals(rep.getString("missionNo"))) reported = true;
        }
        r.put("reportNum", reportNum);
        r.put("isReport", reported ? "1" : "0");
        JSONObject a = acceptOf(d, missionNo, viewer);
        if (a == null) {
            r.put("isAccept", "0");
            r.put("isExceed", "0");
        } else {
            String st = a.getString("status");
            r.put("isAccept", st);
            r.put("missionAccNo", a.getString("missionAccNo"));
            r.put("subContent", a.getString("subContent"));
            r.put("reason", a.getString("reason"));
            boolean exceed = "4".equals(st) && a.getIntValue("submits") >= SUBMIT_LIMIT;
            r.put("isExceed", exceed ? "1" : "0");
            if (exceed) r.put("message", "提交任务的次数超过限制");
            if ("1".equals(st) || "4".equals(st)) {
                r.put("surplusDate", String.valueOf(Math.max(0, a.getLongValue("subDeadline") - System.currentTimeMillis())));
            } else if ("5".equals(st)) {
                r.put("surplusDate", "0");
            }
            if (a.containsKey("submitMillis")) r.put("submitDate", String.valueOf(a.getLongValue("submitMillis")));
            if ("2".equals(st)) {
                r.put("reviewLeftTime", String.valueOf(Math.max(0, a.getLongValue("reviewDeadline") - System.currentTimeMillis())));
            }
            for (JSONObject rep : d.reports) {
                if (viewer.equals(rep.getString("uid")) && a.getString("missionAccNo").equals(rep.getString("missionAccNo"))) {
                    r.put("isReport", "1");
                }
            }
        }
        return r;
    }

    /** {accTopDto, missionDto, acceptedDto (one entry per step, same order), missionAccNo, isAccept, isExceed, surplusDate} */
    private static JSONObject acceptView(Data d, Store store, JSONObject m, JSONObject a, String workerUid) {
        JSONObject top = row(d, store, m, workerUid);
        JSONArray mSteps = steps(m);
        JSONArray replys = a.getJSONArray("replys");
        JSONArray accepted = new JSONArray();
        for (int i = 0; i < mSteps.size(); i++) {
            String index = mSteps.getJSONObject(i).getString("indexNo");
            String img = "";
            if (replys != null) {
                for (int k = 0; k < replys.size(); k++) {
                    if (index.equals(replys.getJSONObject(k).getString("indexNo"))) img = replys.getJSONObject(k).getString("img");
                }
            }
            JSONObject e = new JSONObject(true);
            e.put("indexNo", index);
            e.put("img", img);
            e.put("replyImg", img);
            e.put("subContent", a.getString("subContent"));
            e.put("reason", a.getString("reason"));
            accepted.add(e);
        }
        JSONObject out = new JSONObject(true);
        out.put("accTopDto", JSON.toJSONString(top));
        out.put("missionDto", mSteps);
        out.put("acceptedDto", accepted);
        out.put("missionNo", m.getString("missionNo"));
        out.put("missionAccNo", a.getString("missionAccNo"));
        out.put("isAccept", top.getString("isAccept"));
        out.put("isExceed", top.getString("isExceed"));
        if (top.containsKey("surplusDate")) out.put("surplusDate", top.getString("surplusDate"));
        out.put("reportNum", top.getIntValue("reportNum"));
        return out;
    }

    private static JSONArray steps(JSONObject m) {
        JSONArray s = m.getJSONArray("stepsJson");
        return s == null ? new JSONArray() : s;
    }

    private static String firstImg(JSONArray arr) {
        if (arr == null) return "";
        for (int i = 0; i < arr.size(); i++) {
            String img = arr.getJSONObject(i).getString("img");
            if (img != null && !img.isEmpty()) return img;
        }
        return "";
    }

    private static boolean inHall(JSONObject m) {
        String st = m.getString("status");
        return "3".equals(st) || "2".equals(st);
    }

    private static List<JSONObject> newestFirst(List<JSONObject> missions) {
        List<JSONObject> list = new ArrayList<>(missions);
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("createMillis"), a.getLongValue("createMillis"));
            }
        });
        return list;
    }

    private static JSONObject needMission(Data d, Call c) throws ApiException {
        JSONObject m = missionOf(d, c.str("missionNo"));
        if (m == null) throw new ApiException(400, "任务不存在");
        return m;
    }

    private static JSONObject missionOf(Data d, String missionNo) {
        if (missionNo == null) return null;
        for (JSONObject m : d.missions) if (missionNo.equals(m.getString("missionNo"))) return m;
        return null;
    }

    private static JSONObject acceptOf(Data d, String missionNo, String uid) {
        if (uid == null) return null;
        for (JSONObject a : d.accepts) {
            if (missionNo.equals(a.getString("missionNo")) && uid.equals(a.getString("uid"))) return a;
        }
        return null;
    }

    private static JSONObject acceptByNo(Data d, String missionAccNo) {
        if (missionAccNo == null || missionAccNo.isEmpty()) return null;
        for (JSONObject a : d.accepts) if (missionAccNo.equals(a.getString("missionAccNo"))) return a;
        return null;
    }

    private static int count(Data d, JSONObject m, String... statuses) {
        int n = 0;
        for (JSONObject a : d.accepts) {
            if (!m.getString("missionNo").equals(a.getString("missionNo"))) continue;
            for (String s : statuses) if (s.equals(a.getString("status"))) n++;
        }
        return n;
    }

    private static int earned(Data d, JSONObject m) {
        return count(d, m, "3");
    }

    /** Acceptances that hold a place: to do, under review, rejected with tries left (and passed ones, if withDone). */
    private static int holding(Data d, JSONObject m, boolean withDone) {
        int n = 0;
        for (JSONObject a : d.accepts) {
            if (!m.getString("missionNo").equals(a.getString("missionNo"))) continue;
            String st = a.getString("status");
            if ("1".equals(st) || "2".equals(st)) n++;
            else if ("4".equals(st) && a.getIntValue("submits") < SUBMIT_LIMIT) n++;
            else if (withDone && "3".equals(st)) n++;
        }
        return n;
    }

    private static int left(Data d, JSONObject m) {
        return Math.max(0, m.getIntValue("total") - holding(d, m, true));
    }

    private static BigDecimal price(JSONObject m) {
        return (BigDecimal) m.get("price");
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static boolean isForbidden(Data d, String owner, String uid) {
        if (owner == null || uid == null) return false;
        for (JSONObject b : d.blacks) if (owner.equals(b.getString("ownerUid")) && uid.equals(b.getString("uid"))) return true;
        return false;
    }

    private static void setForbidden(Store store, Data d, String owner, String uid, boolean on) {
        synchronized (d) {
            if (on) {
                if (!isForbidden(d, owner, uid)) {
                    JSONObject b = new JSONObject(true);
                    b.put("blackId", String.valueOf(store.nextId()));
                    b.put("ownerUid", owner);
                    b.put("uid", uid);
                    b.put("createDate", String.valueOf(System.currentTimeMillis()));
                    d.blacks.add(b);
                }
            } else {
                for (JSONObject b : d.blacks) {
                    if (owner.equals(b.getString("ownerUid")) && uid.equals(b.getString("uid"))) d.blacks.remove(b);
                }
            }
            store.relate("missionForbid", owner, uid, on);
        }
    }

    private static List<JSONObject> tagList() {
        List<JSONObject> out = new ArrayList<>();
        for (String[] t : TAGS) {
            JSONObject o = new JSONObject(true);
            o.put("catgId", t[0]);
            o.put("name", t[1]);
            o.put("imageUrl", "");
            o.put("tagDesc", t[2]);
            o.put("missionRp", t[3]);
            o.put("lowestPrice", t[4]);
            out.add(o);
        }
        return out;
    }

    private static String[] tag(String catgId) {
        for (String[] t : TAGS) if (t[0].equals(catgId)) return t;
        return null;
    }

    private static BigDecimal lowestOfAll() {
        BigDecimal low = null;
        for (String[] t : TAGS) {
            BigDecimal v = new BigDecimal(t[4]);
            if (low == null || v.compareTo(low) < 0) low = v;
        }
        return low;
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
