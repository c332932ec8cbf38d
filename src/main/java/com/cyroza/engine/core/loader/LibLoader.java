package com.cyroza.engine.core.loader;

import java.io.File;

/** Finds the engine's native libraries unpacked from assets and moves them beside the SDK's files. */
public final class LibLoader {
    private LibLoader() {
    }

    /** True when the libs folder held at least one .so and each was moved into filesPath. */
    public static boolean loadLibraries(String libsDir, String filesPath) {
        File[] libs = new File(libsDir).listFiles();
        if (libs == null) {
            return false;
        }
        boolean found = false;
        for (File lib : libs) {
            if (lib.getName().endsWith(".so")) {
                File target = new File(filesPath, lib.getName());
                target.delete();
                if (!lib.renameTo(target)) {
                    return false;
                }
                found = true;
            }
        }
        return found;
    }
}
