/*
 * Holds a battery-saver screen launch that runs once the user is present. onUserPresent switches
 * on action: for TYPE_WITH_VALUE it calls the navigator with value, and for TYPE_DEFAULT it calls
 * it with no argument. The class is Parcelable, so writeToParcel and the Parcel constructor must
 * keep the same field order: value, then action.
 */
package com.bridazo.test.module.batterysaver.recommendrule;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.velvovex.security.apps.antivirus.BatterySaverNavigator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BatteryDynamicContent implements IUserPresentDynamicContent {

    /**
     * Source-retention marker for ints meant to be TYPE_WITH_VALUE or TYPE_DEFAULT; it is dropped
     * at compile time and checks nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentKind {}

    public static final int TYPE_DEFAULT = 2;

    public static final int TYPE_WITH_VALUE = 1;

    private int value;

    private int action;

    /**
     * Leaves value at 0 and selects the plain launch.
     */
    public BatteryDynamicContent() {
        this.action = TYPE_DEFAULT;
    }

    public BatteryDynamicContent(int value) {
        this.action = value;
    }

    public BatteryDynamicContent(int value, @ContentKind int action) {
        this.value = value;
        this.action = action;
    }

    @Override
    public void onUserPresent() {
        // Any other action code matches neither case, so nothing is launched.
        switch (action) {
            case TYPE_WITH_VALUE:
                BatterySaverNavigator.startBatterySaverDone(value);
                break;
            case TYPE_DEFAULT:
                BatterySaverNavigator.startBatterySaver();
                break;
        }
    }

    /**
     * Reads value then action, matching writeToParcel; reading them in the other order would swap
     * the two fields.
     */
    public BatteryDynamicContent(Parcel in) {
        this.value = in.readInt();
        this.action = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
        dest.writeInt(this.action);
    }

    public static final Parcelable.Creator<BatteryDynamicContent> CREATOR = new Parcelable.Creator<BatteryDynamicContent>() {
        @Override
        public BatteryDynamicContent createFromParcel(Parcel source) {
            return new BatteryDynamicContent(source);
        }

        @Override
        public BatteryDynamicContent[] newArray(int size) {
            return new BatteryDynamicContent[size];
        }
    };

    @NonNull
    @Override
    public String getContentKey() {
        // Every instance returns this same key.
        return "BatteryDynamicContent";
    }
}
