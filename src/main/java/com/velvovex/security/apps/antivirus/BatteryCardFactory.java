package com.velvovex.security.apps.antivirus;

public class BatteryCardFactory implements DonePageListItemProducer {
    @Override
    public DonePageListItem createItem() {
        return new BatterySaverCard();
    }

    @Override
    public String getKey() {
        return "BatterySaver";
    }
}
