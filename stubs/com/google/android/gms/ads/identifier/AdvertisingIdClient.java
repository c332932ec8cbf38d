// Stand-in for Google Play services' advertising-id client: with no Play services here it always reports them unavailable.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.velvovex.security.apps.antivirus.azt;
import com.velvovex.security.apps.antivirus.azu;

import java.io.IOException;

public class AdvertisingIdClient {

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws azt, IOException, azu {
        throw new azt("Google Play services not available");
    }
}
