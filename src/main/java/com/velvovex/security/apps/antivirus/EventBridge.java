package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * ProviderCaller's cross-process calls under the name the ad and session code uses.
 */
public class EventBridge extends ProviderCaller {

    public static Bundle callProvider(Context context, Uri uri, String method, String arg, Bundle extras) {
        return ProviderCaller.call(context, uri, method, arg, extras);
    }
}
