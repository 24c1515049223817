package com.weltano.moment;

import android.app.Activity;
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.CustomConstant;
import com.netease.nimlib.sdk.StandInImServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Circle.Activity.CircleNewMessageActivity;
import com.weltano.moment.Main.Connections.Activity.NewConnectionsActivity3;
import com.weltano.moment.Main.Extension.Activity.RecommendRecordActivity;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.Main.Message.Activity.CustomNoticeActivity;
import com.weltano.moment.Main.Message.Activity.SeeCircleNoticeActivity;
import com.weltano.moment.Main.Message.Activity.SeeSystemNoticeActivity;
import com.weltano.moment.Main.Message.Activity.SendNoticesChooseContactsActivity;
import com.weltano.moment.Main.Message.Activity.SendNoticesToOthersActivity;
import com.weltano.moment.Main.Message.Activity.SystemVerifyMessageActivity;
import com.weltano.moment.Main.Mission.Activity.ClickNotificationToActivity.MissionFailedActivity;
import com.weltano.moment.Main.Mission.Activity.ClickNotificationToActivity.MissionSuccessedActivity;
import com.weltano.moment.Main.Mission.Activity.ClickNotificationToActivity.NewMissionNeedAduitActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Utils.JPush.LocalBroadcastManager;
import com.weltano.moment.Utils.JudgeExtensionAndWalletUnreadNum;
import com.weltano.moment.Utils.UserMessage;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import com.luck.picture.lib.PictureSelector;

import static com.weltano.moment.MessageTestSupport.newUser;
import static com.weltano.moment.MessageTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Pushes: each notice type is stored, notified, announced to the pages, and read where its screen is in the build */
@RunWith(RobolectricTestRunner.class)
public class MessageNoticeTest extends AppTestBase {

    /** The page events the receiver posts */
    public static class Events {
        public final List<Integer> whats = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(PostEvent event) {
            whats.add(event.what);
        }
    }

    private final Events events = new Events();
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

    @Before
    public void signInAndListen() {
        app = RuntimeEnvironment.getApplication();
        dao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        me = newUser(server, "小王");
        signIn(server, me);
        EventManager.register(events);
        LocalBroadcastManager.getInstance(app).registerReceiver(local, new IntentFilter(Constant.JPUSH_MESSGAE_BROADCAST_ACTION));
    }

    @After
    public void stopListening() {
        EventManager.unregister(events);
        LocalBroadcastManager.getInstance(app).unregisterReceiver(local);
    }

