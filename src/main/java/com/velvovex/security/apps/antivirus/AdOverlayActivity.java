/*
 * Drives an ad overlay on behalf of a host Activity, with lifecycle methods that mirror the
 * host's. onCreate finishes the host when there is no overlay info, when a saved bundle says it
 * already resumed, or when OverlayLauncherUtil.launch fails. On a fresh start it first fires the
 * click and open callbacks. hasResumed is saved through onSaveInstanceState so a recreated host
 * finishes instead of reopening. closeOverlay runs from pause, stop or destroy only while the host
 * is finishing.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;

@KeepAnnotation
public final class AdOverlayActivity extends OverlayStubBase {
    /**
     * Set on the first onResume; a later onResume finishes the host, and the saved value makes a
     * restored instance finish in onCreate.
     */
    private boolean hasResumed = false;
    /**
     * Guards closeOverlay so overlayInfo.c.zzcb runs at most once, even though pause, stop and
     * destroy may each call it.
     */
    private boolean overlayClosed = false;
    private AdOverlayInfoParcel overlayInfo;
    private Activity activity;

    public AdOverlayActivity(Activity activity, AdOverlayInfoParcel adOverlayInfoParcel) {
        this.overlayInfo = adOverlayInfoParcel;
        this.activity = activity;
    }

    // Notifies the overlay listener only once that the overlay is closing.
    private final synchronized void closeOverlay() {
        if (!this.overlayClosed) {
            if (this.overlayInfo != null && this.overlayInfo.c != null) {
                this.overlayInfo.c.zzcb();
            }
            this.overlayClosed = true;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) throws RemoteException {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        boolean alreadyResumed = false;
        if (bundle != null) {
            alreadyResumed = bundle.getBoolean("com.google.android.gms.ads.internal.overlay.hasResumed", false);
        }
        if (this.overlayInfo == null) {
            this.activity.finish();
        } else if (alreadyResumed) {
            this.activity.finish();
        } else {
            // The callbacks fire only on a fresh start; a host recreated from a saved bundle skips
            // them.
            if (bundle == null) {
                if (this.overlayInfo.b != null) {
                    this.overlayInfo.b.onAdClicked();
                }
                // zzcc runs only when the intent exists, c is set, and the
                // shouldCallOnOverlayOpened extra is not false; a missing extra defaults to true.
                if (!(this.activity.getIntent() == null || !this.activity.getIntent().getBooleanExtra("shouldCallOnOverlayOpened", true) || this.overlayInfo.c == null)) {
                    this.overlayInfo.c.zzcc();
                }
            }
            MobileAdsInit.initialize();
            // If the launch fails there is nothing to show, so the host is finished.
            if (!OverlayLauncherUtil.launch(this.activity, this.overlayInfo.a_10, this.overlayInfo.i)) {
                this.activity.finish();
            }
        }
    }

    @Override
    public final void onInputEvent(RemoteObject remoteObject) throws RemoteException {
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) throws RemoteException {
        bundle.putBoolean("com.google.android.gms.ads.internal.overlay.hasResumed", this.hasResumed);
    }

    @Override
    public final void onStart() throws RemoteException {
    }

    @Override
    public final boolean onBackPressed() throws RemoteException {
        return false;
    }

    @Override
    public final void onRestart() throws RemoteException {
    }

    @Override
    public final void onNewIntent() throws RemoteException {
    }

    @Override
    public final void onResume() throws RemoteException {
        // A second resume on the same instance finishes the host instead of resuming the overlay
        // again.
        if (this.hasResumed) {
            this.activity.finish();
            return;
        }
        this.hasResumed = true;
        if (this.overlayInfo.c != null) {
            this.overlayInfo.c.onResume();
        }
    }

    @Override
    public final void onPause() throws RemoteException {
        if (this.overlayInfo.c != null) {
            this.overlayInfo.c.onPause();
        }
        // Closes only when the host is really going away, not on a pause that will be followed by
        // a resume.
        if (this.activity.isFinishing()) {
            closeOverlay();
        }
    }

    @Override
    public final void onStop() throws RemoteException {
        if (this.activity.isFinishing()) {
            closeOverlay();
        }
    }

    @Override
    public final void onDestroy() throws RemoteException {
        if (this.activity.isFinishing()) {
            closeOverlay();
        }
    }

    @Override
    public final void onUserLeaveHint() throws RemoteException {
    }
}
