package com.velvovex.security.apps.antivirus;

/** Real-time protection is on: a safe card that says so. */
public class RealTimeProtectionSafeCardProvider extends TextSafeCardProvider {
    public RealTimeProtectionSafeCardProvider() {
        super("RealTimeProtection", R.string.security_rtp_safe_title, R.string.security_rtp_safe_desc);
    }

    @Override
    public boolean isEnabled() {
        return SecurityUtils.isBrowsingProtectionOn();
    }
}
