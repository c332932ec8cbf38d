// Stand-in for the CloudTech ads SDK: serves the local placeholder ad once initialized with a slot id, no network.
package com.cloudtech.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cloudtech.ads.callback.CTAdEventListener;
import com.cloudtech.ads.enums.CTImageRatioType;

public class CTService {
    private static volatile String initializedSlotId;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context, String slotId) {
        initializedSlotId = slotId;
    }

    public static void getBanner(final String slotId, boolean isNative, final Context context, final CTAdEventListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String error = checkSlot(slotId);
                if (error != null) {
                    listener.onAdviewGotAdFail(new CTNative(context, listener, error));
                } else {
                    listener.onAdviewGotAdSucceed(new CTNative(context, listener, null));
                }
            }
        });
    }

    public static void getAdvanceNative(final String slotId, final Context context, CTImageRatioType ratio,
                                        final CTAdEventListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String error = checkSlot(slotId);
                if (error != null) {
                    listener.onAdviewGotAdFail(new CTNative(context, listener, error));
                } else {
                    listener.onAdviewGotAdSucceed(new CTAdvanceNative(context, listener));
                }
            }
        });
    }

    private static String checkSlot(String slotId) {
        if (initializedSlotId == null) {
            return "SDK not initialized";
        }
        if (TextUtils.isEmpty(slotId)) {
            return "Empty slot id";
        }
        return null;
    }
}
