/*
 * Supplies the data-monitor item for the Done list, choosing the compact variant when LayoutSwitch
 * reports a compact layout and the standard card otherwise. Both items report the same key name.
 */
package com.velvovex.security.apps.antivirus;

/**
 * Done 列表中的流量监控卡片。
 */
public class DataMonitorCardProvider implements DonePageListItemProducer {
    @Override
    public String getKey() {
        return "DataMonitor";
    }

    @Override
    public DonePageListItem createItem() {
        // A new item is created on each call, so the once-only view logging in each card starts
        // over with each instance.
        if (LayoutSwitch.isCompactLayout()) {
            return new DataMonitorCardVariant();
        }
        return new DataMonitorCard();
    }
}
