/*
 * Robolectric tests of the connections screens: finding people by number, through search or
 * through phone contacts, sending fan, recommender and friend requests, and viewing profile pages.
 * Each test creates fresh users with newUser, which also registers an IM account with
 * StandInImServer, then signs in and drives real activities with the statically imported click and
 * type helpers. Every Intent a screen starts is turned into the next activity with open. Results
 * are checked in the UI text and also in the server's store, PartnerService or StandInImServer.
 * PhoneContacts is a ContentProvider registered under the contacts authority, so screens that read
 * contacts see the rows a test puts in its static list.
 */
package com.weltano.moment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import com.netease.nimlib.sdk.StandInImServer;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.weltano.moment.Bean.DemoCache;
import com.weltano.moment.Bean.Mobile;
import com.weltano.moment.LoginAndRegister.IndexActivity;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.Main.Connections.Activity.AddFriendSendVerifyActivity;
import com.weltano.moment.Main.Connections.Activity.AddRecommendActivity;
import com.weltano.moment.Main.Connections.Activity.AddRecommenderInfoActivity;
import com.weltano.moment.Main.Connections.Activity.RecommendFromContactActivity;
import com.weltano.moment.Main.Connections.Activity.RecommendVerificationActivity;
import com.weltano.moment.Main.Connections.Activity.SearchFriendToAddActivity;
import com.weltano.moment.Session.Activity.UserProfileActivity2;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Connections.Activity.SpeedRecommendActivity2;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.SearchActivity;
import com.weltano.moment.Main.Connections.Activity.AddFriendInfoActivity;
import com.weltano.moment.Main.Circle.Activity.UserCircleShareListActivity2;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import com.weltano.moment.Main.Connections.Activity.AddConnectionsActivity;
import com.weltano.moment.Main.Connections.Activity.AddConnectionsInfoActivity;
import com.weltano.moment.Main.Connections.Activity.AddConnectionsVerificationActivity;
import com.weltano.moment.Main.Connections.Activity.NewConnectionsActivity3;
import com.weltano.moment.Main.Connections.Activity.RedEnvelopeInvitationActivity;
import com.weltano.moment.Main.Connections.Activity.SpeedSearchPartnersActivity;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

import backend.CommonService;
import backend.PartnerService;

