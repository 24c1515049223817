// Stand-in for the JPush push SDK's JPushInterface (not served by any registry): keeps the alias
// the app sets, and offers a test/stand-in hook, deliverCustomMessage, that hands a custom message
// to the app the way a push would: as a broadcast with the MESSAGE_RECEIVED action.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class JPushInterface {

    /** Action of the broadcast that carries a custom (pass-through) message. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Extra: the message body. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** Extra: the additional fields, as a JSON object string. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** Extra: the message title. */
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    /** Extra: the content type given by the sender. */
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    /** Extra: an id for the message. */
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_SEQUENCE = "sequence";

    private static int messageCounter = 0;

    /**
     * Sets the alias the push service addresses this device by. An empty alias clears it. The
     * alias is kept in the app's preferences; read it back with getAlias.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        SharedPreferences sp = prefs(context);
        SharedPreferences.Editor editor = sp.edit();
        if (alias == null || alias.length() == 0) {
            editor.remove(KEY_ALIAS);
        } else {
            editor.putString(KEY_ALIAS, alias);
        }
        editor.putInt(KEY_SEQUENCE, sequence);
        editor.commit();
    }

    /** The alias last set, or "" when none is set. */
    public static String getAlias(Context context) {
        return prefs(context).getString(KEY_ALIAS, "");
    }

    /**
     * Test/stand-in hook: delivers a custom message to the app as a push would, as a broadcast
     * with action ACTION_MESSAGE_RECEIVED, the app's package as target and category, and the
     * extras EXTRA_MESSAGE, EXTRA_EXTRA (extrasJson, may be null), EXTRA_TITLE and EXTRA_MSG_ID.
     */
    public static void deliverCustomMessage(Context context, String message, String extrasJson) {
        deliverCustomMessage(context, "", message, extrasJson);
    }

    /** Test/stand-in hook: as deliverCustomMessage(Context, String, String), with a title. */
    public static void deliverCustomMessage(Context context, String title, String message, String extrasJson) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(app.getPackageName());
        intent.addCategory(app.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_TITLE, title == null ? "" : title);
        if (extrasJson != null) {
            intent.putExtra(EXTRA_EXTRA, extrasJson);
        }
        intent.putExtra(EXTRA_CONTENT_TYPE, "");
        intent.putExtra(EXTRA_MSG_ID, nextMessageId());
        app.sendBroadcast(intent);
    }

    private static synchronized String nextMessageId() {
        messageCounter++;
        return System.currentTimeMillis() + "-" + messageCounter;
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
