/*
 * Produces a short flash pulse with the legacy Camera API. turnOn() opens the camera if needed,
 * sets FLASH_MODE_ON, starts the preview and autofocus, and then posts a message that turns the
 * flash off about 100 ms later on the main thread. turnOff() releases the camera outright instead
 * of only clearing the flash mode. No flash support is checked at open, so status becomes
 * FLASHLIGHT_OK whenever Camera.open() does not throw.
 */
package com.velvovex.security.apps.antivirus;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import java.util.List;

public class FlashPulseController extends FlashlightController {

	private Camera camera = null;
	/**
	 * Runs on the main looper. Any message turns the flash off if a camera is still held, so a
	 * release before the delay leaves it doing nothing.
	 */
	private Handler flashOffHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (camera != null)
				disableFlash();
		}
	};
	
	@Override
	public boolean open() {
		return openCamera();
	}

	@Override
	public void close() {
		releaseCamera();
	}

	@Override
	public boolean turnOn() {
		if (!openCamera())
			return false;
		
		enableFlash();
		try {
			camera.startPreview();
			camera.autoFocus(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Message 0 after 100 ms ends the pulse; each turnOn() queues its own message, so repeated
		// calls each get one switch-off.
		flashOffHandler.sendEmptyMessageDelayed(0, 100);
		return true;
	}

	@Override
	public boolean turnOff() {
		releaseCamera();
		return true;
	}

	@Override
	public boolean isTorchSupported() {
		return false;
	}

	@Override
	public boolean isFlashSupported() {
		return false;
	}

	@Override
	public FlashlightStatus getStatus() {
		return status;
	}

    @Override
    public void setPreviewView(SurfaceView surfaceView) {}

	/**
	 * Returns true at once if a camera is already held; a RuntimeException from open sets
	 * FLASHLIGHT_USING and returns false.
	 */
	private boolean openCamera() {
		if (camera == null) {
			status = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
			try {
				camera = Camera.open();
			} catch(RuntimeException e) {
				status = FlashlightStatus.FLASHLIGHT_USING;
				e.printStackTrace();
				return false;
			}
			status = FlashlightStatus.FLASHLIGHT_OK;
		}
		return true;
	}
	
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
