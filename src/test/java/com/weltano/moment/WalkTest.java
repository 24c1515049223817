package com.weltano.moment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.LoginAndRegister.IndexActivity;
import com.weltano.moment.Main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Walks the app as a user from the start: logs in, opens each home page, the drawer and each of
 * its rows, and the mission menu; every screen reached opens with its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkTest extends AppTestBase {

    /** Opens the screen the intent names and lets it load */
    private static Activity open(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Activity screen = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        waitFor(() -> true);
        assertNotNull(type.getSimpleName(), screen.getWindow().getDecorView().findViewById(android.R.id.content));
        return screen;
    }

    private static void clickables(View view, List<View> out) {
        if (view.hasOnClickListeners() && view.getVisibility() == View.VISIBLE) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickables(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void walkFromLoginThroughPagesDrawerAndMissionMenu() throws Exception {
        JSONObject user = server.store.addUser("1377000" + String.format("%04d", (int) (System.nanoTime() % 10000)), "secret1");
        user.put("nickname", "走查用户");
        IndexActivity index = start(IndexActivity.class);
        type(index, R.id.login_name, user.getString("mobile"));
        type(index, R.id.login_pwd, "secret1");
        click(index, R.id.login);
        waitFor(index::isFinishing);
        Intent toMain = nextStarted(index);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = (MainActivity) open(toMain);

        int[] tabs = {R.id.main_tab_red_package, R.id.main_tab_circle, R.id.main_tab_connections, R.id.main_tab_extension};
        for (int tab : tabs) {
            click(main, tab);
            waitFor(() -> true);
            assertTrue(((ViewGroup) main.findViewById(R.id.main_container)).getChildCount() > 0);
        }

        //抽屉“我的”：每一行打开的界面
        List<View> rows = new ArrayList<>();
        clickables(main.findViewById(R.id.main_left_drawer), rows);
        assertTrue(rows.size() > 5);
        for (View row : rows) {
            row.performClick();
            waitFor(() -> true);
            Intent next = nextStarted(main);
            if (next != null && next.getComponent() != null) {
                open(next);
            }
        }

        //任务菜单
        for (int id : new int[]{R.id.main_mission_search, R.id.main_mission_publish, R.id.main_mission_accepted, R.id.main_mission_published}) {
            main.findViewById(id).performClick();
            waitFor(() -> true);
            open(nextStarted(main));
        }
    }
}
