/*
 * Runs a full-screen lock screen shown over the keyguard, either while charging or after the
 * screen turns off, with the time and date, memory, battery and CPU gauges, Wi-Fi, cell and
 * battery status icons, and a slot that holds an express ad or promoted content. onCreate sets the
 * window flags and views, picks the ad or content path from the start type and remote flags, and
 * registers receivers, observers and listeners; onDestroy unregisters them and broadcasts how the
 * screen closed. The normalExit field is shared by every exit path and is set before finish():
 * true when the user dismisses the screen (slide, back, home, switching the feature off) and false
 * when it closes to hand off to a feature, an ad, promoted content or a phone call. Tip counters,
 * badge state and pendant limits are kept in a settings store so they carry over between launches.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.module.batterysaver.recommendrule.BatteryDynamicContent;
import com.bridazo.test.module.cpucooler.recommendrule.CpuUserPresentDynamicContent;
import com.bridazo.test.module.memoryboost.recommendrule.MemoryDynamicContent;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;
import com.bridazo.test.module.smartlocker.locker.screen.view.ChargingBubbleView;
import com.bridazo.test.module.smartlocker.locker.screen.view.RedPointView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenCpuView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenWaveCircleView;
import com.bridazo.test.module.smartlocker.locker.screen.view.SlidingFinishRelativeLayout;
import com.bridazo.test.module.smartlocker.locker.screen.view.tips.ToolTipRelativeLayout;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationGuideView;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationListView;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationSettingView;
import com.bridazo.test.module.smartlocker.wallpaper.content.WallpaperDynamicContent;
import com.bridazo.test.view.LottieView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class LockScreenActivity extends ThemedActivity {
    private static final String LOG_TAG = "CHARGING_SCREEN_ACTIVITY";

    /**
     * The system fills the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS, and "homekey" is the
     * value it sends when Home is pressed; systemDialogReceiver treats only that value as a
     * dismissal.
     */
    private static final String EXTRA_REASON = "reason";
    private static final String REASON_HOMEKEY = "homekey";
    /**
     * Window used by isRecentTap: a second tap less than 500 ms after the last accepted one is
     * ignored.
     */
    private static final long   TAP_DEBOUNCE_MS = 500L;

    /**
     * Fallback battery level read from the launch intent whenever BatteryMonitor reports 0 or
     * less; when the extra is also missing, 100 is used.
     */
    public static final  String EXTRA_BATTERY_LEVEL_PERCENT = "EXTRA_INT_BATTERY_LEVEL_PERCENT";
    /**
     * Name of the settings store that holds every PREF_KEY value below except the last-boost time,
     * which goes to a separate store.
     */
    private static final String PREFS_NAME = "optimizer_smart_locker";
    /**
     * Time of the last tip of any kind; showTipIfNeeded shows no tip at all until the global
     * interval has passed since this time.
     */
    private static final String KEY_PRE_TIP_TIME = "PREF_KEY_PRE_TIP_TIME";
    /**
     * Each tip kind (memory, battery, CPU) has a pair: the time it was last shown and how many
     * times it was shown on that day. The count restarts at 1 on the first show of a new day.
     */
    private static final String KEY_MEMORY_LAST_SHOW_TIP_TIME = "PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME";
    private static final String KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT = "PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT";
    private static final String KEY_BATTERY_LAST_SHOW_TIP_TIME = "PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME";
    private static final String KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT = "PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT";
    private static final String KEY_CPU_LAST_SHOW_TIP_TIME = "PREF_KEY_CPU_LAST_SHOW_TIP_TIME";
    private static final String KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT = "PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT";
    /**
     * Count and last time of red dots shown while notification access is off;
     * shouldShowRedPointWithoutAuthority reads both.
     */
    private static final String KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY = "PREF_KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY";
    private static final String KEY_RED_POINT_SHOW_PRE_TIME_WITHOUT_AUTHORITY = "PREF_KEY_RED_POINT_SHOW_PRE_TIME_WITHOUT_AUTHORITY";
    /**
     * Becomes true on the first tap of the notification button. Until then updateVitalBadge shows
     * a plain dot whatever the count.
     */
    private static final String KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK = "PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK";
    /**
     * Time of the latest notification-button tap. Only vital notifications posted after it count
     * toward the badge number.
     */
    private static final String KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK = "PREF_KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK";

    /**
     * Built from the package name when the class loads. fastBoostClickObserver watches it, and
     * showWallpaper passes it to the content loader, so a change posted on it closes this screen.
     */
    public static final String FAST_BOOST_AD_CLICK_URI = "content://" + AppContext.getAppContext().getPackageName() + ".smart_locker_fast_boost_ad_click";

    /**
     * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, computed in long because the leading 3L forces
     * long arithmetic.
     */
    private static final long THREE_DAYS_MS = 3L * 24 * 60 * 60 * 1000;
    /**
     * Compared with <=, so stored counts 0 through 3 still pass. That allows up to four dots while
     * notification access is off.
     */
    private static final int RED_POINT_MAX_COUNT = 3;

    /**
     * 15 × 1000 = 15,000 ms, after which a shown tip is cleared by dismissTips.
     */
    private static final int TIP_DISMISS_DELAY_MS = 15 * 1000;

    private TextView                       dateView;
    private PopupWindow                    feedbackPopup;
    private TextView                       timeView;
    private TextView                       unlockHintView;
    private ScreenCpuView                  cpuView;
    private ImageView                      settingsButton;
    private ChargingBubbleView             chargingBubble;
    private RelativeLayout                 adContainer;
    /**
     * Created only on the ad path inside the placement callback and stays null otherwise; onPause
     * uses that null to decide whether the promoted content may be refreshed.
     */
    private ExpressAdView               adView;
    private RedPointView                   redPointView;
    private TextView                       batteryPercentText;
    private ScreenWaveCircleView           memoryWaveView;
    private ScreenWaveCircleView           batteryWaveView;
    private SlidingFinishRelativeLayout    slidingLayout;
    private ImageView                      wallpaperView;
    private ToolTipRelativeLayout          tipLayout;
    private PointerTipView                 memoryTip;
    private PointerTipView                 batteryTip;
    private PointerTipView                 cpuTip;
    private AppCompatImageView             batteryIcon;
    private AppCompatImageView             wifiIcon;
    private AppCompatImageView             signalIcon;
    private View                           adPlaceholder;
    private VitalNotificationListView      notificationListView;
    /**
     * Last charging state handed to onChargingChanged, which acts only when a new value differs
     * from this one. It is seeded from BatteryMonitor at the end of onCreate.
     */
    private boolean                        isCharging;
    private SettingsManager                settings;
    /**
     * Set only when showWallpaper attaches a content view. It is released in onPause before a
     * refresh and again in onDestroy.
     */
    private ContentPresenter               contentPresenter;
    /**
     * Holds the notification panels that showVitalNotificationPanel adds as overlays; onPause
     * removes all of them.
     */
    private OverlayWindowManager           overlayManager;
    /**
     * Registered in onCreate with a filter for the same four Wi-Fi actions and unregistered in
     * onDestroy. Any of them redraws the Wi-Fi icon from the current connection info.
     */
    private BroadcastReceiver              wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(intent.getAction())
                    || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                updateWifiIcon();
            }
        }
    };
    /**
     * Assigned only on API 18 and above, so onDestroy checks it for null before unregistering.
     */
    private ContentObserver                vitalNotificationObserver;
    /**
     * Time the promoted content last animated in. onPause swaps the content once it is more than
     * five minutes old.
     */
    private long                           lastAdShownTime;
    /**
     * Set in initViews when the wallpaper pendant animation plays, and reported as YES or NO in
     * the page-viewed event in onStart.
     */
    private boolean                        wallpaperAnimShown;

    /**
     * Read from EXTRA_START_TYPE with a default of 1. The ad and content paths treat only 1 as
     * charging and any other value as screen-off, while the analytics switches group 0 and 1 as
     * charging and 2 as smart lock.
     */
    private int     startType;
    /**
     * Starts true, so a close that sets nothing is reported as normal. Every exit path writes it
     * before calling finish().
     */
    private boolean normalExit = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.d(LOG_TAG, "onCreate()");

        // Picks whether the keyguard may be dismissed. Below API 16 the keyguard is never kept;
        // above it, a secure keyguard (PIN, pattern, password) is kept so the screen only lies on
        // top of it.
        boolean needShowOverKeyguard;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            needShowOverKeyguard = false;
        } else {
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (km == null) {
                needShowOverKeyguard = false;
            } else {
                needShowOverKeyguard = km.isKeyguardSecure();
                AppLog.d("isKeyguardSecure: " + km.isKeyguardSecure() + " isKeyguardLocked: " + km.isKeyguardLocked());
            }
        }
        Window window = getWindow();
        // Translucent status and navigation bars exist from API 19, so older devices get opaque
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // SHOW_WHEN_LOCKED lets the window appear over the lock screen. DISMISS_KEYGUARD is added
        // only for an insecure keyguard, so a secure lock still asks for credentials after this
        // screen closes.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (!needShowOverKeyguard) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // Must be set before any click or battery callback runs, because those read the context
        // field rather than the activity.
        context = this;
        // Created before initViews and the badge logic below, both of which read and write this
        // store.
        settings = SettingsManager.create(this, PREFS_NAME);

        setContentView(R.layout.cl);

        overlayManager = new OverlayWindowManager();

        initViews();

        // A launch with no start type is handled as a charging launch.
        startType = getIntent().getIntExtra("EXTRA_START_TYPE", 1);

        // The remote promote flag decides whether the slot gets any ad or content at all. Start
        // type 2 defaults to false and any other type to true; when it is false no screen-on
        // receiver is registered and the slot stays empty.
        boolean ifShowContent = true;
        switch (startType) {
            case 2:
                ifShowContent = RemoteConfig.getBoolean("topic-1523342691683-162", "smartlock_ifpromote", false);
                break;
            default:
                ifShowContent = RemoteConfig.getBoolean("topic-1523342691683-162", "charging_ifpromote", true);
        }
        if (ifShowContent) {
            // The ad path runs only when the remove-ads purchase is absent and the upgrade flag is
            // set; otherwise the code goes straight to promoted content.
            if (!IapManager.getInstance().isRemoveAdsPurchased() && SmartLockPrefs.isUpgradedFromOldLocker()) {
                // The placement manager reports through this callback whether an ad is available.
                // hasAd is then combined with a fresh check of the upgrade flag.
                SmartLockPlacementManager.getInstance().registerAdListener(new ContentCreatorHolder.AdDecisionCallback() {
                    @Override
                    public void onResult(boolean hasAd) {
                        if (hasAd && SmartLockPrefs.isUpgradedFromOldLocker()) {
                            // has AD
                            adView = new ExpressAdView(AppContext.getAppContext(), "Cable");
                            adView.setAutoSwitchAd(0);
                            adView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
                                @Override
                                public void onAdShown(ExpressAdView adView) {
                                    // Hides the placeholder only once the ad reports it is on
                                    // screen, so the placeholder stays visible while the ad loads.
                                    adPlaceholder.setVisibility(View.INVISIBLE);
                                    Analytics.logEvent("Ad_Viewed", "From", "SmartLock");
                                }

                                @Override
                                public void onAdClicked(ExpressAdView adView) {
                                    AppLog.d(LOG_TAG, "displayAdvertisement, onAdClicked()");
                                    // An ad click closes the screen as a non-normal exit, with no
                                    // exit animation.
                                    normalExit = false;
                                    finish();
                                    overridePendingTransition(0, 0);
                                    Analytics.logEvent("Charge_Ad_Clicked");
                                    Analytics.logEvent("Ad_Clicked", "From", "SmartLock");
                                }
                            });
                            // On a charging launch the ad goes into the slot at once, replacing
                            // anything already there. On a screen-off launch it is held back until
                            // the screen turns on.
                            if (startType == 1) {
                                // charging
                                adContainer.removeAllViews();
                                adContainer.addView(adView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                            } else {
                                // screen off
                                registerReceiver(screenOnAdReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(final Context context, final Intent intent) {
                                        // The receiver runs on callbackHandler's background
                                        // looper, so view work is posted to the main handler. The
                                        // action is checked again and isFinishing() stops a late
                                        // broadcast from touching a closing screen.
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFinishing() && !TextUtils.isEmpty(intent.getAction()) &&
                                                        Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                                                    // The child-count check keeps repeated screen-on
                                                    // broadcasts from adding the same ad view twice.
                                                    if (adContainer.getChildCount() == 0) {
                                                        adContainer.addView(adView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }, new IntentFilter(Intent.ACTION_SCREEN_ON), null, callbackHandler);
                            }
                        } else {
                            // no AD
                            if (startType == 1) {
                                // charging
                                showWallpaper();
                            } else {
                                // screen off
                                registerReceiver(screenOnReceiver = new BroadcastReceiver() {
                                    // With no ad on a screen-off launch, content is requested on
                                    // screen-on instead. Each screen-on schedules another request,
                                    // and each request replaces the slot's contents.
                                    @Override
                                    public void onReceive(final Context context, final Intent intent) {
                                        // Waits 1000 ms after screen-on before asking for content.
                                        // The isFinishing() check skips screens that closed during
                                        // the delay.
                                        mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFinishing()) {
                                                    showWallpaper();
                                                }
                                            }
                                        }, 1000L);
                                    }
                                }, new IntentFilter(Intent.ACTION_SCREEN_ON), null, callbackHandler);
                            }
                        }
                    }
                });
            } else {
                // Same charging and screen-off split as the no-ad branch above, used when the ad
                // path is not taken at all.
                if (startType == 1) {
                    // charging
                    showWallpaper();
                } else {
                    // screen off
                    registerReceiver(screenOnReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(final Context context, final Intent intent) {
                            // Same 1000 ms delayed, finish-guarded content request as on the no-ad
                            // branch.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        showWallpaper();
                                    }
                                }
                            }, 1000L);
                        }
                    }, new IntentFilter(Intent.ACTION_SCREEN_ON), null, callbackHandler);
                }
            }
        }

        // Opens the feedback popup anchored to the settings button; the popup is built once and
        // reused.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackPopup(context, settingsButton);
                EventLogger.logEvent("Charge_Setting_Clicked");
            }
        });

        slidingLayout.setSlidingFinishListener(new SlidingFinishRelativeLayout.OnSlidingFinishListener() {
            @Override
            public void onSlidingFinish(int direction) {
                // Sliding the screen away is a user dismissal, so it counts as a normal exit.
                normalExit = true;
                finish();
                overridePendingTransition(0, 0);
                AppLog.d(LOG_TAG, "activity finish by onSlidingFinish");
            }
        });

        // notifyForDescendants is true, so a change on any URI below FAST_BOOST_AD_CLICK_URI also
        // closes the screen.
        getContentResolver().registerContentObserver(Uri.parse(FAST_BOOST_AD_CLICK_URI), true, fastBoostClickObserver);

        IntentFilter powerFilter = new IntentFilter();
        powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Connect and disconnect broadcasts move the charging bubble through onChargingChanged;
        // this receiver is unregistered unconditionally in onDestroy.
        registerReceiver(powerReceiver, powerFilter);

        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // The same four Wi-Fi actions are checked again inside wifiReceiver.
        registerReceiver(wifiReceiver, wifiFilter);

        // Lets a Home press close the screen through systemDialogReceiver.
        registerReceiver(systemDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Listens for call state so a ringing or answered call closes the screen. A
        // NoSuchMethodError from the telephony call is caught and printed, and no listener is
        // attached in that case.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                // attach comes after listen; a callback that arrives before attach finds no
                // activity and does nothing.
                callStateListener.attach(this);
            }
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        }

        // The listener is added before the monitor's receiver is registered. onDestroy removes
        // both in the same order.
        BatteryMonitor.getInstance().addListener(batteryListener);
        // Paired with unregisterReceiver() in onDestroy().
        BatteryMonitor.getInstance().registerReceiver();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Notification listener access exists from API 18, so the badge is set up only there.
            // Three cases: never tapped shows a plain dot; tapped but no access shows a dot while
            // the limits allow it; with access the badge shows a count.
            if (!settings.getBoolean(KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK, false)) {
                // 如果是第一次弹出红点(本地没有点击标记)
                redPointView.setVisibility(View.VISIBLE);
                redPointView.setText(null);
            } else if (!NotificationAccessUtils.isNotificationListenerEnabled(context) && shouldShowRedPointWithoutAuthority()) {
                // 如果未打开通知开关并允许显示红点
                redPointView.setVisibility(View.VISIBLE);
                // Each dot shown without access increments the count and stamps the time. This
                // starts the three-day wait in shouldShowRedPointWithoutAuthority.
                redPointView.setText(null);
                // 记录显示次数和时间
                settings.putInt(KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY, settings.getInt(KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY, 0) + 1);
                settings.putLong(KEY_RED_POINT_SHOW_PRE_TIME_WITHOUT_AUTHORITY, System.currentTimeMillis());
            } else if (NotificationAccessUtils.isNotificationListenerEnabled(context)) {
                // 如果打开了通知开关，显示计数
                List<StatusBarNotification> notificationList = getVitalNotifications();
                // Counts only notifications posted after the last tap. Example: last tap at T and
                // notifications posted at T−10, T+5 and T+60 give a count of 2, so the badge shows
                // "2".
                int vitalNotificationCount = 0;
                // 查询最近一次点击时间
                final long vitalNotificationLastClickedTime = settings.getLong(KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK, 0L);
                AppLog.d(LOG_TAG, "vitalNotificationLastClickedTime = " + vitalNotificationLastClickedTime);
                AppLog.d(LOG_TAG, "notificationList = " + notificationList.size());
                // getVitalNotifications never returns null, so an empty list just leaves the count
                // at 0 and updateVitalBadge hides the badge.
                for (StatusBarNotification notification : notificationList) {
                    // 计算点击时间之后的通知数量
                    if (notification.getPostTime() > vitalNotificationLastClickedTime) {
                        vitalNotificationCount++;
                    }
                }
                AppLog.d(LOG_TAG, "vitalNotificationCount = " + vitalNotificationCount);
                // A count over 9 shows "9+", and a count of 0 hides the badge once the button has
                // been tapped.
                updateVitalBadge(vitalNotificationCount);
            }
            // 注册监听，有通知之后修改红点的显示状态
            getContentResolver().registerContentObserver(NotificationOrganizerService.createVitalNotificationPostedUri(), true, vitalNotificationObserver = new ContentObserver(new Handler()) {
                // Fires whenever the notification service posts to its vital-notification URI. The
                // observer's Handler is created in onCreate on the main thread, so onChange can
                // update views directly.
                @Override
                @SuppressLint("NewApi")
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // Without listener access the badge is left alone and the screen is not woken.
                    if (!NotificationAccessUtils.isNotificationListenerEnabled(AppContext.getAppContext())) {
                        return;
                    }

                    // 如果自动唤醒开启并在时间范围内，唤醒屏幕
                    if (AutoWakeManager.isAutoWakeScreenOpen() && AutoWakeManager.getWakeScreenDuration().isTimeInWindow(System.currentTimeMillis())) {
                        // Acquiring a wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on.
                        // ON_AFTER_RELEASE keeps it on for a short while after the immediate
                        // release, so only the wake-up is wanted here, not a held lock.
                        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                        @SuppressWarnings("deprecation")
                        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "AutoWakeScreen");
                        wakeLock.acquire();
                        wakeLock.release();
                    }

                    // 获取所有的关键通知
                    List<StatusBarNotification> notificationList = getVitalNotifications();
                    // 查询最近一次点击时间
                    final long vitalNotificationLastClickedTime = settings.getLong(KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK, 0L);
                    // Recounts from scratch on each change using the stored tap time, as in
                    // onCreate.
                    int vitalNotificationCount = 0;
                    // 计算点击时间之后的通知数量
                    for (StatusBarNotification notification : notificationList) {
                        if (notification.getPostTime() > vitalNotificationLastClickedTime) {
                            vitalNotificationCount++;
                        }
                    }

                    // 修改红点显示方式和数量
                    updateVitalBadge(vitalNotificationCount);
                }
            });
        }

        // Seeds the charging state so the first connect or disconnect event is compared with the
        // real plug state.
        isCharging = BatteryMonitor.getInstance().isPlugged();

        // setPackage limits this broadcast to receivers inside this app; it is paired with the
        // destroy broadcast in onDestroy.
        sendBroadcast(new Intent("ACTION_CHARGING_SCREEN_ON_CREATE").setPackage(getPackageName()));

        // Start types 0 and 1 log as a charging show and 2 as a smart lock show; any other value
        // logs nothing.
        switch (startType) {
            case 0:
            case 1:
                AnalyticsTracker.logTopicEvent("topic-1523342656474-160", "charging_show");
                break;
            case 2:
                AnalyticsTracker.logTopicEvent("topic-1523342656474-160", "smartlock_show");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The ad is told it became visible only when it is actually in the slot, which on a
        // screen-off launch happens only after screen-on.
        if (adView != null && adContainer.getChildCount() > 0) {
            adView.onVisibilityChanged();
        }

        // The charging bubble shows only while plugged in with smart charging turned on.
        if (BatteryMonitor.getInstance().isPlugged() && AppSettings.isSmartChargingOpened(this)) {
            chargingBubble.setVisibility(View.VISIBLE);
            chargingBubble.setPopupBubbleFlag(true);
        } else {
            chargingBubble.setVisibility(View.GONE);
            chargingBubble.setPopupBubbleFlag(false);
        }
        // Clears any tips still on screen each time the screen resumes.
        dismissTips();
    }

    @Override
    public void onPause() {
        super.onPause();

        chargingBubble.setPopupBubbleFlag(false);

        // Only without an express ad: promoted content older than 5 × 60 × 1000 = 300,000 ms is
        // released and a fresh load starts. Example: content shown at t = 0 and a pause at t =
        // 360,000 ms leads to a refresh; a pause at t = 200,000 ms does not.
        if (adView == null && System.currentTimeMillis() - lastAdShownTime > 5 * 60 * 1000) {
            if (adContainer.getChildCount() > 0) {
                if (contentPresenter != null) {
                    contentPresenter.releaseContent();
                }
                adContainer.removeAllViews();
                showWallpaper();
            }
        }

        // Overlay panels do not survive a pause.
        overlayManager.removeAllOverlays();

        // The list view is kept in a field after its panel closes, so release() may run again here
        // on a panel that is already closed.
        if (notificationListView != null) {
            notificationListView.release();
        }
    }

    /**
     * Static, so the debounce window is shared by every instance; volatile makes writes visible
     * across threads.
     */
    private static volatile long   lastTapTime;

    private              Handler mainHandler                 = new Handler();
    /**
     * Runs on the smart-lock handler thread's looper and receives the screen-on broadcasts; view
     * changes from there are posted to mainHandler.
     */
    private              Handler callbackHandler             = new Handler(SmartLockHandlerThread.get().getLooper());
    /**
     * Non-null only between onStart and onStop. The null check in onStart avoids registering it
     * twice.
     */
    private              BroadcastReceiver timeTickReceiver;
    /**
     * Set at the start of onCreate and used by listeners and popups that need a Context.
     */
    private              Context           context;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onStart() {
        super.onStart();

        AppLog.d(LOG_TAG, "onStart()");

        // ACTION_TIME_TICK arrives once a minute and can only be received by a receiver registered
        // in code, so it is registered while the screen is started.
        if (timeTickReceiver == null) {
            registerReceiver(timeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                        updateTime();
                    }
                }
            }, new IntentFilter(Intent.ACTION_TIME_TICK));
        }

        // Updates right away, because the next tick can be up to a minute off.
        updateTime();

        int temperature = (int) BatteryStatusProvider.getInstance().getTemperature();
        // Percentage of memory in use. Example: 1.5 GB free of 4 GB gives 100 × 1.5 / 4 = 37.5,
        // cast to 37, so 63 is shown.
        int memoryPercent = 100 - (int) (100.f * MemoryUtils.getFreeMemory() / MemoryUtils.getTotalMemory());
        updateTemperatureAndMemory(temperature, memoryPercent);

        // Runs after the gauges are filled, using the same temperature and memory values.
        showTipIfNeeded(temperature, memoryPercent);
        updateWifiIcon();
        updateSignalIcon();
        updateBatteryLevel(BatteryMonitor.getInstance().getLevel());
        updateUnlockHint();

        // Start types 1 and 0 report as charging and everything else as screenOff, each with
        // whether the pendant animation played.
        switch (startType) {
            case 1:
            case 0:
                Analytics.logEvent("SmartLock_Page_Viewed", "Type", "charging", "ShowWallpaperAnimation", wallpaperAnimShown ? "YES" : "NO");
                Analytics.logEventWithMap("SmartLock_Page_Viewed",new HashMap<String, String>() {
                    {
                        put("Type", "charging");
                    }
                });
                break;
            default:
                Analytics.logEvent("SmartLock_Page_Viewed", "Type", "screenOff", "ShowWallpaperAnimation", wallpaperAnimShown ? "YES" : "NO");
                Analytics.logEventWithMap("SmartLock_Page_Viewed",new HashMap<String, String>() {
                    {
                        put("Type", "screenOff");
                    }
                });
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        AppLog.d(LOG_TAG, "onStop()");

        // Clearing the field lets the next onStart register a new receiver.
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        AppLog.d(LOG_TAG, "onBackPressed()");
        // Back is a user dismissal and counts as a normal exit.
        normalExit = true;
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLog.d(LOG_TAG, "onDestroy()");

        // Tells the rest of the app how this screen closed through the normalExit flag; setPackage
        // keeps the broadcast inside the app.
        sendBroadcast(new Intent("ACTION_CHARGING_SCREEN_ON_DESTROY").putExtra("EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL", normalExit).setPackage(getPackageName()));

        // Undoes the pair made in onCreate: listener first, then the monitor's receiver.
        BatteryMonitor.getInstance().removeListener(batteryListener);
        BatteryMonitor.getInstance().unregisterReceiver();

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Stops telephony callbacks, then detaches, so a callback already under way finds no
            // activity to finish.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener.detach();
        }

        if (adView != null) {
            adView.destroy();
        }

        // The screen-on receivers exist only on the paths that registered them; at most one of the
        // two is set.
        if (screenOnAdReceiver != null) {
            unregisterReceiver(screenOnAdReceiver);
        }

        if (screenOnReceiver != null) {
            unregisterReceiver(screenOnReceiver);
        }

        getContentResolver().unregisterContentObserver(fastBoostClickObserver);

        // These three are always registered in onCreate, so they are unregistered without checks.
        unregisterReceiver(powerReceiver);
        unregisterReceiver(systemDialogReceiver);
        unregisterReceiver(wifiReceiver);

        if (feedbackPopup != null) {
            feedbackPopup.dismiss();
        }

        // Runs on every destroy, whatever path closed the screen.
        KeyguardActivity.launchOverKeyguard(this);

        chargingBubble.setPopupBubbleFlag(false);

        // Null below API 18, where no observer was registered.
        if (vitalNotificationObserver != null) {
            getContentResolver().unregisterContentObserver(vitalNotificationObserver);
        }

        // Releases the promoted content if showWallpaper ever attached one.
        if (contentPresenter != null) {
            contentPresenter.releaseContent();
        }
    }

    /**
     * Built with a null Handler, so onChange is not posted to any looper. Any change on the
     * fast-boost URI closes the screen as a non-normal exit.
     */
    private ContentObserver               fastBoostClickObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            normalExit = false;
            finish();
            overridePendingTransition(0, 0);
        }
    };

    @Override
    public int getCurrentTheme() {
        return R.style.lo;
    }

    private void initViews() {
        // The view IDs are looked up in the layout set by setContentView, which must run before
        // this method.
        timeView = (TextView) findViewById(R.id.tz);
        dateView = (TextView) findViewById(R.id.u0);
        unlockHintView = (TextView) findViewById(R.id.ui);
        memoryWaveView = (ScreenWaveCircleView) findViewById(R.id.ub);
        batteryWaveView = (ScreenWaveCircleView) findViewById(R.id.u9);
        cpuView = (ScreenCpuView) findViewById(R.id.ue);
        batteryIcon = (AppCompatImageView)findViewById(R.id.tp);
        batteryPercentText = (TextView) findViewById(R.id.to);
        signalIcon = (AppCompatImageView) findViewById(R.id.tq);
        wifiIcon = (AppCompatImageView) findViewById(R.id.tr);
        adPlaceholder = findViewById(R.id.uh);

        // Each of the three feature buttons follows the same steps: register that feature's
        // dynamic content, close as a non-normal exit, stamp the last boost time in the separate
        // utils store, and log which feature was tapped.
        findViewById(R.id.uc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content is registered before finish(), so it is already in place when the
                // screen goes away.
                UserPresentPlacementProvider.registerDynamicContent(new MemoryDynamicContent());
                normalExit = false;
                finish();
                overridePendingTransition(0, 0);

                SettingsManager.create(AppContext.getAppContext(), "optimizer_smart_locker_utils").storeLong("PREF_KEY_LAST_BOOST_TIME", System.currentTimeMillis());
                EventLogger.logEventWithParams("SmartLock_FeatureButton_Clicked", "feature", "Memory");
            }
        });

        findViewById(R.id.u_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPresentPlacementProvider.registerDynamicContent(new BatteryDynamicContent(2));
                normalExit = false;
                finish();
                overridePendingTransition(0, 0);

                SettingsManager.create(AppContext.getAppContext(), "optimizer_smart_locker_utils").storeLong("PREF_KEY_LAST_BOOST_TIME", System.currentTimeMillis());
                EventLogger.logEventWithParams("SmartLock_FeatureButton_Clicked", "feature", "Battery");
            }
        });

        findViewById(R.id.uf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPresentPlacementProvider.registerDynamicContent(new CpuUserPresentDynamicContent());
                normalExit = false;
                finish();
                overridePendingTransition(0, 0);

                SettingsManager.create(AppContext.getAppContext(), "optimizer_smart_locker_utils").storeLong("PREF_KEY_LAST_BOOST_TIME", System.currentTimeMillis());
                EventLogger.logEventWithParams("SmartLock_FeatureButton_Clicked", "feature", "CPU");
            }
        });

        wallpaperView = (ImageView) findViewById(R.id.tj);
        // Called right after wallpaperView is found, because the background load posts results
        // that set its bitmap.
        loadWallpaperAsync();
        settingsButton = (ImageView) findViewById(R.id.tu);
        slidingLayout = (SlidingFinishRelativeLayout) findViewById(R.id.tm);
        tipLayout = (ToolTipRelativeLayout) findViewById(R.id.uj);
        redPointView = (RedPointView) findViewById(R.id.tv);
        adContainer = (RelativeLayout) findViewById(R.id.uk);
        chargingBubble = (ChargingBubbleView) findViewById(R.id.tl);
        chargingBubble.setPopupBubbleColor(ContextCompat.getColor(this, R.color.cq));

        // The notification button is hidden below API 18, where listener access does not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            findViewById(R.id.tt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the clicked flag and tap time makes the next count include only
                    // notifications posted after this tap.
                    settings.putBoolean(KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK, true);
                    settings.putLong(KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK, System.currentTimeMillis());
                    redPointView.setVisibility(View.INVISIBLE);
                    showVitalNotificationPanel();

                    Analytics.logEvent("SmartLock_Notification_Button_Clicked");
                }
            });
        }

        // A finger down anywhere on the tip layout clears all tips.
        tipLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissTips();
                }
                // Returning false leaves the touch to flow on to the views beneath.
                return false;
            }
        });

        // The pendant shows only while the lock-screen wallpaper is on. Day numbers come from
        // epoch minutes / 1440, so days roll over at UTC midnight. With every limit at its default
        // of 0, the pendant plays only while the total shown count is 0, so it plays once; the
        // increment below then blocks it.
        if (WallpaperHelper.isLockScreenPaperOn()) {
            // Epoch minutes, shared by the day and minute comparisons below.
            long nowMinutes = System.currentTimeMillis() / 60000L;
            if (SmartLockPrefs.getPendantTotalShownCount() <= getAnimTotalShownCount()
                    && SmartLockPrefs.getPendantTodayShownCount() <= getAnimTodayShownCount()
                    && (nowMinutes / (24L * 60L) - SmartLockPrefs.getLastWallpaperChangedDay()) > getDaysToNow()
                    && (nowMinutes - SmartLockPrefs.getLastPendantShownTime()) > getLastShowAnimMinutes()) {
                // All four limits passed, so the animated pendant shows instead of the plain
                // button.
                wallpaperAnimShown = true;
                LottieView pendant = (LottieView)findViewById(R.id.ul);
                pendant.setVisibility(View.VISIBLE);
                pendant.setLottiePath("lottie/first_wallpaper_pendant.json");
                pendant.show();
                View container = findViewById(R.id.um);
                container.setVisibility(View.VISIBLE);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserPresentPlacementProvider.registerDynamicContent(new WallpaperDynamicContent());
                        Analytics.logEvent("SmartLockMainPage_LockPaper_Clicked");
                        normalExit = false;
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
                // Recorded after showing: the total count goes up, and the wallpaper day and
                // pendant time are stamped for the next check.
                SmartLockPrefs.incrementPendantTotalShownCount();
                SmartLockPrefs.recordWallpaperChangedDay();
                SmartLockPrefs.recordPendantShownTime();
            } else {
                // When the limits block the pendant, a plain button with the same click action is
                // shown instead.
                View button = findViewById(R.id.un);
                button.setVisibility(View.VISIBLE);
                button.setBackgroundResource(R.drawable.x9);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserPresentPlacementProvider.registerDynamicContent(new WallpaperDynamicContent());
                        Analytics.logEvent("SmartLockMainPage_LockPaper_Clicked");
                        normalExit = false;
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
            }
        }
    }

    /**
     * The overlay permission check picks between in-window overlays and separate activities, and
     * listener access picks between the notification list and the access guide.
     */
    private void showVitalNotificationPanel() {
        // On API 24 and above this check is always false, so there the list and guide always open
        // as activities.
        if (shouldShowOverlayPermission()) {
            if (NotificationAccessUtils.isNotificationListenerEnabled(AppContext.getAppContext())) {
                // A new list view is inflated on each tap. It is kept in the field so onPause can
                // release it.
                notificationListView = (VitalNotificationListView) LayoutInflater.from(context).inflate(R.layout.jy, null);
                notificationListView.setOnClickEventListener(new VitalNotificationListener() {
                    @Override
                    public void onClose() {
                        // Close, cancel and ignore all remove the list and release it.
                        overlayManager.removeOverlay(notificationListView);
                        notificationListView.release();
                    }

                    @Override
                    public void onOpenSettings() {
                        // The settings panel is layered over the list. Its own close and ignore
                        // remove only the settings panel, so the list stays open beneath.
                        VitalNotificationSettingView view = (VitalNotificationSettingView) LayoutInflater.from(context).inflate(R.layout.jz, null);
                        view.setOnClickEventListener(new VitalNotificationListener() {
                            @Override
                            public void onClose() {
                                overlayManager.removeOverlay(view);
                            }

                            @Override
                            public void onOpenSettings() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onIgnore() {
                                overlayManager.removeOverlay(view);
                            }
                        });
                        overlayManager.addOverlay(view);
                    }

                    @Override
                    public void onCancel() {
                        overlayManager.removeOverlay(notificationListView);
                        notificationListView.release();
                    }

                    @Override
                    public void onIgnore() {
                        overlayManager.removeOverlay(notificationListView);
                        notificationListView.release();
                    }
                });
                overlayManager.addOverlay(notificationListView);
            } else {
                // Without listener access, a guide panel shows instead; close and ignore remove
                // it.
                final VitalNotificationGuideView guideView = (VitalNotificationGuideView) LayoutInflater.from(context).inflate(R.layout.jx, null);
                guideView.setOnClickEventListener(new VitalNotificationListener() {
                    @Override
                    public void onClose() {
                        overlayManager.removeOverlay(guideView);
                    }

                    @Override
                    public void onOpenSettings() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onIgnore() {
                        overlayManager.removeOverlay(guideView);
                    }
                });
                overlayManager.addOverlay(guideView);
            }
        } else {
            if (NotificationAccessUtils.isNotificationListenerEnabled(AppContext.getAppContext())) {
                // CLEAR_TOP and SINGLE_TOP reuse an existing instance instead of stacking a second
                // one; NEW_TASK is added to the flags as well.
                startActivity(new Intent(context, VitalNotificationActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.a_, R.anim.a7);
            } else {
                startActivity(new Intent(context, NotificationOrganizerGuideActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.a_, R.anim.a7);
            }
        }
    }

    /**
     * Does nothing unless the state actually changes, so repeated connect events are ignored.
     * Example: level 80 gives "80%" with a fill of 0.8, drawn in the charging color only when the
     * bubble shows.
     */
    private void onChargingChanged(boolean isCharging) {
        if (this.isCharging != isCharging) {
            this.isCharging = isCharging;

            // The bubble and the charging color need both a true state and smart charging turned
            // on.
            boolean showBubble = isCharging && AppSettings.isSmartChargingOpened(this);
            chargingBubble.setPopupBubbleFlag(showBubble);
            chargingBubble.setVisibility(showBubble ? View.VISIBLE : View.GONE);
            int batteryLevel = BatteryMonitor.getInstance().getLevel();
            int colorId = showBubble ? R.color.jz : R.color.jy;
            batteryWaveView.setText(batteryLevel + "%", batteryLevel / 100.0f, getResources().getColor(colorId));
        }
    }

    private void showFeedbackPopup(final Context context, final View anchorView) {
        // Built once and kept. Later calls only show it again if it is not already showing.
        if (feedbackPopup == null) {
            View popupView = LayoutInflater.from(context).inflate(R.layout.dv, null);

            View reportButton = popupView.findViewById(R.id.a0v);
            // With no feedback address configured, the report button is hidden.
            final String feedbackUrl = ConfigHelper.getStringValue("Application", "Modules", "FeedBackURL");
            if (TextUtils.isEmpty(feedbackUrl)) {
                reportButton.setVisibility(View.GONE);
            } else {
                reportButton.setVisibility(View.VISIBLE);
                reportButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (feedbackPopup != null) {
                            feedbackPopup.dismiss();
                        }

                        // 纯Intent，会跳转到邮箱确认选择界面
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        // First tries a mailto: intent. If no app handles it, a second SENDTO
                        // intent with a text type and the address in EXTRA_EMAIL is tried, and if
                        // that also finds nothing, a toast is shown.
                        intent.setData(Uri.parse("mailto:" + feedbackUrl));
                        // The screen finishes only when an email intent could be started;
                        // normalExit keeps its current value.
                        if (!getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                            startActivity(intent);
                            finish();
                        } else {
                            // 不存在Intent，通过android.intent.action.SENDTO调用系统邮箱
                            intent = new Intent();
                            intent.setAction(Intent.ACTION_SENDTO);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedbackUrl});
                            if (!getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.qx), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }

            View closeButton = popupView.findViewById(R.id.a0w);
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The debounce drops a second tap within 500 ms, so the exit dialog cannot
                    // open twice.
                    if (isRecentTap()) {
                        return;
                    }

                    if (feedbackPopup != null) {
                        feedbackPopup.dismiss();
                    }

                    // The popup is dismissed first, so only the dialog is left on screen.
                    showExitDialog();
                }

            });

            // Wrap-content size, focusable and touchable outside, so a tap outside or Back closes
            // it.
            feedbackPopup = new PopupWindow(popupView);
            feedbackPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            feedbackPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            feedbackPopup.setFocusable(true);
            feedbackPopup.setOutsideTouchable(true);
            // A background drawable is set because PopupWindow, on older platforms, dismisses on
            // outside touch only when it has one.
            feedbackPopup.setBackgroundDrawable(new BitmapDrawable());
            feedbackPopup.update();
        }
        if (!feedbackPopup.isShowing()) {
            // x moves left by dimension j4. y is −(j5 + anchor height) shifted right by one, which
            // halves it with rounding toward negative infinity. Example: j5 = 20 and a 48 px
            // anchor give −68 >> 1 = −34.
            feedbackPopup.showAsDropDown(anchorView, -getResources().getDimensionPixelSize(R.dimen.j4),
                (-(getResources().getDimensionPixelOffset(R.dimen.j5) + anchorView.getHeight())) >> 1);
        }
    }

    private void updateTime() {
        String formatStr = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        // Only the exact value "24" selects 24-hour time, so an unset (null) setting gives 12-hour
        // time.
        boolean is24 = ("24".equals(formatStr));
        SimpleDateFormat formatter = new SimpleDateFormat();
        String hour;
        if (is24) {
            formatter.applyPattern("HH");
            hour = formatter.format(new Date());
        } else {
            formatter.applyPattern("hh");
            hour = formatter.format(new Date());
        }
        // Example: at 13:05 the 24-hour path yields "13" and "05", the 12-hour path "01" and "05";
        // the string resource joins hour and minute.
        formatter.applyPattern("mm");
        String minute = formatter.format(new Date());

        // Full weekday, full month name and a two-digit day, using the locale returned by that
        // call.
        DateFormat df = new SimpleDateFormat("EEEE, MMMM dd",OptimizerApplication.getInstance().updateGdprConsent());
        dateView.setText(df.format(new Date()));
        // Hour and minute are filled into the time resource as two format arguments.
        timeView.setText(getString(R.string.g8, hour, minute));
    }

    private void showExitDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // Title
        final String title = getString(R.string.fw);
        // Alpha 0xDF (223/255, about 87%) on black for the title and 0x8A (138/255, about 54%) for
        // the message.
        SpannableString spannableTitle = new SpannableString(title);
        spannableTitle.setSpan(new ForegroundColorSpan(0xDF000000), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertBuilder.setTitle(spannableTitle);
        // Message
        final String message = getString(R.string.ft);
        SpannableString spannableMessage = new SpannableString(message);
        spannableMessage.setSpan(new ForegroundColorSpan(0x8A000000), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertBuilder.setMessage(spannableMessage);
        // Button
        alertBuilder.setNegativeButton(getString(R.string.fv), new DialogInterface.OnClickListener() {
            // The negative button does nothing beyond the dialog's own dismissal.
            @Override
            public void onClick(DialogInterface dialog, int button) {
            }
        });

        alertBuilder.setPositiveButton(getString(R.string.fu), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                // While plugged in with smart charging on, both the locker switch and the charging
                // switch are turned off; otherwise only the locker switch is.
                if (BatteryMonitor.getInstance().isPlugged() && AppSettings.isSmartChargingOpened(context)) {
                    AppSettings.setSmartLockerSwitch(context, false);
                    AppSettings.setSmartChargingSwitch(context, false, 2);
                    EventLogger.logEventWithParams("SmartLock_close", "Type", "Charging");
                } else {
                    AppSettings.setSmartLockerSwitch(context, false);
                    EventLogger.logEventWithParams("SmartLock_close", "Type", "Locker");
                }
                AppLog.d(LOG_TAG, "activity finish by turn off");
                // Turning the feature off is a user choice, so it counts as a normal exit.
                normalExit = true;
                finish();
            }
        });

        AlertDialog dialog = alertBuilder.create();
        // Button colors are set once the dialog is showing, because AlertDialog creates its
        // buttons only then.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.ch));
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeColors.getThemeColor());
            }
        });
        showDialog(dialog);
    }

    /**
     * Static nested class, so it holds no hidden reference to the activity; the activity is held
     * only between attach and detach.
     */
    static class CallStateListener extends PhoneStateListener {
        private LockScreenActivity activity;

        private CallStateListener() {
        }

        /**
         * attach and detach share the same monitor as the callback's block, so a callback sees
         * either the live activity or null.
         */
        private synchronized void attach(LockScreenActivity a) {
            activity = a;
        }

        private synchronized void detach() {
            activity = null;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            AppLog.d(LOG_TAG, "onCallStateChanged(), state " + state + ", incomingNumber = " + incomingNumber);
            // Ringing or off-hook closes the screen as a non-normal exit; idle and any other state
            // do nothing.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // The finishing check keeps a ringing-then-off-hook sequence from calling
                    // finish twice.
                    synchronized (this) {
                        if (activity != null && !activity.isFinishing()) {
                            AppLog.d(LOG_TAG, "onCallStateChanged(), finish activity");
                            activity.normalExit = false;
                            activity.finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    private void updateVitalBadge(int vitalNotificationCount) {
        // Until the button is first tapped, a plain dot shows whatever the count.
        if (!settings.getBoolean(KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK, false)) {
            // 未点击过此按钮，一直显示红点
            redPointView.setText(null);
            redPointView.setVisibility(View.VISIBLE);
        } else if (vitalNotificationCount == 0) {
            redPointView.setVisibility(View.GONE);
        } else if (vitalNotificationCount > 9) {
            // Example: 12 notifications show "9+", 4 show "4", and 0 hides the badge.
            redPointView.setText("9+");
            redPointView.setVisibility(View.VISIBLE);
        } else {
            redPointView.setText(String.valueOf(vitalNotificationCount));
            redPointView.setVisibility(View.VISIBLE);
        }
    }

    private void updateTemperatureAndMemory(int temperature, int memoryPercent) {
        // The temperature is converted to Fahrenheit when the Celsius setting is off, then
        // rounded, and the matching unit suffix is added.
        int ct = Math.round(AppSettings.isCelsiusTemperatureUnit(this)?temperature: BatteryEstimator.celsiusToFahrenheit(temperature));
        String tempStr = String.valueOf(ct) + (AppSettings.isCelsiusTemperatureUnit(this)?getString(R.string.a4i):getString(R.string.a4j));
        cpuView.setText(tempStr);

        // The wave fill is the fraction of memory in use; example: 63 gives 0.63.
        memoryWaveView.setText(String.valueOf(memoryPercent) + "%", memoryPercent / 100.0f, getResources().getColor(R.color.jy));

        int batteryLevel = BatteryMonitor.getInstance().getLevel();
        // A reported level of 0 or less falls back to the launch intent's extra, as in
        // updateBatteryLevel.
        if (batteryLevel <= 0) {
            batteryLevel = getIntent().getIntExtra(EXTRA_BATTERY_LEVEL_PERCENT, 100);
        }
        int colorResId = R.color.jy;
        // Same color rule as onChargingChanged: the charging color only while plugged in with
        // smart charging on.
        if (BatteryMonitor.getInstance().isPlugged() && AppSettings.isSmartChargingOpened(this)) {
            colorResId = R.color.jz;
        }
        batteryWaveView.setText(String.valueOf(batteryLevel) + "%", batteryLevel / 100.0f, (getResources().getColor(colorResId)));
    }

    /**
     * 周期性显示tip
     * 1、间隔时间为上次显示的时间节点起一段时间后
     * 2、优先显示内存tip，其次CPU tip，最后电池tip
     */
    private void showTipIfNeeded(int temperature, int memoryPercent) {
        // The thresholds, intervals and daily limits come from remote config; the numbers quoted
        // below are the fallbacks.
        long nowTime = System.currentTimeMillis();
        // Global gate: the configured hours (2 by default) times 3,600,000 ms, so 7,200,000 ms
        // must pass since any tip. Multiplying by 60L makes the product a long.
        if (nowTime - settings.getLong(KEY_PRE_TIP_TIME, 0L) > ConfigHelper.getIntValueOrDefault(2, "Application", "Modules", "SmartLock", "DiffTextShowIntervalTime"/*小时*/) * 60L * 60 * 1000) {
            // Memory tip when use is at least 75%, more than 6 hours have passed since the last
            // memory tip, and either that tip was not today or today's count is at most 2. Because
            // the check is <=, counts 0, 1 and 2 pass, so up to three per day.
            if (memoryPercent >= ConfigHelper.getIntValueOrDefault(75, "Application", "Modules", "SmartLock", "SmartLockMemory", "MemoryPercent")
                    && nowTime - settings.getLong(KEY_MEMORY_LAST_SHOW_TIP_TIME, 0L) > ConfigHelper.getIntValueOrDefault(6, "Application", "Modules", "SmartLock", "SmartLockMemory", "ShowTextIntervalTimeHour") * 60L * 60 * 1000
                    && (!TimeUtils.isToday(settings.getLong(KEY_MEMORY_LAST_SHOW_TIP_TIME, 0L)) || settings.getInt(KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT, 0) <= ConfigHelper.getIntValueOrDefault(2, "Application", "Modules", "SmartLock", "SmartLockMemory", "ShowTextTimes"))) {
                // 显示内存tip
                if (TimeUtils.isToday(settings.getLong(KEY_MEMORY_LAST_SHOW_TIP_TIME, 0L))) {
                    // The same-day count goes up by one; the first show on a new day resets it to
                    // 1.
                    settings.putInt(KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT, settings.getInt(KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT, 0) + 1);
                } else {
                    settings.putInt(KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT, 1);
                }
                // Stamps both the global and the memory times, restarting the 2-hour and 6-hour
                // waits.
                settings.putLong(KEY_PRE_TIP_TIME, nowTime);
                settings.putLong(KEY_MEMORY_LAST_SHOW_TIP_TIME, nowTime);
                Spanned html = Html.fromHtml(getString(R.string.a2r));

                TipsBuilder builder = new TipsBuilder();
                builder.setText(html).setColor(getResources().getColor(R.color.be)).setTextColor(Color.WHITE).setPriority(2);
                // Anchored to the memory gauge; tapping the tip closes only that tip.
                memoryTip = tipLayout.addTip(builder, memoryWaveView);
                memoryTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (memoryTip != null) {
                            memoryTip.dismiss();
                            memoryTip = null;
                        }
                    }
                });
                // Clears all tips after 15 seconds, not only this one.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissTips();
                    }
                }, TIP_DISMISS_DELAY_MS);
                EventLogger.logEventWithParams("SmartLock_status_text_viewed", "status", "memory");
            } else {
                // CPU tip when the temperature is at least 60 (default). A blocked CPU tip returns
                // at once, so no battery tip is tried on that pass.
                if (temperature >= ConfigHelper.getIntValueOrDefault(60, "Application", "Modules", "SmartLock", "SmartLockCPU", "TemperatureC")) {
                    // 显示cpu tip
                    if (isCpuTipBlocked()) {
                        return;
                    }
                    // Same 6-hour and up-to-three-per-day rules as memory, with CPU keys. When
                    // they fail, control falls through to the battery tip.
                    if (nowTime - settings.getLong(KEY_CPU_LAST_SHOW_TIP_TIME, 0L) > ConfigHelper.getIntValueOrDefault(6, "Application", "Modules", "SmartLock", "SmartLockCPU", "ShowTextIntervalTimeHour") * 60L * 60 * 1000
                            && (!TimeUtils.isToday(settings.getLong(KEY_CPU_LAST_SHOW_TIP_TIME, 0L)) || settings.getInt(KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT, 0) <= ConfigHelper.getIntValueOrDefault(2, "Application", "Modules", "SmartLock", "SmartLockCPU", "ShowTextTimes"))) {
                        // The global and CPU times are stamped when the tip is shown, not when the
                        // check passes.
                        settings.putLong(KEY_PRE_TIP_TIME, System.currentTimeMillis());
                        if (TimeUtils.isToday(settings.getLong(KEY_CPU_LAST_SHOW_TIP_TIME, 0L))) {
                            settings.putInt(KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT, settings.getInt(KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT, 0) + 1);
                        } else {
                            settings.putInt(KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT, 1);
                        }
                        settings.putLong(KEY_CPU_LAST_SHOW_TIP_TIME, System.currentTimeMillis());
                        TipsBuilder builder = new TipsBuilder();
                        String text = getString(R.string.a2o);
                        Spanned html = Html.fromHtml(text);
                        builder.setText(html).setColor(getResources().getColor(R.color.be)).setTextColor(Color.WHITE).setPriority(2);
                        cpuTip = tipLayout.addTip(builder, cpuView);
                        cpuTip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (cpuTip != null) {
                                    cpuTip.dismiss();
                                    cpuTip = null;
                                }
                            }
                        });
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissTips();
                            }
                        }, TIP_DISMISS_DELAY_MS);

                        EventLogger.logEventWithParams("SmartLock_status_text_viewed", "status", "CPU");
                        // Returns so the battery tip below is not also shown.
                        return;
                    }
                }
                // 显示电池tip
                if ((!TimeUtils.isToday(settings.getLong(KEY_BATTERY_LAST_SHOW_TIP_TIME, 0L)) || settings.getInt(KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT, 0) <= ConfigHelper.getIntValueOrDefault(2, "Application", "Modules", "SmartLock", "SmartLockBattery", "ShowTextTimes"))
                        && nowTime - settings.getLong(KEY_BATTERY_LAST_SHOW_TIP_TIME, 0L) > ConfigHelper.getIntValueOrDefault(6, "Application", "Modules", "SmartLock", "SmartLockBattery", "ShowTextIntervalTimeHour") * 60L * 60 * 1000) {
                    // Battery tip gate: the same day-count and 6-hour rules with battery keys.
                    // After it passes, app usage loads asynchronously and the tip is decided in
                    // the callback.
                    BatteryAppUsageLoader.getInstance().setAppFilter(AppFilterLists.createCleanFilter(false));
                    BatteryAppUsageLoader.getInstance().startMonitoring(new BatteryAppUsageLoader.AppUsageCallback() {
                        @Override
                        public void onData(List<HSAppUsageInfo> list) {
                            // Only when at least 10 apps (default) are reported; otherwise nothing
                            // is stored, so the next onStart tries again.
                            if (list.size() >= ConfigHelper.getIntValueOrDefault(10, "Application", "Modules", "SmartLock", "SmartLockBattery", "BatteryBackApps")) {
                                if (TimeUtils.isToday(settings.getLong(KEY_BATTERY_LAST_SHOW_TIP_TIME, 0L))) {
                                    settings.putInt(KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT, settings.getInt(KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT, 0) + 1);
                                } else {
                                    settings.putInt(KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT, 1);
                                }
                                settings.putLong(KEY_BATTERY_LAST_SHOW_TIP_TIME, System.currentTimeMillis());
                                settings.putLong(KEY_PRE_TIP_TIME, System.currentTimeMillis());
                                TipsBuilder builder = new TipsBuilder();
                                String text1 = getString(R.string.a2k);
                                // The app count and a suffix string fill the %s of the template,
                                // and that span is highlighted. Example: 12 apps give "12" plus
                                // the suffix.
                                String string = list.size() + getString(R.string.a2l);
                                SpannableString html = buildHighlightedText(text1, string);
                                builder.setText(html).setColor(getResources().getColor(R.color.be)).setTextColor(Color.WHITE).setPriority(2);
                                batteryTip = tipLayout.addTip(builder, batteryWaveView);
                                batteryTip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (batteryTip != null) {
                                            batteryTip.dismiss();
                                            batteryTip = null;
                                        }
                                    }
                                });
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissTips();
                                    }
                                }, TIP_DISMISS_DELAY_MS);

                                EventLogger.logEventWithParams("SmartLock_status_text_viewed", "status", "battery");
                            }
                        }

                        // Load errors are ignored, and no counters change.
                        @Override
                        public void onError(int errorCode, String message) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Picks one of two hints at random, so each onStart may show a different one.
     */
    private void updateUnlockHint() {
        int unLockHintId = R.string.fp;
        // nextInt(2) gives 0 or 1. 0 shows the English-and-Fahrenheit hint for an English language
        // with Celsius off, and the default hint otherwise; 1 shows the other hint.
        int random = new Random().nextInt(2);
        switch (random) {
            case 0:
                if (TextUtils.equals(LanguageUtils.getLanguage(), "en") && !AppSettings.isCelsiusTemperatureUnit(this)) {
                    unLockHintId = R.string.a72;
                } else {
                    unLockHintId = R.string.fp;
                }
                break;
            case 1:
                unLockHintId = R.string.fq;
                break;
        }
        unlockHintView.setText(getString(unLockHintId));
    }

    /**
     * Clears each tip field after dismissing, so the tips' own click handlers find null and do
     * nothing twice.
     */
    private void dismissTips() {
        if (memoryTip != null) {
            memoryTip.dismiss();
            memoryTip = null;
        }
        if (batteryTip != null) {
            batteryTip.dismiss();
            batteryTip = null;
        }
        if (cpuTip != null) {
            cpuTip.dismiss();
            cpuTip = null;
        }
    }

    private BatteryMonitor.BatteryListener batteryListener = new BatteryMonitor.BatteryListener() {
        @Override
        public void onLevelChanged(int preBatteryLevel, int curBatteryLevel) {
            AppLog.d(LOG_TAG, "onBatteryLevelChanged() preBatteryLevel=" + preBatteryLevel
                + " curBatteryLevel=" + curBatteryLevel);
            // On a level change the gauge is repainted in the charging color only while plugged in
            // with smart charging on, then the status icon is updated.
            int colorResId = R.color.jy;
            if (BatteryMonitor.getInstance().isPlugged() && AppSettings.isSmartChargingOpened(context)) {
                colorResId = R.color.jz;
            }
            batteryWaveView.setText(curBatteryLevel + "%", curBatteryLevel / 100.0f, getResources().getColor(colorResId));
            updateBatteryLevel(curBatteryLevel);
        }

        @Override
        public void onStateChanged(final BatteryMonitor.ChargingState oldState, final BatteryMonitor.ChargingState newState) {
            AppLog.d(LOG_TAG, "onChargingStateChanged()");
            // Passes the combined plugged-and-enabled value, while powerReceiver passes the raw
            // connect state, so isCharging holds whichever was reported last.
            boolean showBubble = BatteryMonitor.getInstance().isPlugged() && AppSettings.isSmartChargingOpened(context);
            if (showBubble) {
                onChargingChanged(true);
            } else {
                onChargingChanged(false);
            }
        }

        @Override
        public void onRemainingChanged(int chargingRemainingMinutes) {
            AppLog.d(LOG_TAG, "onChargingRemainingTimeChanged() chargingRemainingMinutes" + chargingRemainingMinutes);
        }

        @Override
        public void onTemperatureChanged(final float previousTemperature, final float temperature) {
            // Reads the current temperature from the status provider instead of the callback
            // arguments and recomputes memory use the same way as onStart.
            int temperature1 = (int) BatteryStatusProvider.getInstance().getTemperature();
            int memoryPercentage = 100 - (int) (100.f * MemoryUtils.getFreeMemory() / MemoryUtils.getTotalMemory());
            updateTemperatureAndMemory(temperature1, memoryPercentage);
        }
    };

    /**
     * A single listener instance, attached in onCreate and detached in onDestroy.
     */
    private CallStateListener             callStateListener = new CallStateListener();

    /**
     * Reads Wi-Fi state each time it is called instead of caching it. The icon hides when Wi-Fi is
     * off or the connection info is null.
     */
    private void updateWifiIcon() {
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }

        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || !wifiManager.isWifiEnabled()) {
            wifiIcon.setVisibility(View.GONE);
        } else if (wifiManager.isWifiEnabled()) {
            wifiIcon.setVisibility(View.VISIBLE);
            int resId;
            // An IP of 0 means no address has been assigned, so the icon used for the weakest
            // signal shows.
            if (info.getIpAddress() == 0) {
                resId = R.drawable.i1;
            } else {
                int rssi = info.getRssi();
                // Thresholds are inclusive: −45 dBm picks the first tier, −60 the second, −85 the
                // third, and −105 falls to the weakest icon.
                if (rssi >= WIFI_RSSI_EXCELLENT) {
                    resId = R.drawable.i2;
                } else if (rssi >= WIFI_RSSI_GOOD) {
                    resId = R.drawable.i4;
                } else if (rssi >= WIFI_RSSI_FAIR) {
                    resId = R.drawable.i3;
                } else {
                    resId = R.drawable.i1;
                }
            }
            wifiIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), resId, null));
        }
    }

    /**
     * Cell signal thresholds in dBm. NO_SIGNAL stays in place when no cell of a known type is
     * found, and it falls into the weakest tier.
     */
    private static final int   NO_SIGNAL            = -200;
    private static final int   SIGNAL_EXCELLENT     = -91;
    private static final int   SIGNAL_GOOD          = -103;
    private static final int   SIGNAL_FAIR          = -113;

    /**
     * Wi-Fi RSSI thresholds in dBm, compared with >= in updateWifiIcon.
     */
    private static final int   WIFI_RSSI_EXCELLENT  = -50;
    private static final int   WIFI_RSSI_GOOD       = -70;
    private static final int   WIFI_RSSI_FAIR       = -100;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void updateSignalIcon() {
        // Cell info lists are available from API 17, so older devices hide the icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            signalIcon.setVisibility(View.GONE);
            return;
        }

        // In airplane mode the icon is hidden.
        if (Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
            signalIcon.setVisibility(View.GONE);
            AppLog.e(LOG_TAG, "updateStatusBarSignState -->  AirplaneMode is On");
            return;
        }

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // A missing, absent or unknown SIM hides the icon; a SecurityException while reading
            // SIM state does the same.
            if (telephonyManager == null || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT
                || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
                signalIcon.setVisibility(View.GONE);
                AppLog.e(LOG_TAG, "updateStatusBarSignState -->  Sim is unavailable");
                return;
            }
        } catch (SecurityException e) {
            signalIcon.setVisibility(View.GONE);
            AppLog.e(LOG_TAG, "updateStatusBarSignState -->  Sim is unavailable");
            return;
        }

        List<CellInfo> cellInfoList;
        try {
            // Reading cell info can throw SecurityException when permission is missing; the icon
            // is then hidden.
            cellInfoList = telephonyManager.getAllCellInfo();
        } catch (SecurityException e) {
            signalIcon.setVisibility(View.GONE);
            return;
        }

        // A null list hides the icon. An empty list keeps it visible with NO_SIGNAL, so the
        // weakest icon shows.
        if (cellInfoList == null) {
            signalIcon.setVisibility(View.GONE);
            return;
        }

        signalIcon.setVisibility(View.VISIBLE);

        int signalStrength = NO_SIGNAL;
        // The first cell of a known type in list order decides the strength. WCDMA is checked only
        // on API 18 and above.
        for (CellInfo cellInfo: cellInfoList) {
            if (cellInfo instanceof CellInfoGsm) {
                signalStrength = ((CellInfoGsm) cellInfo).getCellSignalStrength().getDbm();
                break;
            }
            if (cellInfo instanceof CellInfoCdma) {
                signalStrength = ((CellInfoCdma) cellInfo).getCellSignalStrength().getDbm();
                break;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && cellInfo instanceof CellInfoWcdma) {
                signalStrength = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getDbm();
                break;
            }
            if (cellInfo instanceof CellInfoLte) {
                signalStrength = ((CellInfoLte) cellInfo).getCellSignalStrength().getDbm();
                break;
            }
        }

        int resId;
        // Strictly greater-than: −91 dBm lands in the second tier. Example: −95 dBm is greater
        // than −103, so the second icon shows.
        if (signalStrength > SIGNAL_EXCELLENT) {
            resId = R.drawable.hy;
        } else if (signalStrength > SIGNAL_GOOD) {
            resId = R.drawable.i0;
        } else if (signalStrength > SIGNAL_FAIR) {
            resId = R.drawable.hz;
        } else {
            resId = R.drawable.hx;
        }

        signalIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), resId, null));
    }

    private void updateBatteryLevel(int level) {
        // Same fallback as the gauge: 0 or less uses the launch extra, and 100 when that is
        // missing.
        if (level <= 0) {
            level = getIntent().getIntExtra(EXTRA_BATTERY_LEVEL_PERCENT, 100);
        }
        int resId;
        // Bands: below 10, 10–49, 50–89, and 90 and above. Example: 45 picks the second icon and
        // the text reads "45%".
        if (level < 10) {
            resId = R.drawable.ht;
        } else if (level < 50) {
            resId = R.drawable.hv;
        } else if (level < 90) {
            resId = R.drawable.hw;
        } else {
            resId = R.drawable.hu;
        }
        batteryIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), resId, null));
        batteryPercentText.setText(String.valueOf(level) + "%");
    }

    /**
     * 是否需要在未打开通知功能和未授予权限时显示红点
     *
     * @return true: 显示    false: 不显示
     */
    private boolean shouldShowRedPointWithoutAuthority() {
        // Both must hold: at most 3 dots so far, and at least three days since the last one. With
        // nothing stored the last time is 0, so the first check passes at once.
        return settings.getInt(KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY, 0) <= RED_POINT_MAX_COUNT && System.currentTimeMillis() - settings.getLong(KEY_RED_POINT_SHOW_PRE_TIME_WITHOUT_AUTHORITY, 0L) >= THREE_DAYS_MS;
    }

    private boolean isCpuTipBlocked() {
        // Blocked within the configured minutes (5 by default, 300,000 ms) after the last cooling,
        // or while the battery estimator reports high temperature. The product is computed in int,
        // which stays in range up to 35,791 minutes.
        return System.currentTimeMillis() - CoolerManager.getLastCleanedTime() < ConfigHelper.getIntValueOrDefault(5, "Application", "Modules", "SmartLock", "SmartLockCPU", "ChangeColorIntervalTimeMinute") * 60 * 1000
            || BatteryEstimator.getInstance().isHighTemperature();
    }

    /**
     * Uses elapsed real time, which only moves forward and ignores wall-clock changes.
     */
    private boolean isRecentTap() {
        long tapEventTime = SystemClock.elapsedRealtime();
        long delta = tapEventTime - lastTapTime;
        // A tap between 1 and 499 ms after the last accepted tap is rejected without moving the
        // timestamp. Example: taps at 1000, 1300 and 1600 ms are accepted, rejected and accepted
        // (600 ms after 1000).
        if (0 < delta && delta < TAP_DEBOUNCE_MS) {
            return true;
        } else {
            lastTapTime = tapEventTime;
            return false;
        }
    }

    @SuppressLint("NewApi")
    private boolean shouldShowOverlayPermission() {
        boolean permissionEnable = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // API 23 and 24 ask Settings.canDrawOverlays directly.
                permissionEnable = Settings.canDrawOverlays(this);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        AppOpsManager appOpsMgr = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                        Class metaDataClass = AppOpsManager.class;
                        // API 19 to 22 call the hidden AppOpsManager.checkOp by reflection with op
                        // code 24 for the calling uid; a result of 0 counts as enabled. Any
                        // reflection failure leaves the result false.
                        Method checkOpMethod = metaDataClass.getDeclaredMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                        permissionEnable = ((Integer) checkOpMethod.invoke(appOpsMgr, new Object[]{Integer.valueOf(24), Integer.valueOf(Binder.getCallingUid()), getPackageName()})).intValue() == 0;
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Below API 19 there is no check, so the overlay path is always taken.
                    permissionEnable = true;
                }
            }
        }
        return permissionEnable;
    }

    /**
     * Runs on a new thread so the image load stays off the main thread; views are set only through
     * mainHandler.
     */
    private void loadWallpaperAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap wallpaper = null;
                // A custom wallpaper is loaded only when a custom ID is stored. Any failure leaves
                // the bitmap null, which falls back to the cached wallpaper.
                if (!TextUtils.isEmpty(WallpaperStore.getCustomWallpaperId())) {
                    try {
                        wallpaper = GlideRegistry.with(LockScreenActivity.this).load(WallpaperHelper.getWallpaperFile("CURRENT_WALLPAPER_ID")).asBitmap()
                                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    } catch (Exception ignored) {
                    }
                }

                try {
                    if (wallpaper != null) {
                        // Custom Wallpaper
                        final Bitmap bitmap = wallpaper;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                wallpaperView.setImageBitmap(bitmap);
                            }
                        });
                    } else {
                        // The fallback asks WallpaperCache on the main thread and sets the bitmap
                        // in its callback.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                WallpaperCache.loadWallpaper(LockScreenActivity.this, new WallpaperCache.WallpaperCallback() {
                                    @Override
                                    public void onLoaded(Bitmap bitmap) {
                                        wallpaperView.setImageBitmap(bitmap);
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

    private void onContentClick(String contentKey) {
        AppLog.d(LOG_TAG, "onContentClick " + contentKey + " removeAllViews");
        // A null or empty key does nothing.
        if (!TextUtils.isEmpty(contentKey)) {
            switch (contentKey) {
                // The notification key opens the notification panel and then clears the slot.
                case "ImportantNotification":
                    showVitalNotificationPanel();
                    adContainer.removeAllViews();
                    break;
                // These feature keys only clear the slot, and the screen stays open.
                case "Clipboard":
                case "Cpu":
                case "BrowsingHistory":
                case "Junk":
                case "Memory":
                case "Battery":
                case "DataThieves":
                    adContainer.removeAllViews();
                    break;
                // Any other key closes the screen as a non-normal exit.
                default:
                    normalExit = false;
                    finish();
                    break;
            }
        }
    }

    /**
     * Set only on the screen-off paths in onCreate; onDestroy unregisters whichever one is
     * non-null.
     */
    private BroadcastReceiver             screenOnReceiver;
    private BroadcastReceiver             screenOnAdReceiver;
    private BroadcastReceiver             systemDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(EXTRA_REASON);
                // Only a Home press closes the screen, as a normal exit; other reasons for closing
                // system dialogs are ignored.
                if (reason != null && reason.equals(REASON_HOMEKEY)) {
                    normalExit = true;
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        }
    };

    /**
     * Passes the raw connect or disconnect state to onChargingChanged.
     */
    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getAction())) {
                switch (intent.getAction()) {
                    case Intent.ACTION_POWER_CONNECTED: {
                        onChargingChanged(true);
                        break;
                    }
                    case Intent.ACTION_POWER_DISCONNECTED:
                        onChargingChanged(false);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void showWallpaper() {
        // The remote flag is checked again here because this method is also called from onPause
        // and the screen-on receivers.
        boolean ifShowContent = true;
        switch (startType) {
            case 2:
                ifShowContent = RemoteConfig.getBoolean("topic-1523342691683-162", "smartlock_ifpromote", false);
                break;
            default:
                ifShowContent = RemoteConfig.getBoolean("topic-1523342691683-162", "charging_ifpromote", true);
                break;
        }
        if (!ifShowContent) {
            return;
        }
        SmartLockPlacementManager.getInstance().loadValidContent(FAST_BOOST_AD_CLICK_URI, new SmartLockPlacementManager.ContentCallback() {
            @Override
            public void onContentReady(ContentPresenter presenter) {
                // A null presenter means no content is available, and the slot is left as it is.
                if (presenter == null) {
                    return;
                }
                // Content that arrives after the screen started closing is released at once
                // instead of being attached.
                if (isFinishing()) {
                    // Too late as user is not watching. Release it!
                    presenter.releaseContent();
                } else {
                    // Kept in a field so onPause and onDestroy can release it.
                    contentPresenter = presenter;
                    View view = presenter.createContentView(new StringListener() {
                        @Override
                        public void onContentKey(String s) {
                            onContentClick(s);
                        }
                    });
                    if (view != null) {
                        // Animate view in
                        view.setAlpha(0f);
                        // The slot is emptied before the view is added, so this content replaces
                        // any earlier content or ad.
                        adPlaceholder.setVisibility(View.INVISIBLE);
                        adContainer.removeAllViews();
                        adContainer.addView(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        // Fades from 0 to 1 and slides up from the offset in dimension pj to 0,
                        // both together.
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                        ObjectAnimator trans = ObjectAnimator.ofFloat(view, "translationY",
                            getResources().getDimensionPixelSize(R.dimen.pj), 0f);
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(alpha, trans);
                        // 280 ms with a fast-out, slow-in curve. The content is started only when
                        // the animation ends, and not at all if the screen is finishing by then.
                        set.setDuration(280L);
                        set.setInterpolator(new FastOutSlowInInterpolator());
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (!isFinishing()) {
                                    presenter.startContent();
                                }
                            }
                        });
                        set.start();
                        // Stamped when the animation starts; onPause measures the five-minute age
                        // from here.
                        lastAdShownTime = System.currentTimeMillis();
                    }
                }
            }
        });
    }

    /**
     * Minimum days since the last wallpaper change before the pendant may play (default 0),
     * compared with a strict greater-than.
     */
    private long getDaysToNow() {
        return ConfigHelper.getIntValueOrDefault(0, "Application", "Modules", "SmartLock", "LockScreenPaper", "ChangeDaysToNow");
    }

    /**
     * Minimum minutes since the pendant last played (default 0), compared with a strict
     * greater-than.
     */
    private int getLastShowAnimMinutes() {
        return ConfigHelper.getIntValueOrDefault(0, "Application", "Modules", "SmartLock", "LockScreenPaper", "LastShowAnimToNowInMinutes");
    }

    /**
     * Upper bound for the stored total pendant count, compared with <=, so the default 0 allows
     * only the very first show.
     */
    private int getAnimTotalShownCount() {
        return ConfigHelper.getIntValueOrDefault(0, "Application", "Modules", "SmartLock", "LockScreenPaper", "AnimTotalShownCount");
    }

    /**
     * Upper bound for today's pendant count, compared with <= (default 0).
     */
    private int getAnimTodayShownCount() {
        return ConfigHelper.getIntValueOrDefault(0, "Application", "Modules", "SmartLock", "LockScreenPaper", "AnimTodayShownCount");
    }

    private List<StatusBarNotification> getVitalNotifications() {
        List<StatusBarNotification> notificationList;
        // Asks the notification provider for the current list through a content-provider call.
        Bundle bundle = EventMessage.call(NotificationListeningProvider.getContentUri(), "METHOD_GET_NOTIFICATIONS", "", null);
        // A null bundle or a missing list gives an empty list, so callers never get null.
        if (bundle != null && bundle.getParcelableArrayList("EXTRA_KEY_NOTIFICATIONS") != null) {
            // Arrays.asList returns a fixed-size list; the callers here only read it.
            notificationList = Arrays.asList(bundle.getParcelableArrayList("EXTRA_KEY_NOTIFICATIONS").toArray(new StatusBarNotification[0]));
        } else {
            notificationList = new ArrayList<>();
        }
        return notificationList;
    }

    private SpannableString buildHighlightedText(String baseString, String replacementString) {
        // Finds the %s position in the template before formatting, so the span covers the inserted
        // text. If the template has no %s, startIndex is −1 and setSpan throws an
        // IndexOutOfBoundsException.
        int startIndex = baseString.indexOf("%s");
        int endIndex = startIndex + replacementString.length();
        SpannableString spannableString = new SpannableString(String.format(baseString, replacementString));
        // Opaque red. Example: template "Found %s running" with "12 apps" puts the span from 6 to
        // 13, covering "12 apps".
        spannableString.setSpan(new ForegroundColorSpan(0xFFFF0000), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }
}
