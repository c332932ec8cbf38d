package com.velvovex.security.apps.antivirus;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * One way of driving the camera LED. open() sets the status; turnOn and turnOff light it.
 * Surface callbacks do nothing unless a controller binds a preview.
 */
public abstract class FlashlightController implements SurfaceHolder.Callback {

    protected FlashlightStatus status = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
    protected ActivityState activityState = ActivityState.ACTIVITY_CREATE;

    public abstract boolean open();

    public abstract void close();

    public abstract boolean turnOn();

    public abstract boolean turnOff();

    public abstract boolean isTorchSupported();

    public abstract boolean isFlashSupported();

    public abstract FlashlightStatus getStatus();

    public abstract void setPreviewView(SurfaceView surfaceView);

    public void setActivityState(ActivityState activityState) {
        this.activityState = activityState;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
