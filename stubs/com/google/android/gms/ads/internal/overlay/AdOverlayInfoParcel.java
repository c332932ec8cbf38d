// Stand-in for the Google ads SDK's overlay description: the intent to launch and the listeners to tell.
package com.google.android.gms.ads.internal.overlay;

import android.content.Intent;

public final class AdOverlayInfoParcel {
    /** Told when the ad is clicked. */
    public interface ClickListener {
        void onAdClicked();
    }

    /** Told when the overlay opens, closes, resumes and pauses. */
    public interface OverlayListener {
        void zzcb();

        void zzcc();

        void onResume();

        void onPause();
    }

    /** Told when the user leaves the app for the launched page. */
    public interface LeaveListener {
        void zzbl();
    }

    /** The intent of the page the overlay opens. */
    public final Intent a_10;
    public final ClickListener b;
    public final OverlayListener c;
    public final LeaveListener i;

    public AdOverlayInfoParcel(Intent launchIntent, ClickListener clickListener, OverlayListener overlayListener,
                               LeaveListener leaveListener) {
        this.a_10 = launchIntent;
        this.b = clickListener;
        this.c = overlayListener;
        this.i = leaveListener;
    }
}
