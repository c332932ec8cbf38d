/*
 * Keeps a record of the first, previous and current app launch, each stored as a JSON string in a
 * private preferences file named after the package. init runs loadLaunchInfo once per process.
 * loadLaunchInfo first copies both records over from the older package preferences file when a
 * marker file is absent, then reads them back, and fills either record from the other if only one
 * parsed. It then builds the current launch from LaunchVersionInfo, numbered one past the previous
 * launch. The static fields also hold the Application and a channel string for other classes to
 * read.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchInfoManager {

    public static final String FIRST_LAUNCH_INFO_KEY = "hs.app.application.first_launch_info";
    public static final String LAST_LAUNCH_INFO_KEY = "hs.app.application.last_launch_info";

    /**
     * Set by the first init call so that later calls skip loading; initWithChannel and
     * loadLaunchInfo leave it unchanged.
     */
    private static boolean initialized = false;
    private static String channel = "";

    /**
     * Snapshot of one launch; toString and fromJson convert it to and from the JSON kept in
     * preferences.
     */
    public static class LaunchInfo {
        public int launchId;
        public int appVersionCode;
        public String appVersion;
        public String osVersion;
        private static String KEY_LAUNCH_ID = "launchId";
        private static String KEY_APP_VERSION_CODE = "appVersionCode";
        private static String KEY_APP_VERSION = "appVersion";
        private static String KEY_OS_VERSION = "osVersion";

        /**
         * Returns null for null or empty input, for text that is not JSON, or when launchId,
         * appVersion or osVersion is absent; a missing appVersionCode alone becomes -1.
         */
        static LaunchInfo fromJson(String jsonStr) {
            LaunchInfo info = null;
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject obj = new JSONObject(jsonStr);
                    info = new LaunchInfo();
                    info.launchId = obj.getInt(KEY_LAUNCH_ID);
                    info.appVersionCode = obj.optInt(KEY_APP_VERSION_CODE, -1);
                    info.appVersion = obj.getString(KEY_APP_VERSION);
                    info.osVersion = obj.getString(KEY_OS_VERSION);
                } catch (JSONException e) {
                    info = null;
                }
            }
            return info;
        }

        @Override
        public String toString() {
            // If a JSONException occurs the result stays empty, and fromJson reads an empty string
            // back as null.
            String ret = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put(KEY_LAUNCH_ID, launchId);
                obj.put(KEY_APP_VERSION_CODE, appVersionCode);
                obj.put(KEY_APP_VERSION, appVersion);
                obj.put(KEY_OS_VERSION, osVersion);
                ret = obj.toString();
            } catch (JSONException e) {

            }
            return ret;
        }
    }

    private static Application application;
    private static LaunchInfo currentLaunch;
    private static LaunchInfo lastLaunch;
    private static LaunchInfo firstLaunch;

    public static void setChannel(String str) {
        channel = str;
    }

    /**
     * Unlike init, this neither loads launch records nor sets the initialized flag.
     */
    public static void initWithChannel(Application app, String channel) {
        setChannel(channel);
        application = app;
    }

    public static void init(Application app) {
        if (!initialized) {
            initialized = true;
            application = app;
            if (currentLaunch == null) {
                loadLaunchInfo(app);
            }
        }
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Returns null until init, initWithChannel or loadLaunchInfo has stored the application.
     */
    public static Context getContext() {
        return application;
    }

    public static String getChannel() {
        return channel;
    }

    public static LaunchInfo getCurrentLaunch() {
        return currentLaunch;
    }

    public static LaunchInfo getLastLaunch() {
        return lastLaunch;
    }

    public static LaunchInfo getFirstLaunch() {
        return firstLaunch;
    }

    public static void loadLaunchInfo(Application app) {
        application = app;
        SharedPreferences prefLaunch = app.getSharedPreferences(AppPackageName.getPackageName(app)+"_launch_info", Context.MODE_PRIVATE);

        /*LauncherInfo update flag*/
        File file = new File(app.getFilesDir() + "launchinfoupdateflag");
        // A missing marker file means the copy from the older file has not run yet. Both keys are
        // committed before the marker is created, so if the marker cannot be created the copy runs
        // again on the next load. A key absent from the old file is written as null, which removes
        // it from the new file.
        if (!file.exists()) {
            //old sp
            SharedPreferences prefs = app.getSharedPreferences(AppPackageName.getPackageName(app)+"_preferences", Context.MODE_PRIVATE);
             /*save old launchinfo in new SP*/
            app.getSharedPreferences(AppPackageName.getPackageName(app)+"_launch_info", Context.MODE_PRIVATE)
                    .edit()
                    .putString(FIRST_LAUNCH_INFO_KEY, prefs.getString(FIRST_LAUNCH_INFO_KEY, null))
                    .commit();
            app.getSharedPreferences(AppPackageName.getPackageName(app)+"_launch_info", Context.MODE_PRIVATE)
                    .edit()
                    .putString(LAST_LAUNCH_INFO_KEY, prefs.getString(LAST_LAUNCH_INFO_KEY, null))
                    .commit();
            try {
                file.createNewFile();
            } catch (Exception e) {
            }
        }
        /*old launchinfo update finish*/

        firstLaunch = LaunchInfo.fromJson(prefLaunch.getString(FIRST_LAUNCH_INFO_KEY, null));
        lastLaunch = LaunchInfo.fromJson(prefLaunch.getString(LAST_LAUNCH_INFO_KEY, null));

        // If only one record parsed, the other is set to the same object and written back, so
        // after this step first and last are either both null or both set.
        if(firstLaunch == null && lastLaunch != null){
            firstLaunch = lastLaunch;
            prefLaunch.edit().putString(FIRST_LAUNCH_INFO_KEY, firstLaunch.toString()).apply();
        }else if(firstLaunch != null && lastLaunch == null){
            lastLaunch = firstLaunch;
            prefLaunch.edit().putString(LAST_LAUNCH_INFO_KEY, lastLaunch.toString()).apply();
        }

        // Built fresh on every load; exactly one of the two branches below assigns its launchId,
        // because first and last are now both null or both set.
        currentLaunch = new LaunchInfo();
        currentLaunch.appVersionCode = LaunchVersionInfo.getAppVersionCode(app);
        currentLaunch.appVersion = LaunchVersionInfo.getAppVersion(app);
        currentLaunch.osVersion = LaunchVersionInfo.getOsVersion();

        // No stored record at all: this launch is numbered 1 and stored as both the first and the
        // last launch.
        if (firstLaunch == null && lastLaunch == null) {
            currentLaunch.launchId = 1;
            prefLaunch.edit().putString(LAST_LAUNCH_INFO_KEY, currentLaunch.toString()).apply();
            firstLaunch = currentLaunch;
            prefLaunch.edit().putString(FIRST_LAUNCH_INFO_KEY, firstLaunch.toString()).apply();
            lastLaunch = currentLaunch;
        } else if(firstLaunch != null && lastLaunch!=null) {
            // For example, a previous launch stored with launchId 4 gives this launch 5. Only the
            // last-launch key is rewritten, so the first launch keeps its original record, and the
            // in-memory lastLaunch still refers to the previous launch.
            currentLaunch.launchId = lastLaunch.launchId + 1;
            prefLaunch.edit().putString(LAST_LAUNCH_INFO_KEY, currentLaunch.toString()).apply();
        }
    }
}
