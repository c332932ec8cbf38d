package com.velvovex.security.apps.antivirus;

import java.util.List;

/**
 * A list item that holds sub items, shown below it while it is expanded.
 */
public interface ExpandableItem {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    /**
     * The depth of the item in the list: 0 for a top-level group.
     */
    int getLevel();

    List getSubItems();
}
