/*
 * Converts version data, an integer version code plus app and OS version strings, to and from a
 * flat JSON object. toString writes the JSON that fromJson reads.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionInfo {
    private static String versionCodeKey = "appVersionCode";
    private static String appVersionKey = "appVersion";
    private static String osVersionKey = "osVersion";
    public int versionCode;
    public String appVersion;
    public String osVersion;

    public static AppVersionInfo fromJson(String json) {
        AppVersionInfo appVersionInfo = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                appVersionInfo = new AppVersionInfo();
                // The version code is optional and defaults to -1. A missing appVersion or
                // osVersion key throws, and any JSONException, like null or empty input, makes
                // fromJson return null.
                appVersionInfo.versionCode = jsonObject.optInt(versionCodeKey, -1);
                appVersionInfo.appVersion = jsonObject.getString(appVersionKey);
                appVersionInfo.osVersion = jsonObject.getString(osVersionKey);
            } catch (JSONException e) {
                appVersionInfo = null;
            }
        }
        return appVersionInfo;
    }

    @Override
    public String toString() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(versionCodeKey, versionCode);
            // put with a null value drops the key, so a null field yields JSON that fromJson turns
            // into null.
            jsonObject.put(appVersionKey, appVersion);
            jsonObject.put(osVersionKey, osVersion);
            json = jsonObject.toString();
        } catch (JSONException e) {
        }
        return json;
    }
}
