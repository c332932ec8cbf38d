package com.cyroza.engine.core;

/** What an engine module reads from the SDK: context, configuration, storage, licence and preferences. */
public interface ConfigSource extends EngineContext {
    AppContext getContext();

    ConfigStore getConfig();

    ConfigProvider getConfigProvider();

    String getSdkName();

    /** The licence check of the SDK key: positive when the key is valid. */
    int checkKey();

    Storage getStorage();

    AppInfo getAppInfo();

    Preferences getPreferences();

    Environment getEnvironment();

    /** Folders of the SDK's data. */
    interface Storage {
        String getDir(String name);

        String getLibDir();
    }

    /** The host app as the SDK knows it. */
    interface AppInfo {
        String getKey();
    }

    /** Run-time options of the SDK. */
    interface Environment {
        Options getOptions();
    }

    /** Language of descriptions and whether the SDK may use the network. */
    interface Options {
        String getLanguage();

        boolean isNetworkEnabled();
    }
}
