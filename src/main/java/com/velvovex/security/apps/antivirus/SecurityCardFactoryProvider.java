/*
 * Each call picks the compact or the full security card based on LayoutSwitch, both under the
 * "Security" key.
 */
package com.velvovex.security.apps.antivirus;

public class SecurityCardFactoryProvider implements DonePageListItemProducer {
    @Override
    public DonePageListItem createItem() {
        return LayoutSwitch.isCompactLayout() ? new SimpleSecurityCardFactory() : new SecurityCardFactory();
    }

    @Override
    public String getKey() {
        return "Security";
    }
}
