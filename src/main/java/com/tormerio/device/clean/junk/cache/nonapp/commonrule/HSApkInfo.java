package com.tormerio.device.clean.junk.cache.nonapp.commonrule;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an APK file holds, read with the package manager, and how it compares with the installed
 * app of the same package: isParsed(), getPackageName(), getApkLabel() label in the file,
 * getApkVersionCode() version code in the file, getInstalledLabel() label of the installed app,
 * getInstalledVersionCode() installed version code, isInstalled().
 */
public class HSApkInfo implements Parcelable {
    private boolean parsed;
    private String packageName = "";
    private String apkLabel = "";
    private long apkVersionCode;
    private String installedLabel = "";
    private long installedVersionCode;
    private boolean installed;

    public HSApkInfo(Context context, String apkPath) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
        if (archiveInfo == null) {
            return;
        }
        parsed = true;
        packageName = archiveInfo.packageName;
        apkVersionCode = archiveInfo.versionCode;
        ApplicationInfo archiveApp = archiveInfo.applicationInfo;
        if (archiveApp != null) {
            archiveApp.sourceDir = apkPath;
            archiveApp.publicSourceDir = apkPath;
            CharSequence label = packageManager.getApplicationLabel(archiveApp);
            apkLabel = label != null ? label.toString() : packageName;
        } else {
            apkLabel = packageName;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(packageName, 0);
            installed = true;
            installedVersionCode = installedInfo.versionCode;
            CharSequence label = packageManager.getApplicationLabel(installedInfo.applicationInfo);
            installedLabel = label != null ? label.toString() : apkLabel;
        } catch (PackageManager.NameNotFoundException e) {
            installedLabel = apkLabel;
        }
    }

    protected HSApkInfo(Parcel in) {
        parsed = in.readByte() != 0;
        packageName = in.readString();
        apkLabel = in.readString();
        apkVersionCode = in.readLong();
        installedLabel = in.readString();
        installedVersionCode = in.readLong();
        installed = in.readByte() != 0;
    }

    public boolean isParsed() {
        return parsed;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApkLabel() {
        return apkLabel;
    }

    public long getApkVersionCode() {
        return apkVersionCode;
    }

    public String getInstalledLabel() {
        return installedLabel;
    }

    public long getInstalledVersionCode() {
        return installedVersionCode;
    }

    public boolean isInstalled() {
        return installed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (parsed ? 1 : 0));
        dest.writeString(packageName);
        dest.writeString(apkLabel);
        dest.writeLong(apkVersionCode);
        dest.writeString(installedLabel);
        dest.writeLong(installedVersionCode);
        dest.writeByte((byte) (installed ? 1 : 0));
    }

    public static final Creator<HSApkInfo> CREATOR = new Creator<HSApkInfo>() {
        @Override
        public HSApkInfo createFromParcel(Parcel source) {
            return new HSApkInfo(source);
        }

        @Override
        public HSApkInfo[] newArray(int size) {
            return new HSApkInfo[size];
        }
    };
}
