/*
 * Rebuilds a StringToIntConverter from a parcel: the parser reads tagged fields up to the object's
 * end offset, taking field 1 as the version code and field 2 as a list of Entry objects decoded
 * with Entry.CREATOR, then hands both to the constructor. createFromParcel and newArray delegate
 * to the helper methods.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.converter.StringToIntConverter;
import com.google.android.gms.common.server.converter.StringToIntConverter.Entry;

import java.util.ArrayList;

/**
 * A Creator for a StringToIntConverter.
 */
public class StringToIntConverterCreator implements Parcelable.Creator<StringToIntConverter> {
  public static final int VERSION = 0;

  public StringToIntConverter parseStringToIntConverter(Parcel parcel) {
      int size = ParcelReader.readObjectEnd(parcel);
      int versionCode = 0;
      // Stays null when the parcel has no field 2, and that null is passed straight to the
      // constructor.
      ArrayList<Entry> entries = null;
      while (parcel.dataPosition() < size) {
          int header = ParcelReader.readFieldHeader(parcel);
          switch (ParcelReader.getFieldId(header)) {
          case 1:
              versionCode = ParcelReader.readInt(parcel, header);
              break;
          case 2:
              entries = ParcelReader.readParcelableList(parcel, header, Entry.CREATOR);
              break;
          default:
              // Other ids are skipped so the next header is read from the right position.
              ParcelReader.skipField(parcel, header);
          }
      }

      ParcelReader.finishObject(parcel, size);
      return new StringToIntConverter(versionCode, entries);
  }
  
  @Override
  public StringToIntConverter createFromParcel(Parcel source) {
      return parseStringToIntConverter(source);
  }
  
  public StringToIntConverter[] createStringToIntConverterArray(int size) {
      return new StringToIntConverter[size];
  }
  
  @Override
  public StringToIntConverter[] newArray(int size) {
      return createStringToIntConverterArray(size);
  }
}
