package com.weltano.moment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.netease.nim.uikit.session.StandInChatActivity;
import com.netease.nimlib.sdk.StandInImServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weltano.moment.Session.Activity.UserProfileActivity;
import com.weltano.moment.Session.Activity.UserProfileEditItemActivity;
import com.weltano.moment.LoginAndRegister.IndexActivity;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.Main.Message.Activity.LaunchGroupChatActivity;
import com.weltano.moment.Model.Chain;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.Session.Custom.Activity.CustomMessageHistoryActivity;
import com.weltano.moment.Session.Custom.Activity.CustomMessageInfoActivity;
import com.weltano.moment.Session.Custom.Activity.CustomSearchMessageActivity;
import com.weltano.moment.Session.Util.SessionHelper;
import com.weltano.moment.Utils.UserMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.PartnerService;

import static com.weltano.moment.MessageTestSupport.newUser;
import static com.weltano.moment.MessageTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageTest extends AppTestBase {

    /**
     * Fails the test unless the intent targets the expected screen, then builds and fully sets up
     * that activity from it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void signedInElsewhereClearsDataAndShowsKickOutDialog() throws Exception {
        JSONObject me = newUser(server, "小王");
        signIn(server, me);
        MainActivity main = start(MainActivity.class);

        StandInImServer.kickOut(4);
        waitFor(main::isFinishing);
        Intent next = nextStarted(main);
        assertTrue(next.getBooleanExtra("KICK_OUT", false));
        // The session token is cleared to the empty string, not to null.
        assertEquals("", UserMessage.getInstance().GetUserToken());

        // The warning dialog comes from the login screen built from the KICK_OUT intent, not from
        // the main page.
        open(IndexActivity.class, next);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("你的账号在电脑端登录，如非本人操作，请及时修改密码",
                Shadows.shadowOf(dialog).getMessage().toString());
    }

    /** The first view of the type in the tree (the stand-in chat screen's views have no ids) */
    private static <V extends View> V find(View v, Class<V> type) {
        // The same search without a text filter; returns null when the tree holds no view of the
        // type.
        return find(v, type, null);
    }

    /** As find, the first one showing the text when text is not null */
    private static <V extends View> V find(View v, Class<V> type, String text) {
        // Checks the parent before its children, so the first match in layout order wins. With
        // text given, the match is cast to TextView, so the type must then be a TextView kind such
        // as Button.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                V found = find(g.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chatWithAFriendFromHisProfileAndGiveHimAnAlias() throws Exception {
        JSONObject me = newUser(server, "小王");
        JSONObject friend = newUser(server, "小李");
        String myUid = me.getString("uid");
        String friendUid = friend.getString("uid");
        // Making them friends lets the alias be saved and read back through getFriend.
        StandInImServer.makeFriends(myUid, friendUid);
        signIn(server, me);
        // An incoming line gives the chat list an item to tap; tapping it opens the sender's
        // profile.
        StandInImServer.sendMessage(friendUid, myUid, SessionTypeEnum.P2P, "在吗", null);

        SessionHelper.startP2PSession(RuntimeEnvironment.getApplication(), friendUid, "小李");
        StandInChatActivity chat = open(StandInChatActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView lines = find(chat.getWindow().getDecorView(), ListView.class);
        // Robolectric lists create no item views until populated, so the click below needs this
        // first.
        Shadows.shadowOf(lines).populateItems();
        Shadows.shadowOf(lines).performItemClick(0);
        UserProfileActivity profile = open(UserProfileActivity.class, nextStarted(chat));

        click(profile, R.id.user_alias_layout);
        UserProfileEditItemActivity alias = open(UserProfileEditItemActivity.class, nextStarted(profile));
        type(alias, R.id.edit_item_text, "老李");
        click(alias, R.id.edit_item_save);
        // The save completes asynchronously; its success message is waited for before the alias is
        // read back.
        waitForMessage("设置成功");
        assertEquals("老李", StandInImServer.getFriend(myUid, friendUid).getAlias());

        click(profile, R.id.begin_chat);
        StandInChatActivity again = open(StandInChatActivity.class, nextStarted(profile));
        find(again.getWindow().getDecorView(), EditText.class).setText("晚上见");
        find(again.getWindow().getDecorView(), Button.class, "发送").performClick();
        // Read from the friend's side: the last message must be the one just sent and come from
        // me.
        List<IMMessage> his = StandInImServer.getMessages(friendUid, myUid, SessionTypeEnum.P2P);
        assertEquals("晚上见", his.get(his.size() - 1).getContent());
        assertEquals(myUid, his.get(his.size() - 1).getFromAccount());
    }

    @Test
    public void chatSettingsFollowNoticeHistoryAndSearch() throws Exception {
        JSONObject me = newUser(server, "小王");
        JSONObject friend = newUser(server, "小李");
        String myUid = me.getString("uid");
        String friendUid = friend.getString("uid");
        signIn(server, me);
        // One line in each direction, so the chat, the history and the search all have both sides
        // to show.
        StandInImServer.sendMessage(friendUid, myUid, SessionTypeEnum.P2P, "你好，明天见", null);
        StandInImServer.sendMessage(myUid, friendUid, SessionTypeEnum.P2P, "好的", null);

        SessionHelper.startP2PSession(RuntimeEnvironment.getApplication(), friendUid, "小李");
        Intent chatIntent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StandInChatActivity chat = open(StandInChatActivity.class, chatIntent);
        // Both lines, in and out, are shown when the chat opens.
        assertEquals(2, chat.getShownLines().size());
        chat.getOptionButtons().get(0).performClick();
        CustomMessageInfoActivity settings = open(CustomMessageInfoActivity.class, nextStarted(chat));

        SwitchButton follow = (SwitchButton) settings.findViewById(R.id.follow_others_switch);
        follow.performClick();
        waitForMessage("添加关注成功");
        // The follow switch writes a follow relation into the store, checked there directly.
        assertTrue(server.store.related("follow", myUid).contains(friendUid));

        SwitchButton notice = (SwitchButton) settings.findViewById(R.id.msg_notice_switch);
        // Message notification starts on, so one click turns it off.
        assertTrue(notice.isChoose());
        notice.performClick();
        waitForMessage("关闭消息提醒成功");
        assertFalse(StandInImServer.isNeedMessageNotify(myUid, friendUid));

        click(settings, R.id.message_history_query);
        CustomMessageHistoryActivity history = open(CustomMessageHistoryActivity.class, nextStarted(settings));
        ListView historyList = (ListView) history.findViewById(R.id.message_history_list);
        // History loads asynchronously; item 0 is the older, incoming line.
        waitFor(() -> historyList.getAdapter().getCount() == 2);
        assertTrue(historyList.getAdapter().getItem(0).toString().endsWith("你好，明天见"));

        click(settings, R.id.message_search);
        CustomSearchMessageActivity search = open(CustomSearchMessageActivity.class, nextStarted(settings));
        type(search, R.id.search_message_keyword, "明天");
        click(search, R.id.search_message_btn);
        ListView found = (ListView) search.findViewById(R.id.search_message_list);
        // Only one of the two lines contains the keyword; the result starts with its sender's
        // nickname.
        waitFor(() -> found.getAdapter().getCount() == 1);
        assertTrue(found.getAdapter().getItem(0).toString().startsWith("小李"));
    }

    /** The uids of the fans the group chat picker lists */
    private static Set<String> fansShown(ListView list) {
        // A set, so a fan listed twice counts once; the exact row count in the test catches such
        // duplicates.
        Set<String> uids = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items that are not Chain entries are skipped.
            if (list.getAdapter().getItem(i) instanceof Chain) {
                uids.add(((Chain) list.getAdapter().getItem(i)).getUid());
            }
        }
        return uids;
    }

    @Test
    public void groupChatPickerLoadsMoreFansBelowTheFirstPage() throws Exception {
        JSONObject me = newUser(server, "小王");
        // Twenty-five fans, each naming me as recommender: a full first page of 20 plus 5 more.
        for (int i = 1; i <= 25; i++) {
            JSONObject fan = newUser(server, "粉丝" + i);
            PartnerService.setRecommender(server.store, fan.getString("uid"), me.getString("uid"), null);
        }
        signIn(server, me);
        LaunchGroupChatActivity launch = start(LaunchGroupChatActivity.class);
        click(launch, R.id.launch_group_chat_from_connections_tv);
        PullToRefreshSwipeListView pull = (PullToRefreshSwipeListView) launch.findViewById(R.id.launch_group_chat_from_connections_List_view);
        ListView list = pull.getRefreshableView();
        waitFor(() -> list.getAdapter() != null && fansShown(list).size() == 20);

        // Pulling up requests the next page, which should add the remaining 5 fans.
        CircleTestSupport.pullUp(pull);
        waitFor(() -> fansShown(list).size() == 25);
        // Adapter items minus header and footer views must be exactly 25, which the set in
        // fansShown could not prove on its own.
        assertEquals(25, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Scrolling to the last item and populating makes the list bind its newest rows; the test
        // fails if that throws.
        list.setSelection(list.getCount() - 1);
        Shadows.shadowOf(list).populateItems();
    }
}
