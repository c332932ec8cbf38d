package com.velvovex.security.apps.antivirus;

/**
 * A list item that heads a group of items (their parent or section header).
 */
public interface ExpandableParent {
}
