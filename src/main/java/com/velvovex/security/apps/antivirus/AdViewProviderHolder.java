package com.velvovex.security.apps.antivirus;

/**
 * Holder for the self-drawn ad provider.
 */
public interface AdViewProviderHolder extends ContentCreator {
    /**
     * @return The ad view provider instance.
     */
    AdViewProvider getAdViewProvider();
}
