// Stand-in for the ad SDK's full-screen overlay: it shows no ad content of its own, closes its activity when started without overlay data or after being restored, and lets back close it.
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OverlayActivityBase extends OverlayStubBase {
    protected final Activity activity;
    private boolean hasResumed;

    public OverlayActivityBase(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean("com.google.android.gms.ads.internal.overlay.hasResumed", false)) {
            activity.finish();
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null || intent.getExtras() == null) {
            activity.finish();
        }
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        hasResumed = true;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("com.google.android.gms.ads.internal.overlay.hasResumed", hasResumed);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onUserLeaveHint() {
    }

    @Override
    public void onNewIntent() {
    }

    @Override
    public void onInputEvent(RemoteObject remoteObject) {
    }
}
