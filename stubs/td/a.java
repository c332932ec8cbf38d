// Stand-in for the support library's NotificationCompat.Builder under its shrunk name td.a: hands each call to the real builder.
package td;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class a {
    private final NotificationCompat.Builder builder;

    public a(Context context) {
        builder = new NotificationCompat.Builder(context);
    }

    /** The small icon. */
    public a a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** The custom content view. */
    public a a(RemoteViews views) {
        builder.setContent(views);
        return this;
    }

    /** The intent that a tap sends. */
    public a a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** The time the notification shows. */
    public a a(long when) {
        builder.setWhen(when);
        return this;
    }

    /** Whether a tap removes the notification. */
    public a f(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /** Builds the notification. */
    public Notification c() {
        return builder.build();
    }
}
