package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The GDPR consent flow as the app's Application runs it: a user in a GDPR country starts with
 * consent to be confirmed, and the answer reaches the autopilot's consent setting, which gates its
 * config fetches and event recording.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class, qualifiers = "de-rDE")
public class GdprConsentManagerTest {

    @Test
    public void gdprUsersAnswerReachesTheAutopilot() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(GdprConsentManager.ConsentState.TO_BE_CONFIRMED, GdprConsentManager.getConsentState());
        assertNull(AutopilotPrefs.getGdprConsentGranted(app));

        GdprConsentManager.setGranted(true);
        assertEquals(GdprConsentManager.ConsentState.ACCEPTED, GdprConsentManager.getConsentState());
        assertEquals(Boolean.TRUE, AutopilotPrefs.getGdprConsentGranted(app));

        GdprConsentManager.setGranted(false);
        assertEquals(GdprConsentManager.ConsentState.DECLINED, GdprConsentManager.getConsentState());
        assertEquals(Boolean.FALSE, AutopilotPrefs.getGdprConsentGranted(app));
    }

    /** A phone set to Turkish, outside the EU, with an Italian SIM, whose country code comes in lower case. */
    public static class TurkishPhoneWithItalianSim extends MainApplication {
        static CountryCodeManager earlier;

        @Override
        public void onCreate() {
            // a new process has no country code manager yet; this one reads this start's SIM
            earlier = CountryCodeManager.instance;
            CountryCodeManager.instance = null;
            shadowOf(getSystemService(TelephonyManager.class)).setSimCountryIso("it");
            super.onCreate();
        }
    }

    @Test
    @Config(application = TurkishPhoneWithItalianSim.class, qualifiers = "tr-rTR")
    public void aTurkishPhoneWithAnItalianSimIsAGdprUser() {
        try {
            assertEquals(GdprConsentManager.ConsentState.TO_BE_CONFIRMED, GdprConsentManager.getConsentState());
        } finally {
            // later tests' starts find the manager they had, not this SIM's
            CountryCodeManager.instance = TurkishPhoneWithItalianSim.earlier;
        }
    }
}
