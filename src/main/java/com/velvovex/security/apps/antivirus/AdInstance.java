package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * One placement's ads as an AdManager keeps them: AdPlacementController's loading, pool and
 * release, under the name the managers and loaders use.
 */
public class AdInstance extends AdPlacementController {

    public AdInstance(Context context, AdPlacementConfig config, AdManager manager) {
        super(context, config, manager);
    }
}
