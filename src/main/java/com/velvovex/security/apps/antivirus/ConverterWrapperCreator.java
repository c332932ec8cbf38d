/*
 * Rebuilds a ConverterWrapper from a parcel by walking its tagged fields until the object's end
 * offset, then passing the collected version code and nested StringToIntConverter to the
 * constructor. Android calls createFromParcel, which delegates to the parser, and newArray
 * delegates to the array helper.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.converter.ConverterWrapper;
import com.google.android.gms.common.server.converter.StringToIntConverter;

/**
 * Creator class for {@link ConverterWrapper}
 */
public class ConverterWrapperCreator implements Parcelable.Creator<ConverterWrapper> {

    public static final int VERSION = 0;

    public ConverterWrapper parseConverterWrapper(Parcel parcel) {
        int size = ParcelReader.readObjectEnd(parcel);
        // These defaults stand when a field is absent, so a parcel with no field 2 yields a
        // wrapper holding a null converter.
        int versionCode = 0;
        StringToIntConverter converter = null;
        while (parcel.dataPosition() < size) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
            case 1:
                versionCode = ParcelReader.readInt(parcel, header);
                break;
            case 2:
                converter = ParcelReader.readParcelable(parcel, header,
                        StringToIntConverter.CREATOR);
                break;
            default:
                // Fields with other ids are skipped rather than rejected, keeping the read
                // position aligned for the next header.
                ParcelReader.skipField(parcel, header);
            }
        }

        ParcelReader.finishObject(parcel, size);
        return new ConverterWrapper(versionCode, converter);
    }

    @Override
    public ConverterWrapper createFromParcel(Parcel source) {
        return parseConverterWrapper(source);
    }

    @Override
    public ConverterWrapper[] newArray(int size) {
        return createConverterWrapperArray(size);
    }
    
    public ConverterWrapper[] createConverterWrapperArray(int size) {
        return new ConverterWrapper[size];
    }

}
