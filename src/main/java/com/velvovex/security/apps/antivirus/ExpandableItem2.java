package com.velvovex.security.apps.antivirus;

/**
 * A list item that a search text can filter.
 */
public interface ExpandableItem2 {
    boolean filter(String constraint);
}
