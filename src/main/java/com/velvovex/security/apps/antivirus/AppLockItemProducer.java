/*
 * Supplies the done-page app lock card under key AppLock, and picks the simple card when the
 * compact layout is on.
 */
package com.velvovex.security.apps.antivirus;

public class AppLockItemProducer implements DonePageListItemProducer {
    @Override
    public DonePageListItem createItem() {
        return LayoutSwitch.isCompactLayout() ? new AppLockSimpleCard() : new AppLockCard();
    }

    @Override
    public String getKey() {
        return "AppLock";
    }
}
