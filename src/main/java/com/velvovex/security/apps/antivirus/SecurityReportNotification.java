/*
 * Builds and posts the security report notification for a list of app names. buildRemoteViews
 * fills a custom layout with the launcher icon, a count heading from two plural resources and up
 * to three app icons. buildNotification attaches that layout with two intents: a content intent
 * that opens SecurityReportActivity carrying the names, and a delete intent that broadcasts the
 * cancel action SecurityReportManager listens for. sendNotification posts under one fixed id and
 * catches any exception.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

public class SecurityReportNotification {
    private static final String TAG = SecurityReportNotification.class.getName();
    /**
     * Extra key under which the app names reach SecurityReportActivity as a CharSequence
     * ArrayList.
     */
    public static final String APP_LIST_EXTRA = "EXTRA_KEY_APP_LIST";

    /**
     * Four slots. The first three receive app icons, and the fourth is only made visible when
     * there are more than three apps.
     */
    private static final int[] ITEM_VIEW_IDS = {
            R.id.any,
            R.id.anz,
            R.id.ao0,
            R.id.ao1,
    };

    public static void sendNotification(List<CharSequence> appNames) {
        try {
            RemoteViews remoteViews = buildRemoteViews(appNames);

            Notification notification = buildNotification(appNames, remoteViews);
            if (notification != null) {
                // Plain assignment replaces any flags the builder set, leaving only auto-cancel.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                NotificationManager notificationManager = (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Because the id is constant, a new report replaces the one already shown instead
                // of stacking beside it.
                notificationManager.notify(17081, notification);

                Analytics.logEvent("NotiSystem_Send", "Type", "Install_SafeApp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Notification buildNotification(List<CharSequence> appNames, @NonNull RemoteViews remoteViews) {
        Intent intent = new Intent(MainApplication.getAppContext(), SecurityReportActivity.class);
        // The names are copied into an ArrayList because the extra requires one, which also
        // snapshots them at posting time.
        intent.putCharSequenceArrayListExtra(APP_LIST_EXTRA, new ArrayList<>(appNames));
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT discards any earlier pending intent with this request code, so the
        // activity receives the latest list of names.
        PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 606, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationHelper.NotificationBuilder builder = new NotificationHelper.NotificationBuilder(MainApplication.getAppContext());
        builder.setSmallIcon(R.drawable.a1n);
        builder.setCustomContentView(remoteViews);
        builder.setWhen(0);
        builder.setAutoCancel(true);
        builder.setDeleteIntent(PendingIntent.getBroadcast(MainApplication.getAppContext(),
                202,
                new Intent("ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION"), 1));
        builder.setContentIntent(pendingIntent);

        // Priority is only set on API 16 and later, and an exception there is logged without
        // stopping the build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                builder.setPriority(Notification.PRIORITY_MAX);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.logWarning(TAG, "builder.setPriority(NotificationCompat.PRIORITY_MAX) EXCEPTION");
            }
        }

        return builder.build();
    }

    private static RemoteViews buildRemoteViews(List<CharSequence> appNames) {
        RemoteViews remoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.lr);

        remoteViews.setImageViewBitmap(R.id.anu, BitmapUtils.drawableToBitmap(ColorCompat.getDrawable(MainApplication.getAppContext(), R.mipmap.ic_launcher)));
        // The heading joins two plural strings, each selected and formatted with the app count.
        // For three apps, both strings receive 3.
        remoteViews.setTextViewText(R.id.anx,
                MainApplication.getAppContext().getResources().getQuantityString(R.plurals.r, appNames.size(), appNames.size())
                        + MainApplication.getAppContext().getResources().getQuantityString(R.plurals.q, appNames.size(), appNames.size())
        );

        remoteViews.setTextViewText(R.id.anw, MainApplication.getAppContext().getString(R.string.x6));

        // With five apps, slots 0-2 receive icons and slot 3 is also made visible. With two apps,
        // only slots 0 and 1 appear.
        if (appNames.size() > 3) {
            remoteViews.setViewVisibility(ITEM_VIEW_IDS[3], View.VISIBLE);
        }

        for (int i = 0; i < 3 && i < appNames.size(); i++) {
            remoteViews.setViewVisibility(ITEM_VIEW_IDS[i], View.VISIBLE);
            // Each name is cast to String and used to look up that app's icon, which is converted
            // to a bitmap because RemoteViews carries bitmaps.
            remoteViews.setImageViewBitmap(ITEM_VIEW_IDS[i], BitmapUtils.drawableToBitmapLegacy(AppIconUtils.getAppIcon((String) appNames.get(i))));
        }

        return remoteViews;
    }
}
