/*
 * Creates the auto-booster card for the done page under the key "AutoBooster", the same name both
 * cards return. It returns AutoBoosterDoneCard when LayoutSwitch.isCompactLayout() is true and
 * AutoBoosterPromoCard otherwise.
 */
package com.velvovex.security.apps.antivirus;

public class AutoBoosterDoneCardFactory implements DonePageListItemProducer {
    @Override
    public DonePageListItem createItem() {
        if (LayoutSwitch.isCompactLayout()) {
            return new AutoBoosterDoneCard();
        } else {
            return new AutoBoosterPromoCard();
        }
    }

    @Override
    public String getKey() {
        return "AutoBooster";
    }
}
