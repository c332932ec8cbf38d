/*
 * Holds one app's background data usage as an immutable value that can travel through a Parcel and
 * be compared by value. The Parcel constructor and writeToParcel must agree on field order:
 * package name, then usage bytes, then last used time. equals and hashCode use all three fields,
 * so two entries for the same package with different byte counts or times are different values.
 */
package com.bridazo.test.module.whostealdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AppBackgroundUsageInfo implements Parcelable {
    public final String packageName;
    public final long usageBytes;
    public final long lastUsedTime;

    public AppBackgroundUsageInfo(String packageName, long usageBytes, long lastUsedTime) {
        this.packageName = packageName;
        this.usageBytes = usageBytes;
        this.lastUsedTime = lastUsedTime;
    }

    public static final Creator<AppBackgroundUsageInfo> CREATOR = new Creator<AppBackgroundUsageInfo>() {
        @Override
        public AppBackgroundUsageInfo createFromParcel(Parcel in) {
            return new AppBackgroundUsageInfo(in);
        }

        @Override
        public AppBackgroundUsageInfo[] newArray(int size) {
            return new AppBackgroundUsageInfo[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes (string, long, long); changing the order on
     * either side would swap the two long fields without any error.
     */
    protected AppBackgroundUsageInfo(Parcel in) {
        packageName = in.readString();
        usageBytes = in.readLong();
        lastUsedTime = in.readLong();
    }

    @Override
    public boolean equals(Object o) {
        boolean rtn = true;
        if (this != o) {
            if (o == null || !(o instanceof AppBackgroundUsageInfo)) {
                // For null or another type this falls back to Object.equals, which is false here
                // because this != o was already checked.
                rtn = super.equals(o);
            } else {
                AppBackgroundUsageInfo info = (AppBackgroundUsageInfo) o;
                // TextUtils.equals treats two null package names as equal, which matches hashCode
                // mapping a null name to 0.
                rtn = TextUtils.equals(packageName, info.packageName) && usageBytes == info.usageBytes && lastUsedTime == info.lastUsedTime;
            }
        }
        return rtn;
    }

    @Override
    public int hashCode() {
        int result = packageName == null ? 0 : packageName.hashCode();
        // Folds the 64-bit value into 32 bits by XORing its high and low halves, the same mixing
        // Long.hashCode uses.
        result = 31 * result + (int) (usageBytes ^ (usageBytes >>> 32));
        result = 31 * result + (int) (lastUsedTime ^ (lastUsedTime >>> 32));
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeLong(usageBytes);
        dest.writeLong(lastUsedTime);
    }
}