import static com.weltano.moment.ConnectionsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Connections: searching and adding fans, friends and recommenders; profiles */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends AppTestBase {

    /**
     * Starts at 1000, so mobiles here begin at 13512341000; the 1351234 prefix keeps them apart
     * from the 1350000 numbers of MissionTestSupport.
     */
    private static int next = 1000;

    /** A registered user with that nickname (and an IM account), on numbers no other test uses */
    private static JSONObject newUser(backend.BackendServer server, String nickname) {
        JSONObject u = server.store.addUser("1351234" + String.format("%04d", next++), "secret1");
        u.put("nickname", nickname);
        // The same uid and token are registered with StandInImServer, so IM-driven screens and
        // system messages can reach this user.
        StandInImServer.registerAccount(u.getString("uid"), u.getString("token"), nickname, "");
        return u;
    }

    /** Waits for the next screen the activity starts */
    private static Intent started(final Activity activity) throws Exception {
        // A one-element array lets the lambda keep the Intent it polled; waitFor repeats the
        // lambda until nextStarted yields one, and that Intent is returned.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    /**
     * Builds the activity from the given Intent, and setup() takes it through create, start and
     * resume until it is visible.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the text of the view with that id; it throws ClassCastException if the view is not a
     * TextView.
     */
    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void addAFanWithARedEnvelope() throws Exception {
        JSONObject me = newUser(server, "我");
        JSONObject other = newUser(server, "小王");
        // Funds the sender through the store so the red-envelope payment can go through; after
        // sending, the test expects the balance to be exactly 7.
        server.store.payWithRecord(me, new BigDecimal("10"), "充值", "");
        logIn(server, me);
        start(MainActivity.class);
        waitForRequests(); // 主页加载钱包余额

        // 人脉页“添加粉丝”打开的页面上点搜索
        SpeedRecommendActivity2 recruit = start(SpeedRecommendActivity2.class);
        click(recruit, R.id.search);
        // The search screen is built from the Intent that the click on the recruit screen started;
        // it is read at once with nextStarted, while started is used where a server reply comes
        // first.
        SpeedSearchPartnersActivity search = open(SpeedSearchPartnersActivity.class, nextStarted(recruit));
        type(search, R.id.add_connections_search_content, other.getString("mobile"));
        click(search, R.id.search_layout);
        Intent toInfo = started(search);
        // The profile Intent carries the found user's uid as the accid extra.
        assertEquals(other.getString("uid"), toInfo.getStringExtra("accid"));

        final AddConnectionsInfoActivity info = open(AddConnectionsInfoActivity.class, toInfo);
        // Waits until the profile request has filled in the nickname before pressing submit.
        waitFor(() -> "小王".equals(shown(info, R.id.information_user_name)));
        click(info, R.id.add_recommend_info_submit);
        RedEnvelopeInvitationActivity invite = open(RedEnvelopeInvitationActivity.class, nextStarted(info));
        // Chooses the red_enevlope2 option before sending.
        click(invite, R.id.red_enevlope2);
        click(invite, R.id.layout_actionbar_send);
        waitForMessage("验证请求发送成功");
        // compareTo is used rather than equals, so a different scale (7 against 7.00) still counts
        // as equal.
        assertEquals(0, new BigDecimal("7").compareTo(server.store.balance(me)));

        // 对方在新的粉丝中看到这条红包邀请
        logIn(server, other);
        NewConnectionsActivity3 inbox = start(NewConnectionsActivity3.class);
        final ListView list = ((PullToRefreshSwipeListView) inbox.findViewById(R.id.new_connections_list_view)).getRefreshableView();
        // Waits until the list has an adapter and exactly one row before its text is read.
        waitFor(() -> list.getAdapter() != null && rows(list).size() == 1);
        assertEquals("红包邀请我成为他的粉丝", text(rows(list).get(0), R.id.item_new_connections_desc));
    }

    @Test
    public void addAFanWithARelationLabelAndTheRefusals() throws Exception {
        JSONObject me = newUser(server, "我");
        JSONObject other = newUser(server, "老李");
        JSONObject taken = newUser(server, "已有推荐人");
        // Sets other as taken's recommender up front, so the later request to taken is refused.
        PartnerService.setRecommender(server.store, taken.getString("uid"), other.getString("uid"), null);
        logIn(server, me);

        // 选一个关系分组再发送
        Intent intent = new Intent().putExtra("accid", other.getString("uid"));
        final AddConnectionsVerificationActivity verify = open(AddConnectionsVerificationActivity.class, intent);
        final ListView relations = (ListView) verify.findViewById(R.id.verify_relation_list);
        waitFor(() -> relations.getAdapter() != null);
        click(verify, R.id.verification_choose_relationship);
        List<View> rows = rows(relations);
        // Keeps the text of the second label so it can be compared with the groupId saved on the
        // invite.
        String label = ((TextView) rows.get(1)).getText().toString();
        // Position 1 with id 1 selects the second label.
        relations.performItemClick(rows.get(1), 1, 1);
        assertEquals("当前选中关系：" + label, shown(verify, R.id.verification_relationship));
        click(verify, R.id.layout_actionbar_send);
        waitForMessage("验证请求发送成功");
        List<JSONObject> invites = PartnerService.invitesOf(server.store, other.getString("uid"));
        assertEquals(1, invites.size());
        assertEquals(me.getString("uid"), invites.get(0).getString("senderId"));
        // The invite's groupId must map back through CommonService.relationName to the label that
        // was clicked.
        assertEquals(label, CommonService.relationName(invites.get(0).getString("groupId")));

        // 对方已有推荐人：702
        logIn(server, me);
        AddConnectionsVerificationActivity again = open(AddConnectionsVerificationActivity.class,
                new Intent().putExtra("accid", taken.getString("uid")));
        // Sent without choosing a label; the refusal arrives as a message that is waited for.
        click(again, R.id.layout_actionbar_send);
        waitForMessage("对方已有推荐人");

        // 号码格式不对
        AddConnectionsActivity add = start(AddConnectionsActivity.class);
        // A five-digit entry is not a mobile number, so no waiting happens: lastMessage already
        // holds the rejection right after the click.
        type(add, R.id.add_connections_search_content, "12345");
        click(add, R.id.search_layout);
        assertEquals("搜索内容只能为手机号", lastMessage());

        // 未注册的号码：提示短信邀请，点“是”打开短信
        SpeedSearchPartnersActivity search = start(SpeedSearchPartnersActivity.class);
        //the invite text loads when the screen opens (the SMS body is null until it has arrived)
        waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(search, "smsContent") != null);
        // A number with no registered user leads to an AlertDialog offering an SMS invite instead
        // of a profile.
        type(search, R.id.add_connections_search_content, "13599990001");
        click(search, R.id.search_layout);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs the work queued by the button click before the started Intent is read.
        idle();
        Intent sms = nextStarted(search);
        // The positive button must start ACTION_SENDTO addressed to smsto plus the typed number,
        // with the loaded invite text as a non-empty sms_body.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13599990001", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").length() > 0);
    }

    @Test
    public void askARecommenderWithTheLastRelationLabel() throws Exception {
        JSONObject me = newUser(server, "我");
        JSONObject boss = newUser(server, "老周");
        logIn(server, me);

        final RecommendVerificationActivity verify = open(RecommendVerificationActivity.class,
                new Intent().putExtra("accid", boss.getString("uid")));
        final ListView relations = (ListView) verify.findViewById(R.id.verify_relation_list);
        waitFor(() -> relations.getAdapter() != null);
        // 点列表下方的空白处只收起列表
        click(verify, R.id.verification_choose_relationship);
        // footer is the last adapter position, getCount() - 1, and getView builds a view for it so
        // performItemClick has one to pass.
        int footer = relations.getCount() - 1;
        relations.performItemClick(relations.getAdapter().getView(footer, null, relations), footer, footer);
        assertEquals(View.GONE, verify.findViewById(R.id.verify_relation_layout).getVisibility());
        // 选最后一个分组
        click(verify, R.id.verification_choose_relationship);
        List<View> rows = rows(relations);
        // The label of the last row is recorded here and must come back from the saved invite.
        String label = ((TextView) rows.get(rows.size() - 1)).getText().toString();
        relations.performItemClick(rows.get(rows.size() - 1), rows.size() - 1, rows.size() - 1);
        assertEquals("当前选中关系：" + label, shown(verify, R.id.verification_relationship));
        click(verify, R.id.layout_actionbar_send);
        waitForMessage("验证请求发送成功");
        // get(0) takes the first invite in boss's list; both users were just created.
        JSONObject invite = PartnerService.invitesOf(server.store, boss.getString("uid")).get(0);
        assertEquals(label, CommonService.relationName(invite.getString("groupId")));
    }

    @Test
    public void addAFriendBySearchingTheirNumber() throws Exception {
        JSONObject me = newUser(server, "我");
        JSONObject other = newUser(server, "阿强");
        logIn(server, me);

        SearchFriendToAddActivity search = start(SearchFriendToAddActivity.class);
        type(search, R.id.add_connections_search_content, other.getString("mobile"));
        click(search, R.id.search_layout);
        // started waits, because the profile opens only after the number lookup has answered.
        final UserProfileActivity2 profile = open(UserProfileActivity2.class, started(search));
        waitFor(() -> "阿强".equals(shown(profile, R.id.information_user_name)));
        click(profile, R.id.add_buddy);
        AddFriendSendVerifyActivity send = open(AddFriendSendVerifyActivity.class, nextStarted(profile));
        type(send, R.id.add_friend_verify_content, "我是老同学");
        click(send, R.id.send_recommend_verify);
        waitForMessage("添加好友请求发送成功");
        // The friend request arrives as an IM system message, and the newest one for other must
        // carry the typed verification text.
        List<SystemMessage> got = StandInImServer.getSystemMessages(other.getString("uid"));
        assertEquals("我是老同学", got.get(got.size() - 1).getContent());
    }

    @Test
    public void chooseMyRecommenderBySearchAndFromThePhoneContacts() throws Exception {
        JSONObject me = newUser(server, "我");
        JSONObject boss = newUser(server, "老板");
        JSONObject aunt = newUser(server, "二姨");
        logIn(server, me);

        AddRecommendActivity add = start(AddRecommendActivity.class);
        type(add, R.id.search_recommend_edit_text, boss.getString("mobile"));
        click(add, R.id.search_layout);
        final AddRecommenderInfoActivity info = open(AddRecommenderInfoActivity.class, started(add));
        waitFor(() -> "老板".equals(shown(info, R.id.information_user_name)));
        click(info, R.id.add_recommend_info_submit);
        final RecommendVerificationActivity verify = open(RecommendVerificationActivity.class, nextStarted(info));
        waitFor(() -> ((ListView) verify.findViewById(R.id.verify_relation_list)).getAdapter() != null);
        click(verify, R.id.layout_actionbar_send);
        waitForMessage("验证请求发送成功");
        JSONObject invite = PartnerService.invitesOf(server.store, boss.getString("uid")).get(0);
        assertEquals("30", invite.getString("type"));
        assertEquals(me.getString("uid"), invite.getString("senderId"));

        // 通讯录：二姨已注册，另一个号码未注册
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // rows is static, so it is cleared before filling to drop rows left by an earlier test.
        PhoneContacts.rows.clear();
        PhoneContacts.rows.add(new String[]{"二姨", aunt.getString("mobile")});
        // This number is added with spaces, and the screen is expected to show it back without
        // them as 13599990002.
        PhoneContacts.rows.add(new String[]{"三舅", "135 9999 0002"});
        click(add, R.id.add_connections_from_address_list);
        RecommendFromContactActivity contacts = open(RecommendFromContactActivity.class, nextStarted(add));
        final ViewGroup host = (ViewGroup) contacts.findViewById(R.id.recommend_from_contact_layout);
        waitFor(() -> {
            ListView l = list(host);
            // Polls until the list exists and its first item's status has become "1".
            return l != null && "1".equals(((Mobile) l.getAdapter().getItem(0)).getStatus());
        });
        ListView list = list(host);
        List<View> rows = rows(list);
        assertEquals("二姨", ((TextView) rows.get(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("13599990002", ((TextView) rows.get(1).findViewById(android.R.id.text2)).getText().toString());
        // Tapping the unregistered row only shows a message, while tapping the registered row
        // opens AddRecommenderInfoActivity for that user.
        list.performItemClick(rows.get(1), 1, 1);
        assertEquals("该联系人还未注册", lastMessage());
        list.performItemClick(rows.get(0), 0, 0);
        Intent toAunt = nextStarted(contacts);
        assertEquals(AddRecommenderInfoActivity.class.getName(), toAunt.getComponent().getClassName());
        assertEquals(aunt.getString("uid"), toAunt.getStringExtra("accid"));
    }

    @Test
    public void someonesProfileSwitchesChatPostsAndDeleteFriend() throws Exception {
        JSONObject me = newUser(server, "我");
        JSONObject friend = newUser(server, "老同学");
        String uid = friend.getString("uid");
        // Makes the two users friends in the store, so the profile shows the delete button.
        PartnerService.setFriends(server.store, me.getString("uid"), uid, true);
        logIn(server, me);
        DemoCache.setAccount(me.getString("uid"));

        final OnesInformationActivity3 profile = open(OnesInformationActivity3.class, new Intent().putExtra("accid", uid));
        waitFor(() -> "老同学".equals(shown(profile, R.id.information_user_name)));
        assertEquals("老同学的个人资料", shown(profile, R.id.layout_actionbar_title));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.information_delete_user).getVisibility());

        // 屏蔽他的圈子，关闭消息提醒
        click(profile, R.id.information_close_circle);
        waitForMessage("屏蔽圈成功");
        // Blocking puts uid among me's "black" relations. Muting puts it among the "mute"
        // relations and turns IM notifications off for that pair.
        assertTrue(server.store.related("black", me.getString("uid")).contains(uid));
        click(profile, R.id.information_msg_notice);
        waitForMessage("关闭消息提醒成功");
        assertTrue(server.store.related("mute", me.getString("uid")).contains(uid));
        assertTrue(!StandInImServer.isNeedMessageNotify(me.getString("uid"), uid));

        // 他的圈子、发消息
        click(profile, R.id.information_user_circle_layout);
        // The posts row opens UserCircleShareListActivity2, and send message starts some activity.
        assertEquals(UserCircleShareListActivity2.class.getName(), nextStarted(profile).getComponent().getClassName());
        click(profile, R.id.information_send_message);
        assertNotNull(nextStarted(profile));

        // 删除好友
        click(profile, R.id.information_delete_user);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForMessage("删除好友成功");
        // After the delete the profile finishes, and the friend relation is gone from the store.
        assertTrue(profile.isFinishing());
        assertTrue(!server.store.related("friend", me.getString("uid")).contains(uid));
    }

    @Test
    public void myOwnProfileCardWithMyIndustries() throws Exception {
        JSONObject me = newUser(server, "小明");
        // The signature is set on the user record before login; per logInOnTheLoginScreen, login
        // loads the profile that includes it.
        me.put("autograph", "天天向上");
        logInOnTheLoginScreen(me);
        // Tags the signed-in user with tag ids 1 and 3, which the card is expected to show as its
        // two industry fields.
        post("/user/api/user/tagCurrent", "{\"param\":[{\"tagId\":\"1\"},{\"tagId\":\"3\"}]}");

        final MyInformationsActivity card = start(MyInformationsActivity.class);
        // Waits for the second industry, the last field filled, before checking the rest.
        waitFor(() -> "教育".equals(shown(card, R.id.information_user_industry2)));
        assertEquals("小明的个人资料", shown(card, R.id.layout_actionbar_title));
        String mobile = me.getString("mobile");
        // The mobile is masked to its first 3 and last 4 digits, e.g. 13512341006 shows as
        // 135****1006.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), shown(card, R.id.information_user_mobile));
        assertEquals("天天向上", shown(card, R.id.information_user_sign));
        assertEquals("互联网", shown(card, R.id.information_user_industry1));
        assertEquals("教育", shown(card, R.id.information_user_industry2));
    }

    @Test
    public void commonFriendsListOpensTheirProfileAndTheSearch() throws Exception {
        JSONObject me = newUser(server, "我");
        JSONObject friend = newUser(server, "好友");
        JSONObject theirFriend = newUser(server, "好友的好友");
        PartnerService.setFriends(server.store, me.getString("uid"), friend.getString("uid"), true);
        // theirFriend is linked only through friend, so they should be the single common-friend
        // suggestion.
        PartnerService.setFriends(server.store, friend.getString("uid"), theirFriend.getString("uid"), true);
        logIn(server, me);

        SearchActivity search = start(SearchActivity.class);
        final ListView list = ((PullToRefreshSwipeListView) search.findViewById(R.id.connections_common_friend_txt_list_view)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && rows(list).size() == 1);
        assertEquals("好友的好友", text(rows(list).get(0), R.id.contacts_item_name));
        // The row is clicked at position 1 with id 0, unlike the other lists here, where position
        // and id equal the row index.
        list.performItemClick(rows(list).get(0), 1, 0);
        final AddFriendInfoActivity info = open(AddFriendInfoActivity.class, nextStarted(search));
        waitFor(() -> "好友的好友".equals(shown(info, R.id.information_user_name)));
        click(info, R.id.add_recommend_info_submit);
        Intent toSend = nextStarted(info);
        assertEquals(AddFriendSendVerifyActivity.class.getName(), toSend.getComponent().getClassName());
        assertEquals(theirFriend.getString("uid"), toSend.getStringExtra("accid"));

        // The search button on the same screen opens SearchFriendToAddActivity.
        click(search, R.id.search);
        assertEquals(SearchFriendToAddActivity.class.getName(), nextStarted(search).getComponent().getClassName());
    }

    /** Logs the user in on the login screen (it loads his profile, e.g. his signature) and opens the main page it starts */
    private static void logInOnTheLoginScreen(JSONObject u) throws Exception {
        // Fills the real login form with the mobile and the password secret1 that newUser
        // registers, then waits until the login screen finishes. It opens MainActivity from the
        // Intent the login screen started and waits for the requests it makes.
        IndexActivity index = start(IndexActivity.class);
        type(index, R.id.login_name, u.getString("mobile"));
        type(index, R.id.login_pwd, "secret1");
        click(index, R.id.login);
        waitFor(index::isFinishing);
        open(MainActivity.class, nextStarted(index));
        waitForRequests();
    }

    /** Posts a raw JSON body to the stand-in as the signed-in user */
    private static void post(String path, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.root() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Uses the token held in UserMessage, so the body is sent as whoever signed in last.
        c.setRequestProperty("token", UserMessage.getInstance().GetUserToken());
        c.getOutputStream().write(json.getBytes("UTF-8"));
        // A Scanner with the \A delimiter returns the whole response as one token, and that reply
        // must contain code 200.
        String reply = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(reply, reply.contains("\"code\":200"));
    }

    @Test
    public void addAFanFromThePhoneContacts() throws Exception {
        JSONObject me = newUser(server, "我");
        JSONObject cousin = newUser(server, "表哥");
        logIn(server, me);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        PhoneContacts.rows.clear();
        PhoneContacts.rows.add(new String[]{"表哥", cousin.getString("mobile")});
        // The user's own number is also among the contacts, and the list is expected to leave it
        // out.
        PhoneContacts.rows.add(new String[]{"我自己", me.getString("mobile")});

        AddConnectionsActivity add = start(AddConnectionsActivity.class);
        final ViewGroup host = (ViewGroup) add.findViewById(R.id.add_connections_layout);
        waitFor(() -> {
            ListView l = list(host);
            return l != null && "1".equals(((Mobile) l.getAdapter().getItem(0)).getStatus());
        });
        ListView list = list(host);
        // Two contacts were added, but only one row is shown: the cousin.
        assertEquals(1, list.getCount());
        list.performItemClick(rows(list).get(0), 0, 0);
        Intent toInfo = nextStarted(add);
        assertEquals(AddConnectionsInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        assertEquals(cousin.getString("uid"), toInfo.getStringExtra("accid"));
    }

    private static ListView list(ViewGroup host) {
        // Returns null until host has inflated a child, so the waitFor loops can keep polling.
        if (host.getChildCount() == 0) {
            return null;
        }
        // The list is taken to be the first child of host's first child; anything other than a
        // ListView there gives null.
        View root = ((ViewGroup) host.getChildAt(0)).getChildAt(0);
        return root instanceof ListView ? (ListView) root : null;
    }

    /** The phone's contacts: the rows a test puts here */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Shared rows, each {display name, number}, in the same order as the two cursor columns.
         */
        static final List<String[]> rows = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returns true so the provider counts as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // uri, projection, selection and order are ignored, so every query returns all rows in
            // insertion order.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] r : rows) {
                c.addRow(r);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
