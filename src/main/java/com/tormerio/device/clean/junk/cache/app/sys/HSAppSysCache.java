package com.tormerio.device.clean.junk.cache.app.sys;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.common.HSAppInfo;

/**
 * The system cache of one installed app: its package, label and cache size in bytes. It travels
 * between JunkService and the app as a Parcelable.
 */
public class HSAppSysCache extends HSAppInfo {

    public static final Parcelable.Creator<HSAppSysCache> CREATOR = new Parcelable.Creator<HSAppSysCache>() {
        @Override
        public HSAppSysCache createFromParcel(Parcel in) {
            return new HSAppSysCache(in);
        }

        @Override
        public HSAppSysCache[] newArray(int size) {
            return new HSAppSysCache[size];
        }
    };

    public HSAppSysCache(String packageName, long size) {
        super(packageName, size, null);
    }

    public HSAppSysCache(Parcel in) {
        super(in);
    }
}
