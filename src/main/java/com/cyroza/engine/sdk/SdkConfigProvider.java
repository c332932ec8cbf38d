/*
 * ConfigProvider handed out by AvSdkContext. The SDK version and app key live in the static
 * SdkSettings, and the environment comes from a stateless SdkEnvProvider. The owning context is
 * used only to reach the app's manifest when no app key is set.
 */
package com.cyroza.engine.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.cyroza.engine.core.ConfigProvider;
import com.cyroza.engine.core.EnvProvider;
import com.cyroza.engine.core.SdkSettings;
import com.cyroza.engine.util.PackageUtils;

final class SdkConfigProvider implements ConfigProvider {
    final AvSdkContext owner;
    private final SdkEnvProvider envHolder;

    public SdkConfigProvider(AvSdkContext avSdkContext) {
        this.owner = avSdkContext;
        this.envHolder = new SdkEnvProvider();
    }

    @Override
    public final String getSdkVersion() {
        return SdkSettings.getVersion();
    }

    // falls back to the manifest meta-data when no key has been set
    @Override
    public final String getAppKey() {
        // AVL_OPENSDK_APPKEY is tried before AVL_SDK_APPKEY. Whatever is found is stored in
        // SdkSettings, so later calls skip the lookup. When nothing is found, null is stored and
        // the lookup repeats on the next call.
        String key = null;
        if (TextUtils.isEmpty(SdkSettings.getAppKey())) {
            Context ctx = this.owner.getContext();
            if (ctx != null) {
                ApplicationInfo app = PackageUtils.getApplicationInfo(ctx, ctx.getPackageName());
                if (app != null && app.metaData != null) {
                    key = app.metaData.getString("AVL_OPENSDK_APPKEY");
                    if (key == null) {
                        key = app.metaData.getString("AVL_SDK_APPKEY");
                    }
                }
            }
            SdkSettings.setAppKey(key);
        }
        return SdkSettings.getAppKey();
    }

    @Override
    public final EnvProvider getEnvProvider() {
        return this.envHolder;
    }
}
