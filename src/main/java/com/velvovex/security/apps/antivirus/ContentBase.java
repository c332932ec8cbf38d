package com.velvovex.security.apps.antivirus;

/**
 * A content that placements choose among and show, known by its key: a ContentItem.
 */
public interface ContentBase extends ContentItem {
}
