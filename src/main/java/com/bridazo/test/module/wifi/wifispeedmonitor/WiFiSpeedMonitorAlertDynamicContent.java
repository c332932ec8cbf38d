/*
 * When the user is present, launches WifiSpeedMonitorAlertActivity from the application context.
 * The content holds no fields, so it writes nothing to a parcel and its creator builds a fresh
 * instance without reading from the parcel.
 */
package com.bridazo.test.module.wifi.wifispeedmonitor;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.WifiSpeedMonitorAlertActivity;

public class WiFiSpeedMonitorAlertDynamicContent implements IUserPresentDynamicContent{
    @NonNull
    @Override
    public String getContentKey() {
        // Fixed key that identifies this content through getContentKey.
        return "WiFiSpeedMonitorAlert";
    }

    @Override
    public void onUserPresent() {
        Intent intent = new Intent(MainApplication.getAppContext(), WifiSpeedMonitorAlertActivity.class);
        // NEW_TASK is needed to start from the application context; CLEAR_TOP with SINGLE_TOP
        // reuses an alert activity already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getAppContext().startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, which matches createFromParcel reading nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public WiFiSpeedMonitorAlertDynamicContent() {
    }

    public static final Parcelable.Creator<WiFiSpeedMonitorAlertDynamicContent> CREATOR = new Parcelable.Creator<WiFiSpeedMonitorAlertDynamicContent>() {
        @Override
        public WiFiSpeedMonitorAlertDynamicContent createFromParcel(Parcel source) {
            return new WiFiSpeedMonitorAlertDynamicContent();
        }

        @Override
        public WiFiSpeedMonitorAlertDynamicContent[] newArray(int size) {
            return new WiFiSpeedMonitorAlertDynamicContent[size];
        }
    };
}