    private List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(nm).getAllNotifications();
    }

    /** Delivers the notice as a JPush custom message; returns the notification it raised, or null */
    private Notification push(Map<String, String> notice) throws Exception {
        List<Notification> shown = notifications();
        long rows = dao.count();
        int announced = broadcasts.size();
        JPushInterface.deliverCustomMessage(app, new JSONObject(new HashMap<String, Object>(notice)).toJSONString(), null);
        waitFor(() -> dao.count() == rows + 1 && broadcasts.size() == announced + 1);
        for (Notification n : notifications()) {
            if (!shown.contains(n)) {
                return n;
            }
        }
        return null;
    }

    private static Map<String, String> notice(String... keysAndValues) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static Intent target(Notification n) {
        return Shadows.shadowOf(n.contentIntent).getSavedIntent();
    }

    private long unread(String... types) {
        QueryBuilder<CustomNotice> qb = dao.queryBuilder();
        List<String> list = new ArrayList<>();
        Collections.addAll(list, types);
        qb.where(CustomNoticeDao.Properties.NoticeType.in(list), CustomNoticeDao.Properties.IsView.eq("no"));
        return qb.count();
    }

    @Test
    public void circleNoticeOpensCircleMessagesAndIsReadThere() throws Exception {
        Notification n = push(notice("noticeType", "14", "nickName", "小李", "shareId", "31"));
        assertEquals("小李赞了你的圈", text(n));
        assertEquals(CircleNewMessageActivity.class.getName(), target(n).getComponent().getClassName());
        assertTrue(events.whats.contains(802));
        assertTrue(events.whats.contains(809));
        assertEquals(Collections.singletonList("14"), broadcasts);
        assertEquals(1, unread("13", "14", "15"));
        CustomNotice row = dao.queryBuilder().where(CustomNoticeDao.Properties.NoticeType.eq("14")).unique();
        assertEquals("31", row.getShareId());
        assertEquals("小李", row.getNickName());

        Robolectric.buildActivity(CircleNewMessageActivity.class, target(n)).setup();
        assertEquals(0, unread("13", "14", "15"));
    }

    @Test
    public void newFanNoticeOpensNewFansAndIsReadThere() throws Exception {
        Notification n = push(notice("noticeType", "4", "content", "小李成为了你的粉丝"));
        assertEquals("小李成为了你的粉丝", text(n));
        assertTrue(events.whats.contains(39));
        assertEquals(1, unread("2", "3", "4", "5"));

        Robolectric.buildActivity(NewConnectionsActivity3.class, target(n)).setup();
        assertEquals(0, unread("2", "3", "4", "5"));
    }

    @Test
    public void missionNoticesOpenTheirScreensAndLightTheDotUntilRead() throws Exception {
        Notification failed = push(notice("noticeType", "710", "missionNo", "9", "missionAccNo", "12"));
        assertEquals("您提交的任务审核失败", text(failed));
        assertEquals(MissionFailedActivity.class.getName(), target(failed).getComponent().getClassName());
        Notification review = push(notice("noticeType", "720", "missionNo", "9"));
        assertEquals(NewMissionNeedAduitActivity.class.getName(), target(review).getComponent().getClassName());

        assertFalse(JudgeExtensionAndWalletUnreadNum.getInstance().unreadNumMoreThan0());
        Notification passed = push(notice("noticeType", "700", "missionNo", "9", "missionAccNo", "12"));
        assertEquals("您提交的任务已通过审核", text(passed));
        Intent open = target(passed);
        assertEquals(MissionSuccessedActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("9", open.getStringExtra("missionNo"));
        assertEquals("12", open.getStringExtra("missionAccNo"));
        assertTrue(JudgeExtensionAndWalletUnreadNum.getInstance().unreadNumMoreThan0());

        Robolectric.buildActivity(MissionSuccessedActivity.class, open).setup();
        assertFalse(JudgeExtensionAndWalletUnreadNum.getInstance().unreadNumMoreThan0());
    }

    @Test
    public void promotionNoticeLightsTheExtensionDotUntilRead() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_tab_extension)).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View dot = main.findViewById(R.id.home_extension_record_red_dot);
        assertFalse(dot.getVisibility() == View.VISIBLE);

        Notification n = push(notice("noticeType", "666", "content", "小李通过你的推荐注册"));
        assertEquals("小李通过你的推荐注册", text(n));
        assertEquals(RecommendRecordActivity.class.getName(), target(n).getComponent().getClassName());
        assertTrue(events.whats.contains(816));
        assertTrue(JudgeExtensionAndWalletUnreadNum.getInstance().unreadNumMoreThan0());
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        Robolectric.buildActivity(RecommendRecordActivity.class, target(n)).setup();
        assertFalse(JudgeExtensionAndWalletUnreadNum.getInstance().unreadNumMoreThan0());
        waitFor(() -> dot.getVisibility() != View.VISIBLE);
    }

    @Test
    public void realNameNoticeOpensSystemMessagesAndIsReadThere() throws Exception {
        StandInImServer.registerAccount(CustomConstant.ADMIN_ACCOUNT, "admin-token", "管理员", "");
        Map<String, Object> ext = new HashMap<>();
        ext.put("noticeType", "11");
        String me = UserMessage.getInstance().GetId();
        StandInImServer.sendMessage(CustomConstant.ADMIN_ACCOUNT, me, SessionTypeEnum.P2P, "实名认证审核通过", ext);

        Notification n = push(notice("noticeType", "0604", "content", "实名认证审核通过"));
        assertEquals("实名认证审核通过", text(n));
        assertEquals(1, unread("0604"));

        SystemVerifyMessageActivity screen = Robolectric.buildActivity(SystemVerifyMessageActivity.class, target(n)).setup().get();
        assertEquals(0, unread("0604"));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.system_verify_message_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView title = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.custom_title);
        assertEquals("实名认证审核通过", title.getText().toString());
    }

    @Test
    public void otherNoticeTypesAreStoredWithoutNotification() throws Exception {
        assertNull(push(notice("noticeType", "100", "content", "周五开会")));
        assertEquals(1, unread("100"));
    }

    @Test
    public void noticeWithAPictureReachesTheContactsNoticeList() throws Exception {
        JSONObject friend = newUser(server, "小李");
        StandInImServer.makeFriends(me.getString("uid"), friend.getString("uid"));
        SendNoticesToOthersActivity send = Robolectric.buildActivity(SendNoticesToOthersActivity.class).setup().get();

        click(send, R.id.send_notice_choose_contacts);
        Intent chooseRequest = Shadows.shadowOf(send).getNextStartedActivityForResult().intent;
        SendNoticesChooseContactsActivity choose = Robolectric.buildActivity(SendNoticesChooseContactsActivity.class, chooseRequest).setup().get();
        click(choose, R.id.launch_group_chat_from_friend_tv);
        ListView friends = (ListView) choose.findViewById(R.id.launch_group_chat_from_friend_List_view);
        Shadows.shadowOf(friends).populateItems();
        Shadows.shadowOf(friends).performItemClick(0);
        click(choose, R.id.launch_group_chat_submit);
        assertTrue(choose.isFinishing());
        Shadows.shadowOf(send).receiveResult(chooseRequest, Shadows.shadowOf(choose).getResultCode(), Shadows.shadowOf(choose).getResultIntent());

        RecyclerView grid = (RecyclerView) send.findViewById(R.id.recycler);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        PictureSelector.setStandInPicks(Collections.singletonList(picture()));
        Intent pick = Shadows.shadowOf(send).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(send).receiveResult(pick, Activity.RESULT_OK, PictureSelector.buildStandInResult(send, pick));
        type(send, R.id.send_notice_content, "周五下午开会");
        click(send, R.id.layout_actionbar_submit);
        waitForMessage("发送通知成功");

        // 小李登录后收到通知
        signIn(server, friend);
        waitFor(() -> unread("100") == 1);
        CustomNoticeActivity list = Robolectric.buildActivity(CustomNoticeActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.custom_notice_list);
        Shadows.shadowOf(rows).populateItems();
        assertEquals("群发通知--小王:", ((TextView) rows.getChildAt(0).findViewById(R.id.custom_title)).getText().toString());
        assertEquals(0, unread("100"));
        Shadows.shadowOf(rows).performItemClick(0);
        SeeSystemNoticeActivity detail = Robolectric.buildActivity(SeeSystemNoticeActivity.class, nextStarted(list)).setup().get();
        assertEquals("周五下午开会", ((TextView) detail.findViewById(R.id.custom_content)).getText().toString());
        assertEquals("小王", ((TextView) detail.findViewById(R.id.custom_name)).getText().toString());
        assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.custom_img_layout)).getChildCount());
    }

    @Test
    public void blockedPostNoticeShowsThePostInTheNoticeListAndDetails() throws Exception {
        String mid = CircleTestSupport.publish(server, me.getString("uid"), "周末爬山活动", null);
        assertNull(push(notice("noticeType", "7", "shareId", mid, "reason", "含有广告")));

        CustomNoticeActivity list = Robolectric.buildActivity(CustomNoticeActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.custom_notice_list);
        Shadows.shadowOf(rows).populateItems();
        assertEquals("分享圈审核不通过", ((TextView) rows.getChildAt(0).findViewById(R.id.custom_title)).getText().toString());
        assertEquals("含有广告", ((TextView) rows.getChildAt(0).findViewById(R.id.custom_content)).getText().toString());
        waitFor(() -> {
            Shadows.shadowOf(rows).populateItems();
            return "周末爬山活动".equals(((TextView) rows.getChildAt(0).findViewById(R.id.custom_ext_content)).getText().toString());
        });

        Shadows.shadowOf(rows).performItemClick(0);
        SeeCircleNoticeActivity detail = Robolectric.buildActivity(SeeCircleNoticeActivity.class, nextStarted(list)).setup().get();
        TextView content = (TextView) detail.findViewById(R.id.circle_share_content);
        waitFor(() -> "周末爬山活动".equals(content.getText().toString()));
    }

    private String picture() throws Exception {
        java.io.File file = new java.io.File(app.getCacheDir(), "notice" + System.nanoTime() + ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
