// Stand-in for the old android.support.v7.app.NotificationCompat (appcompat-v7 28.0.0 no longer
// has it): the support-v4 NotificationCompat, with a Builder that is support-v4's Builder.
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {
        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            super(context);
        }
    }
}
