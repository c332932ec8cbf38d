/*
 * Picks the junk clean card for the done page: the lite card under the compact layout, otherwise
 * the full card, both registered under the key JunkClean.
 */
package com.velvovex.security.apps.antivirus;

public class JunkCleanCardFactory implements DonePageListItemProducer {
    @Override
    public DonePageListItem createItem() {
        if (LayoutSwitch.isCompactLayout()) {
            return new JunkCleanLiteCard();
        } else {
            return new JunkCleanCard();
        }
    }

    @Override
    public String getKey() {
        return "JunkClean";
    }
}
