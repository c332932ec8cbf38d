package com.velvovex.security.apps.antivirus;

import android.view.SurfaceView;

/**
 * The app's flashlight: it opens the camera with the torch controller, falls back to the
 * flash-mode controller when the camera has no torch mode and to the hardware service when no
 * camera opens, and remembers whether the light is on.
 */
public class FlashlightManager {

    private static FlashlightManager instance;

    private FlashlightController controller;
    private SurfaceView surfaceView;
    private boolean lighting;

    public static synchronized FlashlightManager getInstance() {
        if (instance == null) {
            instance = new FlashlightManager();
        }
        return instance;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public boolean openCamera() {
        if (controller != null) {
            return true;
        }
        FlashlightController torch = new TorchController();
        torch.setPreviewView(surfaceView);
        if (torch.open() && torch.isTorchSupported()) {
            controller = torch;
            return true;
        }
        torch.close();
        if (torch.getStatus() == FlashlightStatus.FLASHLIGHT_USING) {
            return false;
        }
        FlashlightController flash = new CameraFlashlightController();
        flash.setPreviewView(surfaceView);
        if (flash.open() && flash.getStatus() == FlashlightStatus.FLASHLIGHT_OK) {
            controller = flash;
            return true;
        }
        flash.close();
        FlashlightController hardware = new HardwareFlashlightController();
        if (hardware.open()) {
            controller = hardware;
            return true;
        }
        return false;
    }

    public void startLighting() {
        lighting = controller == null || controller.turnOn();
    }

    public void stopLighting() {
        if (controller != null) {
            controller.turnOff();
        }
        lighting = false;
    }

    public boolean isLighting() {
        return lighting;
    }

    public void releaseCamera() {
        if (controller != null) {
            controller.close();
            controller = null;
        }
    }
}
