/*
 * Rebuilds a GoogleCertificatesQuery from a Parcel. It reads a header that gives the end position,
 * then reads field headers until that position, and hands the string, binder and flag to the query
 * constructor. The raw Parcelable.Creator methods delegate to the typed readFromParcel and
 * newArrayOf.
 */
package com.velvovex.security.apps.antivirus;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.GoogleCertificatesQuery;

public class GoogleCertificatesQueryCreator implements Parcelable.Creator {
    public static final int CREATOR_VERSION = 0;

    public GoogleCertificatesQuery readFromParcel(Parcel parcel) {
        boolean flag = false;
        int end = ParcelReader.readHeader(parcel);
        String str = null;
        IBinder iBinder = null;
        // Fields may come in any order. A repeated id overwrites the earlier value, and absent
        // fields keep their defaults of null, null and false.
        while (parcel.dataPosition() < end) {
            int fieldHeader = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    str = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 2:
                    iBinder = ParcelReader.readBinder(parcel, fieldHeader);
                    break;
                case 3:
                    flag = ParcelReader.readBoolean(parcel, fieldHeader);
                    break;
                default:
                    // Unrecognised ids are skipped, so a parcel that carries extra fields can
                    // still be read.
                    ParcelReader.skipField(parcel, fieldHeader);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new GoogleCertificatesQuery(str, iBinder, flag);
    }

    public GoogleCertificatesQuery[] newArrayOf(int i) {
        return new GoogleCertificatesQuery[i];
    }

    /**
     * Untyped bridge, needed because the Creator interface is implemented raw and so must return
     * Object.
     */
    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newArrayOf(i);
    }
}
