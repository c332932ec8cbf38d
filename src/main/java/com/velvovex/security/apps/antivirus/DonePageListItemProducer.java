/*
 * Creates items for the card name returned by getKey, which the list manager uses as its lookup
 * key.
 */
package com.velvovex.security.apps.antivirus;

public interface DonePageListItemProducer {

    String getKey();

    DonePageListItem createItem();
}
