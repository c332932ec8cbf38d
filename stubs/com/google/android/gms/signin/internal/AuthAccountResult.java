// Stand-in for Play services' AuthAccountResult: a connection result code and its resolution intent.
package com.google.android.gms.signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class AuthAccountResult implements Parcelable {
    public static final Creator<AuthAccountResult> CREATOR = new Creator<AuthAccountResult>() {
        @Override
        public AuthAccountResult createFromParcel(Parcel in) {
            return new AuthAccountResult(in.readInt(), in.readInt(), (Intent) in.readParcelable(Intent.class.getClassLoader()));
        }

        @Override
        public AuthAccountResult[] newArray(int size) {
            return new AuthAccountResult[size];
        }
    };

    private final int versionCode;
    private final int connectionResultCode;
    private final Intent rawAuthResolutionIntent;

    public AuthAccountResult(int versionCode, int connectionResultCode, Intent rawAuthResolutionIntent) {
        this.versionCode = versionCode;
        this.connectionResultCode = connectionResultCode;
        this.rawAuthResolutionIntent = rawAuthResolutionIntent;
    }

    public int getConnectionResultCode() {
        return connectionResultCode;
    }

    public Intent getRawAuthResolutionIntent() {
        return rawAuthResolutionIntent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(versionCode);
        out.writeInt(connectionResultCode);
        out.writeParcelable(rawAuthResolutionIntent, flags);
    }
}
