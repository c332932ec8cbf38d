// Stand-in for the Google ads SDK's assembled mediation result (com.google.android.gms.internal.ads.zzxe).
package com.google.android.gms.internal.ads;

public class zzxe {
}
