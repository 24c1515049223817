package com.weltano.moment;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import cn.jiguang.share.android.api.JShareInterface;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.StandInImServer;
import com.weltano.moment.Session.Custom.Fragment.CustomContactsFragment;
import com.weltano.moment.Main.Connections.Activity.FansTreeActivity;
import com.weltano.moment.Main.Connections.Activity.NewChainContentActivity3;
import com.weltano.moment.Main.Connections.Activity.NewConnectionsActivity3;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Connections.Activity.OthersConnectionsActivity;
import com.weltano.moment.Main.Connections.Activity.SearchActivity;
import com.weltano.moment.Main.Connections.Activity.SecondChainActivity;
import com.weltano.moment.Main.Connections.Activity.SpeedRecommendActivity2;
import com.weltano.moment.Main.Connections.Activity.ThirdChainActivity;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Main.Connections.fragment.ChainGraphicFragment4;
import com.weltano.moment.Main.Connections.fragment.FansTreeFragment;
import com.weltano.moment.Main.Connections.fragment.HomeConnectionsFragment;
import com.weltano.moment.Main.Connections.fragment.RecommendFragment;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;

import java.math.BigDecimal;
import java.util.List;

import backend.PartnerService;

import static com.weltano.moment.ConnectionsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each test seeds its own users, so the expected row counts only cover the relations that test
 * creates, plus whatever the test's own actions add.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest extends AppTestBase {

    /**
     * Returns the HomeConnectionsFragment from the activity's fragment manager, or null before one
     * is attached; child() then looks inside it for the tab fragment being tested.
     */
    private static Fragment page(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeConnectionsFragment) {
                return f;
            }
        }
        return null;
    }

    /**
     * fan1 and fan2 name me as recommender, and fanOfFan names fan2. So my list holds only the two
     * direct fans, and only fan2 shows a count of one with the arrow to that fan's own fans.
     */
    @Test
    public void myFansShowWithTheirFanCountsAndOpenProfiles() throws Exception {
        JSONObject me = newUser(server, "我");
        JSONObject fan1 = newUser(server, "粉丝甲");
        JSONObject fan2 = newUser(server, "粉丝乙");
        JSONObject fanOfFan = newUser(server, "粉丝丙");
        PartnerService.setRecommender(server.store, fan1.getString("uid"), me.getString("uid"), null);
        PartnerService.setRecommender(server.store, fan2.getString("uid"), me.getString("uid"), null);
        PartnerService.setRecommender(server.store, fanOfFan.getString("uid"), fan2.getString("uid"), null);
        logIn(server, me);

        MainActivity main = openConnectionsPage();
        Fragment page = page(main);
        assertNotNull(page);
        ChainGraphicFragment4 fans = child(page, ChainGraphicFragment4.class);
        assertNotNull(fans);
        final ListView list = ((PullToRefreshSwipeListView) fans.getView().findViewById(R.id.my_connections_list)).getRefreshableView();
        // The condition also requires the adapter, because dataCount-style checks are meaningless
        // before the list has one, and exactly two rows proves fanOfFan is not listed as my fan.
        waitFor(() -> list.getAdapter() != null && rows(list).size() == 2);

        List<View> rows = rows(list);
        // 最新的粉丝在前
        assertEquals("粉丝乙", text(rows.get(0), R.id.my_connections_name));
        assertEquals("1人", text(rows.get(0), R.id.my_connections_count));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.my_connections_to_others).getVisibility());
        assertEquals("粉丝甲", text(rows.get(1), R.id.my_connections_name));
        assertEquals("0人", text(rows.get(1), R.id.my_connections_count));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.my_connections_to_others).getVisibility());

        // rows() leaves out header views, but ListView positions include them, so the second data
        // row sits at headers + 1.
        list.performItemClick(rows.get(1), list.getHeaderViewsCount() + 1, 0);
        Intent profile = nextStarted(main);
        assertEquals(OnesInformationActivity3.class.getName(), profile.getComponent().getClassName());
        // The profile screen gets the fan's uid in the "accid" extra.
        assertEquals(fan1.getString("uid"), profile.getStringExtra("accid"));
    }

    /**
     * Twenty-one fans with 2 ms between them: the first page is expected to hold 20, and the
     * oldest fan, 粉0, is left for the second page.
     */
    @Test
    public void myFansLoadTheNextPageWhenPulledUp() throws Exception {
        JSONObject me = newUser(server, "大V");
        for (int i = 0; i < 21; i++) {
            JSONObject fan = newUser(server, "粉" + i);
            PartnerService.setRecommender(server.store, fan.getString("uid"), me.getString("uid"), null);
            Thread.sleep(2);
        }
        logIn(server, me);

        MainActivity main = openConnectionsPage();
        ChainGraphicFragment4 fans = child(page(main), ChainGraphicFragment4.class);
        final PullToRefreshSwipeListView pull = (PullToRefreshSwipeListView) fans.getView().findViewById(R.id.my_connections_list);
        final ListView list = pull.getRefreshableView();
        // Mode BOTH while more fans may remain lets the pull-up gesture reach the load-more path.
        waitFor(() -> list.getAdapter() != null && rows(list).size() == 20);
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());

        // After the one remaining fan arrives, the test expects paging to be switched off, leaving
        // only pull-from-start refresh.
        pullUp(pull, list);
        waitFor(() -> rows(list).size() == 21);
        assertEquals("粉0", text(rows(list).get(20), R.id.my_connections_name));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
    }

    /**
     * Builds a chain of four levels under me (me, 一级, 二级, 三级, 四级), each link made by naming the
     * previous user as recommender.
     */
    @Test
    public void aFansFansOpenLevelByLevelForVipOnly() throws Exception {
        JSONObject me = newUser(server, "我二");
        JSONObject fan = newUser(server, "一级");
        JSONObject second = newUser(server, "二级");
        JSONObject third = newUser(server, "三级");
        JSONObject fourth = newUser(server, "四级");
        PartnerService.setRecommender(server.store, fan.getString("uid"), me.getString("uid"), null);
        PartnerService.setRecommender(server.store, second.getString("uid"), fan.getString("uid"), null);
        PartnerService.setRecommender(server.store, third.getString("uid"), second.getString("uid"), null);
        PartnerService.setRecommender(server.store, fourth.getString("uid"), third.getString("uid"), null);
        // VIP is set on the user object before logging in, so the logged-in state starts as VIP.
        me.put("isVip", "1");
        logIn(server, me);

        MainActivity main = openConnectionsPage();
        waitForRequests();
        ChainGraphicFragment4 fans = child(page(main), ChainGraphicFragment4.class);
        final ListView list = ((PullToRefreshSwipeListView) fans.getView().findViewById(R.id.my_connections_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && rows(list).size() == 1);
        // The only row is 一级. Its arrow opens the first-level screen, whose title is that fan's
        // nickname with the fans suffix.
        rows(list).get(0).findViewById(R.id.my_connections_to_others).performClick();
        Intent toOthers = nextStarted(main);
        assertEquals(OthersConnectionsActivity.class.getName(), toOthers.getComponent().getClassName());

        // 一级的粉丝
        OthersConnectionsActivity others = Robolectric.buildActivity(OthersConnectionsActivity.class, toOthers).setup().get();
        assertEquals("一级的粉丝", ((TextView) others.findViewById(R.id.layout_actionbar_title)).getText().toString());
        // 二级 has one fan (三级), hence the count of one.
        View row = waitForItem(others, "二级");
        assertEquals("1人", text(row, R.id.my_connections_count));
        row.findViewById(R.id.my_connections_to_others).performClick();
        Intent toSecond = nextStarted(others);
        assertEquals(SecondChainActivity.class.getName(), toSecond.getComponent().getClassName());

        // 二级的粉丝，再到三级的粉丝
        SecondChainActivity secondLevel = Robolectric.buildActivity(SecondChainActivity.class, toSecond).setup().get();
        // Each level hands on to the next activity class, so the walk goes OthersConnections, then
        // SecondChain, then ThirdChain.
        waitForItem(secondLevel, "三级").findViewById(R.id.my_connections_to_others).performClick();
        Intent toThird = nextStarted(secondLevel);
        assertEquals(ThirdChainActivity.class.getName(), toThird.getComponent().getClassName());
        ThirdChainActivity thirdLevel = Robolectric.buildActivity(ThirdChainActivity.class, toThird).setup().get();
        assertEquals("三级的粉丝", ((TextView) thirdLevel.findViewById(R.id.layout_actionbar_title)).getText().toString());
        waitForItem(thirdLevel, "四级");

        // 非 VIP 只能看一级：提示去购买 VIP（VIP 到期后，下次登录的主页加载它）
        me.put("isVip", "0");
        // Reopening the home page after clearing isVip is what brings the non-VIP state into the
        // app. The earlier toOthers Intent is then reused to rebuild the first-level screen.
        openConnectionsPage();
        waitForRequests();
        others = Robolectric.buildActivity(OthersConnectionsActivity.class, toOthers).setup().get();
        waitForItem(others, "二级").findViewById(R.id.my_connections_to_others).performClick();
        // A non-VIP click starts no activity; it shows the dialog checked below instead.
        assertNull(nextStarted(others));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("只有VIP才能继续查看粉丝,是否去购买VIP", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** Waits until the activity's fan list shows a row with that nickname, and returns it */
    private static View waitForItem(Activity activity, String nickname) throws Exception {
        // The resource id is used with its spelling as it stands in the layout.
        final RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.other_connnections_list_recycle_view);
        // A one-element array lets the lambda hand out the matching row, since a lambda may only
        // capture effectively final locals.
        final View[] found = new View[1];
        waitFor(() -> {
            for (View v : items(recycler)) {
                if (nickname.equals(text(v, R.id.my_connections_name))) {
                    found[0] = v;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Twenty-one fans plus a leaf under fans[20], the newest fan, so the expansion at the end has
     * exactly one child to show.
     */
    @Test
    public void theFanTreeShowsMeAndMyFansLoadsMoreAndOpensAFansFans() throws Exception {
        JSONObject me = newUser(server, "树根");
        JSONObject[] fans = new JSONObject[21];
        for (int i = 0; i < fans.length; i++) {
            fans[i] = newUser(server, "树" + i);
            PartnerService.setRecommender(server.store, fans[i].getString("uid"), me.getString("uid"), null);
            Thread.sleep(2);
        }
        JSONObject leaf = newUser(server, "树叶");
        PartnerService.setRecommender(server.store, leaf.getString("uid"), fans[20].getString("uid"), null);
        logIn(server, me);

        MainActivity main = openConnectionsPage();
        ChainGraphicFragment4 fansPage = child(page(main), ChainGraphicFragment4.class);
        fansPage.getView().findViewById(R.id.to_see_fans_tree).performClick();
        Intent toTree = nextStarted(main);
        assertEquals(FansTreeActivity.class.getName(), toTree.getComponent().getClassName());

        FansTreeActivity tree = Robolectric.buildActivity(FansTreeActivity.class, toTree).setup().get();
        final ListView list = (ListView) tree.findViewById(R.id.fragment_renmaitree_listview);
        // Twenty-one rows: the first row is me, marked as self, followed by the 20 newest fans
        // (树20 down to 树1). The oldest fan, 树0, waits for load-more.
        waitFor(() -> list.getAdapter() != null && rows(list).size() == 21);
        List<View> rows = rows(list);
        assertEquals("树根", text(rows.get(0), R.id.item_renmaitree_left_name));
        assertEquals("自己", text(rows.get(0), R.id.item_renmaitree_guanxi));
        assertEquals("树20", text(rows.get(1), R.id.item_renmaitree_right_name));
        assertEquals("树1", text(rows.get(20), R.id.item_renmaitree_right_name));

        // 加载更多：接着最后一个粉丝往下取
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        waitFor(() -> rows(list).size() == 22);
        assertEquals("树0", text(rows(list).get(21), R.id.item_renmaitree_right_name));

        // 点开一个粉丝：其下展开他的粉丝
        rows(list).get(1).findViewById(R.id.item_renmaitree_right_lay).performClick();
        waitFor(() -> rows(list).size() == 2);
        rows = rows(list);
        assertEquals("树20", text(rows.get(1), R.id.item_renmaitree_left_name));
        assertEquals("树叶", text(rows.get(1), R.id.item_renmaitree_right_name));
    }

    /**
     * Recreating the activity must not leave a restored FansTreeFragment alongside a newly added
     * one. The count of exactly one proves this, and the single tree still loads.
     */
    @Test
    public void theFanTreeShowsOneTreeAfterTheScreenIsRecreated() throws Exception {
        JSONObject me = newUser(server, "转屏者");
        JSONObject fan = newUser(server, "转屏粉");
        PartnerService.setRecommender(server.store, fan.getString("uid"), me.getString("uid"), null);
        logIn(server, me);

        // Built without an Intent, so the tree opens on the logged-in user.
        ActivityController<FansTreeActivity> controller = Robolectric.buildActivity(FansTreeActivity.class).setup();
        waitForRequests();
        controller.recreate();
        waitForRequests();
        int trees = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof FansTreeFragment) {
                trees++;
            }
        }
        assertEquals(1, trees);
        final ListView list = (ListView) controller.get().findViewById(R.id.fragment_renmaitree_listview);
        // Two rows: the self row, then the only fan.
        waitFor(() -> list.getAdapter() != null && rows(list).size() == 2);
        assertEquals("转屏粉", text(rows(list).get(1), R.id.item_renmaitree_right_name));
    }

    /**
     * Only the two users linked by makeFriends should appear; 路人 is registered but is no friend,
     * which is why exactly two rows are expected.
     */
    @Test
    public void myImFriendsListAndOpenTheirProfile() throws Exception {
        JSONObject me = newUser(server, "好友主人");
        JSONObject friend1 = newUser(server, "好友甲");
        JSONObject friend2 = newUser(server, "好友乙");
        newUser(server, "路人");
        StandInImServer.makeFriends(me.getString("uid"), friend1.getString("uid"));
        StandInImServer.makeFriends(me.getString("uid"), friend2.getString("uid"));
        logIn(server, me);

        MainActivity main = openConnectionsPage();
        main.findViewById(R.id.connections_friend).performClick();
        idle();
        // The contacts fragment is looked up by the tag equal to its class name.
        Fragment contacts = main.getSupportFragmentManager().findFragmentByTag(CustomContactsFragment.class.getName());
        assertNotNull(contacts);
        ListView list = findList(contacts.getView());
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        List<String> names = new java.util.ArrayList<>();
        for (View row : rows) {
            // The nickname is read from the row's second child, which ties this test to that row
            // layout.
            names.add(((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString());
        }
        assertTrue(names.contains("好友甲") && names.contains("好友乙"));

        int index = names.indexOf("好友乙");
        // The raw index is used with no header offset, so this relies on the contacts list having
        // no header views.
        list.performItemClick(rows.get(index), index, 0);
        Intent profile = nextStarted(main);
        assertEquals(OnesInformationActivity3.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend2.getString("uid"), profile.getStringExtra("accid"));
        // The friend profile is expected with INFO_TYPE "1".
        assertEquals("1", profile.getStringExtra("INFO_TYPE"));
    }

    /**
     * Depth-first, in child order; returns the first ListView found, the view itself included, or
     * null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * p1 and p2 name the middle fan as recommender, and that fan names me. Each row pairs the
     * introduced person (left) with the fan who brought them (right). The 5 ms gap makes p2 the
     * newer one and so the first row.
     */
    @Test
    public void peopleIIntroducedShowWithTheFanWhoRecommendedThem() throws Exception {
        JSONObject me = newUser(server, "引荐人");
        JSONObject fan = newUser(server, "中间人");
        JSONObject p1 = newUser(server, "新人一");
        JSONObject p2 = newUser(server, "新人二");
        PartnerService.setRecommender(server.store, fan.getString("uid"), me.getString("uid"), null);
        PartnerService.setRecommender(server.store, p1.getString("uid"), fan.getString("uid"), null);
        Thread.sleep(5);
        PartnerService.setRecommender(server.store, p2.getString("uid"), fan.getString("uid"), null);
        logIn(server, me);

        MainActivity main = openConnectionsPage();
        main.findViewById(R.id.connections_recommend).performClick();
        idle();
        RecommendFragment recommend = child(page(main), RecommendFragment.class);
        final ListView list = ((PullToRefreshSwipeListView) recommend.getView().findViewById(R.id.my_recommend_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && rows(list).size() == 2);
        List<View> rows = rows(list);
        assertEquals("新人二", text(rows.get(0), R.id.left_name));
        assertEquals("中间人", text(rows.get(0), R.id.right_name));
        assertEquals("新人一", text(rows.get(1), R.id.left_name));

        // The left avatar opens the introduced person's profile, not the middle fan's.
        rows.get(1).findViewById(R.id.left_head).performClick();
        Intent profile = nextStarted(main);
        assertEquals(OnesInformationActivity3.class.getName(), profile.getComponent().getClassName());
        assertEquals(p1.getString("uid"), profile.getStringExtra("accid"));
    }

    /**
     * The red inviter starts with 10 and attaches 5 to the invitation, so 5 is taken at once
     * (balance 5). Rows list the newest invitation first, which reverses the send order: red,
     * recommender, plain.
     */
    @Test
    public void newFansAcceptAnInvitationAndARedEnvelopeThatPays() throws Exception {
        JSONObject me = newUser(server, "新粉主人");
        JSONObject wantsRecommender = newUser(server, "求推荐");
        JSONObject plainInviter = newUser(server, "普通邀请");
        JSONObject redInviter = newUser(server, "红包邀请");
        redInviter.put("balance", new BigDecimal("10"));
        PartnerService.sendFanInvite(server.store, plainInviter.getString("uid"), me.getString("uid"), "1", "来做我的粉丝", null);
        PartnerService.sendRecommenderInvite(server.store, wantsRecommender.getString("uid"), me.getString("uid"), "1", "做我的推荐人");
        PartnerService.sendFanInvite(server.store, redInviter.getString("uid"), me.getString("uid"), "1", "红包给你", new BigDecimal("5"));
        assertEquals(0, new BigDecimal("5").compareTo(server.store.balance(redInviter)));
        logIn(server, me);

        NewConnectionsActivity3 inbox = Robolectric.buildActivity(NewConnectionsActivity3.class).setup().get();
        final ListView list = ((PullToRefreshSwipeListView) inbox.findViewById(R.id.new_connections_list_view)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && rows(list).size() == 3);
        List<View> rows = rows(list);
        assertEquals("红包邀请", text(rows.get(0), R.id.item_new_connections_name));
        assertEquals("红包邀请我成为他的粉丝", text(rows.get(0), R.id.item_new_connections_desc));
        assertEquals("接受/领取", text(rows.get(0), R.id.item_new_connections_accept));
        assertEquals("邀请我成为他的推荐人", text(rows.get(1), R.id.item_new_connections_desc));
        assertEquals("邀请我成为他的粉丝", text(rows.get(2), R.id.item_new_connections_desc));

        // 接受“成为他的推荐人”：他成为我的粉丝
        rows.get(1).findViewById(R.id.item_new_connections_accept).performClick();
        waitForMessage("操作成功，您已成为其推荐人");
        assertEquals("已接受", text(rows(list).get(1), R.id.item_new_connections_status));
        assertEquals(me.getString("uid"), PartnerService.recommenderOf(server.store, wantsRecommender.getString("uid")));

        // 接受红包邀请：我成为他的粉丝，红包金额进我的钱包
        rows(list).get(0).findViewById(R.id.item_new_connections_accept).performClick();
        waitForMessage("操作成功，您已成为其人脉");
        assertEquals("已接受", text(rows(list).get(0), R.id.item_new_connections_status));
        assertEquals(0, new BigDecimal("5").compareTo(server.store.balance(me)));

        // 已有推荐人后，再接受做粉丝的邀请被拒，该条显示已过期
        rows(list).get(2).findViewById(R.id.item_new_connections_accept).performClick();
        waitForMessage("您已有推荐人");
        assertEquals("已过期", text(rows(list).get(2), R.id.item_new_connections_status));

        // 我的粉丝中有了他
        MainActivity main = openConnectionsPage();
        ChainGraphicFragment4 fans = child(page(main), ChainGraphicFragment4.class);
        final ListView fansList = ((PullToRefreshSwipeListView) fans.getView().findViewById(R.id.my_connections_list)).getRefreshableView();
        waitFor(() -> fansList.getAdapter() != null && rows(fansList).size() == 1);
        assertEquals("求推荐", text(rows(fansList).get(0), R.id.my_connections_name));
    }

    /**
     * The two invitations are sent in order, so the older one (先邀请) sits in row 1. Accepting on
     * its detail screen must update only that row.
     */
    @Test
    public void acceptingOnTheDetailScreenUpdatesThatRowOfTheList() throws Exception {
        JSONObject me = newUser(server, "详情主人");
        JSONObject first = newUser(server, "先邀请");
        JSONObject second = newUser(server, "后邀请");
        PartnerService.sendRecommenderInvite(server.store, first.getString("uid"), me.getString("uid"), "1", "一");
        PartnerService.sendRecommenderInvite(server.store, second.getString("uid"), me.getString("uid"), "1", "二");
        logIn(server, me);

        ActivityController<NewConnectionsActivity3> controller = Robolectric.buildActivity(NewConnectionsActivity3.class).setup();
        NewConnectionsActivity3 inbox = controller.get();
        final ListView list = ((PullToRefreshSwipeListView) inbox.findViewById(R.id.new_connections_list_view)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && rows(list).size() == 2);
        // Header views shift the list position by one past the data index.
        list.performItemClick(rows(list).get(1), list.getHeaderViewsCount() + 1, 0);
        Intent toDetail = nextStarted(inbox);
        assertEquals(NewChainContentActivity3.class.getName(), toDetail.getComponent().getClassName());

        NewChainContentActivity3 detail = Robolectric.buildActivity(NewChainContentActivity3.class, toDetail).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.information_user_name)).getText().toString().equals("先邀请"));
        detail.findViewById(R.id.red_envelopes_accept_tv).performClick();
        // The detail screen closes itself after a successful accept.
        waitFor(detail::isFinishing);
        assertEquals("操作成功，您已成为其推荐人", lastMessage());
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(inbox).getNextStartedActivityForResult();
        // The detail's result Intent is handed to the inbox by hand, because separately built
        // Robolectric activities do not pass results to each other.
        Shadows.shadowOf(inbox).receiveResult(sent.intent, 9999, Shadows.shadowOf(detail).getResultIntent());
        assertEquals("已接受", text(rows(list).get(1), R.id.item_new_connections_status));
        // Row 0 keeps its accept button, so the result changed only the matching row.
        assertEquals(View.VISIBLE, rows(list).get(0).findViewById(R.id.item_new_connections_accept).getVisibility());
    }

    @Test
    public void recruitFansShowsMyInviteCodeAndLinkAndSharesThem() throws Exception {
        JSONObject me = newUser(server, "招募者");
        logIn(server, me);
        // The user's recommendCode is copied into UserMessage, where the recruit screen reads it.
        // Recorded shares are cleared so that get(0) below is this test's share.
        String code = me.getString("recommendCode");
        UserMessage.getInstance().setRecommendCode(code);
        JShareInterface.clearStandInShares();

        MainActivity main = openConnectionsPage();
        child(page(main), ChainGraphicFragment4.class).getView().findViewById(R.id.add_connections).performClick();
        Intent toRecruit = nextStarted(main);
        assertEquals(SpeedRecommendActivity2.class.getName(), toRecruit.getComponent().getClassName());

        SpeedRecommendActivity2 recruit = Robolectric.buildActivity(SpeedRecommendActivity2.class, toRecruit).setup().get();
        final TextView link = (TextView) recruit.findViewById(R.id.recommend_new_man_recommend_url);
        assertEquals("您的邀请码【" + code + "】", ((TextView) recruit.findViewById(R.id.recommend_new_man_recommend_code)).getText().toString());
        // The link label switches to this text once the link is ready, and the copy and share
        // steps below need that link.
        waitFor(() -> "您的邀请链接".equals(link.getText().toString()));

        ClipboardManager clipboard = (ClipboardManager) recruit.getSystemService(Context.CLIPBOARD_SERVICE);
        recruit.findViewById(R.id.click_copy_code).performClick();
        assertEquals(code, clipboard.getText().toString());
        assertEquals("已复制到粘贴板", lastMessage());
        recruit.findViewById(R.id.click_copy_url).performClick();
        String url = clipboard.getText().toString();
        // The copied link must embed the invite code.
        assertTrue(url, url.contains(code));

        recruit.findViewById(R.id.recommend_new_man_use_wei_xin).performClick();
        idle();
        // The WeChat share must carry the same URL that was copied.
        JShareInterface.StandInShare shared = JShareInterface.getStandInShares().get(0);
        assertEquals("Wechat", shared.platform);
        assertEquals(url, shared.url);

        recruit.findViewById(R.id.recommend_new_man_use_message).performClick();
        Intent sms = nextStarted(recruit);
        // SMS goes through ACTION_SENDTO, with the link inside sms_body.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains(url));
    }

    @Test
    public void theAddPopupOpensAddFanAndAddFriend() throws Exception {
        logIn(server, newUser(server, "加人者"));
        MainActivity main = openConnectionsPage();
        String[] labels = {"添加粉丝", "添加好友"};
        String[] screens = {SpeedRecommendActivity2.class.getName(), SearchActivity.class.getName()};
        // Picking an item dismisses the popup, so each pass reopens it before selecting item i and
        // checking the screen it opens.
        for (int i = 0; i < labels.length; i++) {
            main.findViewById(R.id.home_connections_add_friend).performClick();
            PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            ListView menu = (ListView) popup.getContentView();
            List<View> items = rows(menu);
            assertEquals(labels[i], ((TextView) items.get(i)).getText().toString());
            // The menu has no headers, so the item index is also its list position.
            menu.performItemClick(items.get(i), i, 0);
            assertEquals(screens[i], nextStarted(main).getComponent().getClassName());
            assertTrue(!popup.isShowing());
        }
    }

    /**
     * With no fans, a message and a prompt popup appear. Its add button closes the popup, opens
     * the recruit screen and clears the first-entry flag, so the prompt is not offered again.
     */
    @Test
    public void withNoFansThePageSaysSoAndOffersToAddOnceOnly() throws Exception {
        logIn(server, newUser(server, "无粉丝"));
        MainActivity main = openConnectionsPage();
        waitForMessage("暂无粉丝");
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("亲，您还没有粉丝哦，赶紧来添加吧！", ((TextView) content.findViewById(R.id.tv_content)).getText().toString());
        content.findViewById(R.id.point_out_to_add).performClick();
        assertTrue(!popup.isShowing());
        assertEquals(SpeedRecommendActivity2.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(!UserMessage.getInstance().getIsFirstEnterAddConnections());
    }
}
