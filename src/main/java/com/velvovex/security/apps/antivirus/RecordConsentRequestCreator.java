/*
 * Rebuilds a RecordConsentRequest from a Parcel. Field 1 is an int version code, field 2 an
 * Account, field 3 an array of Scope and field 4 a string. The fields are read in whatever order
 * they appear, up to the end position taken from the object header. createFromParcel and newArray
 * delegate to the typed methods.
 */
package com.velvovex.security.apps.antivirus;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.signin.internal.RecordConsentRequest;

public class RecordConsentRequestCreator implements Parcelable.Creator {

    public static final int CREATOR_VERSION = 0;

    public RecordConsentRequestCreator() {
        super();
    }

    public RecordConsentRequest readRecordConsentRequest(final Parcel parcel) {
        int versionCode = 0;
        String serverClientId;
        // The object header is read before any field. The loop below stops when the data position
        // reaches this end value, and finishObjectHeader is then given the same value.
        int end = ParcelReader.readObjectHeader(parcel);
        Scope[] scopes = null;
        Account account = null;
        serverClientId = null;
        while(parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch(ParcelReader.getFieldId(header)) {
                case 1: {
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                }

                case 2: {
                    account = ParcelReader.readParcelable(parcel, header, Account.CREATOR);
                    break;
                }

                case 3: {
                    scopes = ParcelReader.readTypedArray(parcel, header, Scope.CREATOR);
                    break;
                }

                case 4: {
                    serverClientId = ParcelReader.readString(parcel, header);
                    break;
                }

                default: {
                    // Unknown ids are skipped so that extra fields do not stop decoding. Any of
                    // the four fields that is absent is passed to the constructor as 0 or null.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            }
        }

        ParcelReader.finishObjectHeader(parcel, end);
        return new RecordConsentRequest(versionCode, account, scopes, serverClientId);
    }

    public RecordConsentRequest[] newRecordConsentRequestArray(final int size) {
        return new RecordConsentRequest[size];
    }

    @Override
    public Object createFromParcel(final Parcel parcel) {
        return this.readRecordConsentRequest(parcel);
    }

    @Override
    public Object[] newArray(final int size) {
        return this.newRecordConsentRequestArray(size);
    }
}
