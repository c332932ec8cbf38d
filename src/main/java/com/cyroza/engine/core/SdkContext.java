package com.cyroza.engine.core;

import java.io.File;

/**
 * The SDK as a whole: the host context, the folders of its data under the app's files folder,
 * its settings and its licence check. Modules read it through BaseModule.
 */
public abstract class SdkContext implements GeneralConfig {
    private final AppContext context;
    private volatile boolean networkEnabled;

    public SdkContext(AppContext context) {
        this.context = context;
    }

    @Override
    public final SdkContext getSdkContext() {
        return this;
    }

    public final AppContext getContext() {
        return context;
    }

    public final AppContext getAppContext() {
        return context;
    }

    private static String ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The folder of one kind of data ("av", "url", "financialenv", ...). */
    public final String getDirPath(String name) {
        return ensure(new File(new File(context.getFilesDir(), "avl"), name));
    }

    public final String getFilesPath() {
        return ensure(context.getFilesDir());
    }

    public final String getLibPath() {
        return ensure(new File(context.getFilesDir(), "avl_lib"));
    }

    public final String getDataPath() {
        return ensure(new File(context.getFilesDir(), "avl_data"));
    }

    public final String getCachePath() {
        return ensure(new File(context.getCacheDir(), "avl"));
    }

    public final SdkPrefs getPrefs() {
        return new SdkPrefs(context);
    }

    public final boolean isNetworkEnabled() {
        return networkEnabled;
    }

    public final void setNetworkEnabled(boolean enabled) {
        networkEnabled = enabled;
    }

    public String getEngineName() {
        return "avl";
    }

    public abstract String getChannel();

    public abstract ConfigProvider getHandler();

    public abstract Settings getSettings();

    public abstract void setConfig(ConfigItem configItem);

    /** The licence check of the SDK key: positive when the key is valid. */
    public abstract int checkKey();
}
