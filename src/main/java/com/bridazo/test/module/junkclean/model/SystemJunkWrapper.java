/*
 * Presents one app's system cache record as a junk entry, forwarding package name, title and size
 * to the wrapped object. Only the checked flag and the record are parceled, in that order.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

public class SystemJunkWrapper extends JunkWrapper {

    private HSAppSysCache appSysCache;

    public SystemJunkWrapper(@NonNull HSAppSysCache appSysCache) {
        this.appSysCache = appSysCache;
    }

    public HSAppSysCache getAppSysCache() {
        return appSysCache;
    }

    @Override
    public String getPackageName() {
        return appSysCache.getPackageName();
    }

    @Override
    public String getDescription() {
        // System cache entries have no description and return null.
        return null;
    }

    @Override
    public String getTitle() {
        return appSysCache.getAppName();
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public long getTotalSize() {
        // The size is read from the record on each call and is not cached here.
        return appSysCache.getSize();
    }

    public SystemJunkWrapper(Parcel source) {
        checked = source.readByte() != 0;
        // Must follow the checked byte, as in writeToParcel.
        appSysCache = source.readParcelable(SystemJunkWrapper.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeParcelable(appSysCache, 0);
    }

    public static final Parcelable.Creator<SystemJunkWrapper> CREATOR = new Parcelable.Creator<SystemJunkWrapper>() {
        @Override
        public SystemJunkWrapper createFromParcel(Parcel source) {
            return new SystemJunkWrapper(source);
        }

        @Override
        public SystemJunkWrapper[] newArray(int size) {
            return new SystemJunkWrapper[size];
        }
    };
    public static final String TYPE = "SYSTEM_JUNK";
}
