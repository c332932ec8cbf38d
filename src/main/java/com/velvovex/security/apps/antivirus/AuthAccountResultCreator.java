/*
 * Rebuilds an AuthAccountResult from a Parcel by walking its fields up to the end position that
 * ParcelReader.readObjectHeader returns, choosing each field by its id. createFromParcel and
 * newArray delegate to the typed methods, so the class can serve as a Parcelable.Creator.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.signin.internal.AuthAccountResult;

public class AuthAccountResultCreator implements Parcelable.Creator {

    public static final int CREATOR_VERSION = 0;

    public AuthAccountResultCreator() {
        super();
    }

    public AuthAccountResult readAuthAccountResult(final Parcel parcel) {
        int connectionResultCode = 0;
        int versionCode = 0;
        Intent rawAuthResolutionIntent = null;
        // The returned value bounds the loop below, which reads fields until parcel.dataPosition
        // reaches it, so the fields may arrive in any order.
        int end = ParcelReader.readObjectHeader(parcel);
        while(parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch(ParcelReader.getFieldId(header)) {
                case 1: {
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                }

                case 2: {
                    connectionResultCode = ParcelReader.readInt(parcel, header);
                    break;
                }

                case 3: {
                    rawAuthResolutionIntent = ParcelReader.readParcelable(parcel, header, Intent.CREATOR);
                    break;
                }

                default: {
                    // Unknown field ids are skipped rather than rejected, so a parcel with extra
                    // fields still decodes. A field that never appears keeps its default of 0 or
                    // null.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            }
        }

        ParcelReader.finishObjectHeader(parcel, end);
        return new AuthAccountResult(versionCode, connectionResultCode, rawAuthResolutionIntent);
    }

    public AuthAccountResult[] newAuthAccountResultArray(final int size) {
        return new AuthAccountResult[size];
    }

    @Override
    public Object createFromParcel(final Parcel parcel) {
        return this.readAuthAccountResult(parcel);
    }

    @Override
    public Object[] newArray(final int size) {
        return this.newAuthAccountResultArray(size);
    }
}
