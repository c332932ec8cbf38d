/*
 * Determines the device's country as an uppercase ISO code and shares it across threads through a
 * volatile field. initialize runs once: it takes the stored code, then on a background thread
 * reads the SIM country and then the network country. If both are empty it asks CountryLocator,
 * and a session-start broadcast repeats that request while the code stays empty. getCountryCode
 * detects on demand and falls back to the default locale's country.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class AutopilotCountryCodeManager {
    /**
     * Created eagerly when the class loads; the synchronized getter only returns it.
     */
    private static AutopilotCountryCodeManager instance = new AutopilotCountryCodeManager();
    private Context context;
    private volatile String countryCode;
    private TelephonyManager telephonyManager;
    private CountryLocator simCountryDetector;

    public static synchronized AutopilotCountryCodeManager getInstance() {
        return instance;
    }

    private AutopilotCountryCodeManager() {
    }

    /**
     * Only the first call with a null context does anything; later calls are ignored.
     */
    public void initialize(Context c) {
        if (this.context == null) {
            this.context = c;
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simCountryDetector = new CountryLocator(this.context);
            countryCode = readStoredCountry();
            new Thread() {
                @Override
                public void run() {
                    // The detected value replaces the stored one, even when detection comes back
                    // empty.
                    countryCode = detectCountry();
                    if (TextUtils.isEmpty(countryCode)) {
                        simCountryDetector.requestCountry(countryListener, null);
                    }
                }
            }.start();

            if (!TextUtils.isEmpty(countryCode)) {
                countryCode = countryCode.toUpperCase(Locale.US);
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("net.vallara.autopilot.SESSION_START");
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (TextUtils.equals("net.vallara.autopilot.SESSION_START", intent.getAction())) {
                        if (TextUtils.isEmpty(countryCode)) {
                            simCountryDetector.requestCountry(countryListener, null);
                        }
                    }
                }
            };

            // Registered with the permission from getFrameworkPermission, so only senders holding
            // that permission can deliver the broadcast.
            this.context.registerReceiver(receiver, filter , AndroidUtils.getFrameworkPermission(this.context), null);
        }
    }


    private String readStoredCountry() {
        return AutopilotPrefs.getRegionCountryCode(context);
    }

    /**
     * Empty codes are never written, so a previously stored code survives a failed detection.
     */
    private void storeCountry(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            AutopilotPrefs.setRegionCountryCode(context, countryCode);
        }
    }

    /**
     * The SIM country is preferred over the network country. The result is trimmed but not
     * uppercased, and a non-empty result is stored.
     */
    private String detectCountry() {
        String detectedCountry = "";
        if (telephonyManager != null) {
            if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
                detectedCountry = telephonyManager.getSimCountryIso().trim();
            } else if (!TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
                detectedCountry = telephonyManager.getNetworkCountryIso().trim();
            }
        }
        storeCountry(detectedCountry);
        return detectedCountry;
    }

    /**
     * An empty cached code triggers detection. If that fails too, the default locale's country is
     * used, so a device with en_US as default gives "US". The result is always uppercased.
     */
    String getCountryCode() {
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = detectCountry();
        }
        return (TextUtils.isEmpty(countryCode) ? Locale.getDefault().getCountry().trim() : countryCode).toUpperCase(Locale.US);
    }

    /**
     * On success, a new thread takes the locator's code if it is non-empty and differs from the
     * current one. A non-empty telephony result then overrides it, and the final value is stored.
     */
    private CountryLocator.CountryCallback countryListener = new CountryLocator.CountryCallback() {
        @Override
        public void onCountryDetected(boolean status, final CountryLocator countryDetector) {
            if (status) {
                new Thread() {
                    @Override
                    public void run() {
                        String newCountryCode = countryDetector.getCountryCode();
                        if (!TextUtils.isEmpty(newCountryCode) && !TextUtils.equals(newCountryCode, countryCode)) {
                            countryCode = newCountryCode.toUpperCase(Locale.US);
                            String detectedCountryCode = detectCountry();
                            if (!TextUtils.isEmpty(detectedCountryCode))
                                countryCode = detectedCountryCode;
                            storeCountry(countryCode);
                        }
                    }
                }.start();
            }
        }
    };
}
