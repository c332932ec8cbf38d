/*
 * SDK context of the antivirus engine. It owns one SdkConfigProvider built around this context and
 * one SettingsStore for the app, through which config items are written and the channel is read.
 * Construction also sets bit 1 in SdkFileRegistry, so sdk_conf/sdk.conf joins the asset list.
 */
package com.cyroza.engine.sdk;

import com.cyroza.engine.core.AppContext;
import com.cyroza.engine.core.ConfigProvider;
import com.cyroza.engine.core.ConfigItem;
import com.cyroza.engine.core.SdkContext;
import com.cyroza.engine.core.SettingsStore;
import com.cyroza.engine.core.Settings;

public abstract class AvSdkContext extends SdkContext {
    private final SdkConfigProvider handler;
    private final SettingsStore envProvider;

    public AvSdkContext(AppContext appContext) {
        super(appContext);
        this.handler = new SdkConfigProvider(this);
        this.envProvider = new SettingsStore(getAppContext());
        SdkFileRegistry.addFlag(1);
    }

    @Override
    public final synchronized void setConfig(ConfigItem configItem) {
        this.envProvider.setConfig(configItem);
    }

    @Override
    public String getChannel() {
        // A value under "av.channel" that is not a String makes this cast throw.
        return (String) this.envProvider.getValue("av.channel");
    }

    @Override
    public final ConfigProvider getHandler() {
        return this.handler;
    }

    @Override
    public final Settings getSettings() {
        return this.envProvider;
    }

    public final boolean isReady() {
        return this.envProvider.isReady();
    }
}
