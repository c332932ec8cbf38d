package com.cyroza.engine.sdk;

import com.cyroza.engine.core.SdkContext;

/** The steps that set up the SDK's native part and data, in the order init runs them. */
public abstract class SdkInitializer {
    public abstract void clearCache(SdkContext sdkContext);

    public abstract boolean unzipAndInitLibs(SdkContext sdkContext);

    public abstract boolean loadNativeLibs(SdkContext sdkContext);

    public abstract boolean initNative(SdkContext sdkContext);

    protected abstract boolean computeToken2(SdkContext sdkContext);

    protected abstract boolean loadConfig(SdkContext sdkContext);

    protected abstract boolean isInitRequired(SdkContext sdkContext);

    /** Runs the steps; false at the first that fails. */
    public final boolean init(SdkContext sdkContext) {
        if (isInitRequired(sdkContext)) {
            clearCache(sdkContext);
        }
        return unzipAndInitLibs(sdkContext) && loadNativeLibs(sdkContext) && loadConfig(sdkContext)
                && initNative(sdkContext);
    }
}
