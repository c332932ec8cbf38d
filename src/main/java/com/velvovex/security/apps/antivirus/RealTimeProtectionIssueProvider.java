package com.velvovex.security.apps.antivirus;

/** Real-time protection is off: a card that turns it on. */
public class RealTimeProtectionIssueProvider extends TextIssueProvider {
    @Override
    public String getName() {
        return "RealTimeProtection";
    }

    @Override
    public boolean shouldShow() {
        return !SecurityUtils.isBrowsingProtectionOn() && SecurityUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
    }

    @Override
    int getTitleRes() {
        return R.string.security_rtp_title;
    }

    @Override
    int getDescriptionRes() {
        return R.string.security_rtp_desc;
    }

    @Override
    int getActionRes() {
        return R.string.security_enable;
    }

    @Override
    void fix(BaseActivity context) {
        SecurityUtils.setRealTimeProtection(true);
    }
}
