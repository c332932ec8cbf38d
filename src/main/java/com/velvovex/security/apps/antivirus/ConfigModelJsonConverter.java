/*
 * Two-way mapping between ConfigModel and JSONObject; fromJson also gets the JsonSource, and both
 * may throw JSONException.
 */
package com.velvovex.security.apps.antivirus;

import org.json.JSONException;
import org.json.JSONObject;

public interface ConfigModelJsonConverter {
	ConfigModel fromJson(JsonSource jsonSource, JSONObject jsonObject) throws JSONException;
	
	JSONObject toJson(ConfigModel configModel) throws JSONException;
}
