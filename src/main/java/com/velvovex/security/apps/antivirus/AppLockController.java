/*
 * Decides when to put the lock screen over a protected app, reacting to foreground-app changes,
 * screen on/off broadcasts, usage-access permission changes and disguise or language setting
 * changes. turnOnAppLock registers the top-app listener, screen receiver and observers on the main
 * looper and starts caching icon colors on a background thread. turnOffAppLock undoes those
 * registrations and clears the cached state. Unlocks reported by AppLockProcessor are recorded in
 * the "optimizer_app_lock_work" settings according to the relock type. The listener and screen
 * receiver read and clear those records to skip relocking until screen off (type 1) or until
 * another app comes to the front (type 2). Each lock goes to AppLockProcessor with the app label
 * and a color derived from the app icon.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide singleton: getInstance creates it lazily, while init replaces whatever instance
 * exists.
 */
public class AppLockController {

    private static final String TAG = "LockLog.AppLockController";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile AppLockController instance;

    /**
     * Set by setAlertSuppressed and cleared after five minutes; if it is still true when usage
     * access is granted, AppLockActivity is brought to the front.
     */
    private AtomicBoolean alertSuppressed = new AtomicBoolean();
    /**
     * Guards turnOnAppLock and turnOffAppLock so registration happens once, and unregistration
     * only happens after a registration.
     */
    private AtomicBoolean inited = new AtomicBoolean();
    private AtomicBoolean relockPending = new AtomicBoolean();
    public Listener listener;
    /**
     * Packages skipped by both lock paths until removeIgnoredPackage is called; emptied by
     * turnOffAppLock.
     */
    private Set<String> ignoredPackages = new HashSet<>();
    /**
     * Concurrent because cacheIcons fills it on a background thread while the lock paths read it
     * on others; a value of 0 marks an app without a usable bitmap icon.
     */
    private Map<String, Integer> iconColorCache = new ConcurrentHashMap<>();
    /**
     * Replaced in turnOnAppLock by the configured list; these packages are not locked while a call
     * is ringing or off-hook.
     */
    private List<String> avoidLockPackages = new ArrayList<>();
    /**
     * Unlock time per package, recorded only under relock type 2 before the relock-type hint has
     * been shown; read by maybeShowRelockHint and emptied once the hint appears.
     */
    private Map<String, Long> lastUnlockTimes = new ConcurrentHashMap<>();
    /**
     * Relock type: 1 relocks the app when the screen goes off, 2 relocks it when the app is closed.
     */
    private int lockType;
    /**
     * Handler() binds to the looper of the constructing thread. It is declared before
     * disguiseObserver so it is already set when that observer is built. It runs the alert
     * timeout, the settings-app exemption timeout and disguise callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Created lazily on the first toast and reused afterwards.
     */
    private Toast unlockToast;
    /**
     * Maximum number of toasts per package between screen-off clears; turnOnAppLock loads it from
     * config with a default of 3.
     */
    private int unlockToastAmount;
    /**
     * One-shot exemption: the next lock check that matches this package resets it to "" and skips
     * the lock, in either the listener or the screen-on path.
     */
    private String ignoredOncePackage;
    /**
     * Runs on every foreground change. It first gives AppLockProcessor the chance to consume the
     * event, then applies the relock-type records, then the shared skip checks, and only then asks
     * the processor to lock.
     */
    private TopAppMonitor.Listener topAppListener = new TopAppMonitor.Listener() {
        @Override
        public void onTopAppChanged(String packageName) {

            Logger2.debug(TAG, "onChanged() packageName is " + packageName);

            // Checked before the empty-name test, so the processor also sees empty package names.
            if (AppLockProcessor.getInstance().dispatchTopChanged(packageName)){
                Logger2.debug(TAG, "onChanged() LockProcessor hold back this top change, Return!");
                return;
            }

            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            // This settings file holds the per-session do-not-lock records written by
            // addDoNotLockPackage.
            SettingsManager sp = SettingsManager.create(MainApplication.getAppContext(), "optimizer_app_lock_work");
            String forbiddenPackageNames;
            switch (lockType) {
                case 1:
                    // Type 1 stores a semicolon-joined list; for example "a;b" splits to [a, b],
                    // so both apps stay unlocked until screen off.
                    forbiddenPackageNames = sp.getString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", "");
                    if (Arrays.asList(forbiddenPackageNames.split(";")).contains(packageName)) {
                       // The counter is stored under the package name itself as the key;
                       // addDoNotLockPackage resets it to 0, and screen off removes it.
                       int currentCount = sp.getInt(packageName, 0);

                        // With an amount of 3, the toast shows while the counter is 0, 1 and 2,
                        // then stops; the counter keeps rising but only the comparison uses it.
                        if (currentCount < unlockToastAmount) {
                            if (unlockToast == null) {
                                unlockToast = new Toast(MainApplication.getAppContext());
                                unlockToast.setView(View.inflate(MainApplication.getAppContext(), R.layout.mk, null));
                                unlockToast.setDuration(Toast.LENGTH_SHORT);
                            }
                            unlockToast.show();
                        }

                        currentCount++;
                        sp.putInt(packageName, currentCount);
                        Logger2.debug(TAG, "onChanged() Do not lock this app before screen off. Return");
                        return;
                    }
                    break;

                case 2:
                    forbiddenPackageNames = sp.getString("PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME", "");
                    // Type 2 keeps a single package; any other package reaching the front clears
                    // it, so returning to the app after leaving it locks again.
                    if (TextUtils.equals(forbiddenPackageNames, packageName)) {
                        Logger2.debug(TAG, "onChanged() Do not lock this app before app close. Return");
                        return;
                    } else {
                        sp.putString("PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME", "");
                    }
                    break;
            }

            // The checks from here on match the screen-on path and run in the same order.
            if (!AppLockProvider.isAppLocked(packageName)) {
                Logger2.debug(TAG, "onChanged() This app isn't locking App. Return");
                return;
            }

            // Consumed here, so only the first foreground change for that package is skipped.
            if (TextUtils.equals(packageName, ignoredOncePackage)) {
                ignoredOncePackage = "";
                Logger2.debug(TAG, "onChanged() This app have been ignored once lock. Return");
                return;
            }

            if (ignoredPackages.contains(packageName)) {
                Logger2.debug(TAG, "onChanged() This app has been ignored a period. Return");
                return;
            }

            // isCallActive is evaluated first, so the telephony state is read on every check that
            // gets this far.
            if (isCallActive() && avoidLockPackages.contains(packageName)) {
                Logger2.debug(TAG, "onChanged() When the user calls, do not lock the call App，Return");
                return;
            }

            // A null ApplicationInfo means the package cannot be resolved, so there is no label to
            // show and no lock.
            ApplicationInfo appInfo = AppLabelProvider.getInstance().getApplicationInfo(packageName);
            if (appInfo == null) {
                Logger2.debug(TAG, "onChanged() The applicationInfo from this packageName is null. Return");
                return;
            }

            // The lock screen receives the display label, the package and a color blended from the
            // icon in getLockColor.
            AppLockProcessor.getInstance().performToLockApp(
                    AppLabelProvider.getInstance().getAppLabel(appInfo),
                    packageName,
                    getLockColor(packageName));

            Logger2.debug(TAG, "onChanged() Lock this app!");

            // Only after a real lock, so the hint is tied to an app being relocked shortly after
            // it was unlocked.
            maybeShowRelockHint(packageName);
        }

        @Override
        public void onEvent(int eventType) {
            // Empty
        }
    };
    /**
     * Screen on relocks the current top app. Screen off clears the relock-type records so the next
     * foreground change can lock again.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                // screenOnTime feeds reportScreenOnTime; screenOn stays true until resetScreenOn.
                screenOnTime = System.currentTimeMillis();
                screenOn = true;
                // Unlike the top-app path, this skips dispatchTopChanged and the do-not-lock
                // records and goes straight to the shared checks.
                String topAppPackageName = TopAppMonitor.getInstance().getCurrentTopApp();

                Logger2.debug(TAG, "screenOnAndOffReceiver.onReceive() ACTION_SCREEN_ON packageName = " + topAppPackageName);

                if (!AppLockProvider.isAppLocked(topAppPackageName)) {
                    Logger2.debug(TAG, "screenOnAndOffReceiver.onReceive() This app isn't locking App. Return");
                } else if (TextUtils.equals(topAppPackageName, ignoredOncePackage)) {
                    ignoredOncePackage = "";
                    Logger2.debug(TAG, "screenOnAndOffReceiver.onReceive() This app have been ignored once lock. Return");
                } else if (ignoredPackages.contains(topAppPackageName)) {
                    Logger2.debug(TAG, "screenOnAndOffReceiver.onReceive() This app has been ignored a period. Return");
                } else if (isCallActive() && avoidLockPackages.contains(topAppPackageName)) {
                    Logger2.debug(TAG, "screenOnAndOffReceiver.onReceive() When the user calls, do not lock the call App，Return");
                } else {

                    ApplicationInfo appInfo = AppLabelProvider.getInstance().getApplicationInfo(topAppPackageName);
                    if (appInfo == null) {
                        Logger2.debug(TAG, "screenOnAndOffReceiver.onReceive() ACTION_SCREEN_ON The applicationInfo from this packageName is null. Return");
                    } else {
                        AppLockProcessor.getInstance().performToLockApp(
                                AppLabelProvider.getInstance().getAppLabel(appInfo),
                                topAppPackageName,
                                getLockColor(topAppPackageName));

                        Logger2.debug(TAG, "screenOnAndOffReceiver.onReceive() Lock this app!");

                        maybeShowRelockHint(topAppPackageName);
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // If the processor consumes the screen-off event, the records are kept.
                if (AppLockProcessor.getInstance().dispatchTopChanged(Intent.ACTION_SCREEN_OFF)) {
                    return;
                }
                SettingsManager sp = SettingsManager.create(MainApplication.getAppContext(), "optimizer_app_lock_work");
                switch (lockType) {
                    case 1:
                        // Removes each per-package toast counter before clearing the list;
                        // splitting "" yields [""], so an empty list removes the key "".
                        String[] appPackageNames = sp.getString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", "").split(";");
                        ArrayList<String> forbiddenPackageNames = new ArrayList<>(Arrays.asList(appPackageNames));

                        for (String forbiddenPackageName : forbiddenPackageNames) {
                            sp.remove(forbiddenPackageName);
                        }

                        sp.putString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", "");
                        break;

                    case 2:
                        // Screen off also ends a type 2 exemption.
                        sp.putString("PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME", "");
                        break;
                }
            }
        }
    };
    /**
     * Built without a Handler, so onChange is not posted to any looper.
     */
    private ContentObserver settingsObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            // A change to the language setting makes the processor refresh its lock UI text.
            AppLockProcessor.getInstance().updateOnLanguageChanged();
        }
    };
    /**
     * The disguise is set up in the main process (DisguiseLockSettingsActivity); this hands it on
     * to a lock that is already running.
     */
    private ContentObserver disguiseObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            // Only activation triggers a relock; a deactivation changes nothing here.
            if (AppLockProvider.getHaveActivatedDisguiseFeature()) {
                relock();
            }
        }
    };

    public long screenOnTime;
    public boolean screenOn;
    /**
     * A grant starts locking and a revocation stops it; registered only by monitorUsageAccess.
     */
    private UsageAccessMonitor.PermissionListener usageAccessListener = new UsageAccessMonitor.PermissionListener() {
        @Override
        public void onPermissionChanged(boolean isGranted) {
            Logger2.debug(TAG, "monitorUsageAccessPermissionGranted()onPermissionChanged() isGranted = " + isGranted);

            if (isGranted) {
                EventLogger.logEventWithParams("UsageAccess_Enabled", "From", "AppLock");
                AppLockProvider.setHaveBeenGivenUsageAccessPermission(true);
                // Exempts the system settings app from locking for 10 seconds, so the screen where
                // access was just granted is not locked straight away; the delayed runnable below
                // lifts the exemption.
                AppLockProvider.startIgnoreLockOnApp("com.android.settings");
                turnOnAppLock();

                if (alertSuppressed.get()) {
                    MainApplication.getAppContext().startActivity(new Intent(MainApplication.getAppContext(), AppLockActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLockProvider.stopIgnoreLockOnApp("com.android.settings");
                    }
                }, 10000);

            } else {
                // turnOffAppLock returns at once if locking never started.
                turnOffAppLock();
            }
        }
    };

    /**
     * The processor listener is set first so unlocks are recorded from the start. Locking begins
     * only when a password is set and at least one app is locked; without usage access it waits
     * for the permission listener.
     */
    private AppLockController() {
        Logger2.debug(TAG, "AppLockController()");

        AppLockProcessor.getInstance().setListener(new AppLockProcessor.AppLockProcessorListener() {

            @Override
            public void onHide() {
            }

            @Override
            public void onUnlock(String packageName) {
                if (!TextUtils.isEmpty(packageName)) {
                    // Records the unlock under the current relock type; before turnOnAppLock sets
                    // lockType it is 0 and nothing is recorded.
                    addDoNotLockPackage(packageName);

                    // A new intruder photo opens ProtectedAppActivity for this package; NEW_TASK
                    // is needed to start it from the application context.
                    if(AppLockProvider.hasNewIntruderPhoto()){

                        MainApplication.getAppContext().startActivity(
                                new Intent(MainApplication.getAppContext(), ProtectedAppActivity.class)
                                        .putExtra("INTENT_EXTRA_KEY_PROTECTED_APP_PACKAGE_NAME", packageName)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }

                    // Remember the unlock time for the relock type hint
                    if(lockType == 2 &&
                            !SettingsManager.create(MainApplication.getAppContext(), "optimizer_app_lock").
                                    getBoolean("PREF_KEY_HAVE_POP_HINT_CHANGE_RELOCK_TYPE_TO_SCREEN_OFF_DIALOG", false)){
                        // For example, an unlock at time t followed by a relock at t plus 90 s
                        // falls within the default 2-minute window of maybeShowRelockHint.
                        lastUnlockTimes.put(packageName, System.currentTimeMillis());
                    }

                }
            }

            @Override
            public void onRelockHint(String packageName) {
                // A relock hint counts as an unlock, so the app is exempt under the current type.
                addDoNotLockPackage(packageName);
            }
        });

        // Starts only with a password set and at least one locked app. Without usage access yet,
        // it waits for the permission listener to call turnOnAppLock().
        if (AppLockProvider.isPasswordAlreadySet() && AppLockProvider.getAllLockedAppCount() >= 1) {
            Logger2.debug(TAG, "AppLockController() The AppLock Feature is Active");

            // The listener is registered before the permission check so a later grant can still
            // start locking.
            monitorUsageAccess();

            if (!PermissionUtils.needsUsageStatsPermission()) {
                Logger2.debug(TAG, "AppLockController() It have UsageAccess Permission");
                turnOnAppLock();
            }
        }
    }

    /**
     * Runs the constructor again on every call, setting a new processor listener and possibly
     * starting locking on the new instance.
     */
    public static void init() {
        instance = new AppLockController();
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists.
     */
    public static AppLockController getInstance() {
        if (instance == null) {
            synchronized (AppLockController.class) {
                if (instance == null) {
                    instance = new AppLockController();
                }
            }
        }

        return instance;
    }

    /**
     * Synchronized together with inited, so only the first call does any work. The real setup is
     * posted to the main looper and runs after this returns, so isInited is already true before
     * anything is registered.
     */
    public synchronized void turnOnAppLock() {
        Logger2.debug(TAG, "turnOnAppLock()");

        if (inited.get()) {
            Logger2.debug(TAG, "turnOnAppLock() It has been inited, Return!");
            return;
        }

        inited.set(true);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // lockType is loaded here, so the relock-type switches do nothing until this
                // runnable has run.
                lockType = AppLockProvider.getRelockType();
                // The numbers in these config calls are defaults used when the key is absent.
                unlockToastAmount = ScanServiceBase.getConfigInt(3, new String[]{"Application", "Modules", "AppLock", "UnlockToastOnOtherAppAmount"});
                avoidLockPackages = (List<String>) ScanServiceBase.getConfigObject("Application", "Modules", "AppLock", "AvoidLockWhileCall");
                AppLockProcessor.getInstance().turnOnAppLock();
                if (AppLockProvider.getHaveActivatedDisguiseFeature()) {
                    // Re-applies an active disguise to the lock that is now starting.
                    relock();
                }
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                // Paired with unregisterReceiver in turnOffAppLock. Both run as main-looper posts
                // in call order, so a turn-off always unregisters after the turn-on runnable has
                // registered.
                MainApplication.getAppContext().registerReceiver(screenReceiver, filter);
                SettingsManager.registerObserver(settingsObserver,
                        "optimizer_setting_language",
                        "PREF_KEY_LANGUAGE_COUNTRY");
                SettingsManager.registerObserver(disguiseObserver,
                        "optimizer_app_lock_settings",
                        "PREF_KEY_DISGUISE_ACTIVATED");

                TopAppMonitor.getInstance().addListener(topAppListener);
                // Registered under this class name with a default frequency of 300; turnOffAppLock
                // removes the same key.
                TopAppMonitor.getInstance().recordTopApp(
                        ScanServiceBase.getConfigInt(300, new String[]{"Application", "Modules", "AppLock", "MonitorFrequency"}),
                        AppLockController.class.getName());

                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        // Precomputes icon colors off the main thread, so later locks find them in the cache.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cacheIcons();
            }
        }).start();

        Logger2.debug(TAG, "turnOnAppLock() End!");
    }

    public boolean isInited() {
        return inited.get();
    }

    public void setCallback(Listener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the processor's disguised lock and marks a relock as pending.
     */
    public synchronized void relock() {
        AppLockProcessor.getInstance().initDisguisedFunction();
        relockPending.set(true);
    }

    public synchronized void turnOffAppLock() {
        Logger2.debug(TAG, "turnOffAppLock()");

        if (!inited.get()) {
            Logger2.debug(TAG, "turnOffAppLock() It hasn't inited, Return!");

            return;
        }

        // Cleared at once, so a following turnOnAppLock call may post its setup before this
        // teardown has run; the main looper runs them in call order.
        inited.set(false);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                TopAppMonitor.getInstance().removeListener(topAppListener);
                TopAppMonitor.getInstance().removeTopApp(AppLockController.class.getName());

                SettingsManager.unregisterObserver(settingsObserver);
                SettingsManager.unregisterObserver(disguiseObserver);
                // Needs the receiver to be registered; the inited guard and in-order main-looper
                // posting keep it paired with turn-on.
                MainApplication.getAppContext().unregisterReceiver(screenReceiver);
                AppLockProcessor.getInstance().turnOffAppLock();

                // Clears the in-memory state so a later turn-on starts fresh.
                ignoredPackages.clear();
                iconColorCache.clear();
                if (lastUnlockTimes != null) {
                    lastUnlockTimes.clear();
                }

                SettingsManager sp = SettingsManager.create(MainApplication.getAppContext(), "optimizer_app_lock_work");
                // Removes both kinds of do-not-lock records, including each per-package toast
                // counter, instead of just emptying them.
                sp.remove("PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME");

                String[] appPackageNames = sp.getString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", "").split(";");
                ArrayList<String> forbiddenPackageNames = new ArrayList<>(Arrays.asList(appPackageNames));

                for (String forbiddenPackageName : forbiddenPackageNames) {
                    sp.remove(forbiddenPackageName);
                }

                sp.remove("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES");

                if (listener != null) {
                    listener.onStop();
                }

                Logger2.debug(TAG, "turnOffAppLock() End!");
            }
        });
    }

    public synchronized void monitorUsageAccess() {

        Logger2.debug(TAG, "monitorUsageAccessPermissionGranted()");

        // Listens only on API levels above Lollipop and only while the usage-stats permission is
        // still missing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionUtils.needsUsageStatsPermission()) {
            UsageAccessMonitor.getInstance().addListener(usageAccessListener);
        } else {

            Logger2.debug(TAG, "monitorUsageAccessPermissionGranted() It's not need UsageAccess Permission!");
        }
    }

    /**
     * Same effect as an unlock reported through the processor listener.
     */
    public void onPackageUnlocked(String packageName) {
        addDoNotLockPackage(packageName);
    }

    /**
     * Type 1 appends to the list once. With a stored "", the split gives [""], and adding "com.x"
     * stores ";com.x". The toast counter is reset to 0 only when the package is newly added.
     */
    public void addDoNotLockPackage(String packageName) {
        SettingsManager sp = SettingsManager.create(MainApplication.getAppContext(), "optimizer_app_lock_work");
        switch (lockType) {
            case 1:
                String[] strArray = sp.getString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", "").split(";");
                List<String> forbiddenPackageNames = new ArrayList<>(Arrays.asList(strArray));
                if (!forbiddenPackageNames.contains(packageName)) {
                    forbiddenPackageNames.add(packageName);
                    sp.putString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", TextUtils.join(";", forbiddenPackageNames));
                    sp.putInt(packageName, 0);
                }
                break;

            case 2:
                // Type 2 keeps only the latest package, replacing any earlier one.
                sp.putString("PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME", packageName);
                break;
        }

    }

    public void addIgnoredPackage(String packageName) {
        ignoredPackages.add(packageName);
    }

    public void removeIgnoredPackage(String packageName) {
        ignoredPackages.remove(packageName);
    }

    /**
     * Clears both record kinds so entries from the old type cannot linger. It changes only the
     * in-memory type; turnOnAppLock reloads it from AppLockProvider.
     */
    public void setLockType(int lockType) {
        this.lockType = lockType;
        SettingsManager sp = SettingsManager.create(MainApplication.getAppContext(), "optimizer_app_lock_work");
        sp.putString("PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME", "");
        String[] appPackageNames = sp.getString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", "").split(";");
        ArrayList<String> forbiddenPackageNames = new ArrayList<>(Arrays.asList(appPackageNames));

        for (String forbiddenPackageName : forbiddenPackageNames) {
            sp.remove(forbiddenPackageName);
        }

        sp.putString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", "");
    }

    public void setIgnoredOncePackage(String packageName) {
        this.ignoredOncePackage = packageName;
    }

    /**
     * A single Runnable instance, so removeCallbacks can cancel an earlier timeout.
     */
    private final Runnable clearAlertSuppressed = new Runnable() {
        @Override
        public void run() {
            alertSuppressed.set(false);
        }
    };

    /**
     * Each call cancels the pending timeout; true starts a new window of 300000 ms (5 minutes),
     * and false clears the flag at once.
     */
    public void setAlertSuppressed(boolean suppress) {
        handler.removeCallbacks(clearAlertSuppressed);
        if (suppress) {
            alertSuppressed.set(true);
            handler.postDelayed(clearAlertSuppressed, 5 * 60 * 1000); // 5 minutes
        } else {
            alertSuppressed.set(false);
        }
    }

    /**
     * On a cache miss the icon is loaded and its color extracted on the caller's thread.
     */
    public int getIconColor(String packageName) {
        Integer color = iconColorCache.get(packageName);
        if (color == null) {
            return computeIconColor(packageName);
        }

        return color;
    }

    /**
     * Skips packages already cached, so the work is not repeated after a lock path has filled an
     * entry.
     */
    private void cacheIcons() {
        for (String packageName : AppLockProvider.getAllLockedAppList()) {
            if (!iconColorCache.containsKey(packageName)) {
                computeIconColor(packageName);
            }
        }
    }

    /**
     * Missing or non-bitmap icons cache 0, so they are never retried. An extracted color equal to
     * 0 also falls back to the default in getLockColor.
     */
    private int computeIconColor(String packageName) {
        int color;

        if (iconColorCache.containsKey(packageName)) {
            color = iconColorCache.get(packageName);
        } else {
            Drawable icon = AppIconUtils.getAppIcon(packageName);
            if (icon == null || !(icon instanceof BitmapDrawable)) {
                color = 0;
                iconColorCache.put(packageName, color);
            } else {
                color = ColorExtractor.extractColor(((BitmapDrawable) icon).getBitmap());
                iconColorCache.put(packageName, color);
            }
        }

        return color;
    }

    /**
     * Shows the hint once: relock type is not 1, the hint flag is unset, an unlock is recorded,
     * and it happened within the configured minutes (default 2, so 120000 ms). Setting the flag
     * and clearing the map stop it from repeating.
     */
    private void maybeShowRelockHint(String topAppPackageName) {
        if (lockType != 1
                && !SettingsManager.create(MainApplication.getAppContext(), "optimizer_app_lock").
                getBoolean("PREF_KEY_HAVE_POP_HINT_CHANGE_RELOCK_TYPE_TO_SCREEN_OFF_DIALOG", false) &&
                lastUnlockTimes.containsKey(topAppPackageName) &&
                System.currentTimeMillis() - lastUnlockTimes.get(topAppPackageName) <=
                        60000L * ScanServiceBase.getConfigInt(2, new String[]{"Application", "Modules", "AppLock", "AlertFrequencyInterval"})) {
            SettingsManager.create(MainApplication.getAppContext(), "optimizer_app_lock").
                    putBoolean("PREF_KEY_HAVE_POP_HINT_CHANGE_RELOCK_TYPE_TO_SCREEN_OFF_DIALOG", true);
            AppLockProcessor.getInstance().hintUserChangeReLockType(topAppPackageName);
            lastUnlockTimes.clear();
        }
    }

    private boolean isCallActive() {
        TelephonyManager telephonyManager = (TelephonyManager) MainApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Anything other than idle, meaning ringing or off-hook, counts as an active call.
        return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * An icon color of 0 uses the R.color.o resource; any other color is blended with R.color.bj
     * through BitmapUtils.blendColors.
     */
    private int getLockColor(String packageName) {
        int color = getIconColor(packageName);
        if (0 == color) {
            color = MainApplication.getAppContext().getResources().getColor(R.color.o);
        } else {
            int colorFrom = color;
            int colorTo = MainApplication.getAppContext().getResources().getColor(R.color.bj);
            color = BitmapUtils.blendColors(colorFrom, colorTo);
        }

        return color;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    public void resetScreenOn() {
        screenOn = false;
    }

    public void reportScreenOnTime() {
        // Integer division truncates, so 12700 ms gives 12 s, which falls in the "10s - 15s"
        // bucket.
        long second = (System.currentTimeMillis() - screenOnTime) / 1000;
        String internalTimeStr;

        if (second < 5) {
            internalTimeStr = "less than 5s";
        } else if ((5 <= second) && (second < 10)) {
            internalTimeStr = "5s - 10s";
        } else if ((10 <= second) && (second < 15)) {
            internalTimeStr = "10s - 15s";
        } else if ((15 <= second) && (second < 20)) {
            internalTimeStr = "15s - 20s";
        } else if ((20 <= second) && (second < 30)) {
            internalTimeStr = "20s - 30s";
        } else if ((30 <= second) && (second < 40)) {
            internalTimeStr = "30s - 40s";
        } else if ((40 <= second) && (second < 50)) {
            internalTimeStr = "40s - 50s";
        } else if ((50 <= second) && (second < 60)) {
            internalTimeStr = "50s - 60s";
        } else {
            internalTimeStr = "more than 60s";
        }

        Analytics.logEvent("ScreenOn_To_First_LockApp_Internal_Time", "Internal_Time", internalTimeStr);

    }

    /**
     * onStart runs at the end of the main-thread setup in turnOnAppLock, and onStop at the end of
     * the teardown in turnOffAppLock.
     */
    public interface Listener {

        void onStart();

        void onStop();
    }
}
