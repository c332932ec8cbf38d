package com.velvovex.security.apps.antivirus;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tormerio.device.accessibility.service.HSAccPartnerService;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app started as its ":work" process (Robolectric runs only the main one): the cached process
 * name is set before OptimizerApplication.onCreate branches on it, and the singletons that start
 * builds are dropped, as a new process has none. Tests call {@link #reset} after.
 */
public class WorkProcessApplication extends OptimizerApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        reset();
        ReflectionHelpers.setStaticField(MainApplication.class, "processName", getPackageName() + ":work");
        ReflectionHelpers.setStaticField(MainApplication.class, "mainProcess", false);
    }

    @Override
    public void onCreate() {
        // A phone, which Robolectric's device is not: the call assistant starts only on one.
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // The system binds the accessibility partner service to its own binder; Robolectric
        // hands a null one unless told.
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, HSAccPartnerService.class),
                Robolectric.buildService(HSAccPartnerService.class).create().get().onBind(null));
        // The report manager lives as long as the JVM: one built by an earlier start listens on
        // that start's battery monitor, so it listens on this one too.
        ChargingReportManager reports = ChargingReportManager.getInstance();
        if (ReflectionHelpers.<Map<?, ?>>getField(BatteryMonitor.getInstance(), "listeners").isEmpty()) {
            ReflectionHelpers.callInstanceMethod(reports, "registerListeners");
        }
        super.onCreate();
    }

    /** Later tests in this JVM are the main process again, without the work start's singletons. */
    public static void reset() {
        ReflectionHelpers.setStaticField(MainApplication.class, "processName", null);
        ReflectionHelpers.setStaticField(MainApplication.class, "mainProcess", null);
        for (Class<?> singleton : new Class<?>[]{BatteryMonitor.class, BatteryMonitorManager.class,
                UserPresentMonitor.class, UserPresentPlacement.class, DelayedPlacementManager.class,
                CallStateMonitor.class, BatteryDisconnectedPlacement.class, InstallationPlacement.class,
                AppLockPlacement.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
    }
}
