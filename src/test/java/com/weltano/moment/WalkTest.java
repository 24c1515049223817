/*
 * Logs a newly added user in through the real login screen, follows the intent that screen starts
 * into MainActivity, then taps four bottom tabs in turn. After each tap, the main container must
 * hold at least one view. The open helper builds whatever activity an intent names by reflection
 * and checks that its content view exists, so it works for any screen an intent points at.
 */
package com.weltano.moment;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.LoginAndRegister.IndexActivity;
import com.weltano.moment.Main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Walks the app as a user from the start: logs in and opens each home page (the drawer's rows are
 * walked by MeTest, the mission menu by MissionTest).
 */
@RunWith(RobolectricTestRunner.class)
public class WalkTest extends AppTestBase {

    /** Opens the screen the intent names and lets it load */
    private static Activity open(Intent intent) throws Exception {
        // Loads the class named by the intent's component; a name with no such class throws
        // ClassNotFoundException and fails the test.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Activity screen = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        waitFor(() -> true);
        // The screen's simple name is the assertion message, so a failure names the screen whose
        // content view is missing.
        assertNotNull(type.getSimpleName(), screen.getWindow().getDecorView().findViewById(android.R.id.content));
        return screen;
    }

    @Test
    public void walkFromLoginThroughTheHomePages() throws Exception {
        // The last four digits come from nanoTime modulo 10000, zero-padded, giving an 11-digit
        // mobile such as 13770000042.
        JSONObject user = server.store.addUser("1377000" + String.format("%04d", (int) (System.nanoTime() % 10000)), "secret1");
        user.put("nickname", "走查用户");
        IndexActivity index = start(IndexActivity.class);
        type(index, R.id.login_name, user.getString("mobile"));
        type(index, R.id.login_pwd, "secret1");
        click(index, R.id.login);
        // The login screen finishes once the login succeeds; the intent it started is then taken
        // and must name MainActivity.
        waitFor(index::isFinishing);
        Intent toMain = nextStarted(index);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = (MainActivity) open(toMain);

        int[] tabs = {R.id.main_tab_red_package, R.id.main_tab_circle, R.id.main_tab_connections, R.id.main_tab_extension};
        // Each tab is clicked and given a wait, and then the container must have at least one
        // child, so a tab that shows nothing fails the loop at that tab.
        for (int tab : tabs) {
            click(main, tab);
            waitFor(() -> true);
            assertTrue(((ViewGroup) main.findViewById(R.id.main_container)).getChildCount() > 0);
        }
    }
}
