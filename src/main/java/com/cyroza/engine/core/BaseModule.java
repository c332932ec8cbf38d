package com.cyroza.engine.core;

/** An SDK module (such as the antivirus engine): reads everything through the SDK context it was built with. */
public abstract class BaseModule implements ConfigSource {
    private final SdkContext sdkContext;

    protected BaseModule(GeneralConfig config) {
        this.sdkContext = config.getSdkContext();
    }

    public abstract String getModuleName();

    public final SdkContext getSdkContext() {
        return sdkContext;
    }

    @Override
    public final AppContext getContext() {
        return sdkContext.getContext();
    }

    @Override
    public final ConfigStore getConfig() {
        return sdkContext.getSettings();
    }

    @Override
    public final ConfigStore getConfigStore() {
        return getConfig();
    }

    @Override
    public final ConfigProvider getConfigProvider() {
        return sdkContext.getHandler();
    }

    @Override
    public final String getSdkName() {
        return sdkContext.getEngineName();
    }

    @Override
    public final int checkKey() {
        return sdkContext.checkKey();
    }

    @Override
    public final Storage getStorage() {
        return new Storage() {
            @Override
            public String getDir(String name) {
                return sdkContext.getDirPath(name);
            }

            @Override
            public String getLibDir() {
                return sdkContext.getLibPath();
            }
        };
    }

    @Override
    public final AppInfo getAppInfo() {
        return new AppInfo() {
            @Override
            public String getKey() {
                return sdkContext.getHandler().getAppKey();
            }
        };
    }

    @Override
    public final Preferences getPreferences() {
        return sdkContext.getPrefs();
    }

    @Override
    public final Environment getEnvironment() {
        return new Environment() {
            @Override
            public Options getOptions() {
                return new Options() {
                    @Override
                    public String getLanguage() {
                        return GlobalConfig.getLanguage();
                    }

                    @Override
                    public boolean isNetworkEnabled() {
                        return sdkContext.isNetworkEnabled();
                    }
                };
            }
        };
    }
}
