package com.cyroza.engine.util;

import android.content.res.AssetManager;

import java.util.List;

/** Reads and unpacks the SDK's files from the app's assets. */
public interface AssetsProvider {
    /** Copies the listed assets under path into dataDir; the number copied, or -1. */
    int unzipAssets(AssetManager assetManager, String path, String dataDir, List fileNames);

    String getCpuPlatform();

    /** Copies one asset to confPath (same relative path) and returns its text, or null when missing. */
    String readAssetFile(AssetManager assetManager, String assetName, String confPath);
}
