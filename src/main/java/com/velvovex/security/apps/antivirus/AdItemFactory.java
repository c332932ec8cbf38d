package com.velvovex.security.apps.antivirus;

import java.util.Map;

/**
 * Makes the AdConfig of one pool entry of a placement.
 */
public class AdItemFactory {

    public static AdConfig create(Map<String, ?> config, String placementName, AdPlacementConfig.VendorCommonConfig vendorCommon) {
        return AdConfig.fromMap(config, placementName, vendorCommon);
    }
}
