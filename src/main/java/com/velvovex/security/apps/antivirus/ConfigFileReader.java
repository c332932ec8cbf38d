package com.velvovex.security.apps.antivirus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Reads a downloaded configuration file (JSON) into nested maps, the way AssetReader reads the
 * shipped ones; null when the file is missing or holds no object.
 */
public final class ConfigFileReader {

    private ConfigFileReader() {
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> read(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                return (Map<String, Object>) ServiceBase.parseMap(in, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
