/*
 * Wraps a single common-rule file cache as an APK junk entry, taking title, package name and
 * installed label from its APK info when that info exists. The cache constructor decides apkInfo
 * and may clear the checked flag, while the Parcel constructor restores the flag and both objects
 * in write order. The size always comes from the file cache itself, whatever the APK info holds.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSApkInfo;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

/**
 * Wraps one common-rule file cache. APK details are read only when hasExtension("apk") is true; otherwise
 * apkInfo stays null and the getters return "".
 */
public class ApkJunkWrapper extends JunkWrapper {

    private HSCommonFileCache fileCache;
    private HSApkInfo apkInfo = null;

    public ApkJunkWrapper(Parcel parcel) {
        checked = parcel.readByte() != 0;
        fileCache = parcel.readParcelable(HSCommonFileCache.class.getClassLoader());
        // A null apkInfo written by writeParcelable is read back as null, so the null checks in
        // the getters still hold after unparceling.
        apkInfo = parcel.readParcelable(HSApkInfo.class.getClassLoader());
    }

    public ApkJunkWrapper(@NonNull HSCommonFileCache fileCache) {
        this.fileCache = fileCache;
        if (fileCache.hasExtension("apk"))
            apkInfo = fileCache.getApkInfo();
        // Clears the selection only when apkInfo exists, isInstalled() is true and getApkVersionCode() is greater than getInstalledVersionCode().
        // In every other case checked keeps the value set by JunkWrapper.
        if (apkInfo != null && apkInfo.isInstalled()) {
            // e.g. an APK code of 12 against an installed 10 clears the flag; 10 against 10, or 9
            // against 10, leaves it as it was.
            if (apkInfo.getApkVersionCode() > apkInfo.getInstalledVersionCode())
                checked = (false);
        }
    }

    public HSCommonFileCache getFileCache() {
        return fileCache;
    }

    @Override
    public String getPackageName() {
        return apkInfo != null ? apkInfo.getPackageName() : "";
    }

    @Override
    public String getDescription() {
        // Unlike the other getters, which fall back to "", this returns null.
        return null;
    }

    @Override
    public String getTitle() {
        return apkInfo != null ? apkInfo.getApkLabel() : "";
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public long getTotalSize() {
        return fileCache.getSize();
    }

    public boolean isValid() {
        // A file without the "apk" extension is never valid, since its apkInfo stays null; an APK
        // also needs isParsed() to be true.
        return apkInfo != null && apkInfo.isParsed();
    }

    public String getAppLabel() {
        // Gives the label of the installed app, which can differ from getTitle(), the label read
        // from the APK file.
        return apkInfo != null ? apkInfo.getInstalledLabel() : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (checked ? 1 : 0));
        // Flag, then file cache, then APK info: the Parcel constructor depends on this order.
        dest.writeParcelable(fileCache, 0);
        dest.writeParcelable(apkInfo, 0);
    }

    public static final Parcelable.Creator<ApkJunkWrapper> CREATOR = new Parcelable.Creator<ApkJunkWrapper>() {
        @Override
        public ApkJunkWrapper createFromParcel(Parcel source) {
            return new ApkJunkWrapper(source);
        }

        @Override
        public ApkJunkWrapper[] newArray(int size) {
            return new ApkJunkWrapper[size];
        }
    };
    public static final String TYPE = "APK_JUNK";
}
