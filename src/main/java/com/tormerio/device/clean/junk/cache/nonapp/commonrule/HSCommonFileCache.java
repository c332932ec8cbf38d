package com.tormerio.device.clean.junk.cache.nonapp.commonrule;

import android.os.Parcel;
import android.os.Parcelable;

import com.velvovex.security.apps.antivirus.AppContext;

import java.io.File;
import java.util.Locale;

/**
 * A file that a common rule (its extension, such as apk) marks as junk: getSize() its size in
 * bytes, getPath() its path, hasExtension(ext) whether it has that extension, getApkInfo() what
 * the file holds when it is an APK.
 */
public class HSCommonFileCache implements Parcelable {
    private final String path;
    private final long size;
    private HSApkInfo apkInfo;

    public HSCommonFileCache(File file) {
        path = file.getAbsolutePath();
        size = file.length();
    }

    protected HSCommonFileCache(Parcel in) {
        path = in.readString();
        size = in.readLong();
        apkInfo = in.readParcelable(HSApkInfo.class.getClassLoader());
    }

    public boolean hasExtension(String extension) {
        return path.toLowerCase(Locale.ENGLISH).endsWith("." + extension.toLowerCase(Locale.ENGLISH));
    }

    /**
     * The APK's package, labels and versions, read once from the file.
     */
    public HSApkInfo getApkInfo() {
        if (apkInfo == null) {
            apkInfo = new HSApkInfo(AppContext.getAppContext(), path);
        }
        return apkInfo;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeParcelable(apkInfo, flags);
    }

    public static final Creator<HSCommonFileCache> CREATOR = new Creator<HSCommonFileCache>() {
        @Override
        public HSCommonFileCache createFromParcel(Parcel source) {
            return new HSCommonFileCache(source);
        }

        @Override
        public HSCommonFileCache[] newArray(int size) {
            return new HSCommonFileCache[size];
        }
    };
}
