package com.velvovex.security.apps.antivirus;

public class CpuCoolerCardFactory implements DonePageListItemProducer {
    @Override
    public DonePageListItem createItem() {
        return new CpuCoolerDoneCard();
    }

    @Override
    public String getKey() {
        return "CpuCooler";
    }
}
