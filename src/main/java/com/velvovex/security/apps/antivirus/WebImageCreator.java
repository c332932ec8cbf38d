/*
 * Rebuilds WebImage objects from a Parcel laid out as tagged fields: the object header gives the
 * end position, each field's id selects version, URI, width or height, and the reader checks it
 * stopped exactly at the end. Missing fields keep their defaults of 0 or null.
 */
package com.velvovex.security.apps.antivirus;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.WebImage;

public class WebImageCreator implements Parcelable.Creator {
    public final static int CREATOR_VERSION = 0;

    public WebImage readWebImage(Parcel parcel) {
        int size = ParcelReader.validateObjectHeader(parcel);
        int version = 0;
        int width = 0;
        int height = 0;
        Uri url = null;

        // Unknown field ids are skipped rather than rejected, so parcels carrying extra fields
        // still read.
        while(parcel.dataPosition() < size) {
            int p = ParcelReader.readHeader(parcel);
            switch(ParcelReader.getFieldId(p)) {
                case 1:
                    version = ParcelReader.readInt(parcel, p);
                    break;
                case 2:
                    url = ParcelReader.createParcelable(parcel, p, Uri.CREATOR);
                    break;
                case 3:
                    width = ParcelReader.readInt(parcel, p);
                    break;
                case 4:
                    height = ParcelReader.readInt(parcel, p);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, p);
            }
        }

        ParcelReader.ensureAtEnd(parcel, size);
        WebImage webImage = new WebImage(version, url, width, height);
        return webImage;
    }

    public WebImage[] newWebImageArray(int size) {
        return new WebImage[size];
    }

    /**
     * The untyped Parcelable.Creator methods delegate to the typed ones.
     */
    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.readWebImage(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newWebImageArray(size);
    }
}
