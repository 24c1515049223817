package com.weltano.moment;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.StandInImServer;
import com.weltano.moment.Main.MainActivity;
import com.weltano.moment.Utils.UserMessage;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Helpers for the connections tests: users made through the stand-in's store, a logged-in user,
 * MainActivity on its connections page, list rows and pulls.
 */
final class ConnectionsTestSupport {
    private static int next = 5000;

    private ConnectionsTestSupport() {
    }

    /** A registered user with that nickname (and an IM account) */
    static JSONObject newUser(BackendServer server, String nickname) {
        JSONObject u = server.store.addUser("1390000" + String.format("%04d", next++), "secret1");
        u.put("nickname", nickname);
        StandInImServer.registerAccount(u.getString("uid"), u.getString("token"), nickname, "");
        return u;
    }

    /** Logs the user in on this device, as the login screen leaves it */
    static void logIn(BackendServer server, JSONObject u) {
        UserMessage.getInstance().setUserToken(server.store.openSession(u.getString("uid")));
        UserMessage.getInstance().setId(u.getString("uid"));
        UserMessage.getInstance().setNickName(u.getString("nickname"));
        UserMessage.getInstance().setUserTel(u.getString("mobile"));
        StandInImServer.login(u.getString("uid"), u.getString("token"));
    }

    /** MainActivity showing its connections page (page index 2) */
    static MainActivity openConnectionsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_tab_connections)).performClick();
        idle();
        return main;
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The child fragment of the page of the given class */
    static <T extends Fragment> T child(Fragment page, Class<T> type) {
        FragmentManager fm = page.getChildFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The rows of a list (headers and footers left out) laid out as views */
    static List<View> rows(ListView list) {
        Shadows.shadowOf(list).populateItems();
        List<View> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            out.add(list.getAdapter().getView(i, null, list));
        }
        return out;
    }

    /** The item views of a RecyclerView list, laid out */
    static List<View> items(android.support.v7.widget.RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        List<View> out = new ArrayList<>();
        if (recycler.getAdapter() == null) {
            return out;
        }
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            android.support.v7.widget.RecyclerView.ViewHolder h = recycler.findViewHolderForAdapterPosition(i);
            if (h != null && h.itemView.findViewById(R.id.my_connections_name) != null) {
                out.add(h.itemView);
            }
        }
        return out;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end and pulls its container up past the threshold */
    static void pullUp(ViewGroup container, ListView list) {
        list.setSelection(list.getCount() - 1);
        container.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 480, 800);
        drag(container, 700, 100);
    }

    /** A finger dragged over the view from y0 to y1 */
    static void drag(View view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 5; i++) {
            float y = y0 + (y1 - y0) * i / 5;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y1, 0));
        idle();
    }
}
