package com.tormerio.device.clean.junk.cache.app.nonsys.junk;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.common.HSAppInfo;

/**
 * App cache-junk entry that can be passed across processes. installed is not set by the
 * constructor and starts as false until setInstalled is called.
 */
public class HSAppJunkCache extends HSAppInfo implements Parcelable {
    private String cachePath;
    private String cacheDescription;
    private boolean installed;

    public String getCacheDescription() {
        return cacheDescription;
    }

    public void setCacheDescription(String cacheDescription) {
        this.cacheDescription = cacheDescription;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isNotInstalled() {
        return !installed;
    }

    public HSAppJunkCache(String packageName, String appName, long size, String cachePath, String cacheDescription) {
        super(packageName, size, appName);
        this.cachePath = cachePath;
        this.cacheDescription = cacheDescription;
    }

    /**
     * Must read in exactly the order writeToParcel writes: the superclass fields, then cachePath,
     * cacheDescription, and installed as one byte.
     */
    public HSAppJunkCache(Parcel in) {
        super(in);
        cachePath = in.readString();
        cacheDescription = in.readString();
        installed = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cachePath);
        dest.writeString(cacheDescription);
        // The boolean is written as one byte, 1 or 0. Any nonzero byte reads back as true.
        dest.writeByte((byte) (installed ? 1 : 0));
    }

    public static final Parcelable.Creator<HSAppJunkCache> CREATOR = new Creator<HSAppJunkCache>() {
        @Override
        public HSAppJunkCache createFromParcel(Parcel source) {
            return new HSAppJunkCache(source);
        }

        @Override
        public HSAppJunkCache[] newArray(int size) {
            return new HSAppJunkCache[size];
        }
    };
}
