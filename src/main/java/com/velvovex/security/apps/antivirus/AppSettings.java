/*
 * Keeps the on/off switches and a few other values for the app's features in one key-value store,
 * and exposes them through a ContentProvider whose only working entry point is call(). Each static
 * helper builds this provider's URI from the package name, packs its value into a Bundle under a
 * shared extra key, and passes a method-name string to EventMessage.call. The call() switch
 * matches that name, reads or writes the SettingsManager file named by PREFS_NAME, and fills a
 * Bundle that the helper then unpacks. Some writes fire notifyChange on a per-feature path URI so
 * observers can react, and the apply* helpers chain several switches, with remote config choosing
 * which companion switches open together.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * The query, getType, insert, delete and update overrides return null or 0, so settings move only
 * through call(). Each static getter also keeps its own local fallback, which it uses when
 * EventMessage.call hands back null.
 */
public class AppSettings extends ContentProvider {

    @SuppressWarnings("StringBufferReplaceableByString")
    public static Uri getBaseUri(Context context) {
        return Uri.parse(new StringBuilder().append("content://").append(context.getPackageName()).append(AUTHORITY_SUFFIX).append("/").toString());
    }

    public static Uri buildUri(Context context, String pathSuffix) {
        return Uri.parse(new StringBuilder().append(getBaseUri(context).toString()).append(pathSuffix).toString());
    }

    /**
     * Asks RemoteConfig for the Application/Modules/Toggle/Enable entry with true passed as the
     * default argument; isNotificationToggleOpened consults this before it reads the stored
     * switch.
     */
    public static boolean isModuleEnabled() {
        return RemoteConfig.getBooleanValueOrDefault(true, new String[]{"Application", "Modules", "Toggle", "Enable"});
    }

