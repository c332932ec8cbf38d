/*
 * Implements the AssetsProvider callbacks by forwarding every call unchanged to the AVLA
 * singleton. The callbacks unpack listed asset files into a data directory, read one asset file
 * and report the CPU platform. DefaultSdkInitializer.loadConfig passes an instance of it to
 * SdkFileHelper.loadConfig.
 */
package com.cyroza.engine.sdk;

import android.content.res.AssetManager;

import com.cyroza.engine.util.AssetsProvider;
import com.cyroza.engine.security.AVLA;

import java.util.List;

public final class AssetsFileHandler implements AssetsProvider {
    @Override
    public final int unzipAssets(AssetManager assetManager, String path, String dataDir, List fileNames) {
        return AVLA.getInstance().unzipAssetsFileEfficient(assetManager, path, dataDir, fileNames);
    }

    @Override
    public final String getCpuPlatform() {
        return AVLA.getInstance().getCpuPlatform();
    }

    @Override
    public final String readAssetFile(AssetManager assetManager, String assetsname, String confPath) {
        return AVLA.getInstance().readAssetsFileEfficient(assetManager, assetsname, confPath);
    }
}
