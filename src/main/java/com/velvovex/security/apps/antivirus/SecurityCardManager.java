package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the scan result page. The device scan shows every registered issue and safe
 * card that applies; the file scan shows only the threats (DangerIssueProvider's cards).
 */
public final class SecurityCardManager {
    private static final SecurityCardManager INSTANCE = new SecurityCardManager();
    private final List<IssueProvider> issueProviders = new ArrayList<>();
    private final List<SafeCardProvider> safeCardProviders = new ArrayList<>();

    private SecurityCardManager() {
    }

    public static SecurityCardManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerIssueProvider(IssueProvider provider) {
        issueProviders.add(provider);
    }

    public synchronized void registerSafeCardProvider(SafeCardProvider provider) {
        safeCardProviders.add(provider);
    }

    /** The issues to show, in registration order. */
    public synchronized List<DangerItem> getSecurityIssues(boolean deviceScan) {
        List<DangerItem> issues = new ArrayList<>();
        for (IssueProvider provider : issueProviders) {
            if ((deviceScan || provider instanceof DangerIssueProvider) && provider.shouldShow()) {
                for (DangerItem issue : provider.createIssues()) {
                    if (issue != null) {
                        issues.add(issue);
                    }
                }
            }
        }
        return issues;
    }

    /** The safe cards to show; the file scan shows none. */
    public synchronized List<SafeItem> getSafeCards(boolean deviceScan) {
        List<SafeItem> cards = new ArrayList<>();
        if (deviceScan) {
            for (SafeCardProvider provider : safeCardProviders) {
                if (provider.isEnabled()) {
                    cards.add(provider.createCard());
                }
            }
        }
        return cards;
    }
}
