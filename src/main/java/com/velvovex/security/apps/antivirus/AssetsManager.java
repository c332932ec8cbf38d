package com.velvovex.security.apps.antivirus;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps track of the custom ad UI asset paths in use and of the placements whose ad views hold
 * cached assets.
 */
public class AssetsManager {
    private static final AssetsManager INSTANCE = new AssetsManager();

    private final Set<String> loadedPaths = new HashSet<>();
    private final Set<String> cachedPlacements = new HashSet<>();

    public static AssetsManager getInstance() {
        return INSTANCE;
    }

    private AssetsManager() {
    }

    public synchronized void load(String path) {
        if (path != null) {
            loadedPaths.add(path);
        }
    }

    public synchronized boolean isLoaded(String path) {
        return loadedPaths.contains(path);
    }

    public synchronized void clear(String placementName) {
        cachedPlacements.remove(placementName);
    }
}
