/*
 * Parcelable theme record holding a name and a style, with equality and hash based on the name
 * alone. The hash is cached in a volatile field and reset whenever setName accepts a new name.
 */
package com.bridazo.test.module.smartlocker.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ThemeInfo implements Parcelable {

    // used for a simple parcelable object.
    @SuppressWarnings("unchecked")
    public static final Creator<ThemeInfo> CREATOR = new Creator() {

        // Reads fields in the order writeToParcel writes them, name then style.
        public ThemeInfo readFromParcel(Parcel source) {
            ThemeInfo info = new ThemeInfo();
            info.name = source.readString();
            info.style = source.readInt();
            return info;
        }

        public ThemeInfo[] newThemeArray(int size) {
            return new ThemeInfo[size];
        }

        @Override
        public ThemeInfo createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public ThemeInfo[] newArray(int size) {
            return newThemeArray(size);
        }
    };

    /**
     * Public and defaulting to 1; it is not used in equals or hashCode.
     */
    public int style = 1;

    private String name = "";

    /**
     * Zero means the hash has not been computed yet.
     */
    private volatile int hashCache;

    public void setName(String name) {
        // guard null string.
        if (!TextUtils.isEmpty(name)) {
            this.name = name;
            // Clears the cache so the next hashCode call uses the new name.
            this.hashCache = 0;
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ThemeInfo)) {
            return false;
        } else {
            ThemeInfo entry = (ThemeInfo) o;
            return TextUtils.equals(name, entry.name);
        }
    }

    @Override
    public int hashCode() {
        int hash = this.hashCache;
        if (hash == 0) {
            // For the default name "", the hash is 17 * 31 + 0 = 527.
            hash = 17;
            hash = hash * 31 + this.name.hashCode();
            this.hashCache = hash;
        }
        return hash;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.style);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
