package com.velvovex.security.apps.antivirus;

/**
 * Registered with SecurityReportAdManager, which picks one valid provider to create fallback
 * content.
 */
public interface SecurityReportContentProvider extends ContentCreator {
    /**
     * Creates the content for the security report.
     *
     * @return the content
     */
    SecurityReportContent createContent();
}
