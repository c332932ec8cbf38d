/*
 * Decides whether the user falls under GDPR and tracks their consent. Both answers are kept in the
 * HSGdprConsent preferences, and one ConsentState is derived from them. init loads the stored
 * answers; in the main process it also classifies the user by country, first from the default
 * locale and then from the SIM country. Content observers on the two preference keys reload a
 * changed value and recompute the state. Every change of the derived state, whether from
 * setGdprUser, setGranted or an observer, goes to registered listeners with the old and new state.
 * showConsentAlert shows the dialog whose choices call setGranted.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormerio.app.framework.GdprConsentReadActivity;

import java.util.ArrayList;
import java.util.Locale;

public class GdprConsentManager {
    private static final String prefsName = "HSGdprConsent";
    private static final String userStateKey = "GdprUserState";
    private static final String grantedStateKey = "GrantedState";

    /**
     * A locale or SIM country code in this list marks the user as a GDPR user; lookups upper-case
     * the code first, so "de" matches "DE".
     */
    private static final String[] gdprCountryCodes = { // ISO 3166
        "AT", // Austria
        "BE", // Belgium
        "BG", // Bulgaria
        "CY", // Cyprus
        "CZ", // Czech Republic
        "DK", // Denmark
        "EE", // Estonia
        "FI", // Finland
        "DE", // Germany
        "HR", // Croatia
        "FR", // France
        "GR", // Greece
        "HU", // Hungary
        "IE", // Ireland
        "IT", // Italy
        "LV", // Latvia
        "LT", // Lithuania
        "LU", // Luxembourg
        "MT", // Malta
        "NL", // Netherlands
        "PL", // Poland
        "PT", // Portugal
        "RO", // Romania
        "SK", // Slovakia
        "SI", // Slovenia
        "ES", // Spain
        "SE", // Sweden
        "GB", // United Kingdom
    };

    /**
     * The observers are built on this main-looper handler, so their onChange callbacks, and the
     * listener notifications they trigger, run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Derived state, never stored itself: updateConsentState computes it from gdprUser and
     * granted.
     */
    public enum ConsentState {
        UNKNOWN(0),
        TO_BE_CONFIRMED(1),
        ACCEPTED(2),
        DECLINED(3);

        private int value;

        ConsentState(int value) {
            this.value = value;
        }

        private int getValue() {
            return value;
        }

        /**
         * Any value other than 1, 2 or 3, such as 0 or 7, maps to UNKNOWN.
         */
        private static ConsentState fromValue(int value) {
            ConsentState status = UNKNOWN;
            switch (value) {
                case 1: status = TO_BE_CONFIRMED; break;
                case 2: status = ACCEPTED; break;
                case 3: status = DECLINED; break;
            }
            return status;
        }
    }

    public interface ConsentStateListener {
        void onStateChanged(ConsentState oldState, ConsentState newState);
    }

    /**
     * Listeners are called in the order they were added; adding the same listener twice makes it
     * fire twice, and remove drops one occurrence.
     */
    private static final ArrayList<ConsentStateListener> stateListeners = new ArrayList<>();
    /**
     * gdprUser and granted are tri-state: null means no answer is stored yet, matching a stored
     * value of 0.
     */
    private static Boolean gdprUser = null;
    private static Boolean granted = null;
    private static ConsentState consentState = ConsentState.UNKNOWN;

    private static boolean initialized = false;

    /**
     * Must run after MainApplication has attached its context, since getPrefs and the process
     * check read it. The stored answers are loaded before the country check so that setGdprUser
     * can compare against them and skip the write when nothing changed.
     */
    static void init() {
        Logger2.log("HSGDPR", "init() processName=" + MainApplication.getCachedProcessName());
        loadGdprUser();
        loadGranted();

        if (MainApplication.isMainProcess()) {
            String defaultLocaleCountryCode = Locale.getDefault().getCountry();
            Logger2.log("HSGDPR", "Locale.getDefault() - countryCode=" + defaultLocaleCountryCode);
            boolean isGdprCountry = isGdprCountry(defaultLocaleCountryCode);
            // A locale country in the list is enough; otherwise the SIM country decides, and a
            // non-GDPR result is stored as well, so gdprUser is set to true or false here.
            if (isGdprCountry) {
                setGdprUser(true);
            } else {
                String sdCardCountry = CountryCodeManager.getInstance().detectCountryCode();
                Logger2.log("HSGDPR", "SIMCard identifier: countryCode=" + sdCardCountry);
                isGdprCountry = isGdprCountry(sdCardCountry);
                setGdprUser(isGdprCountry);
            }
        }

        // Sets the starting state; listeners are not notified for it.
        updateConsentState();

        // On a change to the stored user answer, the value is reloaded and the state recomputed;
        // listeners hear only real changes of the derived state.
        SettingsManager.registerObserver(new ContentObserver(mainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                Logger2.log("HSGDPR", "ContentObserver PREFS_KEY_GDPR_USER_STATE old consentState=" + String.valueOf(consentState));
                ConsentState oldConsentState = consentState;
                loadGdprUser();
                updateConsentState();
                Logger2.log("HSGDPR", "ContentObserver PREFS_KEY_GDPR_USER_STATE new consentState=" + String.valueOf(consentState));
                if (consentState != oldConsentState) {
                    notifyStateChanged(oldConsentState, consentState);
                }
            }
        }, prefsName, userStateKey);

        // Same handling as the observer above, for the stored granted answer.
        SettingsManager.registerObserver(new ContentObserver(mainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                Logger2.log("HSGDPR", "ContentObserver PREFS_KEY_GRANTED_STATE old consentState=" + String.valueOf(consentState));
                ConsentState oldConsentState = consentState;
                loadGranted();
                updateConsentState();
                Logger2.log("HSGDPR", "ContentObserver PREFS_KEY_GRANTED_STATE new consentState=" + String.valueOf(consentState));
                if (consentState != oldConsentState) {
                    notifyStateChanged(oldConsentState, consentState);
                }
            }
        }, prefsName, grantedStateKey);
    }

    /**
     * Linear scan over the list. countryCode must be non-null because it is upper-cased first, and
     * an empty code matches nothing. Locale.US keeps the upper-casing independent of the device
     * language.
     */
    private static boolean isGdprCountry(String countryCode) {
        boolean isGdprCountry = false;

        String up = countryCode.toUpperCase(Locale.US);
        for (String gdprCountryCode : gdprCountryCodes) {
            if (TextUtils.equals(up, gdprCountryCode)) {
                isGdprCountry = true;
                break;
            }
        }

        return isGdprCountry;
    }

    /**
     * Stored 1 means GDPR user and 2 means not; 0, the default when the key is absent, or any
     * other value means unknown.
     */
    private static void loadGdprUser() {
        int state = getPrefs().readInt(userStateKey, 0);
        Logger2.log("HSGDPR", "loadGdprUser=" + state);
        if (state == 1) {
            gdprUser = true;
        } else if (state == 2) {
            gdprUser = false;
        } else {
            gdprUser = null;
        }
    }

    /**
     * Same encoding as loadGdprUser: 1 granted, 2 declined, anything else unanswered.
     */
    private static void loadGranted() {
        int state = getPrefs().readInt(grantedStateKey, 0);
        Logger2.log("HSGDPR", "loadGranted=" + state);
        if (state == 1) {
            granted = true;
        } else if (state == 2) {
            granted = false;
        } else {
            granted = null;
        }
    }

    /**
     * Only a real change updates the field, writes it on a new background thread and recomputes
     * the state. Listeners are called on the caller's thread without waiting for the write.
     */
    private static void setGdprUser(final boolean gdprUser) {
        Logger2.log("HSGDPR", "setGdprUser=" + gdprUser);
        if (GdprConsentManager.gdprUser == null || GdprConsentManager.gdprUser != gdprUser) {
            GdprConsentManager.gdprUser = gdprUser;
            new Thread() {
                @Override
                public void run() {
                    getPrefs().saveInt(userStateKey, GdprConsentManager.gdprUser ? 1 : 2);
                }
            }.start();

            ConsentState oldConsentState = consentState;
            updateConsentState();
            Logger2.log("HSGDPR", "setGdprUser consentState: old=" + oldConsentState + " new=" + consentState);
            if (consentState != oldConsentState) {
                notifyStateChanged(oldConsentState, consentState);
            }
        }
    }

    /**
     * Same flow as setGdprUser, for the granted flag, except that the thread stores the argument:
     * an observer may reload an older stored answer into the field before the thread runs.
     */
    public static void setGranted(final boolean granted) {
        Logger2.log("HSGDPR", "setGranted=" + granted);
        // The null check comes first because comparing the Boolean field with the boolean argument
        // unboxes it, which turns the comparison into a value check.
        if (GdprConsentManager.granted == null || GdprConsentManager.granted != granted) {
            GdprConsentManager.granted = granted;
            new Thread() {
                @Override
                public void run() {
                    getPrefs().saveInt(grantedStateKey, granted ? 1 : 2);
                }
            }.start();

            ConsentState oldConsentState = consentState;
            updateConsentState();
            Logger2.log("HSGDPR", "setGranted consentState: old=" + oldConsentState + " new=" + consentState);
            if (consentState != oldConsentState) {
                notifyStateChanged(oldConsentState, consentState);
            }
        }
    }

    /**
     * Maps the two answers to one state. An unknown user gives UNKNOWN. A non-GDPR user gives
     * ACCEPTED whatever granted holds, so gdprUser false with granted false still gives ACCEPTED.
     * A GDPR user gives TO_BE_CONFIRMED, ACCEPTED or DECLINED for granted null, true or false.
     * Callers compare against the old state themselves.
     */
    private static void updateConsentState() {
        ConsentState oldConsentState = consentState;
        if (gdprUser == null) {
            consentState = ConsentState.UNKNOWN;
        } else if (gdprUser) {
            if (granted == null) {
                consentState = ConsentState.TO_BE_CONFIRMED;
            } else if (granted) {
                consentState = ConsentState.ACCEPTED;
            } else {
                consentState = ConsentState.DECLINED;
            }
        } else {
            consentState = ConsentState.ACCEPTED;
        }
        Logger2.log("HSGDPR", "updateConsentState: consentState=" + consentState);
    }

    /**
     * An unknown user (null) counts as not a GDPR user.
     */
    public static boolean isGdprUser() {
        return gdprUser != null && gdprUser;
    }

    public static ConsentState getConsentState() {
        return consentState;
    }

    public static void addStateListener(ConsentStateListener listener) {
        stateListeners.add(listener);
    }

    public static void removeStateListener(ConsentStateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * Iterates over a copy so a listener may add or remove listeners during its callback without a
     * ConcurrentModificationException.
     */
    private static void notifyStateChanged(ConsentState oldState, ConsentState newState) {
        for (ConsentStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onStateChanged(oldState, newState);
        }
    }
    public interface ConsentCallback {
        void onAccept();
        void onDecline();
    }

    /**
     * Chooses the alert text and is passed to the read activity as its int value.
     */
    public enum AlertStyle {

        CONTINUE_STYLE(0),
        AGREE_STYLE(1);

        private int value;

        AlertStyle(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }

        /**
         * Unknown values fall back to AGREE_STYLE, so 5 gives AGREE_STYLE.
         */
        public static AlertStyle fromValue(int value) {
            AlertStyle style = AGREE_STYLE;
            switch (value) {
                case 0: style = CONTINUE_STYLE; break;
                case 1: style = AGREE_STYLE; break;
            }
            return style;
        }
    }

    /**
     * Builds a dialog that closes only through the continue button or a choice made in
     * GdprConsentReadActivity, so the user has to answer. style selects the message, url is
     * forwarded to the read activity, and callback may be null.
     */
    public static void showConsentAlert(final Activity activity, final AlertStyle style, final String url, final ConsentCallback callback) {

        final BaseDialog dialog = new BaseDialog.AlertBuilder(activity, 0).create();
        dialog.setTitle(R.string.gdpr_alert_title);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.gdpr_consent_alert, null);
        // Continue counts as consent: it stores granted true, closes the dialog and then reports
        // acceptance.
        contentView.findViewById(R.id.button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GdprConsentManager.setGranted(true);
                dialog.dismiss();

                if (callback != null) {
                    callback.onAccept();
                }
            }
        });

        TextView messageTextView = (TextView)contentView.findViewById(R.id.tv_message);

        int alertMsgRes = style == AlertStyle.CONTINUE_STYLE ? R.string.gdpr_alert_content_continue : R.string.gdpr_alert_content_agree;
        String rawMsg = activity.getResources().getString(alertMsgRes);
        // The message marks the linked text with $1 and $2. pos2 is measured after $1 is removed,
        // so both offsets refer to the final text. For "Read $1terms$2 now", pos1 is 5, the text
        // becomes "Read terms$2 now", pos2 is 10, and the span covers "terms".
        int pos1 = rawMsg.indexOf("$1");
        String msgForRead = rawMsg.replace("$1", "");
        int pos2 = msgForRead.indexOf("$2");
        msgForRead = msgForRead.replace("$2", "");

        SpannableString spannableString = new SpannableString(msgForRead);
        // A marker at index 0 or a missing marker (-1) leaves the text without a link.
        if (pos1 > 0 && pos2 > 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The read activity does not exist yet, so its callback is attached from a
                    // lifecycle hook registered just before starting it; each tap on the link
                    // registers a new hook.
                    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity act, Bundle bundle) {
                            // Any GdprConsentReadActivity created while the hook is registered
                            // gets this callback, which records the choice, informs the caller and
                            // closes the alert.
                            if (act instanceof GdprConsentReadActivity) {
                                ((GdprConsentReadActivity) act).setConsentCallback(new ConsentCallback() {
                                    @Override
                                    public void onAccept() {
                                        GdprConsentManager.setGranted(true);

                                        if (callback != null) {
                                            callback.onAccept();
                                        }

                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onDecline() {
                                        GdprConsentManager.setGranted(false);

                                        if (callback != null) {
                                            callback.onDecline();
                                        }

                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                        @Override
                        public void onActivityStarted(Activity activity) {
                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                        }

                        @Override
                        public void onActivityPaused(Activity activity) {
                        }

                        @Override
                        public void onActivityStopped(Activity activity) {
                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            // The hook is removed once a read activity is destroyed, so it stops
                            // receiving callbacks for later activities.
                            if (activity instanceof GdprConsentReadActivity) {
                                LaunchInfoManager.getApplication().unregisterActivityLifecycleCallbacks(this);
                            }
                        }
                    };

                    LaunchInfoManager.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

                    Intent intent = new Intent(activity, GdprConsentReadActivity.class);
                    // The read activity receives the style as its int value and the url as given.
                    intent.putExtra("alertStyle", style.getValue());
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                }
            };
            spannableString.setSpan(clickableSpan, pos1, pos2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        messageTextView.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.setView(contentView);
        // Together with the next line, this keeps back presses and outside taps from closing the
        // alert.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Creates a settings handle on each call from MainApplication's context, so that context has
     * to be attached first; the observers in init watch the same store name.
     */
    static SettingsManager getPrefs() {
        return SettingsManager.create(MainApplication.getAppContext(), prefsName);
    }
}