    /**
     * The matching provider case stores the flag under NOTIFICATION_TOGGLE_KEY and then notifies
     * NOTIFICATION_TOGGLE_PATH, so observers of that URI learn of the change without polling.
     */
    public static void setNotificationToggle(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_NOTIFICATION_TOGGLE_METHOD, null, extra);
    }

    /**
     * Reports false without contacting the provider at all while isModuleEnabled() is false,
     * whatever value is stored. Otherwise, if nothing was stored yet, the provider falls back to
     * the "switch" value of a RemoteTopicConfig topic, with true as its default argument.
     */
    public static boolean isNotificationToggleOpened(Context context) {
        boolean isOpened = false;
        if (isModuleEnabled()) {
            Bundle bundle = EventMessage.call(getBaseUri(context), GET_NOTIFICATION_TOGGLE_METHOD, null, null);

            Logger2.debug(LOG_TAG, "isNotificationToggleOpened(), bundle = " + bundle);

            // A null reply leaves isOpened at its initial false; an empty non-null Bundle also
            // reads false, because Bundle.getBoolean returns false for a missing key.
            if (bundle != null) {
                isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
            }

        }
        return isOpened;
    }

    /**
     * Writes the smart-charging switch and, only when opening, may open companion features: the
     * charging report if the Charging/ChargingReport remote flag is true, and the smart locker if
     * the "smartlock_switch" topic value is true. Closing writes only the main switch and its
     * user-closed flag, leaving the companions as they were.
     */
    public static void applySmartChargingSwitch(Context context, boolean isOpen, int moduleType) {
        // The main switch is written first, so its notifyChange and stored module type are in
        // place before any companion is switched.
        setSmartChargingSwitch(context, isOpen, moduleType);

        if (isOpen) {
            boolean isSubSwitchOpen = RemoteConfig.getBooleanValueOrDefault(false, new String[]{"Application",
                    "FeatureRelation", "Charging", "ChargingReport"});
            if (isSubSwitchOpen) {
                setChargingReportSwitch(context, true);
            }

            // Calls setSmartLockerSwitch rather than applySmartLockerSwitch, so opening the locker
            // from here cannot open smart charging again and the two apply methods never call each
            // other in a loop.
            if (RemoteTopicConfig.getBooleanValueOrDefault("topic-1523342691683-162", "smartlock_switch", false)) {
                setSmartLockerSwitch(context, true);
            }
        }
    }

    /**
     * The provider stores both the open flag and moduleType under separate keys and notifies
     * SMART_CHARGING_PATH. For example, setSmartChargingSwitch(ctx, false, 3) stores false and
     * last module 3, then a second provider call sets the user-closed flag to true.
     */
    public static void setSmartChargingSwitch(Context context, boolean isOpen, int moduleType) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        extra.putInt(MODULE_TYPE_EXTRA_KEY, moduleType);
        EventMessage.call(getBaseUri(context), SET_SMART_CHARGING_METHOD, null, extra);
        // For smart charging the user-closed flag is set from this side with a separate call,
        // whereas for the smart locker and auto booster the provider sets it inside the same call
        // that writes the switch.
        if (!isOpen) {
            setSmartChargingUserClosedBefore(context, true);
        }
    }

    /**
     * Callers get MODULE_UNKNOWN both when the provider returned nothing and when no module was
     * ever stored.
     */
    public static int getSmartChargingLastSettingModule(Context context) {
        // The provider always puts the key for this method, defaulting to MODULE_UNKNOWN (-1) when
        // nothing is stored; a reply Bundle that lacked the key would give 0 from getInt, which
        // equals MODULE_TYPE_0.
        int moduleType = MODULE_UNKNOWN;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_SMART_CHARGING_LAST_MODULE_METHOD, null, null);
        Logger2.debug(LOG_TAG, "getSmartChargingSwitchLastSettingModule(), bundle = " + bundle);
        if (bundle != null) {
            moduleType = bundle.getInt(MODULE_TYPE_EXTRA_KEY);
        }
        return moduleType;
    }

    /**
     * Mirrors applySmartChargingSwitch: the locker switch is written first, and only when opening
     * may the SmartLocker/ChargingReport and SmartLocker/Charging remote flags open the charging
     * report and smart charging; both flags are read with false as the default argument.
     */
    public static void applySmartLockerSwitch(Context context, boolean isOpen) {
        setSmartLockerSwitch(context, isOpen);

        if (isOpen) {
            boolean isSubSwitchOpen = RemoteConfig.getBooleanValueOrDefault(false, new String[]{"Application",
                    "FeatureRelation", "SmartLocker", "ChargingReport"});
            if (isSubSwitchOpen) {
                setChargingReportSwitch(context, true);
            }

            isSubSwitchOpen = RemoteConfig.getBooleanValueOrDefault(false, new String[]{"Application",
                    "FeatureRelation", "SmartLocker", "Charging"});
            if (isSubSwitchOpen) {
                // Records MODULE_TYPE_8 as the last module to set smart charging; it uses the
                // plain setter, so the smart-charging companions in applySmartChargingSwitch are
                // not triggered from here.
                setSmartChargingSwitch(context, true, MODULE_TYPE_8);
            }
        }
    }

    /**
     * When isOpen is false the provider also sets SMART_LOCKER_USER_CLOSED_KEY to true in the same
     * call, then notifies SMART_LOCK_PATH.
     */
    public static void setSmartLockerSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_SMART_LOCKER_METHOD, null, extra);
    }

    /**
     * The provider reads SMART_LOCKER_KEY with false as its default, so a fresh store reports the
     * locker as closed.
     */
    public static boolean isSmartLockerOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_SMART_LOCKER_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * Becomes true the first time the locker is switched off through setSmartLockerSwitch and
     * stays true, since no code in this class ever writes false to that key.
     */
    public static boolean isSmartLockerUserClosedBefore(Context context) {
        boolean userClosed = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_SMART_LOCKER_USER_CLOSED_METHOD, null, null);
        if (bundle != null) {
            userClosed = bundle.getBoolean(CLOSED_EXTRA_KEY);
        }
        return userClosed;
    }

    /**
     * The provider answers with contains(SMART_LOCKER_KEY), so this is true once any value was
     * ever written; calling setSmartLockerSwitch(ctx, false) on a fresh store already makes it
     * true.
     */
    public static boolean wasSmartLockerOpenedBefore(Context context) {
        boolean wasOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_SMART_LOCKER_OPENED_BEFORE_METHOD, null, null);
        if (bundle != null) {
            wasOpened = bundle.getBoolean(WAS_OPENED_EXTRA_KEY);
        }
        return wasOpened;
    }

    /**
     * The provider reads CHARGING_SCREEN_SWITCH_KEY with false as its default; the Bundle is
     * logged under LOG_TAG before it is unpacked.
     */
    public static boolean isSmartChargingOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_SMART_CHARGING_METHOD, null, null);
        Logger2.debug(LOG_TAG, "isSmartChargingOpened(), bundle = " + bundle);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * No notifyChange follows this write, so observers of a path URI are not told about this
     * switch.
     */
    public static void setChargingFullPowerNoticeSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_CHARGING_FULL_POWER_NOTICE_METHOD, null, extra);
    }

    /**
     * Unlike most charging switches, the provider defaults this one to true, so it reads as open
     * until someone turns it off.
     */
    public static boolean isChargingFullPowerNoticeOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_CHARGING_FULL_POWER_NOTICE_METHOD, null, null);
        Logger2.debug(LOG_TAG, "isChargingFullPowerNoticeOpened(), bundle = " + bundle);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }


    /**
     * Its only caller is setSmartChargingSwitch, which passes true, so nothing shown clears the
     * flag once it has been set.
     */
    private static void setSmartChargingUserClosedBefore(Context context, boolean isClosed) {
        Bundle extra = new Bundle();
        extra.putBoolean(CLOSED_EXTRA_KEY, isClosed);
        EventMessage.call(getBaseUri(context), SET_SMART_CHARGING_USER_CLOSED_METHOD, null, extra);
    }

    /**
     * The provider reads CHARGING_SCREEN_USER_CLOSED_KEY with false as its default, so the answer
     * stays false until smart charging has been closed once.
     */
    public static boolean isSmartChargingUserClosedBefore(Context context) {
        boolean userClosed = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_SMART_CHARGING_USER_CLOSED_METHOD, null, null);
        Logger2.debug(LOG_TAG, "isSmartChargingUserClosedBefore(), bundle = " + bundle);
        if (bundle != null) {
            userClosed = bundle.getBoolean(CLOSED_EXTRA_KEY);
        }
        return userClosed;
    }

    /**
     * As with the locker, the provider answers with contains(CHARGING_SCREEN_SWITCH_KEY): any
     * earlier write, even a close, makes this true.
     */
    public static boolean wasSmartChargingOpenedBefore(Context context) {
        boolean wasOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_SMART_CHARGING_OPENED_BEFORE_METHOD, null, null);
        if (bundle != null) {
            wasOpened = bundle.getBoolean(WAS_OPENED_EXTRA_KEY);
        }
        return wasOpened;
    }

    /**
     * The write is not followed by a notifyChange, so nothing is broadcast for it.
     */
    public static void setBatteryHighTemperatureNoticeSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_BATTERY_HIGH_TEMP_NOTICE_METHOD, null, extra);
    }

    /**
     * The provider defaults this switch to true when nothing has been stored yet.
     */
    public static boolean isBatteryHighTemperatureNoticeOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_BATTERY_HIGH_TEMP_NOTICE_METHOD, null, null);
        Logger2.debug(LOG_TAG, "isBatteryHighTemperatureNoticeOpened(), bundle = " + bundle);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }


    /**
     * The analytics event is chosen from isOpen and logged before, and regardless of, the provider
     * write; applySmartChargingSwitch and applySmartLockerSwitch also log charging_report_on when
     * they open it as a companion.
     */
    public static void setChargingReportSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        Analytics.logEvent(isOpen ? "charging_report_on" : "charging_report_off");
        EventMessage.call(getBaseUri(context), SET_CHARGING_REPORT_METHOD, null, extra);
    }

    /**
     * The provider defaults the charging report to false; opening it through its setter notifies
     * CHARGING_REPORT_PATH.
     */
    public static boolean isChargingReportOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_CHARGING_REPORT_METHOD, null, null);
        Logger2.debug(LOG_TAG, "isChargingReportOpened(), bundle = " + bundle);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }
    
    /**
     * The local default of true applies only when the reply is null; a non-null Bundle without the
     * key would read false (Fahrenheit) through Bundle.getBoolean.
     */
    public static boolean isCelsiusTemperatureUnit(Context context) {
        boolean isCelsius = true;
        Bundle bundle = EventMessage.call(getBaseUri(context), IS_CELSIUS_TEMP_UNIT_METHOD, null, null);
        if (bundle != null) {
            isCelsius = bundle.getBoolean(IS_CELSIUS_EXTRA_KEY);
        }
        return isCelsius;
    }

    /**
     * The provider stores the flag and then notifies TEMPERATURE_UNIT_PATH, so displays that
     * observe that URI can redraw in the new unit.
     */
    public static void setTemperatureUnitFlag(Context context, boolean isCelsius) {
        Bundle extra = new Bundle();
        extra.putBoolean(IS_CELSIUS_EXTRA_KEY, isCelsius);
        EventMessage.call(getBaseUri(context), SET_TEMP_UNIT_FLAG_METHOD, null, extra);
    }
    
    /**
     * This and the following notification-bar setters only write a flag; none of their provider
     * cases calls notifyChange.
     */
    public static void setNotificationBoostSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_NOTIFICATION_BOOST_METHOD, null, extra);
    }

    /**
     * The provider defaults this notification-bar switch to true, as it does for the junk, CPU,
     * security, Wi-Fi boost, browsing history, clipboard, battery, abnormal data usage, full scan
     * and game booster switches.
     */
    public static boolean isNotificationBoostOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_NOTIFICATION_BOOST_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * Stored under NOTIFICATION_JUNK_KEY; the getter below reads the same key with true as its
     * default.
     */
    public static void setNotificationJunkSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_NOTIFICATION_JUNK_METHOD, null, extra);
    }

    /**
     * Reads true on a fresh store because of the provider default; only a null reply gives false.
     */
    public static boolean isNotificationJunkOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_NOTIFICATION_JUNK_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * Writes NOTIFICATION_CPU_KEY through the provider with no change notification.
     */
    public static void setNotificationCpuSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_NOTIFICATION_CPU_METHOD, null, extra);
    }

    /**
     * Reads NOTIFICATION_CPU_KEY, which the provider defaults to true when unset.
     */
    public static boolean isNotificationCpuOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_NOTIFICATION_CPU_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }


    /**
     * The provider stores this switch under NOTIFICATION_DATABASE_UPDATE_KEY, so that stored key
     * is where the security switch's value lives.
     */
    public static void setNotificationSecuritySwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_NOTIFICATION_SECURITY_METHOD, null, extra);
    }

    /**
     * The provider answers from NOTIFICATION_DATABASE_UPDATE_KEY with true as its default.
     */
    public static boolean isNotificationSecurityOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_NOTIFICATION_SECURITY_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * Writes NOTIFICATION_WIFI_BOOST_KEY; no observers are notified.
     */
    public static void setNotificationWifiBoostSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_NOTIFICATION_WIFI_BOOST_METHOD, null, extra);
    }

    /**
     * Reads NOTIFICATION_WIFI_BOOST_KEY, with the provider defaulting to true.
     */
    public static boolean isNotificationWifiBoostOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_NOTIFICATION_WIFI_BOOST_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * Writes NOTIFICATION_BROWSING_HISTORY_KEY; no observers are notified.
     */
    public static void setNotificationBrowsingHistorySwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_NOTIFICATION_BROWSING_HISTORY_METHOD, null, extra);
    }

    /**
     * Reads NOTIFICATION_BROWSING_HISTORY_KEY, with the provider defaulting to true.
     */
    public static boolean isNotificationBrowsingHistoryOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_NOTIFICATION_BROWSING_HISTORY_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * Writes NOTIFICATION_CLIP_BOARD_KEY; no observers are notified.
     */
    public static void setNotificationClipBoardSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_NOTIFICATION_CLIP_BOARD_METHOD, null, extra);
    }

    /**
     * Reads NOTIFICATION_CLIP_BOARD_KEY, with the provider defaulting to true.
     */
    public static boolean isNotificationClipBoardOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_NOTIFICATION_CLIP_BOARD_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * Writes NOTIFICATION_BATTERY_KEY; no observers are notified.
     */
    public static void setNotificationBatterySwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_NOTIFICATION_BATTERY_METHOD, null, extra);
    }

    /**
     * Reads NOTIFICATION_BATTERY_KEY, with the provider defaulting to true.
     */
    public static boolean isNotificationBatteryOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_NOTIFICATION_BATTERY_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * Writes NOTIFICATION_ABNORMAL_DATA_USAGE_KEY; no observers are notified.
     */
    public static void setNotificationAbnormalDataUsageSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_NOTIFICATION_ABNORMAL_DATA_USAGE_METHOD, null, extra);
    }

    /**
     * Reads NOTIFICATION_ABNORMAL_DATA_USAGE_KEY, with the provider defaulting to true.
     */
    public static boolean isNotificationAbnormalDataUsageOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_NOTIFICATION_ABNORMAL_DATA_USAGE_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * Writes NOTIFICATION_FULL_SCAN_KEY; no observers are notified.
     */
    public static void setNotificationFullScanSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_NOTIFICATION_FULL_SCAN_METHOD, null, extra);
    }

    /**
     * Reads NOTIFICATION_FULL_SCAN_KEY, with the provider defaulting to true.
     */
    public static boolean isNotificationFullScanOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_NOTIFICATION_FULL_SCAN_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * Writes NOTIFICATION_GAME_BOOSTER_KEY; no observers are notified.
     */
    public static void setNotificationGameBoosterSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_NOTIFICATION_GAME_BOOSTER_METHOD, null, extra);
    }

    /**
     * Reads NOTIFICATION_GAME_BOOSTER_KEY, with the provider defaulting to true.
     */
    public static boolean isNotificationGameBoosterOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_NOTIFICATION_GAME_BOOSTER_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * The provider's SET_CALL_REMINDER case does not call notifyChange, so the notification sent
     * here after the write is the only signal observers of CALL_REMINDER_PATH receive.
     */
    public static void setCallReminderSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);

        EventMessage.call(getBaseUri(context), SET_CALL_REMINDER_METHOD, null, extra);
        // Uses the application context from MainApplication for both the resolver and the URI
        // instead of the context passed in, so the notified URI does not depend on which context
        // the caller holds.
        MainApplication.getAppContext().getContentResolver().notifyChange(buildUri(MainApplication.getAppContext(), CALL_REMINDER_PATH), null);
    }

    /**
     * The provider defaults the call reminder to false, so it stays closed until switched on.
     */
    public static boolean isCallReminderOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_CALL_REMINDER_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * As with the call reminder, the provider case only stores the flag; the change notification
     * is sent from here, after the write.
     */
    public static void setSystemShortcutCenterSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);

        EventMessage.call(getBaseUri(context), SET_SYSTEM_SHORTCUT_CENTER_METHOD, null, extra);
        // Notifies the SYSTEM_SHORTCUT_CENTER_PATH URI built from the caller's context once the
        // provider call has returned.
        context.getContentResolver().notifyChange(buildUri(context, SYSTEM_SHORTCUT_CENTER_PATH), null);
    }

    /**
     * The provider reads SYSTEM_SHORTCUT_CENTER_OPENED_KEY with false as its default.
     */
    public static boolean isSystemShortcutCenterOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_SYSTEM_SHORTCUT_CENTER_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * Neither this setter nor its provider case sends a change notification;
     * applyCallAndMessageReminder opens it together with the call reminder.
     */
    public static void setBlockerReminderSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_BLOCKER_REMINDER_METHOD, null, extra);
    }

    /**
     * The provider reads BLOCKER_REMINDER_KEY with false as its default.
     */
    public static boolean isBlockerReminderOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_BLOCKER_REMINDER_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * The notification on MESSAGE_REMINDER_PATH is sent from here after the write, since the
     * provider case only stores the flag.
     */
    public static void setMessageReminderSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_MESSAGE_REMINDER_METHOD, null, extra);
        context.getContentResolver().notifyChange(buildUri(context, MESSAGE_REMINDER_PATH), null);

    }

    /**
     * The provider reads MESSAGE_REMINDER_KEY with false as its default.
     */
    public static boolean isMessageReminderOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_MESSAGE_REMINDER_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * Writes the call reminder (and notifies its path) first; only when opening does it also open
     * the blocker reminder unconditionally. The message reminder opens only if both the
     * CallAssistant/MessageAssistant remote flag and CallAssistantUtils.isTopicSwitchOn() are
     * true; closing leaves blocker and message reminders unchanged.
     */
    public static void applyCallAndMessageReminder(Context context, boolean isOpen) {
        setCallReminderSwitch(context, isOpen);
        if (isOpen) {
            setBlockerReminderSwitch(context, true);

            boolean isSubSwitchOpen = RemoteConfig.getBooleanValueOrDefault(false, new String[]{"Application",
                    "FeatureRelation", "CallAssistant", "MessageAssistant"});
            // The remote flag is read with false as its default argument, so without that config
            // entry the message reminder is left alone.
            if (isSubSwitchOpen && CallAssistantUtils.isTopicSwitchOn()) {
                setMessageReminderSwitch(context, true);
            }
        }
    }

    /**
     * Stores APK_REMOVAL_KEY; no change notification is sent.
     */
    public static void setApkRemovalSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_APK_REMOVAL_METHOD, null, extra);
    }

    /**
     * The provider defaults this switch to true, so it reads as open on a fresh store.
     */
    public static boolean isApkRemovalOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_APK_REMOVAL_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * Stores RESIDUAL_JUNK_KEY; no change notification is sent.
     */
    public static void setResidualJunkSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_RESIDUAL_JUNK_METHOD, null, extra);
    }

    /**
     * Also defaults to true in the provider when nothing has been stored.
     */
    public static boolean isResidualJunkOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_RESIDUAL_JUNK_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * When nothing has been stored, the provider uses the Weather/IfToggleSettingOpen remote flag
     * (default argument false) as the answer, so the result can follow remote config until the
     * user sets the switch.
     */
    public static boolean isWeatherToggleOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_WEATHER_TOGGLE_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * The provider stores the flag and notifies WEATHER_TOGGLE_PATH.
     */
    public static void setWeatherToggleSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_WEATHER_TOGGLE_METHOD, null, extra);
    }

    /**
     * Falls back in the provider to the Weather/IfNotificationSettingOpen remote flag while
     * nothing has been stored.
     */
    public static boolean isWeatherReminderOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), GET_WEATHER_REMINDER_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * The provider stores the flag and notifies WEATHER_REMINDER_PATH.
     */
    public static void setWeatherReminderSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SET_WEATHER_REMINDER_METHOD, null, extra);
    }

    public static void setAutoBoosterPlaceholder(Context context, boolean isOpen) {
    }

    public static boolean isFeatureDisabled(Context context) {
        return false;
    }

    /**
     * The provider reads AUTO_BOOSTER_SWITCH_KEY with false as its default.
     */
    public static boolean isAutoBoosterOpened(Context context) {
        boolean isOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), IS_AUTO_BOOSTER_OPENED_METHOD, null, null);
        if (bundle != null) {
            isOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return isOpened;
    }

    /**
     * Closing (isOpen false) also makes the provider set AUTO_BOOSTER_USER_CLOSED_KEY to true
     * before it notifies AUTO_BOOSTER_PATH.
     */
    public static void setAutoBoosterSwitch(Context context, boolean isOpen) {
        Bundle extra = new Bundle();
        extra.putBoolean(OPEN_EXTRA_KEY, isOpen);
        EventMessage.call(getBaseUri(context), SWITCH_AUTO_BOOSTER_METHOD, null, extra);
    }

    /**
     * The provider reports the user-closed flag under OPEN_EXTRA_KEY rather than CLOSED_EXTRA_KEY,
     * and this reads that same key, so both sides have to change together.
     */
    public static boolean wasAutoBoosterUserClosedBefore(Context context) {
        boolean wasOpened = false;
        Bundle bundle = EventMessage.call(getBaseUri(context), IS_AUTO_BOOSTER_USER_CLOSED_METHOD, null, null);
        if (bundle != null) {
            wasOpened = bundle.getBoolean(OPEN_EXTRA_KEY);
        }
        return wasOpened;
    }

    /**
     * Returning true reports the provider as loaded; nothing is opened here because call() creates
     * its SettingsManager on each request.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * No cursor-based access is offered; this and the other CRUD overrides below return null or 0.
     */
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Tag for the debug lines that dump each reply Bundle.
     */
    private static final String LOG_TAG = "bundle_test";

    // 本 provider 的 authority 后缀。
    private static final String AUTHORITY_SUFFIX = ".setting";

    // 存放状态和设置使用的文件名。
    private static final String PREFS_NAME = "optimizer_setting";

    /**
     * Stored flag for the notification toggle; while it is unset the provider answers from a
     * RemoteTopicConfig topic value.
     */
    private static final String NOTIFICATION_TOGGLE_KEY = "PREF_KEY_NOTIFICATION_TOGGLE_SWITCH";

    /**
     * Stored smart-locker switch; contains() on this key also drives wasSmartLockerOpenedBefore.
     */
    private static final String SMART_LOCKER_KEY = "PREF_KEY_SMART_LOCKER_SWITCH";
    
    // 充电锁屏的键。
    private static final String CHARGING_SCREEN_SWITCH_KEY = "PREF_KEY_CHARGING_SCREEN_SWITCH";

    /**
     * Int holding the moduleType passed with the last SET_SMART_CHARGING call; read back with
     * MODULE_UNKNOWN as its default.
     */
    private static final String CHARGING_SCREEN_LAST_MODULE_KEY = "PREF_KEY_CHARGING_SCREEN_SWITCH_LAST_SETTING_MODULE";
    
    // 充满提醒的键。
    private static final String CHARGING_FULL_POWER_NOTICE_KEY = "PREF_KEY_CHARGING_FULL_POWER_NOTICE_SWITCH";

    /**
     * Set only through SET_SMART_CHARGING_USER_CLOSED_METHOD, which the client calls after closing
     * smart charging.
     */
    private static final String CHARGING_SCREEN_USER_CLOSED_KEY = "PREF_KEY_CHARGING_SCREEN_USER_CLOSED_BEFORE";

    /**
     * Written true by the provider whenever the smart-locker switch is written as false.
     */
    private static final String SMART_LOCKER_USER_CLOSED_KEY = "PREF_KEY_SMART_LOCKER_USER_CLOSED_BEFORE";
    
    // 电池高温提醒的键。
    private static final String BATTERY_HIGH_TEMP_NOTICE_KEY = "PREF_KEY_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH";

    // 温度用摄氏（true）还是华氏（false）。
    private static final String TEMPERATURE_IS_CELSIUS_KEY = "PREF_KEY_TEMPERATURE_UNIT_IS_CELSIUS";

    // 充电报告开关的键。
    private static final String CHARGING_REPORT_KEY = "PREF_KEY_CHARGING_REPORT_SWITCH";

    // 通知栏功能开关
    private static final String NOTIFICATION_BOOST_KEY = "PREF_KEY_NOTIFICATION_BOOST_SWITCH";
    /**
     * These stored key strings name the values already on disk; changing one would make earlier
     * stored values unreadable under the new key.
     */
    private static final String NOTIFICATION_JUNK_KEY = "PREF_KEY_NOTIFICATION_JUNK_SWITCH";
    private static final String NOTIFICATION_CPU_KEY = "PREF_KEY_NOTIFICATION_CPU_SWITCH";
    private static final String NOTIFICATION_BATTERY_KEY = "PREF_KEY_NOTIFICATION_BATTERY_SWITCH";
    private static final String NOTIFICATION_ABNORMAL_DATA_USAGE_KEY = "PREF_KEY_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH";
    private static final String NOTIFICATION_FULL_SCAN_KEY = "PREF_KEY_NOTIFICATION_FULL_SCAN_SWITCH";
    private static final String NOTIFICATION_GAME_BOOSTER_KEY = "PREF_KEY_NOTIFICATION_GAME_BOOSTER_SWITCH";
    private static final String NOTIFICATION_DATABASE_UPDATE_KEY = "PREF_KEY_NOTIFICATION_DATABASE_UPDATE_SWITCH";
    private static final String NOTIFICATION_DATABASE_UPDATE_COPY_KEY = "PREF_KEY_NOTIFICATION_DATABASE_UPDATE_SWITCH";
    private static final String NOTIFICATION_WIFI_BOOST_KEY = "PREF_KEY_NOTIFICATION_WIFI_BOOST_SWITCH";
    private static final String NOTIFICATION_BROWSING_HISTORY_KEY = "PREF_KEY_NOTIFICATION_BROWSING_HISTORY_SWITCH";
    private static final String NOTIFICATION_CLIP_BOARD_KEY = "PREF_KEY_NOTIFICATION_CLIP_BOARD_SWITCH";

    // 自动加速开关
    private static final String AUTO_BOOSTER_SWITCH_KEY = "PREF_KEY_SWITCH_AUTO_BOOSTER";
    /**
     * Only ever written true, by the auto-booster switch case when it receives a close.
     */
    private static final String AUTO_BOOSTER_USER_CLOSED_KEY = "PREF_KEY_IS_AUTO_BOOSTER_USER_CLOSED_BEFORE";

    // 卸载残留
    private static final String APK_REMOVAL_KEY = "PREF_KEY_APK_REMOVAL_SWITCH";
    /**
     * Read with true as its default, like APK_REMOVAL_KEY.
     */
    private static final String RESIDUAL_JUNK_KEY = "PREF_KEY_RESIDUAL_JUNK_SWITCH";

    // 电话提醒开关。
    private static final String CALL_REMINDER_KEY = "PREF_KEY_CALL_REMINDER_OPENED";

    // 拦截提醒开关。
    private static final String BLOCKER_REMINDER_KEY = "PREF_KEY_BLOCKER_REMINDER_OPENED";

    // 消息提醒开关。
    private static final String MESSAGE_REMINDER_KEY = "PREF_KEY_MESSAGE_REMINDER_OPENED";
    // 系统快捷中心
    private static final String SYSTEM_SHORTCUT_CENTER_OPENED_KEY = "PREF_KEY_SYSTEM_SHORTCUT_CENTER_OPENED";

    // 天气工具开关
    private static final String WEATHER_TOGGLE_KEY = "PREF_KEY_WEATHER_TOGGLE";
    // 天气提醒开关
    private static final String WEATHER_REMINDER_KEY = "PREF_KEY_WEATHER_REMINDER";

    /**
     * Path appended to the base URI to form the change-notification target for the notification
     * toggle.
     */
    public static final String NOTIFICATION_TOGGLE_PATH = "PATH_NOTIFICATION_TOGGLE_SWITCH";
    // Method name for content provider.
    private static final String SET_NOTIFICATION_TOGGLE_METHOD = "METHOD_SET_NOTIFICATION_TOGGLE_SWITCH";
    /**
     * Each METHOD_* string travels with EventMessage.call and must equal a case label in call(); a
     * name with no case gets an empty Bundle back.
     */
    private static final String GET_NOTIFICATION_TOGGLE_METHOD = "METHOD_GET_NOTIFICATION_TOGGLE_SWITCH";

    /**
     * The auto-booster method names use their own naming pattern; the string values, not the
     * constant names, are what call() matches.
     */
    private static final String IS_AUTO_BOOSTER_OPENED_METHOD = "METHOD_IS_AUTO_BOOSTER_OPENED_USER_OP";
    private static final String SWITCH_AUTO_BOOSTER_METHOD = "METHOD_SWITCH_AUTO_BOOSTER_USER_OP";
    private static final String IS_AUTO_BOOSTER_USER_CLOSED_METHOD
            = "METHOD_IS_AUTO_BOOSTER_USER_CLOSED_BOFORE";

    /**
     * Smart-locker method names; the opened-before query answers from contains(), not from the
     * stored value.
     */
    private static final String GET_SMART_LOCKER_METHOD = "METHOD_GET_SMART_LOCKER_SWITCH";
    private static final String SET_SMART_LOCKER_METHOD = "METHOD_SET_SMART_LOCKER_SWITCH";
    private static final String GET_SMART_LOCKER_OPENED_BEFORE_METHOD
            = "METHOD_GET_SMART_LOCKER_OPENED_BEFORE";

    /**
     * Charging-report method names; the set case also notifies CHARGING_REPORT_PATH.
     */
    private static final String GET_CHARGING_REPORT_METHOD = "METHOD_GET_CHARGING_REPORT_SWITCH";
    private static final String SET_CHARGING_REPORT_METHOD = "METHOD_SET_CHARGING_REPORT_SWITCH";

    /**
     * Smart-charging method names; the set case carries both an open flag and a module type.
     */
    private static final String GET_SMART_CHARGING_METHOD = "METHOD_GET_SMART_CHARGING_SWITCH";
    private static final String SET_SMART_CHARGING_METHOD = "METHOD_SET_SMART_CHARGING_SWITCH";
    private static final String GET_SMART_CHARGING_LAST_MODULE_METHOD =
            "METHOD_GET_SMART_CHARGING_SWITCH_LAST_SETTING_MODULE";
    /**
     * Notified by the provider after every smart-charging write.
     */
    public static final String SMART_CHARGING_PATH = "PATH_SMART_CHARGING_SWITCH";

    /**
     * The call, blocker and message reminder cases only store values; change notifications for the
     * call and message reminders come from the client helpers.
     */
    private static final String SET_CALL_REMINDER_METHOD = "METHOD_SET_CALL_REMINDER_SWITCH";
    private static final String GET_CALL_REMINDER_METHOD = "METHOD_GET_CALL_REMINDER_SWITCH";

    private static final String SET_BLOCKER_REMINDER_METHOD="METHOD_SET_BLOCKER_REMINDER_SWITCH";
    private static final String GET_BLOCKER_REMINDER_METHOD="METHOD_GET_BLOCKER_REMINDER_SWITCH";

    private static final String SET_MESSAGE_REMINDER_METHOD
            = "METHOD_SET_MESSAGE_REMINDER_SWITCH";
    private static final String GET_MESSAGE_REMINDER_METHOD
            = "METHOD_GET_MESSAGE_REMINDER_SWITCH";

    /**
     * APK-removal and residual-junk method pairs, both read with true as their default.
     */
    private static final String GET_APK_REMOVAL_METHOD = "METHOD_GET_APK_REMOVAL_SWITCH";
    private static final String SET_APK_REMOVAL_METHOD = "METHOD_SET_APK_REMOVAL_SWITCH";

    private static final String GET_RESIDUAL_JUNK_METHOD = "METHOD_GET_RESIDUAL_JUNK_SWITCH";
    private static final String SET_RESIDUAL_JUNK_METHOD = "METHOD_SET_RESIDUAL_JUNK_SWITCH";

    // Notification settings methods
    private static final String SET_NOTIFICATION_SECURITY_METHOD = "METHOD_SET_NOTIFICATION_SECURITY_SWITCH";
    /**
     * The security pair stores to NOTIFICATION_DATABASE_UPDATE_KEY inside call().
     */
    private static final String GET_NOTIFICATION_SECURITY_METHOD = "METHOD_GET_NOTIFICATION_SECURITY_SWITCH";
    private static final String SET_NOTIFICATION_WIFI_BOOST_METHOD = "METHOD_SET_NOTIFICATION_WIFI_BOOST_SWITCH";
    private static final String GET_NOTIFICATION_WIFI_BOOST_METHOD = "METHOD_GET_NOTIFICATION_WIFI_BOOST_SWITCH";
    private static final String SET_NOTIFICATION_BOOST_METHOD = "METHOD_SET_NOTIFICATION_BOOST_SWITCH";
    private static final String GET_NOTIFICATION_BOOST_METHOD = "METHOD_GET_NOTIFICATION_BOOST_SWITCH";
    private static final String SET_NOTIFICATION_JUNK_METHOD = "METHOD_SET_NOTIFICATION_JUNK_SWITCH";
    private static final String GET_NOTIFICATION_JUNK_METHOD = "METHOD_GET_NOTIFICATION_JUNK_SWITCH";
    private static final String SET_NOTIFICATION_CPU_METHOD = "METHOD_SET_NOTIFICATION_CPU_SWITCH";
    private static final String GET_NOTIFICATION_CPU_METHOD = "METHOD_GET_NOTIFICATION_CPU_SWITCH";
    private static final String SET_NOTIFICATION_BATTERY_METHOD = "METHOD_SET_NOTIFICATION_BATTERY_SWITCH";
    private static final String GET_NOTIFICATION_BATTERY_METHOD = "METHOD_GET_NOTIFICATION_BATTERY_SWITCH";
    private static final String SET_NOTIFICATION_ABNORMAL_DATA_USAGE_METHOD = "METHOD_SET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH";
    private static final String GET_NOTIFICATION_ABNORMAL_DATA_USAGE_METHOD = "METHOD_GET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH";
    private static final String SET_NOTIFICATION_FULL_SCAN_METHOD = "METHOD_SET_NOTIFICATION_FULL_SCAN_SWITCH";
    private static final String GET_NOTIFICATION_FULL_SCAN_METHOD = "METHOD_GET_NOTIFICATION_FULL_SCAN_SWITCH";
    private static final String SET_NOTIFICATION_GAME_BOOSTER_METHOD = "METHOD_SET_NOTIFICATION_GAME_BOOSTER_SWITCH";
    private static final String GET_NOTIFICATION_GAME_BOOSTER_METHOD = "METHOD_GET_NOTIFICATION_GAME_BOOSTER_SWITCH";
    private static final String SET_NOTIFICATION_BROWSING_HISTORY_METHOD = "METHOD_SET_NOTIFICATION_BROWSING_HISTORY_SWITCH";
    private static final String GET_NOTIFICATION_BROWSING_HISTORY_METHOD = "METHOD_GET_NOTIFICATION_BROWSING_HISTORY_SWITCH";
    private static final String SET_NOTIFICATION_CLIP_BOARD_METHOD = "METHOD_SET_NOTIFICATION_CLIP_BOARD_SWITCH";
    private static final String GET_NOTIFICATION_CLIP_BOARD_METHOD = "METHOD_GET_NOTIFICATION_CLIP_BOARD_SWITCH";

    /**
     * Notified by the provider after every smart-locker write.
     */
    public static final String SMART_LOCK_PATH = "PATH_SMART_LOCK_SWITCH";

    /**
     * Weather method names; both getters fall back to remote config when unset.
     */
    private static final String GET_WEATHER_TOGGLE_METHOD = "METHOD_GET_WEATHER_TOGGLE_SWITCH";
    private static final String SET_WEATHER_TOGGLE_METHOD = "METHOD_SET_WEATHER_TOGGLE_SWITCH";
    private static final String GET_WEATHER_REMINDER_METHOD = "METHOD_GET_WEATHER_REMINDER_SWITCH";
    private static final String SET_WEATHER_REMINDER_METHOD = "METHOD_SET_WEATHER_REMINDER_SWITCH";

    /**
     * Answered with contains(CHARGING_SCREEN_SWITCH_KEY).
     */
    private static final String GET_SMART_CHARGING_OPENED_BEFORE_METHOD
            = "METHOD_GET_SMART_CHARGING_OPENED_BEFORE";
    private static final String GET_CHARGING_FULL_POWER_NOTICE_METHOD = "METHOD_GET_CHARGING_FULL_POWER_NOTICE_SWITCH";
    private static final String SET_CHARGING_FULL_POWER_NOTICE_METHOD = "METHOD_SET_CHARGING_FULL_POWER_NOTICE_SWITCH";
    /**
     * The get and set pair for the smart-charging user-closed flag; the smart locker has only a
     * get, since its flag is set inside the switch case.
     */
    private static final String GET_SMART_CHARGING_USER_CLOSED_METHOD = "METHOD_GET_SMART_CHARGING_USER_CLOSED_BEFORE";
    private static final String SET_SMART_CHARGING_USER_CLOSED_METHOD = "METHOD_SET_SMART_CHARGING_USER_CLOSED_BEFORE";
    private static final String GET_SMART_LOCKER_USER_CLOSED_METHOD = "METHOD_GET_SMART_LOCKER_USER_CLOSED_BEFORE";

    /**
     * Notified after the temperature unit flag is written.
     */
    public static final String TEMPERATURE_UNIT_PATH = "PATH_TEMPERATURE_UNIT_SWITCH";
    private static final String IS_CELSIUS_TEMP_UNIT_METHOD = "METHOD_IS_CELSIUS_TEMPERATURE_UNIT";
    private static final String SET_TEMP_UNIT_FLAG_METHOD = "METHOD_SET_TEMPERATURE_UNIT_FLAG";
    
    /**
     * High-temperature notice method names; read with true as the default.
     */
    private static final String GET_BATTERY_HIGH_TEMP_NOTICE_METHOD = "METHOD_GET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH";
    private static final String SET_BATTERY_HIGH_TEMP_NOTICE_METHOD = "METHOD_SET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH";
    
    /**
     * Change-notification paths for these three switches; the client helpers, not call(), send
     * their notifications.
     */
    public static final String MESSAGE_REMINDER_PATH = "PATH_MESSAGE_REMINDER_SWITCH";
    public static final String CALL_REMINDER_PATH = "PATH_CALL_REMINDER_SWITCH";
    public static final String SYSTEM_SHORTCUT_CENTER_PATH = "PATH_SYSTEM_SHORTCUT_CENTER_SWITCH";

    /**
     * System shortcut center method names; the getter defaults to false.
     */
    private static final String SET_SYSTEM_SHORTCUT_CENTER_METHOD = "METHOD_SET_SYSTEM_SHORTCUT_CENTER_SWITCH";
    private static final String GET_SYSTEM_SHORTCUT_CENTER_METHOD = "METHOD_GET_SYSTEM_SHORTCUT_CENTER_SWITCH";

    /**
     * Notified by the provider after writes to the weather toggle and weather reminder.
     */
    public static final String WEATHER_TOGGLE_PATH = "PATH_WEATHER_TOGGLE_SWITCH";
    public static final String WEATHER_REMINDER_PATH = "PATH_WEATHER_REMINDER_SWITCH";
    // 开关路径。
    public static final String AUTO_BOOSTER_PATH = "PATH_AUTO_BOOSTER_SWITCH";

    /**
     * Notified by the provider after each charging-report write.
     */
    public static final String CHARGING_REPORT_PATH = "PATH_CHARGING_REPORT_SWITCH";

    // 方法返回值或者方法参数键名。
    private static final String OPEN_EXTRA_KEY = "KEY_IS_OPEN";
    /**
     * Extra key for the user-closed flags of smart charging and the smart locker; the auto
     * booster's user-closed flag travels under OPEN_EXTRA_KEY instead.
     */
    private static final String CLOSED_EXTRA_KEY = "KEY_IS_CLOSED";
    /**
     * Extra key for the contains()-based "opened before" answers.
     */
    private static final String WAS_OPENED_EXTRA_KEY = "KEY_WAS_OPENED";
    /**
     * Extra key for the int module type, both when setting smart charging and when reading back
     * the last module.
     */
    private static final String MODULE_TYPE_EXTRA_KEY = "KEY_MODULE_TYPE";
    /**
     * Extra key for the temperature unit, where true means Celsius in both directions.
     */
    private static final String IS_CELSIUS_EXTRA_KEY = "KEY_IS_CELSIUS";
    
    /**
     * Returned by the provider when no module type has been stored, and by
     * getSmartChargingLastSettingModule as its local fallback.
     */
    public static final int MODULE_UNKNOWN = -1;
    public static final int MODULE_TYPE_0 = 0;
    public static final int MODULE_TYPE_1 = 1;
    public static final int MODULE_TYPE_2 = 2;
    public static final int MODULE_TYPE_3 = 3;
    public static final int MODULE_TYPE_4 = 4;
    public static final int MODULE_TYPE_5 = 5;
    public static final int MODULE_TYPE_6 = 6;
    public static final int MODULE_TYPE_7 = 7;
    /**
     * Passed by applySmartLockerSwitch when it opens smart charging as a companion.
     */
    public static final int MODULE_TYPE_8 = 8;
    
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyMarker {}

    /**
     * Dispatches on the method string: get cases fill the returned Bundle from the store, set
     * cases read extras and write the store, and a few then notify a path URI. A set method with
     * null extras would throw a NullPointerException at extras.getBoolean, so every set call must
     * send its Bundle.
     */
    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        // A new Bundle per call; set cases return it empty, and an unknown method name falls
        // through to default and also returns it empty, which client getters read as false.
        Bundle bundle = new Bundle();

        // The store is opened on every call with the same PREFS_NAME, so all cases share one file
        // and no state is kept in the provider instance.
        SettingsManager settingsManager = SettingsManager.create(getContext(), PREFS_NAME);
        switch (method) {
            // The stored value wins; the remote topic value is consulted only as the default when
            // NOTIFICATION_TOGGLE_KEY has never been written.
            case GET_NOTIFICATION_TOGGLE_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY,
                        settingsManager.getBoolean(NOTIFICATION_TOGGLE_KEY,
                                RemoteTopicConfig.getBooleanValueOrDefault("topic-1523342603650-157", "switch", true)));
                break;
            case SET_NOTIFICATION_TOGGLE_METHOD:
                // Writes whatever extras carries; a Bundle missing OPEN_EXTRA_KEY stores false.
                settingsManager.putBoolean(NOTIFICATION_TOGGLE_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                // Notifies through the application context's resolver, while getContext() supplies
                // the package name for the URI.
                MainApplication.getAppContext().getContentResolver().notifyChange(buildUri
                        (getContext(), NOTIFICATION_TOGGLE_PATH), null);
                break;
            case IS_AUTO_BOOSTER_OPENED_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(AUTO_BOOSTER_SWITCH_KEY, false));
                break;
            case SWITCH_AUTO_BOOSTER_METHOD:
                settingsManager.putBoolean(AUTO_BOOSTER_SWITCH_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                // On close, the user-closed flag is set in the same call, so a later
                // IS_AUTO_BOOSTER_USER_CLOSED query sees it as soon as this returns.
                if (!extras.getBoolean(OPEN_EXTRA_KEY)) {
                    settingsManager.putBoolean(AUTO_BOOSTER_USER_CLOSED_KEY, true);
                }
                MainApplication.getAppContext().getContentResolver().notifyChange(buildUri
                        (getContext(), AUTO_BOOSTER_PATH), null);
                break;
            case IS_AUTO_BOOSTER_USER_CLOSED_METHOD:
                // Answered under OPEN_EXTRA_KEY, matching what wasAutoBoosterUserClosedBefore
                // reads.
                bundle.putBoolean(OPEN_EXTRA_KEY,
                        settingsManager.getBoolean(AUTO_BOOSTER_USER_CLOSED_KEY, false));
                break;
            case GET_SMART_CHARGING_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(CHARGING_SCREEN_SWITCH_KEY, false));
                break;
            case SET_SMART_CHARGING_METHOD:
                settingsManager.putBoolean(CHARGING_SCREEN_SWITCH_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                // If the caller's extras lack the module key, getInt stores 0 here, not
                // MODULE_UNKNOWN.
                settingsManager.putInt(CHARGING_SCREEN_LAST_MODULE_KEY, extras.getInt(MODULE_TYPE_EXTRA_KEY));
                MainApplication.getAppContext().getContentResolver().notifyChange(buildUri
                        (getContext(), SMART_CHARGING_PATH), null);
                break;
            case GET_SMART_LOCKER_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(SMART_LOCKER_KEY, false));
                break;
            case SET_SMART_LOCKER_METHOD:
                settingsManager.putBoolean(SMART_LOCKER_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                // Closing the locker marks it as user-closed; opening does not clear the earlier
                // flag.
                if (!extras.getBoolean(OPEN_EXTRA_KEY)) {
                    settingsManager.putBoolean(SMART_LOCKER_USER_CLOSED_KEY, true);
                }
                MainApplication.getAppContext().getContentResolver().notifyChange(buildUri
                        (getContext(), SMART_LOCK_PATH), null);
                break;
            case GET_SMART_LOCKER_OPENED_BEFORE_METHOD:
                // contains() is true once the key has been written with either value, so this
                // answers "ever set", not "ever opened".
                bundle.putBoolean(WAS_OPENED_EXTRA_KEY, settingsManager.contains(SMART_LOCKER_KEY));
                break;
            case GET_SMART_CHARGING_LAST_MODULE_METHOD:
                // Example: with nothing stored this returns -1; after applySmartLockerSwitch
                // opened charging it returns 8.
                bundle.putInt(MODULE_TYPE_EXTRA_KEY, settingsManager.getInt(CHARGING_SCREEN_LAST_MODULE_KEY, MODULE_UNKNOWN));
                break;

            case GET_CHARGING_FULL_POWER_NOTICE_METHOD:
                // Defaults to true, so the full-power notice counts as on until written.
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(CHARGING_FULL_POWER_NOTICE_KEY, true));
                break;
            case SET_CHARGING_FULL_POWER_NOTICE_METHOD:
                settingsManager.putBoolean(CHARGING_FULL_POWER_NOTICE_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;

            case GET_SMART_CHARGING_USER_CLOSED_METHOD:
                bundle.putBoolean(CLOSED_EXTRA_KEY, settingsManager.getBoolean(CHARGING_SCREEN_USER_CLOSED_KEY, false));
                break;
            case SET_SMART_CHARGING_USER_CLOSED_METHOD:
                // Stores the value from CLOSED_EXTRA_KEY, which the only client caller sets to
                // true.
                settingsManager.putBoolean(CHARGING_SCREEN_USER_CLOSED_KEY, extras.getBoolean(CLOSED_EXTRA_KEY));
                break;
            case GET_SMART_CHARGING_OPENED_BEFORE_METHOD:
                // True after any earlier SET_SMART_CHARGING call, including one that closed it.
                bundle.putBoolean(WAS_OPENED_EXTRA_KEY, settingsManager.contains(CHARGING_SCREEN_SWITCH_KEY));
                break;
            case GET_SMART_LOCKER_USER_CLOSED_METHOD:
                bundle.putBoolean(CLOSED_EXTRA_KEY, settingsManager.getBoolean(SMART_LOCKER_USER_CLOSED_KEY, false));
                break;

            case GET_BATTERY_HIGH_TEMP_NOTICE_METHOD:
                // Defaults to true until the user writes a value.
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(BATTERY_HIGH_TEMP_NOTICE_KEY, true));
                break;
            case SET_BATTERY_HIGH_TEMP_NOTICE_METHOD:
                settingsManager.putBoolean(BATTERY_HIGH_TEMP_NOTICE_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
                
            case GET_CHARGING_REPORT_METHOD:
                // Defaults to false.
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(CHARGING_REPORT_KEY, false));
                break;
            case SET_CHARGING_REPORT_METHOD:
                settingsManager.putBoolean(CHARGING_REPORT_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                MainApplication.getAppContext().getContentResolver().notifyChange(buildUri
                        (getContext(), CHARGING_REPORT_PATH), null);
                break;

            // Locale.equals compares language, country and variant, so only a default locale equal
            // to en_US gives false; es_US or en_GB give true (Celsius) when nothing is stored.
            case IS_CELSIUS_TEMP_UNIT_METHOD:
                // 美国区域默认华氏，其余默认摄氏。
                bundle.putBoolean(IS_CELSIUS_EXTRA_KEY, settingsManager.getBoolean(TEMPERATURE_IS_CELSIUS_KEY,
                        !Locale.getDefault().equals(Locale.US)));
                break;
            case SET_TEMP_UNIT_FLAG_METHOD:
                // The stored flag then overrides the locale-based default on every later query.
                settingsManager.putBoolean(TEMPERATURE_IS_CELSIUS_KEY, extras.getBoolean(IS_CELSIUS_EXTRA_KEY));
                MainApplication.getAppContext().getContentResolver().notifyChange(buildUri
                        (getContext(), TEMPERATURE_UNIT_PATH), null);
                break;

            // The notification-bar cases that follow store and read one flag each, with true as
            // the read default and no notifyChange.
            case SET_NOTIFICATION_BOOST_METHOD:
                settingsManager.putBoolean(NOTIFICATION_BOOST_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case GET_NOTIFICATION_BOOST_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(NOTIFICATION_BOOST_KEY, true));
                break;
            case SET_NOTIFICATION_JUNK_METHOD:
                settingsManager.putBoolean(NOTIFICATION_JUNK_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case GET_NOTIFICATION_JUNK_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(NOTIFICATION_JUNK_KEY, true));
                break;
            case SET_NOTIFICATION_CPU_METHOD:
                settingsManager.putBoolean(NOTIFICATION_CPU_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case GET_NOTIFICATION_CPU_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(NOTIFICATION_CPU_KEY, true));
                break;
            case SET_NOTIFICATION_SECURITY_METHOD:
                // The security switch is stored under NOTIFICATION_DATABASE_UPDATE_KEY, and the
                // getter below reads the same key.
                settingsManager.putBoolean(NOTIFICATION_DATABASE_UPDATE_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case GET_NOTIFICATION_SECURITY_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(NOTIFICATION_DATABASE_UPDATE_KEY, true));
                break;
            case SET_NOTIFICATION_WIFI_BOOST_METHOD:
                settingsManager.putBoolean(NOTIFICATION_WIFI_BOOST_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case GET_NOTIFICATION_WIFI_BOOST_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(NOTIFICATION_WIFI_BOOST_KEY, true));
                break;
            case SET_NOTIFICATION_BROWSING_HISTORY_METHOD:
                settingsManager.putBoolean(NOTIFICATION_BROWSING_HISTORY_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case GET_NOTIFICATION_BROWSING_HISTORY_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(NOTIFICATION_BROWSING_HISTORY_KEY, true));
                break;
            case SET_NOTIFICATION_CLIP_BOARD_METHOD:
                settingsManager.putBoolean(NOTIFICATION_CLIP_BOARD_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case GET_NOTIFICATION_CLIP_BOARD_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(NOTIFICATION_CLIP_BOARD_KEY, true));
                break;
            case SET_NOTIFICATION_BATTERY_METHOD:
                settingsManager.putBoolean(NOTIFICATION_BATTERY_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case GET_NOTIFICATION_BATTERY_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(NOTIFICATION_BATTERY_KEY, true));
                break;
            case SET_NOTIFICATION_ABNORMAL_DATA_USAGE_METHOD:
                settingsManager.putBoolean(NOTIFICATION_ABNORMAL_DATA_USAGE_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case GET_NOTIFICATION_ABNORMAL_DATA_USAGE_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(NOTIFICATION_ABNORMAL_DATA_USAGE_KEY, true));
                break;
            case SET_NOTIFICATION_FULL_SCAN_METHOD:
                settingsManager.putBoolean(NOTIFICATION_FULL_SCAN_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case GET_NOTIFICATION_FULL_SCAN_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(NOTIFICATION_FULL_SCAN_KEY, true));
                break;
            case SET_NOTIFICATION_GAME_BOOSTER_METHOD:
                settingsManager.putBoolean(NOTIFICATION_GAME_BOOSTER_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case GET_NOTIFICATION_GAME_BOOSTER_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(NOTIFICATION_GAME_BOOSTER_KEY, true));
                break;

            case SET_CALL_REMINDER_METHOD:
                // Only stores the flag; setCallReminderSwitch sends the change notification after
                // this returns.
                settingsManager.putBoolean(CALL_REMINDER_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case GET_CALL_REMINDER_METHOD:
                // Defaults to false, like the other reminder switches below.
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(CALL_REMINDER_KEY, false));
                break;
            case SET_SYSTEM_SHORTCUT_CENTER_METHOD:
                // Only stores the flag; setSystemShortcutCenterSwitch notifies after this returns.
                settingsManager.putBoolean(SYSTEM_SHORTCUT_CENTER_OPENED_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case GET_SYSTEM_SHORTCUT_CENTER_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(SYSTEM_SHORTCUT_CENTER_OPENED_KEY, false));
                break;
            case SET_BLOCKER_REMINDER_METHOD:
                // The blocker reminder has no path URI, so no notification is sent for it.
                settingsManager.putBoolean(BLOCKER_REMINDER_KEY,extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case GET_BLOCKER_REMINDER_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY,settingsManager.getBoolean(BLOCKER_REMINDER_KEY,false));
                break;
            case SET_MESSAGE_REMINDER_METHOD:
                // Only stores the flag; setMessageReminderSwitch notifies MESSAGE_REMINDER_PATH
                // afterwards.
                settingsManager.putBoolean(MESSAGE_REMINDER_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case GET_MESSAGE_REMINDER_METHOD:
                    bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(MESSAGE_REMINDER_KEY, false));
                break;

            case GET_APK_REMOVAL_METHOD:
                // Both cleanup switches default to true.
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(APK_REMOVAL_KEY, true));
                break;
            case SET_APK_REMOVAL_METHOD:
                settingsManager.putBoolean(APK_REMOVAL_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case SET_RESIDUAL_JUNK_METHOD:
               settingsManager.putBoolean(RESIDUAL_JUNK_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                break;
            case GET_RESIDUAL_JUNK_METHOD:
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(RESIDUAL_JUNK_KEY, true));
                break;

            case SET_WEATHER_TOGGLE_METHOD:
                // Unlike most set cases here, the weather toggle notifies from inside the
                // provider.
                settingsManager.putBoolean(WEATHER_TOGGLE_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                MainApplication.getAppContext().getContentResolver().notifyChange(buildUri
                        (getContext(), WEATHER_TOGGLE_PATH), null);
                break;
            case GET_WEATHER_TOGGLE_METHOD:
                // The remote value is fetched on each query and used only as the default while
                // WEATHER_TOGGLE_KEY is unset.
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(WEATHER_TOGGLE_KEY,
                        RemoteConfig.getBooleanValueOrDefault(false, new String[]{"Application", "Modules", "Weather", "IfToggleSettingOpen"})));
                break;
            case SET_WEATHER_REMINDER_METHOD:
                settingsManager.putBoolean(WEATHER_REMINDER_KEY, extras.getBoolean(OPEN_EXTRA_KEY));
                MainApplication.getAppContext().getContentResolver().notifyChange(buildUri
                        (getContext(), WEATHER_REMINDER_PATH), null);
                break;
            case GET_WEATHER_REMINDER_METHOD:
                // Same pattern as the toggle: the stored flag, or else the
                // IfNotificationSettingOpen remote flag with false as its default argument.
                bundle.putBoolean(OPEN_EXTRA_KEY, settingsManager.getBoolean(WEATHER_REMINDER_KEY,
                        RemoteConfig.getBooleanValueOrDefault(false, new String[]{"Application", "Modules", "Weather", "IfNotificationSettingOpen"})));
                break;
            // Unmatched names change nothing and return the empty Bundle created at the top of the
            // method.
            default:
                break;
        }
        // Set cases return this empty Bundle; their client helpers ignore the reply.
        return bundle;
    }
}
