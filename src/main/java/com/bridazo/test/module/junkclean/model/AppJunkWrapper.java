/*
 * Collects the app-specific junk caches of one package into a single entry. The first cache fixes
 * the package name, the system-app flag, the path and the name, and later caches join through
 * addCache; size and description are then folded over the whole list. When the cache gives no app
 * name, the name is looked up by package through AppNameManager. Six fields are parceled in a
 * fixed order that the Parcel constructor mirrors.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.velvovex.security.apps.antivirus.AppNameManager;

import java.util.ArrayList;
import java.util.List;

public class AppJunkWrapper extends JunkWrapper {

    private String packageName;
    private String path;
    private String appName;
    private boolean systemApp;
    private List<HSAppJunkCache> caches = new ArrayList<>();

    public AppJunkWrapper(Parcel parcel) {
        // Order must mirror writeToParcel: systemApp, packageName, checked, path, appName, then
        // the list.
        systemApp = parcel.readByte() != 0;
        packageName = parcel.readString();
        checked = parcel.readByte() != 0;
        path = parcel.readString();
        appName = parcel.readString();
        caches = parcel.readArrayList(HSAppJunkCache.class.getClassLoader());
    }

    public AppJunkWrapper(@NonNull HSAppJunkCache junkCache) {
        packageName = junkCache.getPackageName();
        systemApp = junkCache.isSysApp();
        path = junkCache.getCachePath();
        appName = junkCache.getAppName();
        caches.add(junkCache);
        // The lookup runs only when the cache's own name is null or empty; it does not run on the
        // Parcel path, which restores the stored name as is.
        if (TextUtils.isEmpty(appName)) {
            appName = AppNameManager.getInstance().getAppName(packageName);
        }
    }

    public void addCache(HSAppJunkCache cache) {
        // No package check is made here, so grouping by package is left to the caller.
        caches.add(cache);
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public List<HSAppJunkCache> getCaches() {
        return caches;
    }

    public String getPath() {
        // A null path becomes "", so callers never get null from this getter.
        return path == null ? "" : path;
    }

    @Override
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        for (HSAppJunkCache c : caches) {
            // Each cache description is followed by "\n"; an empty list gives "".
            sb.append(c.getCacheDescription() + "\n");
        }
        return sb.toString();
    }

    @Override
    public String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    /**
     * Only null triggers the fallback, so an empty but non-null appName is returned unchanged as
     * the title.
     */
    @Override
    public String getTitle() {
        // The title falls back from appName to path, then to the newline-joined descriptions of all
        // caches.
        return appName == null ? (path == null ? getDescription() : path) : appName;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public long getTotalSize() {
        long totalSize = 0;
        // Sums the sizes of every grouped cache into a long; an empty list gives 0.
        for (HSAppJunkCache c : caches) {
            totalSize += c.getSize();
        }
        return totalSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (systemApp ? 1 : 0));
        dest.writeString(packageName);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(path);
        dest.writeString(appName);
        // The list is written last, to match readArrayList in the Parcel constructor.
        dest.writeList(caches);
    }

    public static final Parcelable.Creator<AppJunkWrapper> CREATOR = new Parcelable.Creator<AppJunkWrapper>() {
        @Override
        public AppJunkWrapper createFromParcel(Parcel source) {
            return new AppJunkWrapper(source);
        }

        @Override
        public AppJunkWrapper[] newArray(int size) {
            return new AppJunkWrapper[size];
        }
    };
    public static final String TYPE = "APP_JUNK";
}
