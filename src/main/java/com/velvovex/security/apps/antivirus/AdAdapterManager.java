package com.velvovex.security.apps.antivirus;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the ad SDKs' consent state to the callbacks that AdsManager made: the GDPR codes an
 * adapter reports (4 applies, 5 does not, 6 unknown) and the user's consent (1 granted, 3 not).
 */
public class AdAdapterManager {

    private static final int CONSENT_GRANTED = 1;
    private static final int CONSENT_NOT_GRANTED = 3;

    private static final AdAdapterManager INSTANCE = new AdAdapterManager();

    private final List<MainThreadCallback> listeners = new CopyOnWriteArrayList<>();
    private Application application;

    public static AdAdapterManager getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        INSTANCE.application = application;
    }

    public static void updateGdprConsent(boolean granted) {
        INSTANCE.dispatchState(granted ? CONSENT_GRANTED : CONSENT_NOT_GRANTED);
    }

    public void addListener(MainThreadCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(MainThreadCallback listener) {
        listeners.remove(listener);
    }

    public void dispatchState(int state) {
        for (MainThreadCallback listener : listeners) {
            listener.notifyResult(state);
        }
    }
}
