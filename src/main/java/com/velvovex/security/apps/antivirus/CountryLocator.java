package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;

/**
 * Finds the country from the device's public IP, through IpLocaleManager.
 */
public class CountryLocator extends IpLocaleManager {

    public interface CountryCallback {
        void onCountryDetected(boolean status, CountryLocator countryDetector);
    }

    public CountryLocator(Context context) {
        super(context);
    }

    public void requestCountry(final CountryCallback callback, Handler handler) {
        fetchCountryCode(new Callback() {
            @Override
            public void onResult(boolean succeeded, IpLocaleManager manager) {
                if (callback != null) {
                    callback.onCountryDetected(succeeded, CountryLocator.this);
                }
            }
        }, handler);
    }
}
