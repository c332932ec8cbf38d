/*
 * Works out a country code from several sources and keeps it in one lazily created singleton. The
 * constructor loads the saved code, then starts a background thread that asks telephony for the
 * SIM or network ISO code. If telephony has none, that thread starts an IP-based lookup whose
 * callback runs on the main thread. Each session-start event repeats the IP lookup while the code
 * is still empty. The volatile countryCode field is shared by those threads and the getters, and
 * non-empty results are saved under one settings key.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryCodeManager {
    private static final String COUNTRY_CODE_KEY = "hs.app.countrycode.PREF_KEY_COUNTRYCODE";
    public static CountryCodeManager instance;
    private IpLocaleManager countryCodeDetector;
    /**
     * Volatile so that a write from the background thread, the main-thread callback or a getter is
     * seen by the other threads.
     */
    private volatile String countryCode;
    private IpLocaleManager.Callback countryCodeListener = new IpLocaleManager.Callback() {
        @Override
        public void onResult(boolean success, IpLocaleManager manager) {
            if (success) {
                String newCountryCode = manager.getCountryCode();
                // Skips an empty result and one equal to the current code. The test is
                // case-sensitive, so a held "US" and a fetched "us" still differ and go on.
                if (!TextUtils.isEmpty(newCountryCode) && !TextUtils.equals(newCountryCode, CountryCodeManager.this.countryCode)) {
                    CountryCodeManager.this.countryCode = newCountryCode.toUpperCase(Locale.US);
                    // A SIM or network code, when present, overrides the IP result, so the IP code
                    // is kept only when telephony has none. detectCountryCode also saves the code
                    // it finds.
                    String simCode = CountryCodeManager.this.detectCountryCode();
                    if (!TextUtils.isEmpty(simCode)) {
                        CountryCodeManager.this.countryCode = simCode;
                    }
                    CountryCodeManager.this.saveCountryCode(CountryCodeManager.this.countryCode);
                }
            }
        }
    };
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private MessageListener sessionListener = new MessageListener() {
        @Override
        public void onMessage(String action, BusMessage msg) {
            // Retries the IP lookup only while no code is known, so once a code is set, later
            // sessions fetch nothing.
            if (SessionBroadcaster.ACTION_SESSION_START.equals(action) && TextUtils.isEmpty(CountryCodeManager.this.countryCode)) {
                CountryCodeManager.this.countryCodeDetector.fetchCountryCode(CountryCodeManager.this.countryCodeListener, CountryCodeManager.this.mainHandler);
            }
        }
    };
    private TelephonyManager telephonyManager;

    private CountryCodeManager() {
        Context context = MainApplication.getAppContext();
        // "phone" is the key for the telephony system service.
        this.telephonyManager = (TelephonyManager) context.getSystemService("phone");
        this.countryCodeDetector = new IpLocaleManager(context);
        this.countryCode = loadSavedCountryCode();
        new Thread() {
            @Override
            public void run() {
                // Replaces the saved code with the telephony code, which may be empty. An empty
                // result falls through to the asynchronous IP lookup.
                CountryCodeManager.this.countryCode = CountryCodeManager.this.detectCountryCode();
                if (TextUtils.isEmpty(CountryCodeManager.this.countryCode)) {
                    CountryCodeManager.this.countryCodeDetector.fetchCountryCode(CountryCodeManager.this.countryCodeListener, CountryCodeManager.this.mainHandler);
                }
            }
        }.start();
        // Uppercases with Locale.US so each letter maps the same way whatever the device locale
        // is.
        if (!TextUtils.isEmpty(this.countryCode)) {
            this.countryCode = this.countryCode.toUpperCase(Locale.US);
        }
        EventCenter.subscribe(SessionBroadcaster.ACTION_SESSION_START, this.sessionListener);
    }

    /**
     * The first call builds the manager, which starts its detection thread and subscribes to
     * session starts. The static synchronized method and the inner block both hold the class lock,
     * so only one instance is made.
     */
    public static synchronized CountryCodeManager getInstance() {
        CountryCodeManager countryCodeManager;
        synchronized (CountryCodeManager.class) {
            if (instance == null) {
                instance = new CountryCodeManager();
            }
            countryCodeManager = instance;
        }
        return countryCodeManager;
    }

    public void reset() {
    }

    private String loadSavedCountryCode() {
        return SettingsManager.getInstance().readString(COUNTRY_CODE_KEY, "");
    }

    private void saveCountryCode(String countryCode) {
        // Empty codes are never written, so a failed detection leaves the earlier saved value in
        // place.
        if (!TextUtils.isEmpty(countryCode)) {
            SettingsManager.getInstance().saveString(COUNTRY_CODE_KEY, countryCode);
        }
    }

    /**
     * Prefers the SIM ISO code, then the network ISO code, and trims it but keeps its case.
     * Returns "" when telephony is unavailable or both codes are empty.
     */
    public String detectCountryCode() {
        String result = "";
        if (this.telephonyManager != null) {
            if (!TextUtils.isEmpty(this.telephonyManager.getSimCountryIso())) {
                result = this.telephonyManager.getSimCountryIso().trim();
            } else if (!TextUtils.isEmpty(this.telephonyManager.getNetworkCountryIso())) {
                result = this.telephonyManager.getNetworkCountryIso().trim();
            }
        }
        saveCountryCode(result);
        return result;
    }

    public String getCountryCode() {
        // Falls back in order: the cached code, then a synchronous telephony check on the caller's
        // thread, then the device locale's country. For example, no SIM, no network and a de_DE
        // locale give "DE". The result is still empty when the locale has no country.
        if (TextUtils.isEmpty(this.countryCode)) {
            this.countryCode = detectCountryCode();
        }
        String code = this.countryCode;
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry().trim();
        }
        return code.toUpperCase(Locale.US);
    }
}
