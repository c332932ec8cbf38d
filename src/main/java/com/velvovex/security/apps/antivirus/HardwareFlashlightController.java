/*
 * Turns the flashlight on and off through the hidden hardware system service, reached entirely by
 * reflection. open() fetches the binder named hardware from android.os.ServiceManager, wraps it
 * with IHardwareService.Stub.asInterface, and caches the proxy's setFlashlightEnabled(boolean)
 * method. turnOn() and turnOff() invoke that cached method with true or false. close() drops both
 * references, after which the turn calls do nothing and return true.
 */
package com.velvovex.security.apps.antivirus;

import android.os.IBinder;
import android.view.SurfaceView;

import java.lang.reflect.Method;

public class HardwareFlashlightController extends FlashlightController {

	private Object hardwareService = null;
	private Method setFlashlightEnabledMethod = null;
	
	@Override
	public boolean open() {
		try {
			status = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
			Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
			if (serviceManagerClass == null)
				return false;
			
			Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
			// This local shadows the field and holds the raw binder until asInterface stores the
			// typed proxy in this.hardwareService.
			Object hardwareService = getServiceMethod.invoke(null, "hardware");
			if (hardwareService == null)
				return false;
			
			Class<?> hardwareServiceStubClass = Class.forName("android.os.IHardwareService$Stub");
    		if (hardwareServiceStubClass == null)
    			return false;
    		
    		Method asInterfaceMethod = hardwareServiceStubClass.getMethod("asInterface", IBinder.class);
    		if (asInterfaceMethod == null)
    			return false;
    		
    		this.hardwareService = asInterfaceMethod.invoke(null, (IBinder) hardwareService);
    		if (this.hardwareService == null)
    			return false;
    		
    		Class<?> hardwareServiceClass = this.hardwareService.getClass();
    		if (hardwareServiceClass == null)
    			return false;
    		
    		setFlashlightEnabledMethod = hardwareServiceClass.getMethod("setFlashlightEnabled", new Class[] {Boolean.TYPE});
    		if (setFlashlightEnabledMethod == null)
    			return false;
    		
		} catch (Exception e) {
			// Any lookup failure, such as a class or method absent on the running platform, ends
			// with FLASHLIGHT_NOT_EXIST and a false result.
			status = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
			return false;
		}
		status = FlashlightStatus.FLASHLIGHT_OK;
		return true;
	}

	@Override
	public void close() {
		hardwareService = null;
		setFlashlightEnabledMethod = null;
	}

	@Override
	public boolean turnOn() {
		// With no cached method, because open() was not called or failed, this returns true
		// without acting; only a failing invoke returns false.
		if (setFlashlightEnabledMethod != null) {
			try {
				setFlashlightEnabledMethod.invoke(hardwareService, true);
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean turnOff() {
		if (setFlashlightEnabledMethod != null) {
			try {
				setFlashlightEnabledMethod.invoke(hardwareService, false);
			} catch (Exception e) {
				return false;
			}
		}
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
	public void setPreviewView(SurfaceView surfaceView) {
	}
}
