package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the user did on the data thieves page: the apps trusted, and each app's background usage
 * when it was last stopped or trusted, so that only usage after that counts again.
 */
public class WhoStealDataPrefs {

    private static final String PREFS_NAME = "optimizer_who_steal_data";
    private static final String KEY_TRUSTED_APPS = "PREF_KEY_TRUSTED_APPS";
    private static final String KEY_USAGE_WHEN_CLICKED = "PREF_KEY_USAGE_WHEN_STOP_OR_TRUST_CLICKED";

    private static SharedPreferences prefs() {
        return MainApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void addTrustedApps(Collection<String> packageNames) {
        Set<String> trusted = new HashSet<>(prefs().getStringSet(KEY_TRUSTED_APPS, new HashSet<String>()));
        trusted.addAll(packageNames);
        prefs().edit().putStringSet(KEY_TRUSTED_APPS, trusted).apply();
    }

    public static List<String> getTrustedApps() {
        return new ArrayList<>(prefs().getStringSet(KEY_TRUSTED_APPS, new HashSet<String>()));
    }

    /** Stores each app's usage now; apps not given keep what was stored for them. */
    public static void recordUsage(Map<String, Long> usage) {
        Map<String, Long> stored = getUsageWhenStopOrTrustClicked();
        stored.putAll(usage);
        prefs().edit().putString(KEY_USAGE_WHEN_CLICKED, new JSONObject(stored).toString()).apply();
    }

    public static Map<String, Long> getUsageWhenStopOrTrustClicked() {
        Map<String, Long> usage = new HashMap<>();
        try {
            JSONObject json = new JSONObject(prefs().getString(KEY_USAGE_WHEN_CLICKED, "{}"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                usage.put(key, json.getLong(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return usage;
    }
}
