package com.weltano.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Starts the back-end stand-in once, in-process on a free port, and points the app's setting
 * (moment.server) at it before each test's application is created.
 */
public abstract class AppTestBase {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("moment.server", server.root());
    }

    /** Each test starts with no event subscribers and no user data left by an earlier test's screens */
    @Before
    public void freshSingletons() throws Exception {
        for (String[] f : new String[][]{{"org.greenrobot.eventbus.EventBus", "defaultInstance"},
                {"com.weltano.moment.Utils.UserMessage", "userMessage"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        //the request queue lasts for the JVM: what an earlier test left running is dropped
        java.lang.reflect.Field queue = com.weltano.moment.Utils.volley.VolleyUtil.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((com.android.volley.RequestQueue) queue.get(null)).cancelAll(request -> true);
        }
        com.weltano.moment.Utils.volley.VolleyUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        com.android.volley.RequestQueue requests = (com.android.volley.RequestQueue) queue.get(null);
        if (requests != countedQueue) {
            countedQueue = requests;
            requests.addRequestEventListener((request, event) -> {
                if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) pending.add(request);
                if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) pending.remove(request);
            });
        }
        pending.clear();
    }

    /** What is still loading is stopped, so that no answer reaches a screen after its test */
    @After
    public void stopLoading() {
        if (countedQueue != null) countedQueue.cancelAll(request -> true);
        if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().stop();
        }
    }

    private static com.android.volley.RequestQueue countedQueue;
    private static final java.util.Set<Object> pending = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Runs the main looper until every request the app has sent is answered (e.g. what a page loads when it opens) */
    protected static void waitForRequests() throws Exception {
        waitFor(pending::isEmpty);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads) */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The text of the latest WarnMessage toast, or null */
    protected static String lastMessage() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(R.id.toast_message_content)).getText().toString();
    }

    protected static void waitForMessage(final String text) throws Exception {
        waitFor(() -> text.equals(lastMessage()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }
}
