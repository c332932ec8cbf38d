package net.vallara.ads.interstitialad;

import android.os.Bundle;

import com.velvovex.security.apps.antivirus.BaseAd;
import com.velvovex.security.apps.antivirus.NativeAdAdapter;
import com.velvovex.security.apps.antivirus.NativeInterstitialAd;

import net.vallara.ads.base.FullAdActivity;

/**
 * The native interstitial's screens: the full-screen native ad with its close button, telling the
 * interstitial when it is shown, clicked and closed. The quiet one is the same screen, started by
 * showQuietly.
 */
public class NativeInterstitial {

    public static class AcbNativeInterstitialActivity extends FullAdActivity {
        private static NativeInterstitialAd pendingInterstitial;
        private NativeInterstitialAd interstitial;

        /** Hands the interstitial to the next screen that starts. */
        public static void setPendingInterstitial(NativeInterstitialAd ad) {
            pendingInterstitial = ad;
            pendingAd = ad.getNativeAd();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            interstitial = pendingInterstitial;
            pendingInterstitial = null;
            super.onCreate(savedInstanceState);
            if (interstitial != null && interstitial.getNativeAd() != null) {
                interstitial.getNativeAd().setExpireListener(new NativeAdAdapter.AdClickListener() {
                    @Override
                    public void onLoaded(BaseAd ad) {
                        interstitial.onAdStarted();
                    }
                });
                interstitial.onAdDisplayed();
            }
        }

        @Override
        protected void onDestroy() {
            if (interstitial != null) {
                interstitial.onAdClosed();
                interstitial = null;
            }
            super.onDestroy();
        }
    }

    public static class AcbNativeInterstitalQuietActivity extends AcbNativeInterstitialActivity {
    }
}
