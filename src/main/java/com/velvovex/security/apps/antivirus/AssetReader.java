package com.velvovex.security.apps.antivirus;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Reads a configuration asset (JSON) into nested maps; null when it is missing or no object.
 */
public class AssetReader {

    public static Map<String, ?> readMap(AssetManager assets, String name) {
        try {
            InputStream in = assets.open(name);
            try {
                return ServiceBase.parseMap(in, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
