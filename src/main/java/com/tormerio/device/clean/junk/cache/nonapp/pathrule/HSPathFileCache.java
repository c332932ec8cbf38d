package com.tormerio.device.clean.junk.cache.nonapp.pathrule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file or folder that a path rule marks as junk: getSize() its size in bytes, getPath() its
 * path, getRuleName() the name of the rule that matched it, "" when the rule has none.
 */
public class HSPathFileCache implements Parcelable {
    private final String path;
    private final String ruleName;
    private final long size;

    public HSPathFileCache(String path, String ruleName, long size) {
        this.path = path;
        this.ruleName = ruleName == null ? "" : ruleName;
        this.size = size;
    }

    protected HSPathFileCache(Parcel in) {
        path = in.readString();
        ruleName = in.readString();
        size = in.readLong();
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public String getRuleName() {
        return ruleName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(ruleName);
        dest.writeLong(size);
    }

    public static final Creator<HSPathFileCache> CREATOR = new Creator<HSPathFileCache>() {
        @Override
        public HSPathFileCache createFromParcel(Parcel source) {
            return new HSPathFileCache(source);
        }

        @Override
        public HSPathFileCache[] newArray(int size) {
            return new HSPathFileCache[size];
        }
    };
}
