/*
 * Turns a Parcelable into a hex string by marshalling it into a Parcel. It rebuilds an object from
 * such a string by unmarshalling the bytes and handing the Parcel to a Creator. Every Parcel
 * obtained is recycled after use.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelCodec {

    public static String toHexString(Parcelable parcelable){
        return bytesToHex(toBytes(parcelable));
    }

    public static <T> T fromHexString(String parcelString, Parcelable.Creator<T> creator){
        byte[] parcelBytes = hexToBytes(parcelString);
        return createFromBytes(parcelBytes,creator);
    }

    private static byte[] toBytes(Parcelable parcelable){
        Parcel parcel =  Parcel.obtain();
        parcelable.writeToParcel(parcel,0);
        byte[] parcelBytes = parcel.marshall();
        parcel.recycle();
        return parcelBytes;
    }

    private static Parcel toParcel(byte[] bytes){
        Parcel parcel =  Parcel.obtain();
        parcel.unmarshall(bytes,0,bytes.length);
        // unmarshall leaves the data position at the end, so without this reset the Creator would
        // start reading past the data.
        parcel.setDataPosition(0);
        return parcel;
    }

    private static <T> T createFromBytes(byte[] bytes,Parcelable.Creator<T> creator){
        Parcel parcel = toParcel(bytes);
        // The Creator must read fields in the same order writeToParcel wrote them, since the bytes
        // carry no field names.
        T t = creator.createFromParcel(parcel);
        parcel.recycle();
        return t;
    }

    private static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing matches the table in hexCharToNibble, so the lowercase output of bytesToHex
        // round-trips. For example, "0aff" becomes the bytes 0x0A and 0xFF.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharToNibble(hexChars[pos]) << 4 | hexCharToNibble(hexChars[pos + 1]));
        }
        return d;
    }

    private static String bytesToHex(byte[] bytes) {
        String stmp = null;
        StringBuilder sb = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int n = 0; n < bytes.length; n++) {
            // Masking avoids sign extension. Byte -1 gives 255, which is "ff", and byte 5 gives
            // "5", padded to "05".
            stmp = Integer.toHexString(bytes[n] & 0xFF);
            if (stmp.length() < 2) {
                sb.append(0);
            }
            sb.append(stmp);
        }
        return sb.toString();
    }

    private static byte hexCharToNibble(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
