// Stand-in for Play services' RecordConsentRequest: the account, scopes and server client id of a consent.
package com.google.android.gms.signin.internal;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public class RecordConsentRequest implements Parcelable {
    public static final Creator<RecordConsentRequest> CREATOR = new Creator<RecordConsentRequest>() {
        @Override
        public RecordConsentRequest createFromParcel(Parcel in) {
            int versionCode = in.readInt();
            Account account = in.readParcelable(Account.class.getClassLoader());
            return new RecordConsentRequest(versionCode, account, in.createTypedArray(Scope.CREATOR), in.readString());
        }

        @Override
        public RecordConsentRequest[] newArray(int size) {
            return new RecordConsentRequest[size];
        }
    };

    private final int versionCode;
    private final Account account;
    private final Scope[] scopes;
    private final String serverClientId;

    public RecordConsentRequest(int versionCode, Account account, Scope[] scopes, String serverClientId) {
        this.versionCode = versionCode;
        this.account = account;
        this.scopes = scopes;
        this.serverClientId = serverClientId;
    }

    public Account getAccount() {
        return account;
    }

    public Scope[] getScopes() {
        return scopes;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(versionCode);
        out.writeParcelable(account, flags);
        out.writeTypedArray(scopes, flags);
        out.writeString(serverClientId);
    }
}
