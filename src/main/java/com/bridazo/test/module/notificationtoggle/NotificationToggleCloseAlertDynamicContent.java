/*
 * Defers opening ToggleAlertActivity until the user is present. It holds no state, so parceling
 * writes nothing and the creator just builds a new instance.
 */
package com.bridazo.test.module.notificationtoggle;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.NonNull;
import com.velvovex.security.apps.antivirus.ToggleAlertActivity;

public class NotificationToggleCloseAlertDynamicContent implements IUserPresentDynamicContent {

    /**
     * createFromParcel reads nothing, which matches the empty writeToParcel; adding a field means
     * changing both.
     */
    public static final Parcelable.Creator<NotificationToggleCloseAlertDynamicContent> CREATOR
            = new Parcelable.Creator<NotificationToggleCloseAlertDynamicContent>() {
        public NotificationToggleCloseAlertDynamicContent createFromParcel(Parcel in) {
            return new NotificationToggleCloseAlertDynamicContent();
        }

        public NotificationToggleCloseAlertDynamicContent[] newArray(int size) {
            return new NotificationToggleCloseAlertDynamicContent[size];
        }
    };

    @Override
    public void onUserPresent() {
        Intent intent = new Intent(MainApplication.getAppContext(), ToggleAlertActivity.class);
        // NEW_TASK is needed because the start comes from the application context; NO_ANIMATION
        // suppresses the window transition when the alert opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        MainApplication.getAppContext().startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @NonNull
    @Override
    public String getContentKey() {
        // Constant key shared by every instance.
        return "NotificationToggleCloseAlertDynamicContent";
    }
}
