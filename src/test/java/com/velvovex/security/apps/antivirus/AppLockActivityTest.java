package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.tormerio.device.accessibility.service.HSAccPartnerService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The locked-app list: tapping an app's row locks it, tapping again unlocks it and says so. */
@RunWith(RobolectricTestRunner.class)
public class AppLockActivityTest {
    private static final String CHAT_APP = "com.example.chat";

    @Test
    public void tappingAnAppTogglesItsLock() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
        PackageInfo info = new PackageInfo();
        info.packageName = CHAT_APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CHAT_APP;
        shadowOf(app.getPackageManager()).installPackage(info);
        AppLockProvider.setLockStyle(AppLockProvider.LOCK_STYLE_PIN);
        AppLockProvider.setUnlockPin("2580");
        // Earlier tests leave the unlocked session, cached app labels and a lock controller
        // behind; the lock starts its controller, whose top-app monitor binds the accessibility
        // partner service.
        AppLockGuardActivity.setCurrentLockId(-1);
        ReflectionHelpers.setStaticField(AppNameManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AppLockController.class, "instance", null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HSAccPartnerService.class),
                Robolectric.setupService(HSAccPartnerService.class).onBind(null));

        ActivityController<AppLockActivity> controller = Robolectric.buildActivity(AppLockActivity.class).setup();
        AppLockActivity activity = controller.get();
        // The guard asks for the password first; once it is entered the list shows.
        Intent unlock = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LockVerifyActivity.class.getName(), unlock.getComponent().getClassName());
        controller.pause();
        ActivityController<LockVerifyActivity> verify = Robolectric.buildActivity(LockVerifyActivity.class, unlock).setup();
        controller.stop();
        AppLockPasswordSetActivityTest.typePin((PINKeyboardView) verify.get().findViewById(R.id.o4), "2580");
        verify.pause();
        shadowOf(activity).receiveResult(unlock, shadowOf(verify.get()).getResultCode(), null);
        controller.restart().start().resume();
        verify.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.fc);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.a73);
            if (name != null && CHAT_APP.contentEquals(name.getText())) {
                row = list.getChildAt(i);
            }
        }
        assertTrue(row != null);
        // With usage access the list runs the lock controller; unlocking the last app stops it.
        row.performClick();
        assertEquals(Arrays.asList(CHAT_APP), AppLockProvider.getAllLockedAppList());
        assertTrue(AppLockController.getInstance().isInited());
        row.performClick();
        assertTrue(AppLockProvider.getAllLockedAppList().isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" is unlocked"));
        assertFalse(AppLockController.getInstance().isInited());
    }
}
