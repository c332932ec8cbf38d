package com.tormerio.device.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.velvovex.security.apps.antivirus.AppContext;

import java.util.List;

/**
 * An installed app as the cleaners and scanners see it: its package, label and uid, its size, and
 * what kind of app it is (launchable, system, home screen, keyboard, music player). Made from a
 * package name, the rest is read from the package manager; it travels between processes as a
 * Parcelable.
 */
public class HSAppInfo implements Parcelable, HSAppFilter.FilterableApp {
    protected long dataSize;
    protected int applicationInfoFlag;
    protected String publicSourceDir = "";
    protected boolean isLaunchable;
    protected boolean isSysApp;
    protected boolean isLauncherApp;
    protected boolean isMusicPlayer;
    protected boolean isInputApp;
    protected boolean isAlarmApp;
    protected boolean isRecentApp;
    protected int uid;
    protected String packageName = "";
    protected String appName = "";
    /** The app's running processes and the share of the app's use each has; none until measured. */
    protected int[] pids;
    protected double[] pidRates;

    public static final Parcelable.Creator<HSAppInfo> CREATOR = new Parcelable.Creator<HSAppInfo>() {
        @Override
        public HSAppInfo createFromParcel(Parcel in) {
            return new HSAppInfo(in);
        }

        @Override
        public HSAppInfo[] newArray(int size) {
            return new HSAppInfo[size];
        }
    };

    public HSAppInfo() {
    }

    public HSAppInfo(String packageName) {
        setPackageName(packageName);
    }

    public HSAppInfo(String packageName, long size, String appName) {
        setPackageName(packageName);
        this.dataSize = size;
        if (!TextUtils.isEmpty(appName)) {
            this.appName = appName;
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public HSAppInfo(Parcel in) {
        dataSize = in.readLong();
        applicationInfoFlag = in.readInt();
        publicSourceDir = in.readString();
        isLaunchable = in.readInt() == 1;
        isSysApp = in.readInt() == 1;
        isLauncherApp = in.readInt() == 1;
        isMusicPlayer = in.readInt() == 1;
        isInputApp = in.readInt() == 1;
        uid = in.readInt();
        packageName = in.readString();
        appName = in.readString();
        pids = in.createIntArray();
        pidRates = in.createDoubleArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dataSize);
        dest.writeInt(applicationInfoFlag);
        dest.writeString(publicSourceDir);
        dest.writeInt(isLaunchable ? 1 : 0);
        dest.writeInt(isSysApp ? 1 : 0);
        dest.writeInt(isLauncherApp ? 1 : 0);
        dest.writeInt(isMusicPlayer ? 1 : 0);
        dest.writeInt(isInputApp ? 1 : 0);
        dest.writeInt(uid);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeIntArray(pids);
        dest.writeDoubleArray(pidRates);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Takes the package and reads the app's details for it; an app that is not installed keeps
     * only its package name.
     */
    public HSAppInfo setPackageName(String packageName) {
        this.packageName = packageName == null ? "" : packageName;
        Context context = AppContext.getAppContext();
        if (TextUtils.isEmpty(this.packageName) || context == null) {
            return this;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(this.packageName, 0);
            applicationInfoFlag = info.flags;
            publicSourceDir = info.publicSourceDir == null ? "" : info.publicSourceDir;
            uid = info.uid;
            isSysApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            CharSequence label = info.loadLabel(pm);
            appName = label == null ? this.packageName : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            appName = this.packageName;
            return this;
        }
        isLaunchable = pm.getLaunchIntentForPackage(this.packageName) != null;
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(this.packageName);
        List<ResolveInfo> homes = pm.queryIntentActivities(home, 0);
        isLauncherApp = homes != null && !homes.isEmpty();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.getInputMethodList() != null) {
            for (InputMethodInfo method : imm.getInputMethodList()) {
                if (this.packageName.equals(method.getPackageName())) {
                    isInputApp = true;
                }
            }
        }
        Intent music = new Intent("android.intent.action.MUSIC_PLAYER").setPackage(this.packageName);
        List<ResolveInfo> players = pm.queryIntentActivities(music, 0);
        isMusicPlayer = players != null && !players.isEmpty();
        return this;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public int getUid() {
        return uid;
    }

    public long getSize() {
        return dataSize;
    }

    public void setSize(long size) {
        this.dataSize = size;
    }

    @Override
    public boolean isLaunchable() {
        return isLaunchable;
    }

    @Override
    public boolean isSysApp() {
        return isSysApp;
    }

    @Override
    public boolean isLauncherApp() {
        return isLauncherApp;
    }

    @Override
    public boolean isInputApp() {
        return isInputApp;
    }

    @Override
    public boolean isAlarmApp() {
        return isAlarmApp;
    }

    @Override
    public boolean isMusicPlayer() {
        return isMusicPlayer;
    }

    @Override
    public boolean isRecentApp() {
        return isRecentApp;
    }

    /**
     * Sets the app's running processes and the share of each that is the app's.
     */
    public void setPids(int[] pids, double[] pidRates) {
        this.pids = pids;
        this.pidRates = pidRates;
    }

    /**
     * The app's running processes, or null when they were not looked up.
     */
    public int[] getPids() {
        return pids;
    }

    /**
     * The share of the app's use that each process of getPids() has.
     */
    public double[] getPidRates() {
        return pidRates;
    }

    /**
     * The app's main process, or 0 when it is not running.
     */
    public int getMainPid() {
        return pids == null || pids.length == 0 ? 0 : pids[0];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HSAppInfo && packageName.equals(((HSAppInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
