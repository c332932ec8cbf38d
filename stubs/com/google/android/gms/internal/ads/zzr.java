// Stand-in for the Google ads SDK's typed network response (com.google.android.gms.internal.ads.zzr).
package com.google.android.gms.internal.ads;

public class zzr<T> {
    public final T result;

    public zzr(T result) {
        this.result = result;
    }
}
