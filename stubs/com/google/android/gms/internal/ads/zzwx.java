// Stand-in for the Google ads SDK's single mediation response (com.google.android.gms.internal.ads.zzwx).
package com.google.android.gms.internal.ads;

public class zzwx {
}
