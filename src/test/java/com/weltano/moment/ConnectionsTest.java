package com.weltano.moment;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.StandInImServer;
import com.weltano.moment.Session.Custom.Fragment.CustomContactsFragment;
import com.weltano.moment.Main.Connections.Activity.FansTreeActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Connections.Activity.OthersConnectionsActivity;
import com.weltano.moment.Main.Connections.Activity.SecondChainActivity;
import com.weltano.moment.Main.Connections.Activity.ThirdChainActivity;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Main.Connections.fragment.ChainGraphicFragment4;
import com.weltano.moment.Main.Connections.fragment.HomeConnectionsFragment;
import com.weltano.moment.Main.Connections.fragment.RecommendFragment;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;

import java.util.List;

import backend.PartnerService;

import static com.weltano.moment.ConnectionsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest extends AppTestBase {

    private static Fragment page(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeConnectionsFragment) {
                return f;
            }
        }
        return null;
    }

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
        waitFor(() -> list.getAdapter() != null && rows(list).size() == 2);

        List<View> rows = rows(list);
        // 最新的粉丝在前
        assertEquals("粉丝乙", text(rows.get(0), R.id.my_connections_name));
        assertEquals("1人", text(rows.get(0), R.id.my_connections_count));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.my_connections_to_others).getVisibility());
        assertEquals("粉丝甲", text(rows.get(1), R.id.my_connections_name));
        assertEquals("0人", text(rows.get(1), R.id.my_connections_count));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.my_connections_to_others).getVisibility());

        list.performItemClick(rows.get(1), list.getHeaderViewsCount() + 1, 0);
        Intent profile = nextStarted(main);
        assertEquals(OnesInformationActivity3.class.getName(), profile.getComponent().getClassName());
        assertEquals(fan1.getString("uid"), profile.getStringExtra("accid"));
    }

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
        waitFor(() -> list.getAdapter() != null && rows(list).size() == 20);
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());

        pullUp(pull, list);
        waitFor(() -> rows(list).size() == 21);
        assertEquals("粉0", text(rows(list).get(20), R.id.my_connections_name));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
    }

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
        logIn(server, me);
        UserMessage.getInstance().setVIP("1");

        MainActivity main = openConnectionsPage();
        ChainGraphicFragment4 fans = child(page(main), ChainGraphicFragment4.class);
        final ListView list = ((PullToRefreshSwipeListView) fans.getView().findViewById(R.id.my_connections_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && rows(list).size() == 1);
        rows(list).get(0).findViewById(R.id.my_connections_to_others).performClick();
        Intent toOthers = nextStarted(main);
        assertEquals(OthersConnectionsActivity.class.getName(), toOthers.getComponent().getClassName());

        // 一级的粉丝
        OthersConnectionsActivity others = Robolectric.buildActivity(OthersConnectionsActivity.class, toOthers).setup().get();
        assertEquals("一级的粉丝", ((TextView) others.findViewById(R.id.layout_actionbar_title)).getText().toString());
        View row = waitForItem(others, "二级");
        assertEquals("1人", text(row, R.id.my_connections_count));
        row.findViewById(R.id.my_connections_to_others).performClick();
        Intent toSecond = nextStarted(others);
        assertEquals(SecondChainActivity.class.getName(), toSecond.getComponent().getClassName());

        // 二级的粉丝，再到三级的粉丝
        SecondChainActivity secondLevel = Robolectric.buildActivity(SecondChainActivity.class, toSecond).setup().get();
        waitForItem(secondLevel, "三级").findViewById(R.id.my_connections_to_others).performClick();
        Intent toThird = nextStarted(secondLevel);
        assertEquals(ThirdChainActivity.class.getName(), toThird.getComponent().getClassName());
        ThirdChainActivity thirdLevel = Robolectric.buildActivity(ThirdChainActivity.class, toThird).setup().get();
        assertEquals("三级的粉丝", ((TextView) thirdLevel.findViewById(R.id.layout_actionbar_title)).getText().toString());
        waitForItem(thirdLevel, "四级");

        // 非 VIP 只能看一级：提示去购买 VIP
        UserMessage.getInstance().setVIP("0");
        others = Robolectric.buildActivity(OthersConnectionsActivity.class, toOthers).setup().get();
        waitForItem(others, "二级").findViewById(R.id.my_connections_to_others).performClick();
        assertNull(nextStarted(others));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("只有VIP才能继续查看粉丝,是否去购买VIP", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** Waits until the activity's fan list shows a row with that nickname, and returns it */
    private static View waitForItem(Activity activity, String nickname) throws Exception {
        final RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.other_connnections_list_recycle_view);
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
        Fragment contacts = main.getSupportFragmentManager().findFragmentByTag(CustomContactsFragment.class.getName());
        assertNotNull(contacts);
        ListView list = findList(contacts.getView());
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        List<String> names = new java.util.ArrayList<>();
        for (View row : rows) {
            names.add(((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString());
        }
        assertTrue(names.contains("好友甲") && names.contains("好友乙"));

        int index = names.indexOf("好友乙");
        list.performItemClick(rows.get(index), index, 0);
        Intent profile = nextStarted(main);
        assertEquals(OnesInformationActivity3.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend2.getString("uid"), profile.getStringExtra("accid"));
        assertEquals("1", profile.getStringExtra("INFO_TYPE"));
    }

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

        rows.get(1).findViewById(R.id.left_head).performClick();
        Intent profile = nextStarted(main);
        assertEquals(OnesInformationActivity3.class.getName(), profile.getComponent().getClassName());
        assertEquals(p1.getString("uid"), profile.getStringExtra("accid"));
    }
}
