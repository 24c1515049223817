package com.weltano.moment;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.LoginAndRegister.IndexActivity;
import com.weltano.moment.Main.Circle.Activity.AduitCircleFailContentActivity;
import com.weltano.moment.Main.Circle.Activity.CircleContentActivity2;
import com.weltano.moment.Main.Circle.Activity.CircleNewMessageActivity;
import com.weltano.moment.Main.Connections.Activity.NewConnectionsActivity3;
import com.weltano.moment.Main.Extension.Activity.RecommendRecordActivity;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.Main.Message.Activity.SystemVerifyMessageActivity;
import com.weltano.moment.Main.Mission.Activity.ClickNotificationToActivity.MissionFailedActivity;
import com.weltano.moment.Main.Mission.Activity.ClickNotificationToActivity.MissionSuccessedActivity;
import com.weltano.moment.Main.Mission.Activity.ClickNotificationToActivity.NewMissionNeedAduitActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Utils.JPush.LocalBroadcastManager;
import com.weltano.moment.Utils.JudgeExtensionAndWalletUnreadNum;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.gen.CustomNoticeDao;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


import backend.MomentService;
import backend.UserService;

import static com.weltano.moment.ConnectionsTestSupport.rows;
import static com.weltano.moment.MessageTestSupport.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Pushes: each notice comes from another user's (or the operator's) action on the stand-in; the app stores, notifies, announces and shows it */
@RunWith(RobolectricTestRunner.class)
public class MessageNoticeTest extends AppTestBase {

    /** The page events the receiver posts */
    public static class Events {
        /**
         * Every PostEvent what code delivered to this subscriber, in arrival order; the tests
         * check only membership, so other events posted alongside do not fail them.
         */
        public final List<Integer> whats = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(PostEvent event) {
            whats.add(event.what);
        }
    }

    /** Another user's (or the operator's) action */
    private interface Action {
        void run() throws Exception;
    }

