// Stand-in for Play services' GoogleCertificatesQuery: a package name, its certificate binder and a flag.
package com.google.android.gms.common;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class GoogleCertificatesQuery implements Parcelable {
    public static final Creator<GoogleCertificatesQuery> CREATOR = new Creator<GoogleCertificatesQuery>() {
        @Override
        public GoogleCertificatesQuery createFromParcel(Parcel in) {
            return new GoogleCertificatesQuery(in.readString(), in.readStrongBinder(), in.readInt() != 0);
        }

        @Override
        public GoogleCertificatesQuery[] newArray(int size) {
            return new GoogleCertificatesQuery[size];
        }
    };

    private final String callingPackage;
    private final IBinder callingCertificateBinder;
    private final boolean allowTestKeys;

    public GoogleCertificatesQuery(String callingPackage, IBinder callingCertificateBinder, boolean allowTestKeys) {
        this.callingPackage = callingPackage;
        this.callingCertificateBinder = callingCertificateBinder;
        this.allowTestKeys = allowTestKeys;
    }

    public String getCallingPackage() {
        return callingPackage;
    }

    public boolean getAllowTestKeys() {
        return allowTestKeys;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(callingPackage);
        out.writeStrongBinder(callingCertificateBinder);
        out.writeInt(allowTestKeys ? 1 : 0);
    }
}
