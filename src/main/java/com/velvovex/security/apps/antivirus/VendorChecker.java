/*
 * Asks the frequency-cap ContentProvider whether a placement may load an ad. canLoadAd serializes
 * the PlacementKey into a Bundle, invokes the provider method "canLoadAdAndRecordLoadingAd"
 * through ContentResolver.call, and reads the "CanLoadAd" flag from the reply. A missing reply
 * counts as not allowed.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.vallara.ads.base.FrequencyCapProvider;

class VendorChecker {
    /**
     * 调用 ContentProvider 的方法，返回空时短暂等待后重试
     */
    @Nullable
    private static Bundle callProviderWithRetry(Context context, @NonNull Uri uri, @NonNull String insert_or_query, @Nullable String vendor, @Nullable Bundle bundle) {
        Bundle ret = null;

        try {
            boolean isBundleEmpty = true;
            // Makes up to two attempts with a 3 ms pause after each null reply, then one last
            // attempt, so at most three calls are made.
            for (int i = 0; i < 2; i++) {
                ret = context.getContentResolver().call(uri, insert_or_query, vendor, bundle);
                if (ret != null) {
                    isBundleEmpty = false;
                    break;
                } else {
                    try {
                        Thread.sleep(3);
                    } catch (InterruptedException ignored) {
                        ignored.printStackTrace();
                    }
                    isBundleEmpty = true;
                }
            }

            if (isBundleEmpty) {
                ret = context.getContentResolver().call(uri, insert_or_query, vendor, bundle);
            }

            return ret;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * 通过频控 Provider 判断当前能否加载广告并记录本次加载
     */
    static boolean canLoadAd(Context context, PlacementKey key) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("adapterconfig", key);
        bundle = callProviderWithRetry(context, FrequencyCapProvider.getContentUri(context), "canLoadAdAndRecordLoadingAd", null, bundle);

        return bundle != null && bundle.getBoolean("CanLoadAd");
    }

}
