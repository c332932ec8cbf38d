package com.velvovex.security.apps.antivirus;

/**
 * After residual junk is cleaned, the done page offers the full junk clean.
 */
public class ResidualJunkCardFactory implements DonePageListItemProducer {
    @Override
    public DonePageListItem createItem() {
        return new JunkCleanCard();
    }

    @Override
    public String getKey() {
        return "ResidualJunk";
    }
}
