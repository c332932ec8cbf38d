// Stand-in for Play services' SignInRequest: the account request a sign-in carries.
package com.google.android.gms.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ResolveAccountRequest;

public class SignInRequest implements Parcelable {
    public static final Creator<SignInRequest> CREATOR = new Creator<SignInRequest>() {
        @Override
        public SignInRequest createFromParcel(Parcel in) {
            return new SignInRequest((ResolveAccountRequest) in.readParcelable(ResolveAccountRequest.class.getClassLoader()));
        }

        @Override
        public SignInRequest[] newArray(int size) {
            return new SignInRequest[size];
        }
    };

    private final ResolveAccountRequest resolveAccountRequest;

    public SignInRequest(ResolveAccountRequest resolveAccountRequest) {
        this.resolveAccountRequest = resolveAccountRequest;
    }

    public ResolveAccountRequest getResolveAccountRequest() {
        return resolveAccountRequest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(resolveAccountRequest, flags);
    }
}
