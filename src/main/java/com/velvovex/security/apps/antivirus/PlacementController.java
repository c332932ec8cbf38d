package com.velvovex.security.apps.antivirus;

/**
 * The cap on in-app placements is kept by UnexpectedPlacementsManager; this name hands it out.
 */
public class PlacementController {

    public static UnexpectedPlacementsManager getInstance() {
        return UnexpectedPlacementsManager.getInstance();
    }
}
