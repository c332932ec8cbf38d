/*
 * Handles a broadcast that carries a "referrer" extra: it logs the value, stores it raw in
 * preferences, and, when the decoded referrer contains internal=optimizer, logs its key=value
 * pairs as one event. getPromoteType applies the same decode and split to a given referrer to pull
 * out the promoteType value.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class OurAppInstalledReceiver extends BroadcastReceiver {
    public static final String OUR_APP_INSTALLED_PREF = "optimizer_our_app_installed_receiver";
    public static final String REFERRER_KEY = "REFERRER";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The raw referrer is logged and saved before any parsing, so it is kept even when parsing
        // fails.
        Logger2.logDebug("OurAppInstalledReceiver", "onReceiver referrer = " + intent.getStringExtra("referrer"));
        EventLogger.logEventWithParams("utm_source",  "source", intent.getStringExtra("referrer"));
        SettingsManager.create(context, OUR_APP_INSTALLED_PREF).saveString(REFERRER_KEY, intent.getStringExtra("referrer"));
		
		try {
			// Uri.decode returns null for a null input, so a missing extra makes the contains call
			// throw and ends in the error log.
			String referrer = Uri.decode(intent.getStringExtra("referrer"));
			if(referrer.contains("internal=optimizer")) {
				Map<String, String> params = new HashMap<String, String>();
				
				if(!intent.getStringExtra("referrer").equals("")) {
					// Example: "internal=optimizer&promoteType=card&id=7" gives {promoteType=card,
					// id=7}. Pairs without '=' and any pair containing "internal" are skipped, the
					// value is everything after the first '=', and a repeated key keeps its last
					// value.
					String[] items = referrer.split("&");
					for(String paramStr : items) {
						int index;
						
						if((index = paramStr.indexOf("=")) >= 0 && !paramStr.contains("internal")) {
							params.put(paramStr.substring(0, index), paramStr.substring(index + 1, paramStr.length()));
						}
					}
					EventLogger.logEventWithMap("Source_Channel_Internal", params);
				}
			}
		}catch(Exception e) {
			Logger2.logError("referrer error");
		}
    }

    /**
     * Returns null for a null or empty input, when internal=optimizer is absent, or on any
     * exception. Otherwise it returns the text after the first '=' of the first pair that contains
     * "promoteType" in its key or value; for "internal=optimizer&promoteType=card" that is "card".
     */
    public static String getPromoteType(String rawReferrer) {
        String promoteType = null;

        if(!TextUtils.isEmpty(rawReferrer)) {
            try {
                String referrer = Uri.decode(rawReferrer);
                if(referrer.contains("internal=optimizer")) {
                    String[] items = referrer.split("&");
                    for(String paramStr : items) {
                        int index;

                        if((index = paramStr.indexOf("=")) >= 0 && paramStr.contains("promoteType")) {
                            promoteType = paramStr.substring(index + 1, paramStr.length());
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return promoteType;
    }
}
