/*
 * Holds two lists of app identifier strings, allowed and blocked, and carries them across process
 * boundaries as a Parcelable. The Parcel constructor reads the lists in the order writeToParcel
 * writes them, allowed first, so the two methods must change together.
 */
package net.vallara.common.utils.AppUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AppFilter implements Parcelable {

    /**
     * Never null: the lists are created here, and the setters only replace their contents.
     */
    private List<String> allowedApps = new ArrayList<>();
    private List<String> blockedApps = new ArrayList<>();

    public AppFilter() {

    }

    public AppFilter(Parcel in) {
        in.readStringList(allowedApps);
        in.readStringList(blockedApps);
    }

    /**
     * Returns the live list, so changes made by the caller alter this filter.
     */
    public List<String> getAllowedApps() {
        return allowedApps;
    }

    public void setAllowedApps(List<String> allowedApps) {
        // A null argument leaves the current entries unchanged instead of clearing them.
        if (allowedApps != null) {
            this.allowedApps.clear();
            this.allowedApps.addAll(allowedApps);
        }
    }

    public List<String> getBlockedApps() {
        return blockedApps;
    }

    public void setBlockedApps(List<String> blockedApps) {
        if (blockedApps != null) {
            this.blockedApps.clear();
            this.blockedApps.addAll(blockedApps);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(allowedApps);
        dest.writeStringList(blockedApps);
    }

    /**
     * Required by Parcelable for unmarshalling; newArray only allocates an array of nulls.
     */
    public static final Creator<AppFilter> CREATOR = new Creator<AppFilter>() {
        @Override
        public AppFilter createFromParcel(Parcel in) {
            return new AppFilter(in);
        }

        @Override
        public AppFilter[] newArray(int size) {
            return new AppFilter[size];
        }
    };
}
