package com.velvovex.security.apps.antivirus;

public class MemoryCardFactory implements DonePageListItemProducer {
    @Override
    public DonePageListItem createItem() {
        return new MemoryBoostCard();
    }

    @Override
    public String getKey() {
        return "MemoryBoost";
    }
}
