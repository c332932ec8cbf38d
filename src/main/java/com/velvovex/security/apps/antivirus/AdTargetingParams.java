package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

/**
 * Define user target controls
 */
public class AdTargetingParams {
    private String key;
    private String extras = "";
    private String age;
    private String gender;

    public  AdTargetingParams(String key) {
        this.key = key;
    }

    /**
     *
     * @param s key of the stored value
     * @return the stored value, or an empty string
     */
    public static  String readStoredValue(String s) {
        return AdPreferences.getInstance().getString(s, "");
    }


    /**
     * Specifies the age of the user. If this parameter is not specified, the data is not passed.
     * @param age The age of the user
     */
    public AdTargetingParams setAge(String age) {
        this.age = age;
        return this;
    }

    /**
     * An entry with an empty key or value is dropped. Each kept entry appends "key:value,".
     */
    public AdTargetingParams addParam(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            extras = extras + key + ":" + value + ",";
        }
        return this;

    }
    /**
     * Stores the collected parameters under the key
     * @return the saved target parameter string
     */
    public String save() {
        // Age and gender are appended after the added params. The trailing comma is cut before
        // storing. If nothing was collected, nothing is stored and "" is returned.
        String result = extras;
        if (!TextUtils.isEmpty(age)) {
            result += "m_age:" +age + ",";
        }
        if (!TextUtils.isEmpty(gender)) {
            result += "m_gender:" + gender + ",";
        }
        if (!TextUtils.isEmpty(result)) {
            result = result.substring(0, result.length() - 1);
            AdPreferences.getInstance().putString( key, result);
        }
        return result;
    }

    /**
     * Specify the user's gender
     * @param gender The gender of the user
     */
    public AdTargetingParams setGender(String gender) {
        this.gender = gender;
        return this;
    }

    /**
     *
     * Removes the stored parameters
     */
    public void clear() {
        if (AdPreferences.getInstance().contains(key)) {
            AdPreferences.getInstance().remove(key);
        }
    }
}
