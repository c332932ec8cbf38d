/*
 * Keeps the flash lit in FLASH_MODE_TORCH through the legacy Camera API, with an optional
 * SurfaceView as the preview target. open() opens the default camera and keeps it only if torch
 * mode is listed. It then registers a callback on the preview view's holder that sets the preview
 * display and starts the preview once the surface exists. turnOn() and turnOff() only switch the
 * flash mode between TORCH and OFF. setPreviewView() must come before open(), because the callback
 * is registered only while initCamera() opens a new camera. close() removes that callback and
 * releases the camera.
 */
package com.velvovex.security.apps.antivirus;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class TorchController extends FlashlightController implements SurfaceHolder.Callback {

	private Camera camera = null;
	
	/**
	 * Set to true only after the opened camera lists FLASH_MODE_TORCH; no code here resets it.
	 */
	private boolean torchSupported = false;
	private SurfaceView previewView;
	private boolean surfaceAttached;
	/**
	 * Kept so that unbindPreviewSurface() removes exactly the callback that bindPreviewSurface()
	 * added.
	 */
	private SurfaceHolder.Callback surfaceCallback;
	
	@Override
	public boolean open() {
		return initCamera();
	}

	@Override
	public void close() {
		releaseCamera();
	}

	@Override
	public boolean turnOn() {
		enableTorch();
		try {
			// Success means the camera reads back FLASH_MODE_TORCH; a null camera gives false, and
			// so does an exception from getParameters.
			return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean turnOff() {
		disableTorch();
		return true;
	}

	@Override
	public boolean isTorchSupported() {
		return torchSupported;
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
	public void setPreviewView(SurfaceView view) {
		previewView = view;
	}
	
	/**
	 * With a camera already held, this returns true without rechecking. Null parameters skip the
	 * torch check, which leaves status at FLASHLIGHT_NOT_EXIST while still binding the preview.
	 */
	private boolean initCamera() {
		if (camera == null) {
			status = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
			try {
				camera = Camera.open();
			} catch(RuntimeException e) {
				status = FlashlightStatus.FLASHLIGHT_USING;
				e.printStackTrace();
				return false;
			}
			
			try {
				Camera.Parameters parameters = camera.getParameters();
				if (parameters != null) {
					List<String> flashModes = parameters.getSupportedFlashModes();
					// Without torch mode the camera is released and status stays
					// FLASHLIGHT_NOT_EXIST.
					if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
						releaseCamera();
						return false;
					}
					torchSupported = true;
					status = FlashlightStatus.FLASHLIGHT_OK;
				}
				// Any exception while binding releases the camera and returns false, even though
				// status may already read FLASHLIGHT_OK.
				bindPreviewSurface();
			} catch (Exception e) {
				e.printStackTrace();
				releaseCamera();
				return false;
			}
		}
		return true;
	}
	
	private void enableTorch() {
		if (camera == null)
			return;
		
		try {
			Camera.Parameters parameters = camera.getParameters();
			if (parameters != null) {
				List<String> flashModes = parameters.getSupportedFlashModes();
				if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void disableTorch() {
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
			// The callback is removed first, so later surface events on the view no longer reach
			// this controller.
			unbindPreviewSurface();			
			try {
				camera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}

			camera = null;
		}
	}	

	private void bindPreviewSurface() {
		if (previewView != null) {
			SurfaceHolder holder = previewView.getHolder();
			// Both surface events skip the camera while activityState is ACTIVITY_RESTART or no
			// camera is held. surfaceCreated attaches the holder as the preview display, and
			// surfaceChanged starts the preview.
			surfaceCallback = new SurfaceHolder.Callback() {
				@Override
				public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
					if (activityState != ActivityState.ACTIVITY_RESTART && camera != null) {
						try {
							camera.startPreview();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void surfaceCreated(SurfaceHolder arg0) {
					try {
				        if (activityState != ActivityState.ACTIVITY_RESTART && camera != null)
				            camera.setPreviewDisplay(arg0);
				    } catch (IOException e) {
				        e.printStackTrace();
				    } catch (RuntimeException e) {
				    	e.printStackTrace();
				    }

				}

				@Override
				public void surfaceDestroyed(SurfaceHolder arg0) {
					Log.d(DeviceModels.TAG_FLASHLIGHT, "surfaceDestroyed");
				}
			};
			holder.addCallback(surfaceCallback);
			// Older platforms need SURFACE_TYPE_PUSH_BUFFERS for a camera preview surface; newer
			// ones set it automatically.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			Log.d(DeviceModels.TAG_FLASHLIGHT, "initsurfaceview end");
		}
	}
	
	private void unbindPreviewSurface() {
		if (this.previewView == null)
			return;
		
		try {
			this.previewView.getHolder().removeCallback(surfaceCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Callback for this object itself; it acts only in ACTIVITY_CREATE, with surfaceAttached true
	 * and a camera held, and then attaches the holder as the preview display.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (activityState != ActivityState.ACTIVITY_CREATE 
				|| !surfaceAttached
				|| camera == null)
			return;
		try {
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Uses the same three guards as surfaceCreated and then starts the preview, printing any
		// failure.
		if (activityState != ActivityState.ACTIVITY_CREATE 
				|| !surfaceAttached
				|| camera == null)
			return;
		try {
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { }
}
