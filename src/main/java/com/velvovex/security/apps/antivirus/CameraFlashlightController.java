/*
 * Drives the flash through the legacy android.hardware.Camera API by setting FLASH_MODE_ON and
 * keeping a preview cycling. open() takes the first camera that opens and keeps it only if that
 * camera lists FLASH_MODE_ON. turnOn() sets the mode and starts a worker thread that restarts the
 * preview and autofocus every 50 ms until turnOff() clears previewRunning. turnOn() relies on the
 * camera that open() acquired, and close() releases it.
 */
package com.velvovex.security.apps.antivirus;

import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceView;

import java.util.List;

public class CameraFlashlightController extends FlashlightController {

	private Camera camera = null;
	private boolean flashSupported = false;
	/**
	 * Volatile because the preview thread reads it while turnOff() writes it from the caller's
	 * thread; false ends the loop.
	 */
	private volatile boolean previewRunning = true;
	
	@Override
	public boolean open() {
		// Cleared before initCamera(), which sets it back to true only when it opens a new camera
		// that lists FLASH_MODE_ON.
		flashSupported = false;
		return initCamera();
	}

	@Override
	public void close() {
		releaseCamera();
	}

	@Override
	public boolean turnOn() {

		previewRunning = true;
		enableFlash();

		// Keep restarting the preview so the flash stays lit
		Thread t = new Thread() {
			public void run() {
				// Each pass restarts the preview and autofocus and then sleeps 50 ms, which is
				// roughly 20 restarts a second; any exception clears the flag and ends the loop.
				while(previewRunning) {
					try {
						camera.startPreview();
						camera.autoFocus(null);
						sleep(50);
					} catch (Exception e) {
						previewRunning = false;
						e.printStackTrace();
					}
				}
			}
		};
		t.start();
		try {
			// Success means the camera reads back FLASH_MODE_ON; a null camera gives false, and so
			// does a RuntimeException from getParameters.
			return camera != null && Camera.Parameters.FLASH_MODE_ON.equals(camera.getParameters().getFlashMode());
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean turnOff() {
		previewRunning = false;
		disableFlash();
		return true;
	}

	@Override
	public boolean isTorchSupported() {
		return false;
	}

	@Override
	public boolean isFlashSupported() {
		return flashSupported;
	}

	@Override
	public FlashlightStatus getStatus() {
		return status;
	}

    @Override
    public void setPreviewView(SurfaceView surfaceView) {}

    /**
     * With a camera already held, this returns true without rechecking. Camera.open() returns null
     * when there is no back-facing camera, so on SDK 9 and later the loop falls back to the first
     * index that opens.
     */
    private boolean initCamera() {
		if (camera == null) {
			status = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
			try {
				camera = Camera.open();
				if (camera == null && Build.VERSION.SDK_INT >= 9) {
					int cameraCount = Camera.getNumberOfCameras();
					for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
						camera = Camera.open(camIdx);
						if (camera != null) {
							break;
						}
					}
				}
			} catch(RuntimeException e) {
				// A RuntimeException from open means the camera could not be connected, which is
				// reported as FLASHLIGHT_USING.
				status = FlashlightStatus.FLASHLIGHT_USING;
				e.printStackTrace();
				return false;
			}

			if (camera == null) {
				status = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
				return false;
			}
			Camera.Parameters parameters = camera.getParameters();
			// Null parameters keep the camera and return true, while status stays
			// FLASHLIGHT_NOT_EXIST and flashSupported stays false.
			if (parameters==null)
				return true;
			List<String> flashModes = parameters.getSupportedFlashModes();
			// Without FLASH_MODE_ON the camera is released.
			if (null != flashModes && flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
				flashSupported = true;
				status = FlashlightStatus.FLASHLIGHT_OK;
			} else {
				// Have camera but no Flash
				releaseCamera();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Switches to FLASH_MODE_ON only if that mode is listed; errors are printed rather than
	 * thrown, so turnOn() judges success by reading the mode back.
	 */
	private void enableFlash() {
		if (camera == null)
			return;
		
		try {
			Camera.Parameters parameters = camera.getParameters();
			if (parameters != null) {
				List<String> flashModes = parameters.getSupportedFlashModes();
				if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					camera.setParameters(parameters);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void disableFlash() {
		if (camera == null)
			return;
		
		try {
			Camera.Parameters parameters = camera.getParameters();
			if (parameters != null) {
				List<String> flashModes = parameters.getSupportedFlashModes();
				if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The field is nulled even when release() throws, so the next open() acquires a fresh camera.
	 */
	private void releaseCamera() {
		if (camera != null) {
			try {
				camera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}

			camera = null;
		}
	}
}
