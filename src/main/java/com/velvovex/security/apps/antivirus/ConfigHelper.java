/*
 * Static helpers that forward key-path config lookups to RemoteConfigFacade. The get methods pass
 * the path as given, and the OrDefault variants also pass the caller's fallback value. A
 * process-wide loaded flag is kept here and changes only through setLoaded. getUserLevel instead
 * asks the remote config content provider through a provider call.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.vallara.common.config.RemoteConfigProvider;

public class ConfigHelper {
    public static final String ACTION_CONFIG_CHANGED = "hs.commons.config.CONFIG_CHANGED";
    public static final String ACTION_CONFIG_LOAD_FINISHED = "hs.commons.config.CONFIG_LOAD_FINISHED";

    /**
     * Shared by every caller in the process; false until setLoaded(true) is called.
     */
    private static boolean loaded = false;

    public static boolean isLoaded() {
        return loaded;
    }

    public static void setLoaded(boolean loaded) {
        ConfigHelper.loaded = loaded;
    }

    public static int getIntConfig() {
        return RemoteConfigFacade.getTestUserToken();
    }

    public static boolean getBooleanConfig() {
        return RemoteConfigFacade.isRestrictUser();
    }

    public static String getStringConfig() {
        return RemoteConfigFacade.getRestrictUserDescription();
    }

    public static Map<String, ?> getAllConfig() {
        return RemoteConfigFacade.getConfigMap();
    }

    public static void setIntConfig(int intConfig) {
        RemoteConfigFacade.setTestUserToken(intConfig);
    }

    public static boolean getBooleanValue(String... path) {
        return RemoteConfigFacade.exists(path);
    }

    public static int getIntValue(String... path) {
        return RemoteConfigFacade.getInteger(path);
    }

    public static float getFloatValue(String... path) {
        return RemoteConfigFacade.getFloat(path);
    }

    public static boolean getBooleanFirst(String... path) {
        return RemoteConfigFacade.getBoolean(path);
    }

    /**
     * Each path element is one key level, for example ("libCommons", "Analytics", "FlyerKey") as
     * used by AppsFlyerTracker.
     */
    public static String getStringValue(String... path) {
        return RemoteConfigFacade.getString(path);
    }

    public static Date getDateValue(String... path) {
        return RemoteConfigFacade.getDate(path);
    }

    public static List<?> getListValue(String... path) {
        return RemoteConfigFacade.getList(path);
    }

    public static Map<String, ?> getMapValue(String... path) {
        return RemoteConfigFacade.getMap(path);
    }

    /**
     * The OrDefault variants hand the fallback value to the facade along with the path.
     */
    public static int getIntValueOrDefault(int defaultValue, String... path) {
        return RemoteConfigFacade.optInteger(defaultValue, path);
    }

    public static float getFloatValueOrDefault(float defaultValue, String... path) {
        return RemoteConfigFacade.optFloat(defaultValue, path);
    }

    public static boolean getBooleanValueOrDefault(boolean defaultValue, String... path) {
        return RemoteConfigFacade.optBoolean(defaultValue, path);
    }

    public static String getStringValueOrDefault(String defaultValue, String... path) {
        return RemoteConfigFacade.optString(defaultValue, path);
    }

    public static Date getDateValueOrDefault(Date defaultValue, String... path) {
        return RemoteConfigFacade.optDate(defaultValue, path);
    }

    public static void markLoaded() {
        RemoteConfigFacade.fetchRemote(true);
    }

    /**
     * Returns -1 when the provider call gives no bundle; otherwise it reads EXTRA_USER_LEVEL,
     * which Bundle.getInt returns as 0 when the key is absent.
     */
    public static int getUserLevel() {
        Bundle bundle = ProviderCaller.call(RemoteConfigProvider.getContentUri(LaunchInfoManager.getContext()), "METHOD_GET_USER_LEVEL", null, null);
        return bundle == null ? -1 : bundle.getInt("EXTRA_USER_LEVEL");
    }
}
