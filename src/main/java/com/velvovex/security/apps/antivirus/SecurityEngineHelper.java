package com.velvovex.security.apps.antivirus;

import android.os.Bundle;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;
import com.tormerio.device.clean.security.HSSecurityProvider;

/**
 * The helper class for security engine queries.
 */
public class SecurityEngineHelper {

    /**
     * Get the engine information
     *
     * @return HSSecurityEngineInfo the engine information, or an empty one on failure
     */
    public static HSSecurityEngineInfo getEngineInfo() {
        HSSecurityEngineInfo info;
        try {
            // A null response makes setClassLoader throw, which falls to the catch and returns an
            // empty HSSecurityEngineInfo.
            Bundle response = EventMessage.call(HSSecurityProvider.getContentUri(),
                                                "GET_ENGINE_INFO", null,
                                                null);
            // Set before getParcelable so the HSSecurityEngineInfo class can be found when
            // unparcelling.
            response.setClassLoader(MainApplication.getAppContext().getClassLoader());
            info = response.getParcelable("GET_ENGINE_INFO");
        } catch (Exception e) {
            info = new HSSecurityEngineInfo();
        }
        return info;
    }

    /**
     * Get the engine ability mode
     *
     * @return int the ability mode, or 0 on failure
     */
    public static int getEngineAbilityMode() {
        int result = 0;
        try {
            Bundle response = EventMessage.call(HSSecurityProvider.getContentUri(),
                                                "GET_ENGINE_ABILITY_MODE", null, null);
            // A null response throws here and is caught, giving 0.
            result = response.getInt("GET_ENGINE_ABILITY_MODE");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Check if auto update enabled
     *
     * @return boolean enabled
     */
    public static boolean isAutoUpdateEnabled() {
        // Defaults to true both when the key is unset and when settings cannot be read.
        boolean enabled = true;
        try {
            SettingsManager settings = SettingsManager.create(MainApplication.getAppContext
                                      (), "LIB_CLEAN_SECURITY");
            enabled = settings.readBoolean("SECURITY_AUTO_UPDATE", true);
        } catch (Exception e) {
        }
        return enabled;
    }

    /**
     * Set auto update enabled
     *
     * @param enabled boolean autoupdate enabled
     */
    public static void setAutoUpdateEnabled(boolean enabled) {
        try {
            SettingsManager settings = SettingsManager.create(MainApplication.getAppContext
                                      (), "LIB_CLEAN_SECURITY");
            // Write failures are swallowed. Callers get no signal.
            settings.saveBoolean("SECURITY_AUTO_UPDATE", enabled);
        } catch (Exception e) {
        }
    }

    /**
     * Check if network enabled for the engine
     *
     * @return boolean enabled
     */
    public static boolean isNetworkEnabled() {
        boolean result = false;
        try {
            Bundle response = EventMessage.call(HSSecurityProvider.getContentUri(),
                                                "GET_ENGINE_NETWORK_ENABLED",
                                                null, null);
            if (response != null) {
                result = response.getBoolean("GET_ENGINE_NETWORK_ENABLED");
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Get the antivirus sdk version
     *
     * @return String verion
     */
    public static String getSdkVersion() {
        String verion = "";
        try {
            Bundle response = EventMessage.call(HSSecurityProvider.getContentUri(),
                                                "GET_ENGINE_SDK_VERSION",
                                                null, null);
            if (response != null) {
                // Bundle.getString returns null for a missing key, so the result can be null
                // despite the empty default.
                verion = response.getString("GET_ENGINE_SDK_VERSION");
            }
        } catch (Exception e) {
        }
        return verion;
    }

    /**
     * Get the engine version
     *
     * @return String verion
     */
    public static String getEngineVersion() {
        String verion = "";
        try {
            Bundle response = EventMessage.call(HSSecurityProvider.getContentUri(),
                                                "GET_ENGINE_VERSION", null
                                                , null);
            if (response != null) {
                verion = response.getString("GET_ENGINE_VERSION");
            }
        } catch (Exception e) {
        }
        return verion;
    }

    /**
     * Get virus database version
     *
     * @return String verion
     */
    public static String getVirusVersion() {
        String verion = "";
        try {
            Bundle response = EventMessage.call(HSSecurityProvider.getContentUri(),
                                                "GET_ENGINE_VRIUS_VERSION"
                , null, null);
            if (response != null) {
                verion = response.getString("GET_ENGINE_VRIUS_VERSION");
            }
        } catch (Exception e) {
        }
        return verion;
    }

    /**
     * Get the stored security database update time.
     *
     * @return long updated time or 0
     */
    public static long getUpdatedTime() {
        // 0 when the key is unset or the settings cannot be read.
        long time = 0;
        try {
            SettingsManager settings = SettingsManager.create(MainApplication.getAppContext
                                      (), "LIB_CLEAN_PREFS");
            time = settings.readLong("KEY_SECURITY_UPDATED_TIME", 0);
        } catch (Exception e) {
        }
        return time;
    }



}
