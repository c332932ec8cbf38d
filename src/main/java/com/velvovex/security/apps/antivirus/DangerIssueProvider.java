package com.velvovex.security.apps.antivirus;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The threats a scan found: a card per harmful installed app (the device scan's threats) and
 * per harmful APK file (the file scan's).
 */
public class DangerIssueProvider implements IssueProvider {
    @Override
    public String getName() {
        return "Danger";
    }

    @Override
    public boolean shouldShow() {
        return !SecurityInfoHolder.getInstance().getThreats().isEmpty()
                || !SecurityInfoHolder.getInstance().getIgnored().isEmpty();
    }

    @Override
    public DangerItem createIssue() {
        List<DangerItem> issues = createIssues();
        return issues.isEmpty() ? null : issues.get(0);
    }

    @Override
    public List<DangerItem> createIssues() {
        List<DangerItem> issues = new ArrayList<>();
        for (HSSecurityInfo app : SecurityInfoHolder.getInstance().getThreats()) {
            issues.add(new VirusAppCard(app));
        }
        for (HSSecurityInfo file : SecurityInfoHolder.getInstance().getIgnored()) {
            issues.add(new VirusApkCard(file));
        }
        return issues;
    }
}
