// Stand-in for Play services' StringToIntConverter: a two-way map between strings and ints.
package com.google.android.gms.common.server.converter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public final class StringToIntConverter implements Parcelable {
    public static final Creator<StringToIntConverter> CREATOR = new Creator<StringToIntConverter>() {
        @Override
        public StringToIntConverter createFromParcel(Parcel in) {
            return new StringToIntConverter(in.readInt(), in.createTypedArrayList(Entry.CREATOR));
        }

        @Override
        public StringToIntConverter[] newArray(int size) {
            return new StringToIntConverter[size];
        }
    };

    private final int versionCode;
    private final HashMap<String, Integer> stringToInt = new HashMap<>();
    private final ArrayList<Entry> entries = new ArrayList<>();

    public StringToIntConverter(int versionCode, ArrayList<Entry> entries) {
        this.versionCode = versionCode;
        if (entries != null) {
            for (Entry entry : entries) {
                add(entry.stringValue, entry.intValue);
            }
        }
    }

    public StringToIntConverter add(String value, int number) {
        stringToInt.put(value, number);
        entries.add(new Entry(1, value, number));
        return this;
    }

    public Integer convert(String value) {
        Integer number = stringToInt.get(value);
        return number == null ? 0 : number;
    }

    public String convertBack(Integer number) {
        for (Entry entry : entries) {
            if (entry.intValue == number) {
                return entry.stringValue;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(versionCode);
        out.writeTypedList(entries);
    }

    /** One string and its number. */
    public static final class Entry implements Parcelable {
        public static final Creator<Entry> CREATOR = new Creator<Entry>() {
            @Override
            public Entry createFromParcel(Parcel in) {
                return new Entry(in.readInt(), in.readString(), in.readInt());
            }

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };

        final int versionCode;
        final String stringValue;
        final int intValue;

        public Entry(int versionCode, String stringValue, int intValue) {
            this.versionCode = versionCode;
            this.stringValue = stringValue;
            this.intValue = intValue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(versionCode);
            out.writeString(stringValue);
            out.writeInt(intValue);
        }
    }
}
