// Stand-in for Play services' ConverterWrapper: wraps one StringToIntConverter for parceling.
package com.google.android.gms.common.server.converter;

import android.os.Parcel;
import android.os.Parcelable;

public class ConverterWrapper implements Parcelable {
    public static final Creator<ConverterWrapper> CREATOR = new Creator<ConverterWrapper>() {
        @Override
        public ConverterWrapper createFromParcel(Parcel in) {
            int versionCode = in.readInt();
            return new ConverterWrapper(versionCode, in.readInt() == 0 ? null : StringToIntConverter.CREATOR.createFromParcel(in));
        }

        @Override
        public ConverterWrapper[] newArray(int size) {
            return new ConverterWrapper[size];
        }
    };

    private final int versionCode;
    private final StringToIntConverter converter;

    public ConverterWrapper(int versionCode, StringToIntConverter converter) {
        this.versionCode = versionCode;
        this.converter = converter;
    }

    public StringToIntConverter getConverter() {
        return converter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(versionCode);
        if (converter == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            converter.writeToParcel(out, flags);
        }
    }
}
