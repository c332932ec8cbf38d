// Stand-in for Play services' CheckServerAuthResult: whether a new auth code is needed, and for which scopes.
package com.google.android.gms.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import java.util.List;

public class CheckServerAuthResult implements Parcelable {
    public static final Creator<CheckServerAuthResult> CREATOR = new Creator<CheckServerAuthResult>() {
        @Override
        public CheckServerAuthResult createFromParcel(Parcel in) {
            return new CheckServerAuthResult(in.readInt(), in.readInt() != 0, in.createTypedArrayList(Scope.CREATOR));
        }

        @Override
        public CheckServerAuthResult[] newArray(int size) {
            return new CheckServerAuthResult[size];
        }
    };

    private final int versionCode;
    private final boolean newAuthCodeRequired;
    private final List<Scope> scopes;

    public CheckServerAuthResult(int versionCode, boolean newAuthCodeRequired, List<Scope> scopes) {
        this.versionCode = versionCode;
        this.newAuthCodeRequired = newAuthCodeRequired;
        this.scopes = scopes;
    }

    public boolean isNewAuthCodeRequired() {
        return newAuthCodeRequired;
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(versionCode);
        out.writeInt(newAuthCodeRequired ? 1 : 0);
        out.writeTypedList(scopes);
    }
}
