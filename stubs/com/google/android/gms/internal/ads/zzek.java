// Stand-in for the Google ads SDK's binder stub base (com.google.android.gms.internal.ads.zzek).
package com.google.android.gms.internal.ads;

import com.google.android.gms.internal.stable.zzb;

/** The ads SDK's name for Play services' binder stub base: the same dispatch. */
public class zzek extends zzb {
    protected zzek(String descriptor) {
        super(descriptor);
    }
}
