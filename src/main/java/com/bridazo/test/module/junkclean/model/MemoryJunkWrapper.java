/*
 * Presents one app's memory usage record as a junk entry, forwarding package name, title and size
 * to the wrapped object. Only the checked flag and the record are parceled, in that order.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.tormerio.device.clean.memory.HSAppMemory;

public class MemoryJunkWrapper extends JunkWrapper {

    private HSAppMemory appMemory;

    public MemoryJunkWrapper(@NonNull HSAppMemory appMemory) {
        this.appMemory = appMemory;
    }

    public HSAppMemory getAppMemory() {
        return appMemory;
    }

    @Override
    public String getPackageName() {
        return appMemory.getPackageName();
    }

    @Override
    public String getDescription() {
        // Memory entries have no description and return null.
        return null;
    }

    @Override
    public String getTitle() {
        return appMemory.getAppName();
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public long getTotalSize() {
        // The size is read from the record on each call and is not cached here.
        return appMemory.getSize();
    }

    public MemoryJunkWrapper(Parcel source) {
        checked = source.readByte() != 0;
        // Must follow the checked byte, as in writeToParcel.
        appMemory = source.readParcelable(MemoryJunkWrapper.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeParcelable(appMemory, 0);
    }

    public static final Parcelable.Creator<MemoryJunkWrapper> CREATOR = new Parcelable.Creator<MemoryJunkWrapper>() {
        @Override
        public MemoryJunkWrapper createFromParcel(Parcel source) {
            return new MemoryJunkWrapper(source);
        }

        @Override
        public MemoryJunkWrapper[] newArray(int size) {
            return new MemoryJunkWrapper[size];
        }
    };
    public static final String TYPE = "MEMORY_JUNK";
}
