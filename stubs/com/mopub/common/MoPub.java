// Stand-in for the MoPub SDK entry point: starts at once on this device, with no network.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    private static volatile boolean initialized;
    private static PersonalInfoManager personalInfoManager;

    public static void initializeSdk(Context context, SdkConfiguration configuration, final SdkInitializationListener listener) {
        synchronized (MoPub.class) {
            if (personalInfoManager == null) {
                personalInfoManager = new PersonalInfoManager();
            }
            initialized = true;
        }
        if (listener != null && Looper.myLooper() == Looper.getMainLooper()) {
            // Started on the main thread, the listener hears it there at once: the SDK is ready
            // before the caller's next step.
            listener.onInitializationFinished();
        } else if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitializationFinished();
                }
            });
        }
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    /** Null until the SDK is initialized. */
    public static synchronized PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    public static boolean canCollectPersonalInformation() {
        PersonalInfoManager manager = getPersonalInformationManager();
        return manager != null && manager.canCollectPersonalInformation();
    }
}
