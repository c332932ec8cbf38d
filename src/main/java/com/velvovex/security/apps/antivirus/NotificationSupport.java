package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * The support library's notification builder under the name the app uses.
 */
public class NotificationSupport {

    public static class Builder extends NotificationCompat.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, String channelId) {
            super(context, channelId);
        }
    }
}
