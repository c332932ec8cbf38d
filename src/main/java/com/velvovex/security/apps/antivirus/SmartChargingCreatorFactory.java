/*
 * Supplies the smart charging done-page item under the key "SmartCharging": SmartChargingCard for
 * the compact layout, otherwise SmartChargingCardCreator.
 */
package com.velvovex.security.apps.antivirus;

public class SmartChargingCreatorFactory implements DonePageListItemProducer {

    @Override
    public DonePageListItem createItem() {
        return LayoutSwitch.isCompactLayout() ? new SmartChargingCard() : new SmartChargingCardCreator();
    }

    @Override
    public String getKey() {
        return "SmartCharging";
    }
}
