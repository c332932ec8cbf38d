/*
 * Rebuilds a StringToIntConverter.Entry from a parcel: the parser reads field headers until the
 * end offset, keeping field 1 as the version, field 2 as the string and field 3 as the int, then
 * builds the Entry. createFromParcel and newArray delegate to the two helper methods.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.converter.StringToIntConverter.Entry;

/**
 * Creator class for {@link Entry}.
 */
public class EntryCreator implements Parcelable.Creator<Entry> {
    public static final int VERSION = 0;

    public Entry parseEntry(Parcel parcel) {
        int size = ParcelReader.readObjectEnd(parcel);
        int versionCode = 0;
        String str = null;
        // Stays 0 when field 3 is missing, so such an entry maps its string, or null, to 0.
        int intValue = 0;
        while (parcel.dataPosition() < size) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
            case 1:
                versionCode = ParcelReader.readInt(parcel, header);
                break;
            case 2:
                str = ParcelReader.readString(parcel, header);
                break;
            case 3:
                intValue = ParcelReader.readInt(parcel, header);
                break;
            default:
                // Unknown ids are skipped so the fields after them still line up.
                ParcelReader.skipField(parcel, header);
            }
        }

        ParcelReader.finishObject(parcel, size);
        return new Entry(versionCode, str, intValue);
    }

    @Override
    public Entry createFromParcel(Parcel source) {
        return parseEntry(source);
    }

    public Entry[] createEntryArray(int size) {
        return new Entry[size];
    }

    @Override
    public Entry[] newArray(int size) {
        return createEntryArray(size);
    }
}
