/*
 * Static registry of the asset files to extract during config loading. Constructors set bits with
 * addFlag, and getConfFiles turns those bits plus any extra names into the list that loadConfig
 * passes on. Both methods lock the class, so bits added on other threads are seen.
 */
package com.cyroza.engine.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SdkFileRegistry {
    private static List extraFiles;
    // each bit selects a group of asset files to be extracted
    private static int flags;

    /**
     * Each set bit adds its fixed group, in bit order. With AvSdkContext and AvEngineModule built
     * in mode 1, flags are 7, which yields sdk.conf, libavlm.so, libavla.so and the av licence
     * conf. Mode 2 gives 5, which drops the two libraries.
     */
    public static synchronized List getConfFiles() {
        List confFiles = new ArrayList();
        int tmp = flags;
        if ((tmp & 1) != 0) {
            confFiles.add("sdk_conf/sdk.conf");
        }
        if ((tmp & 2) != 0) {
            confFiles.add("sdk_libs/libavlm.so");
            confFiles.add("sdk_libs/libavla.so");
        }
        if ((tmp & 4) != 0) {
            confFiles.add("av/avl/conf/liscense.conf");
        }
        if ((tmp & 8) != 0) {
            confFiles.add("sdk_libs/liburl.so");
            confFiles.add("sdk_libs/liburldetector.so");
        }
        if ((tmp & 16) != 0) {
            confFiles.add("url/url/conf/liscense.conf");
        }
        if ((tmp & 32) != 0) {
            confFiles.add("financialenv/rule.json");
        }
        // Extra names are appended after the bit groups, skipping any name already listed.
        if (extraFiles != null) {
            Iterator it = extraFiles.iterator();
            while (it.hasNext()) {
                String file = (String) it.next();
                if (!confFiles.contains(file)) {
                    confFiles.add(file);
                }
            }
        }
        return confFiles;
    }

    /**
     * Bits only accumulate, and nothing here clears them.
     */
    public static synchronized void addFlag(int flag) {
        flags |= flag;
    }
}