    private final Events events = new Events();
    /**
     * The noticeType extra of each local broadcast carrying the push action, in arrival order;
     * pushOf counts its growth and the invitation test compares it whole.
     */
    private final List<String> broadcasts = new ArrayList<>();
    private final BroadcastReceiver local = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent.getStringExtra("noticeType"));
        }
    };
    private Application app;
    private CustomNoticeDao dao;
    private JSONObject me;
    private String myUid;

    /** 小王 logs in on the login screen (which sets the push alias) */
    @Before
    public void logInAndListen() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        me = newUser(server, "小王");
        myUid = me.getString("uid");
        IndexActivity index = start(IndexActivity.class);
        type(index, R.id.login_name, me.getString("mobile"));
        type(index, R.id.login_pwd, "secret1");
        click(index, R.id.login);
        // Login completes asynchronously; the login screen finishing is taken as the point where
        // the session is in place.
        waitFor(index::isFinishing);
        // Attaching only after login keeps anything posted or broadcast while logging in out of
        // both lists.
        EventManager.register(events);
        LocalBroadcastManager.getInstance(app).registerReceiver(local, new IntentFilter(Constant.JPUSH_MESSGAE_BROADCAST_ACTION));
    }

    @After
    public void stopListening() {
        // Both registrations live on app-wide objects; without undoing them this test's collectors
        // would stay attached after it ends.
        EventManager.unregister(events);
        LocalBroadcastManager.getInstance(app).unregisterReceiver(local);
    }

    /**
     * Reads every notification posted so far through the shadow of the notification service, not
     * just the latest one.
     */
    private List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(nm).getAllNotifications();
    }

    /** Runs the action and waits for the push it sends; returns the notification it raised, or null */
    private Notification pushOf(Action action) throws Exception {
        // Snapshots taken before the action, so the wait and the search below count only what this
        // action caused.
        List<Notification> shown = notifications();
        long rows = dao.count();
        int announced = broadcasts.size();
        action.run();
        // Requires exactly one new stored notice and exactly one new broadcast; an action
        // producing two of either would never meet the condition.
        waitFor(() -> dao.count() == rows + 1 && broadcasts.size() == announced + 1);
        // The first notification absent from the snapshot is taken as the one this push raised.
        for (Notification n : notifications()) {
            if (!shown.contains(n)) {
                return n;
            }
        }
        // Reached when the push stored and announced a notice but posted no notification, as the
        // blocking test expects.
        return null;
    }

    /** Calls an endpoint of the stand-in as the user, as the app would; expects success */
    private static void call(JSONObject user, String path, String... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        // Arguments alternate key and value: ("uid", "u1", "groupId", "1") gives
        // {"uid":"u1","groupId":"1"}; an odd count throws on the missing value at i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        MissionTestSupport.expectOk(CircleTestSupport.call(server, user.getString("uid"), path, body));
    }

    private static String text(Notification n) {
        // The notification's body line; throws if the notification carries no text extra.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static Intent target(Notification n) {
        // The intent stored in the notification's PendingIntent, read through its shadow; tests
        // build the target screen from it, as a tap would.
        return Shadows.shadowOf(n.contentIntent).getSavedIntent();
    }

    private long unread(String... types) {
        QueryBuilder<CustomNotice> qb = dao.queryBuilder();
        List<String> list = new ArrayList<>();
        Collections.addAll(list, types);
        // Counts stored notices of any given type still flagged unviewed, so opening a screen can
        // be checked to mark them read.
        qb.where(CustomNoticeDao.Properties.NoticeType.in(list), CustomNoticeDao.Properties.IsView.eq(Constant.NOTICE_IS_VIEW_NO));
        return qb.count();
    }

    @Test
    public void anInvitationOpensNewFansWhichReloadsOnTheNext() throws Exception {
        JSONObject li = newUser(server, "小李");
        Notification n = pushOf(() -> call(li, "partner/api/i/chain/recommendOnline/v1", "uid", myUid, "groupId", "1", "msg", "来做我的粉丝"));
        assertEquals("小李邀请你成为他的粉丝", text(n));
        assertEquals(NewConnectionsActivity3.class.getName(), target(n).getComponent().getClassName());
        assertTrue(events.whats.contains(39));
        // Compared whole: since the receiver was attached after login, this push's broadcast is
        // the only entry.
        assertEquals(Collections.singletonList("2"), broadcasts);
        assertEquals(1, unread("2", "3", "4", "5"));

        // Built from the notification's own intent, standing in for the user tapping it.
        NewConnectionsActivity3 inbox = Robolectric.buildActivity(NewConnectionsActivity3.class, target(n)).setup().get();
        ListView list = ((PullToRefreshSwipeListView) inbox.findViewById(R.id.new_connections_list_view)).getRefreshableView();
        // The adapter is set only after an asynchronous load, hence the null check before counting
        // rows.
        waitFor(() -> list.getAdapter() != null && rows(list).size() == 1);
        assertEquals("邀请我成为他的粉丝", ConnectionsTestSupport.text(rows(list).get(0), R.id.item_new_connections_desc));
        // Loading the inbox marks the invitation read, so the unread count for these types drops
        // from 1 to 0.
        assertEquals(0, unread("2", "3", "4", "5"));

        // 列表开着时又来一条邀请：列表重新加载
        JSONObject zhang = newUser(server, "小张");
        // The returned notification is ignored; pushOf serves only to wait until the second notice
        // has arrived while the inbox is open.
        pushOf(() -> call(zhang, "partner/api/i/chain/inviteRecommender/v1", "uid", myUid, "groupId", "1", "msg", "做我的推荐人"));
        waitFor(() -> rows(list).size() == 2);
        // The newer invitation is listed first, so row 0 now holds the recommender invitation.
        assertEquals("邀请我成为他的推荐人", ConnectionsTestSupport.text(rows(list).get(0), R.id.item_new_connections_desc));
    }

    @Test
    public void aCommentOnMyPostLightsTheOpenCirclePagesNewsBarAndOpensTheNews() throws Exception {
        JSONObject li = newUser(server, "小李");
        String mid = CircleTestSupport.publish(server, myUid, "周末爬山", null);
        // The main page is built and switched to the circle tab before the push so its news bar
        // exists to be lit.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_circle);
        View bar = main.findViewById(R.id.circle_new_messages_layout);
        assertFalse(bar.getVisibility() == View.VISIBLE);

        Notification n = pushOf(() -> CircleTestSupport.comment(server, li.getString("uid"), mid, "一起去"));
        assertEquals("小李评论了你的圈", text(n));
        assertEquals(CircleNewMessageActivity.class.getName(), target(n).getComponent().getClassName());
        assertTrue(events.whats.contains(802));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // unique() also fails the test if more than one notice of this type was stored.
        assertEquals(mid, dao.queryBuilder().where(CustomNoticeDao.Properties.NoticeType.eq(Constant.CIRCLE_NEW_MESSAGE_NOTICE_TYPE)).unique().getShareId());

        // A like from the same user raises a second, separate notice with its own text.
        assertEquals("小李赞了你的圈", text(pushOf(() -> CircleTestSupport.call(server, li.getString("uid"), "moment/share/like/v1/" + mid, new JSONObject()))));

        CircleNewMessageActivity news = Robolectric.buildActivity(CircleNewMessageActivity.class, target(n)).setup().get();
        ListView list = ((PullToRefreshSwipeListView) news.findViewById(R.id.circle_new_message_list)).getRefreshableView();
        // Waits until both the comment and the like are listed before reading rows.
        waitFor(() -> CircleTestSupport.dataCount(list) == 2);
        List<View> rows = CircleTestSupport.rows(list);
        // Newest first: the like, sent after the comment, is row 0 and the comment row 1.
        assertEquals("赞了你的分享", CircleTestSupport.text(rows.get(0), R.id.item_circle_new_message_content));
        assertEquals("一起去", CircleTestSupport.text(rows.get(1), R.id.item_circle_new_message_content));
        // Opening the news screen marks all three circle notice types read and hides the bar on
        // the main page, which is still open.
        assertEquals(0, unread(Constant.CIRCLE_NEW_MESSAGE_NOTICE_TYPE, Constant.CIRCLE_PRISE_NOTICE_TYPE, Constant.CIRCLE_SHARE_TO_OTHERS_NOTICE_TYPE));
        assertFalse(bar.getVisibility() == View.VISIBLE);
        // 点一条消息：打开我的那条圈
        list.performItemClick(rows.get(1), list.getHeaderViewsCount() + 1, 0);
        Intent toPost = nextStarted(news);
        assertEquals(CircleContentActivity2.class.getName(), toPost.getComponent().getClassName());
        assertEquals(mid, toPost.getStringExtra("circle_id"));
    }

    @Test
    public void aSubmissionToReviewAndTheReviewsOfMineOpenTheirMissionScreens() throws Exception {
        JSONObject li = newUser(server, "小李");
        // Both users are given a balance before each publishes a mission below.
        me.put("balance", new BigDecimal("10"));
        li.put("balance", new BigDecimal("10"));
        String mine = MissionTestSupport.publish(server, me, "关注公众号", "2", "1", 2);
        // Li accepting and submitting my mission puts it up for my review, which is the push
        // checked here.
        Notification review = pushOf(() -> MissionTestSupport.acceptAndSubmit(server, li, me, mine, "已关注"));
        assertEquals("有新的任务需要您审核", text(review));
        assertEquals(NewMissionNeedAduitActivity.class.getName(), target(review).getComponent().getClassName());
        assertEquals(mine, target(review).getStringExtra("missionNo"));

        String first = MissionTestSupport.publish(server, li, "下载应用", "2", "1", 1);
        String second = MissionTestSupport.publish(server, li, "转发文章", "2", "1", 1);
        MissionTestSupport.acceptAndSubmit(server, me, li, first, "下载了");
        MissionTestSupport.acceptAndSubmit(server, me, li, second, "转发了");
        // Each submission has its own acceptance number, fetched per mission so the notification's
        // extra can be compared with it.
        String firstAccNo = MissionTestSupport.missionAccNo(server, me, first);
        Notification failed = pushOf(() -> MissionTestSupport.review(server, li, first, firstAccNo, "4", "截图不清楚"));
        assertEquals("您提交的任务审核失败", text(failed));
        assertEquals(MissionFailedActivity.class.getName(), target(failed).getComponent().getClassName());
        assertEquals(firstAccNo, target(failed).getStringExtra("missionAccNo"));

        // The failed review leaves the promotion and wallet unread flag off; only the passed
        // review below turns it on.
        assertFalse(JudgeExtensionAndWalletUnreadNum.getInstance().unreadNumMoreThan0());
        String secondAccNo = MissionTestSupport.missionAccNo(server, me, second);
        Notification passed = pushOf(() -> MissionTestSupport.review(server, li, second, secondAccNo, "3", ""));
        assertEquals("您提交的任务已通过审核", text(passed));
        Intent open = target(passed);
        assertEquals(MissionSuccessedActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(second, open.getStringExtra("missionNo"));
        assertEquals(secondAccNo, open.getStringExtra("missionAccNo"));
        assertTrue(JudgeExtensionAndWalletUnreadNum.getInstance().unreadNumMoreThan0());
        Robolectric.buildActivity(MissionSuccessedActivity.class, open).setup();
        // Opening the success screen from the notification's intent clears that flag again.
        assertFalse(JudgeExtensionAndWalletUnreadNum.getInstance().unreadNumMoreThan0());
    }

    @Test
    public void myFriendsVipRebateLightsThePromotionDotUntilTheRecordsAreSeen() throws Exception {
        JSONObject li = newUser(server, "小李");
        // Li registers with my recommend code, so his VIP purchase credits a rebate to me.
        li.put("inviteCode", me.getString("recommendCode"));
        // Gives li the funds for the VIP purchase the call below requests.
        li.put("balance", new BigDecimal("30"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_extension);
        View dot = main.findViewById(R.id.home_extension_record_red_dot);
        assertFalse(dot.getVisibility() == View.VISIBLE);

        Notification n = pushOf(() -> call(li, "user/api/getEncryptedSign/v1.1", "tradeType", "100", "payType", "1", "day", "30"));
        assertEquals("好友小李开通VIP返利6.00元", text(n));
        assertEquals(RecommendRecordActivity.class.getName(), target(n).getComponent().getClassName());
        assertTrue(events.whats.contains(816));
        // The red dot is updated asynchronously after the push, so it is waited for rather than
        // asserted at once.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        Robolectric.buildActivity(RecommendRecordActivity.class, target(n)).setup();
        // Opening the records screen clears the unread flag, after which the dot on the still-open
        // main page goes out.
        assertFalse(JudgeExtensionAndWalletUnreadNum.getInstance().unreadNumMoreThan0());
        waitFor(() -> dot.getVisibility() != View.VISIBLE);
    }

    @Test
    public void theOperatorBlockingMyPostShowsInTheSystemMessages() throws Exception {
        String mid = CircleTestSupport.publish(server, myUid, "周末爬山活动", null);
        // The operator's block stores and announces a notice but raises no notification, so pushOf
        // returns null.
        assertNull(pushOf(() -> MomentService.block(server.store, mid, "含有广告")));

        // Built without an intent: the screen loads the system messages by itself.
        SystemVerifyMessageActivity system = Robolectric.buildActivity(SystemVerifyMessageActivity.class).setup().get();
        View row = systemMessage(system);
        assertEquals("分享圈记录被屏蔽", ((TextView) row.findViewById(R.id.custom_title)).getText().toString());
        assertEquals("含有广告", ((TextView) row.findViewById(R.id.custom_content)).getText().toString());
        // The row's details button opens the audit screen of the blocked post, passing its share
        // id.
        row.findViewById(R.id.custom_details).performClick();
        Intent fail = nextStarted(system);
        assertEquals(AduitCircleFailContentActivity.class.getName(), fail.getComponent().getClassName());
        assertEquals(mid, fail.getStringExtra("shareId"));
    }

    @Test
    public void theOperatorsRealNameReviewOpensSystemMessagesAndIsReadThere() throws Exception {
        // The identity card is submitted first so the operator's review has a submission to act
        // on.
        call(me, "user/api/i/loadIdcard/v1", "idcard", "11010119900101123X", "username", "王小明",
                "idcardFront", "http://127.0.0.1/front.jpg", "idcardWp", "http://127.0.0.1/hand.jpg");
        Notification n = pushOf(() -> UserService.reviewIdcard(server.store, myUid, true, null));
        assertEquals("实名认证审核通过", text(n));
        // The passed review is stored as one unread notice of type 0604.
        assertEquals(1, unread("0604"));

        SystemVerifyMessageActivity screen = Robolectric.buildActivity(SystemVerifyMessageActivity.class, target(n)).setup().get();
        // Building the screen from the notification's intent already marks that notice read,
        // before any row is touched.
        assertEquals(0, unread("0604"));
        assertEquals("实名认证审核通过", ((TextView) systemMessage(screen).findViewById(R.id.custom_title)).getText().toString());
    }

    /** The one row of the system messages (the admin account's IM messages) */
    private static View systemMessage(SystemVerifyMessageActivity screen) throws Exception {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.system_verify_message_list);
        // Waits for exactly one item; the method returns only the row at position 0.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no view holders until measured and laid out; without these two
        // calls findViewHolderForAdapterPosition would return null. The 480 by 800 box leaves room
        // for the first row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
