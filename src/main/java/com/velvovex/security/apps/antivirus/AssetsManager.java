package com.velvovex.security.apps.antivirus;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Keeps track of the custom ad UI asset paths in use; a placement's own paths are dropped when
 * its cached ads are cleared.
 */
public class AssetsManager {
    private static final AssetsManager INSTANCE = new AssetsManager();

    private final Set<String> loadedPaths = new HashSet<>();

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

    public synchronized void clear(String placementName) {
        Iterator<String> iterator = loadedPaths.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().contains(placementName)) {
                iterator.remove();
            }
        }
    }
}
