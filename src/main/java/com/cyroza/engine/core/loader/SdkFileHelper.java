package com.cyroza.engine.core.loader;

import android.content.Context;
import android.content.res.AssetManager;

import com.cyroza.engine.core.ConfigItem;
import com.cyroza.engine.core.SdkContext;
import com.cyroza.engine.util.AssetsProvider;
import com.cyroza.engine.util.IoUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Copies the SDK's data files out of the app's assets and loads its key=value configuration. */
public final class SdkFileHelper {
    private SdkFileHelper() {
    }

    public static void clearCache(String cachePath) {
        File[] files = new File(cachePath).listFiles();
        if (files != null) {
            for (File f : files) {
                IoUtil.deleteRecursively(f);
            }
        }
    }

    /** Unpacks the assets under sdk_libs/ of the named SDK part into filesPath/libs; false when there are none. */
    public static boolean unzipSdkData(Context context, String name, String filesPath) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list("sdk_libs");
            if (names == null || names.length == 0) {
                return false;
            }
            File libs = new File(filesPath, "libs");
            for (String lib : names) {
                IoUtil.writeToFile(assets.open("sdk_libs/" + lib), new File(libs, lib));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies each of the params' files that the assets hold into the data folder (same relative
     * path), then reads the .conf files among them into the SDK's settings. True when at least
     * one conf file was read.
     */
    public static boolean loadConfig(SdkContext sdkContext, AssetsProvider assets, LoadParams params) {
        AssetManager am = sdkContext.getContext().getAssets();
        List<String> files = new ArrayList<>(params.getConfFiles());
        for (String f : params.getLibFiles()) {
            if (!files.contains(f) && (params.isUnzip() || !f.endsWith(".so"))) {
                files.add(f);
            }
        }
        ConfigItem item = new ConfigItem();
        boolean loaded = false;
        for (String name : files) {
            String text = assets.readAssetFile(am, name, params.getDataPath());
            if (text == null || !name.endsWith(".conf")) {
                continue;
            }
            Properties props = new Properties();
            try {
                props.load(new StringReader(text));
            } catch (IOException e) {
                continue;
            }
            for (Map.Entry<Object, Object> e : props.entrySet()) {
                item.put(e.getKey().toString(), e.getValue().toString().trim());
            }
            loaded = true;
        }
        if (loaded) {
            sdkContext.setConfig(item);
        }
        return loaded;
    }
}
