/*
 * Builds AuthAccountRequest objects from a parcel written as tagged fields. readRequest walks
 * field headers until the end offset taken at the start, stores each known field id in a local and
 * skips the rest. It then checks the end position before constructing the request. The
 * Parcelable.Creator methods delegate to readRequest and newRequestArray.
 */
package com.velvovex.security.apps.antivirus;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.AuthAccountRequest;

public class AuthAccountRequestCreator
  implements Parcelable.Creator
{
  public static final int VERSION = 0;


  public AuthAccountRequest readRequest(final Parcel parcel)
  {
    int position = ParcelReader.readObjectEnd(parcel);

    // Fields absent from the parcel keep these defaults: version 0 and null for the rest.
    int version = 0;
    android.os.IBinder binder = null;

    Scope[] scope = null;
    Integer hostedIndex = null;

    Integer plusIndex = null;

    Account account = null;

    while (parcel.dataPosition() < position)
    {
      int i = ParcelReader.readFieldHeader(parcel);

      // Field ids map in order to the constructor arguments: 1 version, 2 binder, 3 scopes, 4 and
      // 5 the two indexes, 6 account.
      switch (ParcelReader.getFieldId(i))
      {
        case 1:
          version = ParcelReader.readInt(parcel, i);
          break;

        case 2:
          binder = ParcelReader.readBinder(parcel, i);
          break;

        case 3:
          scope = ParcelReader.createTypedArray(parcel, i, Scope.CREATOR);
          break;

        case 4:
          hostedIndex = ParcelReader.readIntegerObject(parcel, i);
          break;

        case 5:
          plusIndex = ParcelReader.readIntegerObject(parcel, i);
          break;

        case 6:
          account = ParcelReader.createParcelable(parcel, i, Account.CREATOR);
          break;

        // Ids outside 1 to 6 are skipped rather than rejected, so extra fields do not abort the
        // read.
        default:
          ParcelReader.skipField(parcel, i);
          break;
      }

    }

    ParcelReader.ensureAtEnd(parcel, position);

    return new AuthAccountRequest(version, binder, scope, hostedIndex, plusIndex, account);
  }


  public AuthAccountRequest[] newRequestArray(int size)
  {
    return new AuthAccountRequest[size];
  }


  @Override
  public Object createFromParcel(Parcel source)
  {
    return readRequest(source);
  }


  @Override
  public Object[] newArray(int size)
  {
    return newRequestArray(size);
  }
}
