package com.cyroza.engine.core;

/** The SDK's version, its app key and its environment. */
public interface ConfigProvider {
    String getSdkVersion();

    String getAppKey();

    EnvProvider getEnvProvider();
}
