package com.tormerio.device.monitor.usage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvovex.security.apps.antivirus.MainApplication;

public class HSAppMobileUsageInfo implements Parcelable {
    private String packageName;
    private String label = "";
    private long totalUsageTime = 0;
    private long lastUsedTime = 0;
    private boolean foreground = false;

    public static final Creator<HSAppMobileUsageInfo> CREATOR = new Creator<HSAppMobileUsageInfo>() {

        @Override
        public HSAppMobileUsageInfo createFromParcel(Parcel source) {
            return new HSAppMobileUsageInfo(source);
        }

        @Override
        public HSAppMobileUsageInfo[] newArray(int size) {
            return new HSAppMobileUsageInfo[size];
        }
    };

    /**
     * Fields are read in the exact order writeToParcel writes them. Changing one order without the
     * other garbles every field after the change.
     */
    public HSAppMobileUsageInfo(Parcel in) {
        packageName = in.readString();
        label = in.readString();
        totalUsageTime = in.readLong();
        lastUsedTime = in.readLong();
        // The boolean travels as an int, 1 for true and 0 for false.
        foreground = in.readInt() == 1;
    }

    /**
     * Keeps the text before the first colon, e.g. "com.example.app:remote" gives
     * "com.example.app". With no colon, or one at index 0, the whole string is kept. Label stays
     * empty until getLabel loads it. A null argument throws NullPointerException.
     */
    public HSAppMobileUsageInfo(String label) {
        this.packageName = label.indexOf(":") > 0 ? label.substring(0, label.indexOf(":")) : label;
    }

    public boolean isForeground() {
        return foreground;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Loads on first use and caches the result. A failed lookup caches the package name, so it is
     * not retried.
     */
    public String getLabel() {
        if (TextUtils.isEmpty(label)) {
            label = loadAppLabel(packageName);
        }
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public long getTotalUsageTime() {
        return totalUsageTime;
    }

    public void setTotalUsageTime(long totalUsageTime) {
        this.totalUsageTime = totalUsageTime;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(label);
        dest.writeLong(totalUsageTime);
        dest.writeLong(lastUsedTime);
        dest.writeInt(foreground ? 1 : 0);
    }

    /**
     * Falls back to the package name when the package is missing or any lookup fails. A loaded
     * label is trimmed.
     */
    private  String loadAppLabel(String pkgName) {
        String label = pkgName;
        try {
            ApplicationInfo appInfo = MainApplication.getAppContext().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            label = MainApplication.getAppContext().getPackageManager().getApplicationLabel(appInfo).toString().trim();
        } catch (Exception e) {
        }
        return label;
    }
}
