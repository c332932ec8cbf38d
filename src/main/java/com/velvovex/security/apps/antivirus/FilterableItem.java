package com.velvovex.security.apps.antivirus;

/**
 * A list item that a search text can filter.
 */
public interface FilterableItem {
    boolean filter(String constraint);
}
