// Stand-in for Play services' AuthAccountRequest: the account and scopes of an auth request.
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public class AuthAccountRequest implements Parcelable {
    public static final Creator<AuthAccountRequest> CREATOR = new Creator<AuthAccountRequest>() {
        @Override
        public AuthAccountRequest createFromParcel(Parcel in) {
            int version = in.readInt();
            IBinder binder = in.readStrongBinder();
            Scope[] scopes = in.createTypedArray(Scope.CREATOR);
            Integer oauthPolicy = (Integer) in.readValue(null);
            Integer policyAction = (Integer) in.readValue(null);
            Account account = in.readParcelable(Account.class.getClassLoader());
            return new AuthAccountRequest(version, binder, scopes, oauthPolicy, policyAction, account);
        }

        @Override
        public AuthAccountRequest[] newArray(int size) {
            return new AuthAccountRequest[size];
        }
    };

    private final int version;
    private final IBinder accountAccessor;
    private final Scope[] scopes;
    private final Integer oauthPolicy;
    private final Integer policyAction;
    private final Account account;

    public AuthAccountRequest(int version, IBinder accountAccessor, Scope[] scopes, Integer oauthPolicy,
                              Integer policyAction, Account account) {
        this.version = version;
        this.accountAccessor = accountAccessor;
        this.scopes = scopes;
        this.oauthPolicy = oauthPolicy;
        this.policyAction = policyAction;
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public Scope[] getScopes() {
        return scopes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(version);
        out.writeStrongBinder(accountAccessor);
        out.writeTypedArray(scopes, flags);
        out.writeValue(oauthPolicy);
        out.writeValue(policyAction);
        out.writeParcelable(account, flags);
    }
}
