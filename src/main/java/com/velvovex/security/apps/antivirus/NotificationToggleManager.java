/*
 * Keeps an ongoing custom notification with shortcut buttons, a boost-percent ring, a temperature
 * ring and a flashlight switch, and reacts to taps on it. The singleton's constructor watches the
 * toggle setting and passes it to setNotificationToggleEnabled, which registers or removes one
 * broadcast receiver and a temperature-unit observer. Every intent that receiver gets goes through
 * handleIntent. Taps arrive as package-scoped broadcasts built by createActionIntent and are
 * debounced by isFastClick before a feature opens or the flashlight flips. State changes to
 * temperature, boostPercent and flashlightOn are pushed by updateNotification, which rebuilds the
 * whole view in buildNotification and drops the cached icon bitmaps one second after the last
 * build.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotificationToggleManager {
    private static final String TAG = "NotificationToggleManager";

    public static final String ACTION_CLICK_FLASHLIGHT = "notification_toggle.ACTION_CLICK_FLASHLIGHT";
    public static final String ACTION_CPU_COOLER_NOTIFY = "notification_toggle.ACTION_CPU_COOLER_NOTIFY";
    /**
     * Int extra of ACTION_CPU_COOLER_NOTIFY; handleIntent reads a missing extra as -1 and treats
     * that as no update.
     */
    public static final String EXTRA_CPU_TEMPERATURE = "EXTRA_CPU_TEMPERATURE";
    public static final String ACTION_BOOST_DONE = "notification_toggle.ACTION_BOOST_DONE";
    public static final String ACTION_BOOST_SCAN = "notification_toggle.ACTION_BOOST_SCAN";
    /**
     * Int extra of ACTION_BOOST_SCAN; a missing extra reads as 0, which ensureBoostPercent then
     * replaces with the default percent.
     */
    public static final String EXTRA_BOOST_SCAN_PERCENT = "EXTRA_BOOST_SCAN_PERCENT";

    /**
     * The same id is used when the channel is created in updateNotification and when the builder
     * is made on API 26+, so the two must stay equal.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "1";
    private static NotificationToggleManager instance;

    /**
     * Preference file and key that record whether the toggle has ever been enabled, so the
     * first-view event in setNotificationToggleEnabled is logged once.
     */
    private static final String PREF_NAME_TOGGLE = "optimizer_toggle_for_flurry";
    private static final String PREF_KEY_TOGGLE_HAVE_OPENED = "PREF_KEY_TOGGLE_HAVE_OPENED";
    /**
     * Last applied toggle state; setNotificationToggleEnabled returns early when it is unchanged,
     * and handleIntent ignores every intent while it is false.
     */
    private boolean enabled;

    /**
     * Created lazily on the first enable and reused across later enable/disable cycles.
     */
    private BroadcastReceiver receiver;
    /**
     * Delay after a build before the cached icon bitmaps are dropped.
     */
    private static final long REFRESH_DELAY_MS = 1000L;
    /**
     * How long a temperature pushed by ACTION_CPU_COOLER_NOTIFY stops refreshTemperature from
     * overwriting it.
     */
    private static final long CPU_NOTIFY_HOLD_MS = 5000L;
    /**
     * Stored already converted to the selected unit and truncated to an int, so buildNotification
     * uses it as is.
     */
    private int temperature;
    private boolean temperatureOverridden;
    private boolean flashlightOn;
    /**
     * Values of zero or below count as unset and are replaced by ensureBoostPercent before
     * display.
     */
    private int boostPercent;
    /**
     * elapsedRealtime of the last click that isFastClick accepted.
     */
    private long lastClickTime;
    /**
     * Wall-clock time of the last throttled refresh in handleIntent; starting at 0 lets the first
     * qualifying broadcast refresh at once.
     */
    private long lastRefreshTime;

    /**
     * These click actions are only sent by the PendingIntents that buildNotification attaches to
     * the notification's views.
     */
    private static final String ACTION_CLICK_HOME = "notification_toggle.ACTION_CLICK_HOME";
    private static final String ACTION_CLICK_BOOST = "notification_toggle.ACTION_CLICK_BOOST";
    private static final String ACTION_CLICK_CPU = "notification_toggle.ACTION_CLICK_CPU";
    private static final String ACTION_CLICK_CLEAN = "notification_toggle.ACTION_CLICK_CLEAN";
    private static final String ACTION_CLICK_CLOSE = "notification_toggle.ACTION_CLICK_CLOSE";

    // Values of Build.VERSION_CODES.TIRAMISU and Context.RECEIVER_NOT_EXPORTED
    private static final int SDK_RECEIVER_EXPORT_FLAGS = 33;
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    /**
     * Keyed by the TYPE_* constants; filled by getIconBitmap and emptied by clearIconCache and on
     * disable.
     */
    private SparseArray<Bitmap> iconCache = new SparseArray<>();

    /**
     * Registered on the temperature-unit setting only while enabled, so a unit switch re-reads and
     * converts the temperature and reposts the notification; during an override the shown value
     * stays.
     */
    private ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refreshTemperature();
            updateNotification();
        }
    };

    /**
     * Posted CPU_NOTIFY_HOLD_MS after a pushed temperature; because any pending copy is removed
     * first, the hold counts from the most recent push.
     */
    private Runnable clearTemperatureOverride = new Runnable() {
        @Override
        public void run() {
            temperatureOverridden = false;
        }
    };

    /**
     * Each build removes this runnable and posts it again, so during a burst of builds the bitmaps
     * are reused and are cleared one second after the last one.
     */
    private Runnable clearIconCache = new Runnable() {
        @Override
        public void run() {
            iconCache.clear();
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, and
     * that thread must have one.
     */
    private Handler handler = new Handler();
    /**
     * While false, the throttled periodic refresh in handleIntent is skipped.
     */
    private boolean screenOn = true;

    private RelativeLayout flashlightView;
    private static final int TYPE_APP_ICON = 0;
    private static final int TYPE_FLASHLIGHT_ON = 1;
    private static final int TYPE_FLASHLIGHT_OFF = 2;
    private static final int TYPE_BOOST = 8;
    private static final int TYPE_CPU = 9;

    @Retention(RetentionPolicy.SOURCE)
    @interface ToggleSource {
    }

    private NotificationToggleManager() {
        // Re-applies the toggle setting whenever the switch value, or anything under its URI,
        // changes.
        MainApplication.getAppContext().getContentResolver().registerContentObserver(AppSettings.buildUri(MainApplication.getAppContext(), "PATH_NOTIFICATION_TOGGLE_SWITCH"), true, new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                setNotificationToggleEnabled(AppSettings.isNotificationToggleOpened(MainApplication.getAppContext()));
            }
        });
        // Applies the current setting at once, so an already-enabled toggle registers its receiver
        // during construction.
        setNotificationToggleEnabled(AppSettings.isNotificationToggleOpened(MainApplication.getAppContext()));
        // On a language change the notification is cancelled and refreshed so that its texts are
        // rebuilt from the new locale's strings.
        SettingsManager.registerObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                if (enabled) {
                    NotificationManager notificationManager = (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(getNotificationId());
                    ToggleRefresher.refresh();
                }
            }
        }, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");

        // When isNewInitialUser is false, a one-shot receiver re-applies the toggle setting once
        // the user-init-complete broadcast arrives.
        if (!AutopilotPrefs.isNewInitialUser(MainApplication.getAppContext())) {
            MainApplication.getAppContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && TextUtils.equals(intent.getAction(), "net.vallara.autopilot.USER_INIT_COMPLETE")) {
                        setNotificationToggleEnabled(AppSettings.isNotificationToggleOpened(MainApplication.getAppContext()));
                        // Unregisters itself, so the setting is re-applied only on the first such
                        // broadcast.
                        context.unregisterReceiver(this);
                    }
                }
            }, new IntentFilter("net.vallara.autopilot.USER_INIT_COMPLETE"));
        }
    }

    /**
     * Creates the singleton only if none exists; construction registers observers and may enable
     * the toggle.
     */
    public static void init() {
        if (instance == null) {
            instance = new NotificationToggleManager();
        }
    }

    public static NotificationToggleManager getInstance() {
        if (instance == null) {
            synchronized (NotificationToggleManager.class) {
                instance = new NotificationToggleManager();
            }
        }
        return instance;
    }

    /**
     * Fixed id shared by notify in updateNotification and cancel in the language observer, so
     * every post replaces the same notification.
     */
    public int getNotificationId() {
        return 103912;
    }

    /**
     * Same cache timing as updateNotification: a pending cache clear is cancelled so that cached
     * bitmaps are reused, and a new clear is scheduled one second later.
     */
    public Notification getNotification() {
        handler.removeCallbacks(clearIconCache);
        Notification notification = buildNotification();
        handler.postDelayed(clearIconCache, REFRESH_DELAY_MS);
        return notification;
    }

    /**
     * Returns the cached bitmap or renders one: the launcher icon is decoded directly, while the
     * flashlight, CPU and boost types draw a vector drawable into a new ARGB bitmap. An unknown
     * type returns null and is not cached.
     */
    private Bitmap getIconBitmap(int type) {
        Bitmap b = iconCache.get(type, null);
        if (b == null) {
            switch (type) {
                case TYPE_APP_ICON:
                    b = BitmapFactory.decodeResource(MainApplication.getAppContext().getResources(), R.mipmap.ic_launcher);
                    break;
                case TYPE_FLASHLIGHT_ON:
                case TYPE_FLASHLIGHT_OFF:
                case TYPE_CPU:
                case TYPE_BOOST:
                    int resId;
                    switch (type) {
                        case TYPE_FLASHLIGHT_ON:
                            resId = R.drawable.jk;
                            break;
                        case TYPE_FLASHLIGHT_OFF:
                            resId = R.drawable.jj;
                            break;
                        case TYPE_CPU:
                            resId = R.drawable.ji;
                            break;
                        case TYPE_BOOST:
                        default:
                            resId = R.drawable.jh;
                            break;
                    }
                    // Sized with the same two dimensions that buildNotification uses for the ring
                    // views; if the drawable cannot be created, a blank bitmap is cached.
                    b = Bitmap.createBitmap(MainApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.o5), MainApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.o4), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(b);
                    Drawable d = VectorDrawableCompat.create(MainApplication.getAppContext().getResources(), resId, null);
                    if (d != null) {
                        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        d.draw(canvas);
                    }
                    break;
                default:
                    return null;
            }
            iconCache.put(type, b);
        }
        return b;
    }

    /**
     * The explicit package restricts delivery to this app. Every PendingIntent shares request code
     * 0, but each action string is different, so they stay separate, and FLAG_UPDATE_CURRENT
     * reuses an existing one for the same action.
     */
    private PendingIntent createActionIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(MainApplication.getAppContext().getPackageName());
        return PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds a fresh RemoteViews each time, with labels, six click intents and icons, plus two
     * ring views drawn off screen into bitmaps. The flashlight icon follows flashlightOn and not
     * the real torch state.
     */
    private Notification buildNotification() {
        RemoteViews remoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.l8);
        remoteViews.setTextViewText(R.id.alf, MainApplication.getAppContext().getString(R.string.sh));
        remoteViews.setTextViewText(R.id.alj, MainApplication.getAppContext().getString(R.string.si));
        remoteViews.setTextViewText(R.id.alo, MainApplication.getAppContext().getString(R.string.a4s));
        remoteViews.setTextViewText(R.id.alv, MainApplication.getAppContext().getString(R.string.sg));
        remoteViews.setTextViewText(R.id.als, MainApplication.getAppContext().getString(R.string.ga));
        remoteViews.setOnClickPendingIntent(R.id.ald, createActionIntent(ACTION_CLICK_HOME));
        remoteViews.setOnClickPendingIntent(R.id.alg, createActionIntent(ACTION_CLICK_BOOST));
        remoteViews.setOnClickPendingIntent(R.id.alk, createActionIntent(ACTION_CLICK_CPU));
        remoteViews.setOnClickPendingIntent(R.id.alt, createActionIntent(ACTION_CLICK_FLASHLIGHT));
        remoteViews.setOnClickPendingIntent(R.id.alq, createActionIntent(ACTION_CLICK_CLEAN));
        remoteViews.setOnClickPendingIntent(R.id.alw, createActionIntent(ACTION_CLICK_CLOSE));

        remoteViews.setImageViewBitmap(R.id.ale, getIconBitmap(TYPE_APP_ICON));
        remoteViews.setImageViewBitmap(R.id.alu, flashlightOn ? getIconBitmap(TYPE_FLASHLIGHT_ON) : getIconBitmap(TYPE_FLASHLIGHT_OFF));
        remoteViews.setImageViewBitmap(R.id.alx, getIconBitmap(TYPE_CPU));
        remoteViews.setImageViewBitmap(R.id.alr, getIconBitmap(TYPE_BOOST));
        int resizeW = MainApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.o5);
        int resizeH = MainApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.o4);
        // The ring view is never attached to a window; layout fixes it at resizeW by resizeH so
        // that getDrawingCache renders a bitmap of that size for setImageViewBitmap.
        RingProgressView ringProgressView = new RingProgressView(MainApplication.getAppContext(), null);
        ringProgressView.measure(resizeW, resizeH);
        ringProgressView.layout(0, 0, resizeW, resizeH);
        ringProgressView.setDrawingCacheEnabled(true);
        // Runs before both the ring and the label, so neither shows 0 or a negative percent; for
        // example, a boostPercent of 0 becomes the default percent here and stays stored.
        ensureBoostPercent();
        ringProgressView.setPercent(boostPercent);
        remoteViews.setTextViewText(R.id.ali, String.valueOf(boostPercent) + "%");
        remoteViews.setImageViewBitmap(R.id.alh, ringProgressView.getDrawingCache());
        TemperatureRingView temperatureRingView = new TemperatureRingView(MainApplication.getAppContext(), null);
        temperatureRingView.measure(resizeW, resizeH);
        temperatureRingView.layout(0, 0, resizeW, resizeH);
        temperatureRingView.setDrawingCacheEnabled(true);
        // The same unit flag drives the ring and chooses between the two format strings, which
        // matches the unit refreshTemperature converted to.
        boolean isCelsius = AppSettings.isCelsiusTemperatureUnit(MainApplication.getAppContext());
        temperatureRingView.setTemperature(isCelsius, temperature);
        remoteViews.setImageViewBitmap(R.id.aln, temperatureRingView.getDrawingCache());
        remoteViews.setTextViewText(R.id.alp, isCelsius ? MainApplication.getAppContext().getString(R.string.se, temperature) : MainApplication.getAppContext().getString(R.string.sf, temperature));

        NotificationSupport.Builder notificationBuilder;
        // On API 26+ the builder needs the channel id; the channel itself is created in
        // updateNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationSupport.Builder(MainApplication.getAppContext(), NOTIFICATION_CHANNEL_ID);
        } else {
            notificationBuilder = new NotificationSupport.Builder(MainApplication.getAppContext());
        }
        // Ongoing, so the user cannot swipe it away; a when of 0 keeps the timestamp fixed across
        // reposts.
        notificationBuilder.setSmallIcon(R.drawable.a1n)
                .setContent(remoteViews)
                .setOngoing(true)
                .setWhen(0L);
        // If setting PRIORITY_MAX fails, the failure is only logged and the notification is still
        // built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.debug(TAG, "builder.setPriority(NotificationCompat.PRIORITY_MAX) EXCEPTION");
            }
        }
        return notificationBuilder.build();
    }

    /**
     * Posts the rebuilt notification under the fixed id. Failures from notify are printed and
     * swallowed, and the icon-cache clear is rescheduled after each post.
     */
    private void updateNotification() {
        handler.removeCallbacks(clearIconCache);
        NotificationManager notificationManager = (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Calling createNotificationChannel again with an existing id does not add a
                // second channel, so doing this on every update is harmless.
                NotificationChannel systemChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "notificationToggle", NotificationManager.IMPORTANCE_LOW);
                systemChannel.enableLights(false);
                systemChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(systemChannel);
            }
            try {
                notificationManager.notify(getNotificationId(), buildNotification());
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(clearIconCache, REFRESH_DELAY_MS);
        }
    }

    /**
     * Refreshes boostPercent and temperature as well; flashlightOn is true only when the device
     * reports a camera flash and FlashlightManager says it is lighting.
     */
    private void refreshFlashlightState() {
        refreshBoostPercent();
        refreshTemperature();
        flashlightOn = MainApplication.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && FlashlightManager.getInstance().isLighting();
    }

    /**
     * The first-enable event is checked before the no-change return, so it is logged on the first
     * enable even if the toggle was already enabled in memory.
     */
    private void setNotificationToggleEnabled(boolean isEnable) {
        if (isEnable && !SettingsManager.create(MainApplication.getAppContext(), PREF_NAME_TOGGLE).getBoolean(PREF_KEY_TOGGLE_HAVE_OPENED, false)) {
            EventLogger.logEvent("FirstStart_ToggleIcon_Viewed");
            SettingsManager.create(MainApplication.getAppContext(), PREF_NAME_TOGGLE).putBoolean(PREF_KEY_TOGGLE_HAVE_OPENED, true);
        }
        if (isEnable == enabled) {
            return;
        }
        enabled = isEnable;
        Logger2.debug(TAG, "enableNotificationToggle() isEnable = " + isEnable);
        if (isEnable) {
            // Watches the temperature-unit setting only while enabled; it is unregistered in the
            // disable branch.
            MainApplication.getAppContext().getContentResolver().registerContentObserver(AppSettings.buildUri(MainApplication.getAppContext(), "PATH_TEMPERATURE_UNIT_SWITCH"), true, settingsObserver);
            refreshFlashlightState();
            ToggleRefresher.refresh();
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            handleIntent(intent);
                        }
                    }
                };
            }
            // The screen and battery broadcasts drive the periodic refresh, the click actions come
            // from the notification, and the last three carry boost and temperature updates.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction(ACTION_CLICK_HOME);
            intentFilter.addAction(ACTION_CLICK_BOOST);
            intentFilter.addAction(ACTION_CLICK_CPU);
            intentFilter.addAction(ACTION_CLICK_FLASHLIGHT);
            intentFilter.addAction(ACTION_CLICK_CLOSE);
            intentFilter.addAction(ACTION_CLICK_CLEAN);
            intentFilter.addAction(ACTION_BOOST_DONE);
            intentFilter.addAction(ACTION_BOOST_SCAN);
            intentFilter.addAction(ACTION_CPU_COOLER_NOTIFY);
            // On API 33+ the receiver is registered as not exported, so broadcasts from other apps
            // are not delivered, while system broadcasts such as screen on/off still are.
            if (Build.VERSION.SDK_INT >= SDK_RECEIVER_EXPORT_FLAGS) {
                MainApplication.getAppContext().registerReceiver(receiver, intentFilter, FLAG_RECEIVER_NOT_EXPORTED);
            } else {
                MainApplication.getAppContext().registerReceiver(receiver, intentFilter);
            }
        } else {
            ToggleRefresher.refresh();
            // enabled starts false and unchanged calls return early, so this branch only runs
            // after an enable and the receiver is registered at this point.
            if (receiver != null) {
                MainApplication.getAppContext().unregisterReceiver(receiver);
            }
            iconCache.clear();
            MainApplication.getAppContext().getContentResolver().unregisterContentObserver(settingsObserver);
        }
    }

    /**
     * Before API 23 the flash is driven through FlashlightManager's camera with a tiny overlay
     * that hosts the preview surface. From API 23 it uses the camera2 torch on camera id "0",
     * which needs the camera permission to turn on.
     */
    private void toggleFlashlight() {
        if (FlashlightManager.getInstance().isLighting()) {
            Logger2.debug(TAG, "stopLighting");
            FlashlightManager.getInstance().stopLighting();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                FlashlightManager.getInstance().releaseCamera();
                // Releases the overlay that the opening path added, so the next opening starts
                // with a new one.
                if (flashlightView != null) {
                    WindowManager windowManager = (WindowManager) MainApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null) {
                        try {
                            windowManager.removeView(flashlightView);
                        } catch (Exception e) {
                            Logger2.debug(TAG, "flashlight remove view form window manager error");
                        }
                        flashlightView = null;
                    }
                }
            } else {
                CameraManager cameraManager = (CameraManager) MainApplication.getAppContext().getSystemService(Context.CAMERA_SERVICE);
                try {
                    cameraManager.setTorchMode("0", false);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger2.debug(TAG, "openLighting");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // A 1x1 overlay hosts the camera preview surface needed to drive the flash
                flashlightView = new RelativeLayout(MainApplication.getAppContext());
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.type = Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
                params.format = PixelFormat.RGBA_8888;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.gravity = Gravity.START | Gravity.TOP;
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                // A 1x1 window at the top-left corner keeps the overlay effectively invisible.
                params.width = 1;
                params.height = 1;
                params.x = 0;
                params.y = 0;
                flashlightView.setLayoutParams(params);
                WindowManager windowManager = (WindowManager) MainApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    try {
                        // Without overlay permission addView throws SecurityException; it is
                        // logged, and the camera is still tried.
                        windowManager.addView(flashlightView, params);
                    } catch (SecurityException e) {
                        Logger2.debug(TAG, "WindowManager addView Exception");
                    }
                }

                // With a non-null root, inflate attaches the layout to flashlightView and returns
                // that root, so rel is flashlightView itself.
                RelativeLayout rel = (RelativeLayout) LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.fd, flashlightView);
                SurfaceView sfView = new SurfaceView(MainApplication.getAppContext());
                RelativeLayout.LayoutParams vpl = new RelativeLayout.LayoutParams(1, 1);
                rel.addView(sfView, vpl);
                FlashlightManager.getInstance().setSurfaceView(sfView);
                flashlightView.invalidate();
                // If the camera cannot be opened, the overlay is removed and the field reset, so
                // the stop path later has nothing stale to remove.
                if (FlashlightManager.getInstance().openCamera()) {
                    Logger2.debug(TAG, "openCamera success");
                    FlashlightManager.getInstance().startLighting();
                } else if (windowManager != null) {
                    try {
                        windowManager.removeView(flashlightView);
                    } catch (Exception e) {
                        Logger2.debug(TAG, "flashlight remove view form window manager error");
                    }
                    flashlightView = null;
                }
            } else {
                // Android Api 23+ need permission
                if (!PermissionUtils.hasPermission(PermissionUtils.CAMERA_PERMISSIONS[0])) {
                    // Without the permission the torch is not turned on; handleIntent's check
                    // against isLighting can then revert the icon.
                    Intent intent = new Intent(MainApplication.getAppContext(), CameraPermissionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainApplication.getAppContext().startActivity(intent);
                } else {
                    CameraManager cameraManager = (CameraManager) MainApplication.getAppContext().getSystemService(Context.CAMERA_SERVICE);
                    try {
                        // startLighting runs only after setTorchMode succeeds, so a
                        // CameraAccessException leaves FlashlightManager's state untouched.
                        cameraManager.setTorchMode("0", true);
                        FlashlightManager.getInstance().startLighting();
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Two switches run in order. The first handles notification clicks, which then reach the
     * second switch's default and return. The second handles state broadcasts, and only SCREEN_ON,
     * USER_PRESENT and BATTERY_CHANGED fall through to the throttled refresh at the end.
     */
    public void handleIntent(Intent intent) {
        if (enabled) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_CLICK_HOME:
                    if (!isFastClick()) {
                        // Closes the notification shade before the feature screen opens.
                        MainApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        NotificationActions.openHome();

                        Analytics.logEvent("NotiToggle_Clicked", "FeatureName", "Home");
                    }
                    break;
                case ACTION_CLICK_BOOST:
                    if (!isFastClick()) {
                        MainApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        NotificationActions.openBoost();

                        Analytics.logEvent("NotiToggle_Clicked", "FeatureName", "Boost");
                        AnalyticsTracker.logTopicEvent("topic-1523342603650-157", "toggle_btn_click");
                    }
                    break;
                case ACTION_CLICK_CPU:
                    if (!isFastClick()) {
                        MainApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        NotificationActions.openCpuCooler();

                        Analytics.logEvent("NotiToggle_Clicked", "FeatureName", "Cpu");
                        AnalyticsTracker.logTopicEvent("topic-1523342603650-157", "toggle_btn_click");
                    }
                    break;
                case ACTION_CLICK_CLEAN:
                    if (!isFastClick()) {
                        MainApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        NotificationActions.openClean();

                        Analytics.logEvent("NotiToggle_Clicked", "FeatureName", "Clean");
                        AnalyticsTracker.logTopicEvent("topic-1523342603650-157", "toggle_btn_click");
                    }
                    break;
                case ACTION_CLICK_CLOSE:
                    if (!isFastClick()) {
                        MainApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        NotificationActions.onCloseClicked();

                        Analytics.logEvent("NotiToggle_Clicked", "FeatureName", "Close");
                        AnalyticsTracker.logTopicEvent("topic-1523342603650-157", "toggle_x_click");
                    }
                    break;
                case ACTION_CLICK_FLASHLIGHT:
                    Logger2.debug(TAG, "ACTION_CLICK_FLASHLIGHT, start");
                    // The debounce runs before any flashlight work, so a double tap within 200 ms
                    // cannot toggle the torch twice.
                    if (isFastClick()) {
                        Logger2.debug(TAG, "ACTION_CLICK_FLASHLIGHT, fast click");
                        break;
                    }

                    // Without a flash, the click only turns off an icon that still shows on.
                    boolean hasSystemFeature = MainApplication.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                    if (!hasSystemFeature) {
                        Logger2.debug(TAG, "ACTION_CLICK_FLASHLIGHT, not has FEATURE_CAMERA_FLASH");
                        if (flashlightOn) {
                            flashlightOn = false;
                            updateNotification();
                        }
                        break;
                    }

                    // The icon flips first and is then reconciled with the real torch. For
                    // example: the icon is off and the torch is off, a click sets it on, the
                    // states differ so toggleFlashlight runs, and if the torch still is not lit
                    // the icon goes back to off with a second update.
                    flashlightOn = !flashlightOn;
                    updateNotification();
                    Logger2.debug(TAG, "ACTION_CLICK_FLASHLIGHT, change flashlight icon state, isFlashlightOpenInRemoteView = " + flashlightOn);
                    if (flashlightOn != FlashlightManager.getInstance().isLighting()) {
                        Logger2.debug(TAG, "ACTION_CLICK_FLASHLIGHT, flashlight icon show error, toggleFlashLight");
                        toggleFlashlight();
                    }
                    // should after toggleFlashlight()
                    if (flashlightOn != FlashlightManager.getInstance().isLighting()) {
                        flashlightOn = !flashlightOn;
                        updateNotification();
                        Logger2.debug(TAG, "ACTION_CLICK_FLASHLIGHT, flashlight icon show error, toggleFlashLight fail, change flashlight icon, isFlashlightOpenInRemoteView = " + flashlightOn);
                    }
                    Logger2.debug(TAG, "ACTION_CLICK_FLASHLIGHT, end");

                    Analytics.logEvent("NotiToggle_Clicked", "FeatureName", "Flashlight");
                    break;
                default:
                    break;
            }

            switch (action) {
                // Returns early, so no periodic refresh happens while the screen is off.
                case Intent.ACTION_SCREEN_OFF:
                    screenOn = false;
                    return;
                case Intent.ACTION_SCREEN_ON:
                    screenOn = true;
                    break;
                case Intent.ACTION_USER_PRESENT:
                // ACTION_BATTERY_CHANGED arrives repeatedly while registered and acts as the tick
                // for the throttled refresh below.
                case Intent.ACTION_BATTERY_CHANGED:
                    break;
                case Intent.ACTION_BOOT_COMPLETED:
                case ACTION_BOOST_DONE:
                    refreshBoostPercent();
                    updateNotification();
                    return;
                case ACTION_BOOST_SCAN:
                    // Stored as received; ensureBoostPercent replaces 0 or negative values with
                    // the default.
                    boostPercent = intent.getIntExtra(EXTRA_BOOST_SCAN_PERCENT, 0);
                    ensureBoostPercent();
                    updateNotification();
                    return;
                case ACTION_CPU_COOLER_NOTIFY:
                    // For example, with the extra at 45 and the stored value at 40: temperature
                    // becomes 45, the notification updates, and for 5000 ms refreshTemperature
                    // leaves it alone. An unchanged value neither reposts nor extends the hold.
                    int tmp = intent.getIntExtra(EXTRA_CPU_TEMPERATURE, -1);
                    if (tmp != -1 && temperature != tmp) {
                        temperature = tmp;
                        updateNotification();
                        temperatureOverridden = true;
                        handler.removeCallbacks(clearTemperatureOverride);
                        handler.postDelayed(clearTemperatureOverride, CPU_NOTIFY_HOLD_MS);
                    }
                    return;
                default:
                    return;
            }

            // Periodic refresh, throttled by the remote config limit
            if (screenOn) {
                long currentTimeMillis = System.currentTimeMillis();
                // The limit from ScanServiceBase is in seconds; a value of 5 allows at most one
                // refresh per 5000 ms.
                if (currentTimeMillis - lastRefreshTime >= ScanServiceBase.getInt(5, new String[]{"Application", "Modules", "Toggle", "RefreshTimeLimit"}) * 1000) {
                    lastRefreshTime = currentTimeMillis;
                    refreshTemperature();
                    refreshBoostPercent();
                    updateNotification();
                }
            }
        }
    }

    /**
     * Only fills in a missing percent; a positive value is never changed here.
     */
    private void ensureBoostPercent() {
        if (boostPercent <= 0) {
            boostPercent = NotificationActions.getDefaultBoostPercent();
        }
    }

    /**
     * Skipped during a cooler override. Fahrenheit is converted and then truncated, e.g. 30.5 °C
     * becomes 86.9 and is stored as 86. Returns whether the stored value changed.
     */
    private boolean refreshTemperature() {
        if (!temperatureOverridden) {
            float tmp = BatteryStatusProvider.getInstance().getTemperature();
            if (!AppSettings.isCelsiusTemperatureUnit(MainApplication.getAppContext())) {
                tmp = tmp * 1.8f + 32;
            }
            int newTemp = (int) tmp;
            if (temperature != newTemp) {
                temperature = newTemp;
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the current percent even when it is 0; buildNotification's ensureBoostPercent covers
     * that case. Returns whether it changed.
     */
    private boolean refreshBoostPercent() {
        int newBoost = NotificationActions.getBoostPercent();
        if (newBoost != boostPercent) {
            boostPercent = newBoost;
            return true;
        }
        return false;
    }

    /**
     * One 200 ms window shared by all buttons. A rejected click does not move lastClickTime, so
     * the window counts from the last accepted click: accepted at 10,000 ms, a click at 10,150 is
     * rejected and one at 10,250 is accepted. A difference of 0 or below counts as not fast.
     */
    private boolean isFastClick() {
        long newClickTime = SystemClock.elapsedRealtime();
        long diff = newClickTime - lastClickTime;
        if (0 < diff && diff < 200) {
            return true;
        }
        lastClickTime = newClickTime;
        return false;
    }

}
