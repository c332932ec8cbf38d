package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Camera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;


/**
 * The flashlight through Robolectric's camera, which stands for the device's camera and LED.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashlightManagerTest {

    private final FlashlightManager flashlight = FlashlightManager.getInstance();

    @Before
    public void setUp() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    @After
    public void tearDown() {
        flashlight.stopLighting();
        flashlight.releaseCamera();
    }

    private static void giveCameraFlashModes(String... modes) {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        Shadows.shadowOf(parameters).setSupportedFlashModes(modes);
        camera.setParameters(parameters);
        camera.release();
    }

    private static String currentFlashMode() {
        Camera camera = Camera.open();
        String mode = camera.getParameters().getFlashMode();
        camera.release();
        return mode;
    }

    @Test
    public void torchTurnsOnAndOff() {
        giveCameraFlashModes(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF);

        assertTrue(flashlight.openCamera());
        flashlight.startLighting();
        assertTrue(flashlight.isLighting());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, currentFlashMode());

        flashlight.stopLighting();
        assertFalse(flashlight.isLighting());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, currentFlashMode());
    }

    @Test
    public void cameraWithoutTorchModeLightsItsFlash() {
        giveCameraFlashModes(Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF);

        assertTrue(flashlight.openCamera());
        flashlight.startLighting();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, currentFlashMode());

        flashlight.stopLighting();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, currentFlashMode());
    }

    @Test
    public void pulseFlashesForAMoment() {
        giveCameraFlashModes(Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF);
        FlashPulseController pulse = new FlashPulseController();

        assertTrue(pulse.turnOn());
        assertEquals(FlashlightStatus.FLASHLIGHT_OK, pulse.getStatus());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, currentFlashMode());

        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, currentFlashMode());
        pulse.turnOff();
    }
}
