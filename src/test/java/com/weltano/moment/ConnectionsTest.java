package com.weltano.moment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Connections.fragment.ChainGraphicFragment4;
import com.weltano.moment.Main.Connections.fragment.HomeConnectionsFragment;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import backend.PartnerService;

import static com.weltano.moment.ConnectionsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
}
