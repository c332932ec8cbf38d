package com.tormerio.device.clean.memory;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.common.HSAppInfo;

/**
 * A running app and the memory it holds, in bytes (its size).
 */
public class HSAppMemory extends HSAppInfo {

    public static final Parcelable.Creator<HSAppMemory> CREATOR = new Parcelable.Creator<HSAppMemory>() {
        @Override
        public HSAppMemory createFromParcel(Parcel in) {
            return new HSAppMemory(in);
        }

        @Override
        public HSAppMemory[] newArray(int size) {
            return new HSAppMemory[size];
        }
    };

    public HSAppMemory(String packageName) {
        super(packageName);
    }

    public HSAppMemory(String packageName, long size) {
        super(packageName, size, null);
    }

    public HSAppMemory(Parcel in) {
        super(in);
    }

    private long cpuTime;

    /**
     * Records the CPU time the app's processes used.
     */
    public void setCpuTime(long cpuTime) {
        this.cpuTime = cpuTime;
    }
}
