package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.SurfaceHolder;
import android.view.View;

import com.bridazo.test.module.appprotect.lockscreen.SnapSurfaceView;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/** The password check in front of the app lock's screens: the right one lets in, wrong ones count. */
@RunWith(RobolectricTestRunner.class)
public class LockVerifyActivityTest {

    @Before
    public void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        MainApplication.setAppContext(RuntimeEnvironment.getApplication());
        LaunchInfoManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theRightPatternGivesOk() {
        Activity setter = Robolectric.buildActivity(AppLockPasswordSetActivity.class).setup().get();
        LockPatternView setPattern = setter.findViewById(R.id.od);
        AppLockPasswordSetActivityTest.drawPattern(setPattern, 2, 4, 6, 7);
        AppLockPasswordSetActivityTest.drawPattern(setPattern, 2, 4, 6, 7);

        Activity verify = Robolectric.buildActivity(LockVerifyActivity.class).setup().get();
        LockPatternView pattern = verify.findViewById(R.id.o2);
        AppLockPasswordSetActivityTest.drawPattern(pattern, 2, 4, 6, 8);
        assertFalse(verify.isFinishing());
        AppLockPasswordSetActivityTest.drawPattern(pattern, 2, 4, 6, 7);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void wrongPinsTakeTheIntruderPhotoAtTheThreshold() {
        AppLockProvider.setUnlockPin("1357");
        AppLockProvider.setLockStyle(102);
        AppLockProvider.setIntruderSelfieEnabled(true);
        AppLockProvider.setIntruderSelfieTriggerCount(2);

        Activity verify = Robolectric.buildActivity(LockVerifyActivity.class).setup().get();
        PINKeyboardView keyboard = verify.findViewById(R.id.o4);
        SnapSurfaceView snap = verify.findViewById(R.id.np);

        AppLockPasswordSetActivityTest.typePin(keyboard, "0000");
        assertTrue(snap.getVisibility() != View.VISIBLE);
        AppLockPasswordSetActivityTest.typePin(keyboard, "1111");
        assertEquals(View.VISIBLE, snap.getVisibility());

        // The surface appears, so the camera takes the picture.
        ShadowSurfaceView shadow = Shadow.extract(snap);
        for (SurfaceHolder.Callback callback : shadow.getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(snap.getHolder());
        }
        File[] photos = SnapSurfaceView.getPhotoDirectory(verify).listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(verify.getPackageName() + ".jpg"));
        assertTrue(snap.getVisibility() != View.VISIBLE);

        AppLockPasswordSetActivityTest.typePin(keyboard, "1357");
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }
}
