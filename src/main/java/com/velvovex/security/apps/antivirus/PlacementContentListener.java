package com.velvovex.security.apps.antivirus;

/**
 * A content listener that also names the placement showing the content, for the click report.
 */
public interface PlacementContentListener extends ContentListener {
    String getPlacementName();
}
