// Stand-in for the Google ads SDK's javascript engine handle (com.google.android.gms.internal.ads.zzvs).
package com.google.android.gms.internal.ads;

public class zzvs {
}
