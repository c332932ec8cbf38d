package com.velvovex.security.apps.antivirus;

/**
 * Whether the uninstall alert may show ads (remote config Application/UninstallAlert/AdEnabled,
 * on by default), and the self-drawn ad it falls back to when no ad loads. No self-drawn ad
 * provider ships with the app, so there is no fallback view.
 */
public class AdViewProviderManager {
    private static final AdViewProviderManager INSTANCE = new AdViewProviderManager();

    public static AdViewProviderManager getInstance() {
        return INSTANCE;
    }

    private AdViewProviderManager() {
    }

    public boolean isAdEnabled() {
        return RemoteConfig.getBooleanValueOrDefault(true, "Application", "UninstallAlert", "AdEnabled");
    }

    @Nullable
    public AdViewProvider getAdViewProvider() {
        return null;
    }
}
