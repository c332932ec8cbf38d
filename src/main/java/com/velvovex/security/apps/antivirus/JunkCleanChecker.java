package com.velvovex.security.apps.antivirus;

import android.database.ContentObserver;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the junk clean remembers between runs, in the app's preferences: the last clean (its time,
 * the size cleaned and the junk found), when memory was last cleaned, and the ignore lists of
 * system junk (packages), residual junk (package and name), app junk (rules of a package's
 * ignored cache paths) and ad junk (rule names).
 */
public class JunkCleanChecker {
    public static final PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), "junk_clean");

    static final String PREF_KEY_IGNORE_SYSTEM_JUNK = "PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK";
    static final String PREF_KEY_IGNORE_RESIDUAL_JUNK = "PREF_KYE_JUNK_IGNORE_LIST_RESIDUAL_JUNK";
    static final String PREF_KEY_IGNORE_CACHE_JUNK = "PREF_KYE_JUNK_IGNORE_LIST_CACHE_JUNK";
    static final String PREF_KEY_IGNORE_AD_JUNK = "PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK";
    private static final String PREF_KEY_LAST_CLEAN_TIME = "PREF_KEY_JUNK_LAST_CLEAN_TIME";
    private static final String PREF_KEY_CLEANED_SIZE = "PREF_KEY_JUNK_CLEANED_SIZE";
    private static final String PREF_KEY_TOTAL_SIZE = "PREF_KEY_JUNK_TOTAL_SIZE";
    private static final String PREF_KEY_SCAN_DONE = "PREF_KEY_JUNK_SCAN_DONE";
    private static final String PREF_KEY_CLEAN_FINISHED = "PREF_KEY_JUNK_CLEAN_FINISHED";
    private static final String PREF_KEY_MEMORY_CLEAN_TIME = "PREF_KEY_JUNK_MEMORY_CLEAN_TIME";

    /**
     * A clean this recent shows its result instead of offering another clean.
     */
    static final long RECENT_CLEAN_MS = 5 * 60 * 1000L;
    /**
     * Memory cleaned this recently is neither scanned nor cleaned again.
     */
    static final long MEMORY_CLEAN_INTERVAL_MS = 5 * 60 * 1000L;

    private static final List<Pair<String, ContentObserver>> OBSERVERS = new ArrayList<>();

    private JunkCleanChecker() {
    }

    public static long getLastCleanTime() {
        return prefs.getLong(PREF_KEY_LAST_CLEAN_TIME, 0L);
    }

    public static boolean isRecentlyCleaned() {
        return System.currentTimeMillis() - getLastCleanTime() < RECENT_CLEAN_MS;
    }

    public static long getCleanedSize() {
        return prefs.getLong(PREF_KEY_CLEANED_SIZE, 0L);
    }

    /**
     * Records a clean of this size, now.
     */
    public static void setCleanedSize(long size) {
        prefs.putLong(PREF_KEY_CLEANED_SIZE, size);
        prefs.putLong(PREF_KEY_LAST_CLEAN_TIME, System.currentTimeMillis());
    }

    /**
     * The junk that the last clean's scan found.
     */
    public static void setTotalSize(long size) {
        prefs.putLong(PREF_KEY_TOTAL_SIZE, size);
    }

    public static long getJunkSize() {
        return prefs.getLong(PREF_KEY_TOTAL_SIZE, 0L);
    }

    /**
     * The junk found, in percent of the shared storage.
     */
    public static int getJunkRate() {
        long total = Environment.getExternalStorageDirectory().getTotalSpace();
        return total <= 0 ? 0 : (int) (getJunkSize() * 100 / total);
    }

    public static void setDone(boolean done) {
        prefs.putBoolean(PREF_KEY_SCAN_DONE, done);
    }

    public static boolean hasScanResult() {
        return prefs.getBoolean(PREF_KEY_SCAN_DONE, false);
    }

    public static void setFinished(boolean finished) {
        prefs.putBoolean(PREF_KEY_CLEAN_FINISHED, finished);
    }

    /**
     * The junk has changed (it was cleaned): every observer hears it, so a held scan result is
     * dropped and the next scan looks again.
     */
    public static void notifyStateChanged() {
        notifyObservers(null);
    }

    public static boolean isMemoryCleanRequired() {
        return System.currentTimeMillis() - prefs.getLong(PREF_KEY_MEMORY_CLEAN_TIME, 0L) >= MEMORY_CLEAN_INTERVAL_MS;
    }

    public static boolean shouldScanMemory() {
        return isMemoryCleanRequired();
    }

    public static void markMemoryCleaned() {
        prefs.putLong(PREF_KEY_MEMORY_CLEAN_TIME, System.currentTimeMillis());
    }

    /**
     * Junk is recommended while no clean is recent.
     */
    public static boolean shouldRecommendJunk() {
        return !isRecentlyCleaned();
    }

    /**
     * The observer hears each change of the key's list, and each change of the junk state.
     */
    public static void registerPrefObserver(ContentObserver observer, String key) {
        synchronized (OBSERVERS) {
            OBSERVERS.add(new Pair<>(key, observer));
        }
    }

    private static void notifyObservers(String key) {
        synchronized (OBSERVERS) {
            for (Pair<String, ContentObserver> observer : OBSERVERS) {
                if (key == null || key.equals(observer.first)) {
                    observer.second.dispatchChange(false, null);
                }
            }
        }
    }

    public static List<String> getIgnoredSystemJunk() {
        return readStrings(PREF_KEY_IGNORE_SYSTEM_JUNK);
    }

    public static void removeIgnoredSystemJunk(String packageName) {
        List<String> packages = getIgnoredSystemJunk();
        packages.remove(packageName);
        prefs.putString(PREF_KEY_IGNORE_SYSTEM_JUNK, new JSONArray(packages).toString());
        notifyObservers(PREF_KEY_IGNORE_SYSTEM_JUNK);
    }

    public static List<String> getIgnoredAdJunk() {
        return readStrings(PREF_KEY_IGNORE_AD_JUNK);
    }

    public static List<CacheKey> getIgnoredResidualJunk() {
        List<CacheKey> keys = new ArrayList<>();
        JSONArray array = readArray(PREF_KEY_IGNORE_RESIDUAL_JUNK);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                keys.add(new CacheKey(item.optString("packageName"), item.optString("name")));
            }
        }
        return keys;
    }

    /**
     * The packages whose residual junk is ignored as a whole.
     */
    public static Set<String> getIgnoredPackageNames() {
        Set<String> packages = new HashSet<>();
        for (CacheKey key : getIgnoredResidualJunk()) {
            packages.add(key.getPackageName());
        }
        return packages;
    }

    public static List<IgnoreRule> getIgnoredAppJunk() {
        List<IgnoreRule> rules = new ArrayList<>();
        JSONArray array = readArray(PREF_KEY_IGNORE_CACHE_JUNK);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            IgnoreRule rule = new IgnoreRule(item.optString("packageName"), item.optString("name"));
            JSONArray names = item.optJSONArray("ignoredNames");
            for (int j = 0; names != null && j < names.length(); j++) {
                rule.addIgnoredName(names.optString(j));
            }
            rules.add(rule);
        }
        return rules;
    }

    /**
     * Takes the rule's names off the stored rule of the same package; a rule left with no names
     * goes.
     */
    public static void removeIgnoredAppJunk(IgnoreRule removed) {
        JSONArray kept = new JSONArray();
        try {
            for (IgnoreRule rule : getIgnoredAppJunk()) {
                if (TextUtils.equals(rule.getPackageName(), removed.getPackageName())) {
                    rule.removeIgnoredNames(removed.getIgnoredNames());
                }
                if (!rule.getIgnoredNames().isEmpty()) {
                    kept.put(new JSONObject().put("packageName", rule.getPackageName()).put("name", rule.getName())
                            .put("ignoredNames", new JSONArray(rule.getIgnoredNames())));
                }
            }
        } catch (JSONException e) {
            return;
        }
        prefs.putString(PREF_KEY_IGNORE_CACHE_JUNK, kept.toString());
        notifyObservers(PREF_KEY_IGNORE_CACHE_JUNK);
    }

    /**
     * The ignore lists' adding side, one entry of each kind: the junk detail screen's Ignore.
     */
    public static void addIgnoredSystemJunk(String packageName) {
        addIgnored(PREF_KEY_IGNORE_SYSTEM_JUNK, packageName);
    }

    public static void addIgnoredResidualJunk(CacheKey key) {
        try {
            addIgnored(PREF_KEY_IGNORE_RESIDUAL_JUNK, new JSONObject().put("packageName", key.getPackageName())
                    .put("name", key.getName()));
        } catch (JSONException ignored) {
        }
    }

    public static void addIgnoredAppJunk(IgnoreRule rule) {
        try {
            addIgnored(PREF_KEY_IGNORE_CACHE_JUNK, new JSONObject().put("packageName", rule.getPackageName())
                    .put("name", rule.getName()).put("ignoredNames", new JSONArray(rule.getIgnoredNames())));
        } catch (JSONException ignored) {
        }
    }

    public static void addIgnoredAdJunk(String name) {
        addIgnored(PREF_KEY_IGNORE_AD_JUNK, name);
    }

    private static void addIgnored(String key, Object entry) {
        prefs.putString(key, readArray(key).put(entry).toString());
        notifyObservers(key);
    }

    private static List<String> readStrings(String key) {
        List<String> strings = new ArrayList<>();
        JSONArray array = readArray(key);
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.optString(i));
        }
        return strings;
    }

    private static JSONArray readArray(String key) {
        try {
            return new JSONArray(prefs.getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
