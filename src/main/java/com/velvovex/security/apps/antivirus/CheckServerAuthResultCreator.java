/*
 * Rebuilds a CheckServerAuthResult from a Parcel using the same id-keyed field loop as the other
 * creators. Field 1 is the version code, field 2 the boolean flag and field 3 a typed list of
 * Scope objects. The Parcelable.Creator methods only delegate to the typed read and array methods.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.signin.internal.CheckServerAuthResult;

import java.util.ArrayList;

public class CheckServerAuthResultCreator implements Parcelable.Creator {

    public static final int CREATOR_VERSION = 0;

    public CheckServerAuthResultCreator() {
        super();
    }

    public CheckServerAuthResult readCheckServerAuthResult(final Parcel parcel) {
        // Every switch branch sets this, and it is copied into scopes after the switch. Only field
        // 3 gives it a new list; the other branches carry the previous value forward.
        ArrayList nextScopes;
        ArrayList scopes = null;
        int versionCode = 0;
        boolean newAuthCodeRequired = false;
        int end = ParcelReader.readObjectHeader(parcel);
        while(parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch(ParcelReader.getFieldId(header)) {
                case 1: {
                    versionCode = ParcelReader.readInt(parcel, header);
                    nextScopes = scopes;
                    break;
                }

                case 2: {
                    newAuthCodeRequired = ParcelReader.readBoolean(parcel, header);
                    nextScopes = scopes;
                    break;
                }

                case 3: {
                    nextScopes = ParcelReader.readTypedList(parcel, header, Scope.CREATOR);
                    break;
                }

                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                    nextScopes = scopes;
                    break;
                }
            }

            // If field 3 never appears, scopes stays null and the result is built with a null
            // list. If field 3 appears twice, the later list wins.
            scopes = nextScopes;
        }

        ParcelReader.finishObjectHeader(parcel, end);
        return new CheckServerAuthResult(versionCode, newAuthCodeRequired, scopes);
    }

    public CheckServerAuthResult[] newCheckServerAuthResultArray(final int size) {
        return new CheckServerAuthResult[size];
    }

    @Override
    public Object createFromParcel(final Parcel parcel) {
        return this.readCheckServerAuthResult(parcel);
    }

    @Override
    public Object[] newArray(final int size) {
        return this.newCheckServerAuthResultArray(size);
    }
}
