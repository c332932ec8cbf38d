package com.cyroza.engine.core;

/** What an engine module is built from: the SDK context it runs in. */
public interface GeneralConfig {
    SdkContext getSdkContext();
}
