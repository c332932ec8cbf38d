/*
 * Produces the file-scan card for the done page. It picks the simple card when LayoutSwitch
 * reports a compact layout and the full card otherwise.
 */
package com.velvovex.security.apps.antivirus;

public class ScanCardFactory implements DonePageListItemProducer {

    @Override
    public DonePageListItem createItem() {
        if (com.velvovex.security.apps.antivirus.LayoutSwitch.isCompactLayout()) {
            return new com.velvovex.security.apps.antivirus.ScanFileSimpleCard();
        } else {
            return new com.velvovex.security.apps.antivirus.ScanFileCard();
        }
    }

    @Override
    public String getKey() {
        return "ScanFile";
    }
}
