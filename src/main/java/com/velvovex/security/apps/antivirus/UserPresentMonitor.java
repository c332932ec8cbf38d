/*
 * Decides whether the user is present from broadcasts for screen on and off, user present, and two
 * charging-screen actions, and notifies listeners only on transitions. userState stops repeat
 * notifications. unlockPending records that the charging screen closed while the device was locked
 * or the screen was off, so a later unlock still counts. normalDestroy carries the charging
 * screen's extra into onUserPresent. Both flags reset after every notify call. The receiver is
 * registered once, in the constructor, on the application context. State and listeners are read
 * and written under this object's lock.
 */
package com.velvovex.security.apps.antivirus;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 监测用户状态：用户进入或离开锁屏页面 Home 页面
 * 通过监听 Screen off on Present 实现
 */
public class UserPresentMonitor {

    /**
     * Set only when the charging screen is destroyed while locked or with the screen off; cleared
     * by either notify method.
     */
    private boolean unlockPending = false;
    /**
     * Only the charging-screen destroy action can make this false, and only until the next
     * notification.
     */
    private boolean normalDestroy = true;

    @Retention(RetentionPolicy.SOURCE)
    @interface UserStateDef {
    }

    // UNKNOWN 只初始化的时候用
    private static final int STATE_ABSENT = 0;    // 用户离开
    private static final int STATE_PRESENT = 1;    // 用户进入
    /**
     * While the state is unknown, isUserPresent asks the system instead of trusting userState.
     */
    private static final int STATE_UNKNOWN = -1;
    @UserStateDef
    private int userState = STATE_UNKNOWN;        // 当前用户状态

    public interface UserPresentListener {
        void onUserPresent(boolean smartLockerNormalDestroy);
        void onUserAbsent();
    }

    /**
     * Guarded by this object's lock; the notify methods iterate it inside the receiver's
     * synchronized block.
     */
    private final List<UserPresentListener> listeners = new ArrayList<>();

    //////////////////////////////////////////////////////////////////////////////////
    // Singleton

    private static volatile UserPresentMonitor instance;

    /**
     * Double-checked locking; the first call registers the broadcast receiver.
     */
    public static UserPresentMonitor getInstance() {
        if (instance == null) {
            synchronized (UserPresentMonitor.class) {
                if (instance == null) {
                    instance = new UserPresentMonitor();
                }
            }
        }
        return instance;
    }

    private UserPresentMonitor() {
        registerScreenReceiver();
    }

    /**
     * 注册 Screen ON / OFF Receiver
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("ACTION_CHARGING_SCREEN_ON_CREATE");
        filter.addAction("ACTION_CHARGING_SCREEN_ON_DESTROY");
        AppContext.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The same lock as addListener, removeListener and isUserPresent, so state and the
                // listener list change together.
                synchronized (UserPresentMonitor.this) {
                    String action = intent.getAction();
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }
                    switch (action) {
                        case Intent.ACTION_SCREEN_ON:
                            // Skipped while the keyguard is locked, because USER_PRESENT follows
                            // the unlock. It is also skipped when a charging screen may cover the
                            // device and no unlock is pending; with smart locker on and
                            // unlockPending false, the destroy action reports presence instead.
                            if ((!unlockPending && isChargingAvailable(AppContext.getAppContext())) || isKeyguardLocked()) {
                                break;
                            }
                            notifyUserPresent();
                            break;
                        // The charging screen coming up counts as the user leaving.
                        case "ACTION_CHARGING_SCREEN_ON_CREATE":
                            notifyUserAbsent();
                            break;
                        case "ACTION_CHARGING_SCREEN_ON_DESTROY":
                            // If the device is locked or the screen is off, presence is deferred
                            // through unlockPending; otherwise it is reported at once.
                            normalDestroy = intent.getBooleanExtra("EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL", true);
                            if (isKeyguardLocked() || !FeatureSwitches.isScreenOn()) {
                                unlockPending = true;
                            } else {
                                notifyUserPresent();
                            }
                            break;
                        case Intent.ACTION_USER_PRESENT:
                            // After an unlock the screen must be on, and either an unlock is
                            // pending or no charging screen can be covering the device.
                            if ((unlockPending || !isChargingAvailable(AppContext.getAppContext())) && FeatureSwitches.isScreenOn()) {
                                notifyUserPresent();
                            }
                            break;
                        case Intent.ACTION_SCREEN_OFF:
                            notifyUserAbsent();
                            break;
                    }
                }
            }

        }, filter);
    }

    /**
     * 添加用户状态改变监听器
     * @param listener
     */
    public void addListener(UserPresentListener listener) {
        synchronized (UserPresentMonitor.this) {
            // Null and duplicate listeners (by equals) are ignored.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(UserPresentListener listener) {
        synchronized (UserPresentMonitor.this) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 检查用户当前是否在锁屏或者 Home 页面
     * @return true - 用户在 Home 页面或者未锁屏情况下
     */
    boolean isUserPresent() {
        // A known state wins; before the first notification the answer is screen on and keyguard
        // not locked.
        synchronized (UserPresentMonitor.this) {
            switch (userState) {
                case STATE_ABSENT:
                    return false;
                case STATE_PRESENT:
                    return true;
                default:
                    return !isKeyguardLocked() && FeatureSwitches.isScreenOn();
            }
        }
    }

    @Keep
    private void notifyUserAbsent() {
        // Listeners hear only a real change, and they run before userState updates; the flags
        // reset even when nothing changes.
        if (userState != STATE_ABSENT) {
            Logger.log("UserPresentMonitor", "notifyUserAbsent");
            for (UserPresentListener listener :listeners) {
                listener.onUserAbsent();
            }
            userState = STATE_ABSENT;
        }
        unlockPending = false;
        normalDestroy = true;
    }


    @Keep
    private void notifyUserPresent() {
        // Same transition rule as notifyUserAbsent; listeners receive the current normalDestroy
        // before it resets to true.
        if (userState != STATE_PRESENT) {
            Logger.log("UserPresentMonitor", "notifyUserPresent, smartLockerNormalDestroy = " + normalDestroy);
            for (UserPresentListener listener :listeners) {
                listener.onUserPresent(normalDestroy);
            }
            userState = STATE_PRESENT;
        }
        unlockPending = false;
        normalDestroy = true;
    }

    /**
     * Uses inKeyguardRestrictedInputMode; a missing service or any exception counts as unlocked.
     */
    private static boolean isKeyguardLocked() {
        try {
            KeyguardManager km = (KeyguardManager) AppContext.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null) {
                if (km.inKeyguardRestrictedInputMode()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when a charging screen may appear: smart charging on with power plugged in, or smart
     * locker on.
     */
    private static boolean isChargingAvailable(Context context) {
        return (AppSettings.isSmartChargingOpened(context) && BatteryMonitor.getInstance().isPlugged())
                || AppSettings.isSmartLockerOpened(context);
    }

}
