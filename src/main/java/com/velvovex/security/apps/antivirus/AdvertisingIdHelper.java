/*
 * Looks up the Google Play Services advertising ID once per process and keeps it in a static
 * field, so later calls return the stored value without asking again. getAdvertisingId does the
 * blocking lookup on the caller's thread. requestAdvertisingId runs that same lookup on a new
 * thread and hands the result back through a Handler to the thread that called it.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdHelper {

    public interface AdvertisingIdCallback {
        void onSuccess(String adsId);
        void onFailure();
    }
    /**
     * Null means no lookup has finished yet. Once getAdvertisingId returns, this holds either the
     * ID or an empty string, and it is never null again.
     */
    private static String cachedAdvertisingId = null;
    public static String getAdvertisingId(Context context) {
        if(cachedAdvertisingId != null){
            return cachedAdvertisingId;
        }
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            if(adInfo != null){
                cachedAdvertisingId = adInfo.getId();
            }
        } catch (GooglePlayServicesNotAvailableException | IOException | GooglePlayServicesRepairableException e) {
            BaseLog.debug(e.toString());
        }

        // A failed lookup, or one that gave no ID, stores an empty string, so the failure is
        // cached and later calls in this process return it without retrying.
        if(cachedAdvertisingId == null) {
            cachedAdvertisingId = "";
        }
        return cachedAdvertisingId;
    }

    public static void requestAdvertisingId(final Context context, final AdvertisingIdCallback callback) {
        // Created on the calling thread, so that thread needs a Looper; the callback then runs
        // there rather than on the worker thread.
        final  Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String adsId = getAdvertisingId(context);

                if(callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            // An empty ID is how getAdvertisingId reports failure, so it maps to
                            // onFailure.
                            if(adsId != null && !adsId.isEmpty()){
                                callback.onSuccess(adsId);
                            }else{
                                callback.onFailure();
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
