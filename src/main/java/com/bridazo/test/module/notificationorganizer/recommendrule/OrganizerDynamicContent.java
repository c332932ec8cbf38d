/*
 * When onUserPresent is called, makes sure notification access is granted and then opens the
 * organizer detail screen. If access is already on, it logs success and starts the main page with
 * the detail extras at once. Otherwise it opens NotificationListenerRedirectActivity, lifts app
 * lock for the settings package, shows a permission hint, and polls on the main looper every two
 * seconds until access appears or the attempt limit is reached. The entrance name survives
 * parcelling and serves both as the analytics parameter and as the origin extra of the launch
 * intent.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.velvovex.security.apps.antivirus.AppLockProvider;
import com.velvovex.security.apps.antivirus.AuthorizationState;
import com.velvovex.security.apps.antivirus.EventLogger;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.NonNull;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.Logger2;
import com.velvovex.security.apps.antivirus.MainPageActivity;
import com.velvovex.security.apps.antivirus.NotificationListenerRedirectActivity;
import com.velvovex.security.apps.antivirus.NotificationOrganizerUtils;
import com.velvovex.security.apps.antivirus.PermissionHintManager;
import com.velvovex.security.apps.antivirus.NotificationAccessUtils;

public class OrganizerDynamicContent implements IUserPresentDynamicContent {
    /**
     * Used both before the first poll and between polls. With the limit of 60, polling lasts about
     * 60 × 2000 ms = 120 s.
     */
    private static final long DELAY_MS = 2000;
    private String entranceName;

    public OrganizerDynamicContent(String entranceName) {
        this.entranceName = entranceName;
    }

    @Override
    public void onUserPresent() {
        Logger2.log("ORGANIZER_TEST", "onUserPresent()");
        // Set before the access check, so it applies on both branches.
        AuthorizationState.setState(true);
        boolean notifiAccessPermissionEnabled = NotificationOrganizerUtils.isNotificationAccessEnabled();
        if (notifiAccessPermissionEnabled) {
            EventLogger.logEventWithParams("NotiOrganizer_ActivateSuccessfully", "Entrance", OrganizerDynamicContent.this.entranceName);
            Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
            // Same flags and extras as in OrganizerDetailDynamicContent, so both paths open the
            // same screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", OrganizerDynamicContent.this.entranceName);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL");
            MainApplication.getAppContext().startActivity(intent);
        } else {
            // A Handler on the main looper makes every poll, and the UI calls it makes, run on the
            // main thread whatever thread called onUserPresent.
            final Handler handler = new Handler(Looper.getMainLooper());
            // A one-element array lets the anonymous Runnable update the counter, since a captured
            // local must be effectively final.
            final int[] count = new int[1];
            count[0] = 0;
            // Polls for notification access, giving up after 60 attempts.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Counted before the check, so the first run is attempt 1.
                    count[0]++;
                    final boolean enabled = NotificationAccessUtils.isNotificationListenerEnabled(MainApplication.getAppContext());
                    if (enabled) {
                        // On success, undoes what the else branch set up: the hint, the settings
                        // lock exemption and the redirect activity.
                        PermissionHintManager.getInstance().dismiss();
                        AppLockProvider.stopIgnoreLockOnApp("com.android.settings");
                        NotificationListenerRedirectActivity.requestFinish();
                        EventLogger.logEventWithParams("NotiOrganizer_ActivateSuccessfully", "Entrance", OrganizerDynamicContent.this.entranceName);
                        Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", OrganizerDynamicContent.this.entranceName);
                        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL");
                        MainApplication.getAppContext().startActivity(intent);
                    } else {
                        // Runs 1 to 59 reschedule themselves. Run 60 stops, so there are at most
                        // 60 checks, the first at 2 s and the last at about 120 s.
                        if (count[0] < 60) {
                            handler.postDelayed(this, DELAY_MS);
                        } else {
                            // Ending the exemption here keeps app lock from staying off for the
                            // settings package after polling stops.
                            AppLockProvider.stopIgnoreLockOnApp("com.android.settings");
                        }
                    }
                }
            }, DELAY_MS);

            // These run right after the first poll is posted, so the settings flow opens
            // immediately while the first check waits 2 s.
            AppLockProvider.startIgnoreLockOnApp("com.android.settings");
            NotificationListenerRedirectActivity.launch();
            EventLogger.logEventWithParams("NotiOrganizer_AuthorizedPageViewed", "Entrance", OrganizerDynamicContent.this.entranceName);
            // The hint text is a formatted string resource that takes the app's name as its
            // argument.
            String content = MainApplication.getAppContext().getString(R.string.rj,
                    MainApplication.getAppContext().getString(com.cloudtech.ads.R.string.app_name));
            PermissionHintManager.getInstance().show(MainApplication.getAppContext(), content, 1002);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.entranceName);
    }

    protected OrganizerDynamicContent(Parcel in) {
        // Must mirror writeToParcel, which writes only the entrance name.
        this.entranceName = in.readString();
    }

    public static final Parcelable.Creator<OrganizerDynamicContent> CREATOR = new Parcelable.Creator<OrganizerDynamicContent>() {
        @Override
        public OrganizerDynamicContent createFromParcel(Parcel source) {
            return new OrganizerDynamicContent(source);
        }

        @Override
        public OrganizerDynamicContent[] newArray(int size) {
            return new OrganizerDynamicContent[size];
        }
    };

    @Override
    @NonNull
    public String getContentKey() {
        // A fixed key, different from OrganizerDetailDynamicContent's.
        return "OrganizerDynamicContent";
    }
}
