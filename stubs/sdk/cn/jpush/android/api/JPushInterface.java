// Stand-in for the JPush push SDK's JPushInterface: push is a service that can't be had here (its
// SDK and its servers are out of reach). The service is held in this JVM: the device is the app
// that last set an alias (its application context), and pushToAlias, which the back-end stand-in
// calls, hands a custom message to that device the way a push would: on the main looper, as a
// broadcast with the MESSAGE_RECEIVED action and the message in EXTRA_MESSAGE. A push to an alias
// that no device has set reaches nobody.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    /** Action of the broadcast that carries a custom (pass-through) message. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Extra: the message body. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** Extra: the additional fields, as a JSON object string (this stand-in sends none). */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static Context device;
    private static String deviceAlias;

    /** Sets the alias the push service addresses this device by; an empty alias clears it. */
    public static synchronized void setAlias(Context context, int sequence, String alias) {
        device = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        deviceAlias = alias == null || alias.length() == 0 ? null : alias;
    }

    /** The push service's side: delivers the message to the device whose alias it is, if any. */
    public static void pushToAlias(String alias, final String message) {
        final Context app;
        synchronized (JPushInterface.class) {
            app = alias != null && alias.equals(deviceAlias) ? device : null;
        }
        if (app == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
                intent.setPackage(app.getPackageName());
                intent.addCategory(app.getPackageName());
                intent.putExtra(EXTRA_MESSAGE, message);
                app.sendBroadcast(intent);
            }
        });
    }
}
