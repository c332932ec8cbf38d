/*
 * Produces a new DoneAdCard under the key "Ad" on every createItem call.
 */
package com.velvovex.security.apps.antivirus;

public class DoneAdCardCreator implements DonePageListItemProducer {
    @Override
    public String getKey() {
        return "Ad";
    }

    @Override
    public DonePageListItem createItem() {
        return new DoneAdCard();
    }
}
