/*
 * Builds content URIs whose authority is the app package followed by a class name, and carries
 * strings and Parcelables in their query parameters. Parcelables are hex-encoded by ParcelCodec
 * under the "Parcel" key, which appendParcel writes and getParcel reads.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ContentProvider;
import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

public class ProviderUris<T extends ContentProvider> {

    public static Uri appendParam(Uri uri,String key,String val){
        return uri.buildUpon().appendQueryParameter(key,val).build();
    }

    public static String getParam(Uri uri, String key){
        String ret = null;
        try{
            ret = uri.getQueryParameter(key);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public static Uri appendParcel(Uri uri, Parcelable parcelable){
        return appendParam(uri, "Parcel", ParcelCodec.toHexString(parcelable));
    }

    public static <K> K getParcel(Uri uri, Parcelable.Creator<K> creator){
        K ret = null;
        try{
            String parcelHexString = uri.getQueryParameter("Parcel");
            // An absent or empty parameter, or any decoding exception, gives null.
            if(!TextUtils.isEmpty(parcelHexString)){
                ret = ParcelCodec.fromHexString(parcelHexString,creator);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public static <T> Uri buildProviderUri(Context context, Class<T> clazz){
        String authority = context.getApplicationContext().getPackageName()+"." + clazz.getName();
        return Uri.parse("content://" + authority);
    }

    public static <T> Uri buildProviderUriWithPaths(Context context, Class<T> clazz, String... paths) {
        Uri uri = buildProviderUri(context, clazz);
        for (String path : paths) {
            // Paths are appended in order, so "items" then "5" yields ".../items/5".
            uri = Uri.withAppendedPath(uri, path);
        }
        return uri;
    }

}
