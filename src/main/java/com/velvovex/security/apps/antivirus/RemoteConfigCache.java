/*
 * Holds one config map per descriptor name in configCache, with a RemoteFile per name that keeps a
 * local config file updated. loadRemoteConfig cancels any earlier RemoteFile for that name. It
 * seeds the cache from defaults or from the local file, then starts the new RemoteFile. Its
 * listener re-reads the file and replaces the cached map when the content changed. getConfigData
 * reads the cached map, and removeRemoteConfig drops both the map and the RemoteFile.
 * LastModifyInfo stores a remote URL, a local path, a last-modified value and an eTag as JSON in a
 * named Preferences store.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class RemoteConfigCache {

    private Context context;
    /**
     * Concurrent map, because RemoteFile update callbacks write it while getConfigData reads it.
     */
    private ConcurrentHashMap<String, Map<String, ?>> configCache;
    private HashMap<String, RemoteFile> remoteFiles;

    public RemoteConfigCache(Context context) {
        this.context = context;
        configCache = new ConcurrentHashMap<>();
        remoteFiles = new HashMap<>();
    }

    public void loadRemoteConfig(String defauletFilePath, final Map<String, ?> defaultHashMap, final DataStoreFacade.Descriptor descriptor, final DataStoreFacade.Callback callback) {
        if (descriptor == null) {
            return;
        }

        final String name = descriptor.getName();
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // Example: a descriptor named Scan with path "cfg/x.json" gives
        // ".Library_Scan_RemoteConifg.json". A path without a dot gives no extension.
        final String configFileName = buildConfigFileName(descriptor, defauletFilePath);
        final File localFile = new File(context.getFilesDir(), configFileName);
        RemoteFile oldRemote = remoteFiles.get(name);
        // The earlier RemoteFile for the same name is cancelled so two never update one local
        // file.
        if (oldRemote != null) {
            oldRemote.cancel();
        }

        oldRemote = new RemoteFile(context, "com.tormerio.commons.libraryconfig.LibraryConfig" + name, defauletFilePath, localFile.getAbsolutePath());
        remoteFiles.put(name, oldRemote);
        // Priority times 1000; for example, priority 60 gives 60000.
        oldRemote.setRefreshInterval(descriptor.getPriority() * 1000);
        // When either SettingsFacade check passes, the local file is deleted and the saved
        // last-modify data cleared, so the defaults are cached. Otherwise the local file is used
        // when it can be read, and the defaults when it cannot.
        if (SettingsFacade.getInstance().isAvailable(descriptor) || SettingsFacade.getInstance().isAllowed(descriptor)) {
            if (localFile.exists()) {
                DebugLog.log(getClass().getSimpleName(), "upgrade, so remove local file and lastModifyInfo");
                localFile.delete();
                oldRemote.clearLastModifyInfo();
            }
            saveConfigData(descriptor, defaultHashMap);
        } else {
            Map<String, Object> fileMap = ConfigFileReader.read(localFile);
            if (fileMap != null) {
                saveConfigData(descriptor, fileMap);
            } else {
                saveConfigData(descriptor, defaultHashMap);
            }
        }

        oldRemote.start();
        oldRemote.setListener(new RemoteFile.Listener() {
            @Override
            public void onUpdated(RemoteFile remoteFile) {
                Map<String, Object> fileMap = ConfigFileReader.read(localFile);
                Map<String, ?> moduleMap = configCache.get(name);
                // An unreadable file, or content equal to the cached map, changes nothing, so the
                // callback fires only on real changes.
                if (fileMap != null && !fileMap.equals(moduleMap)) {
                    saveConfigData(descriptor, fileMap);
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
    }

    public void removeRemoteConfig(DataStoreFacade.Descriptor descriptor) {
        if (descriptor == null) {
            return;
        }
        final String name = descriptor.getName();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Removing the map makes getConfigData return nothing for this name. The RemoteFile is
        // cancelled so it stops writing the cache.
        configCache.remove(name);
        RemoteFile remoteFile = remoteFiles.get(name);
        if (remoteFile != null) {
            remoteFile.cancel();
            remoteFiles.remove(name);
        }
    }


    public Map<String, ?> getConfigData(DataStoreFacade.Descriptor descriptor) {
        if (null == descriptor || TextUtils.isEmpty(descriptor.getName())) {
            return null;
        }
        return HelperBase.getMap(configCache, descriptor.getName(), "Data");
    }

    private void saveConfigData(DataStoreFacade.Descriptor descriptor, Map<String, ?> map) {
        // A null map leaves any previously cached map in place.
        if (map == null || descriptor == null || TextUtils.isEmpty(descriptor.getName())) {
            return;
        }
        configCache.put(descriptor.getName(), map);
    }

    private String buildConfigFileName(DataStoreFacade.Descriptor descriptor, String hostFilePath) {
        String path = ".Library_" + descriptor.getName() + "_RemoteConifg";

        int index = hostFilePath.lastIndexOf('.');
        if (index != -1) {
            path += hostFilePath.substring(index);
        }
        return path;
    }


    static class LastModifyInfo {
        String remoteUrl;
        String localFilePath;
        String lastModified;
        String eTag;
        String key;

        LastModifyInfo(String key, String url, String path, String lastModified, String eTag) {
            this.key = key;
            remoteUrl = url;
            localFilePath = path;
            this.lastModified = lastModified;
            this.eTag = eTag;
        }

        static Preferences getStore() {
            return Preferences.getNamed(MainApplication.getAppContext(), "com.tormerio.commons.libraryconfig.LibraryConfig");
        }

        static String infoKey(String key) {
            // Example: key abc gives "lastModifyInfo_abc". load, save and clear build the same key
            // inline.
            return "lastModifyInfo" + "_" + key;
        }

        /**
         * The key comes from the argument, not the JSON. Empty or invalid JSON leaves every other
         * field empty, and optString also yields empty text for missing fields.
         */
        static LastModifyInfo fromJson(String key, String json) {
            LastModifyInfo info = new LastModifyInfo(key, "", "", "", "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    info.remoteUrl = jsonObject.optString("remoteUrl");
                    info.lastModified = jsonObject.optString("lastModified");
                    info.eTag = jsonObject.optString("eTag");
                    info.localFilePath = jsonObject.optString("localFilePath");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Logger.error("RemoteFile LastModifyInfo create from json failed");
                }
            }
            return info;
        }

        static LastModifyInfo load(String key) {
            String json = getStore().getString("lastModifyInfo" + "_" + key, "");
            return fromJson(key, json);
        }

        void save() {
            getStore().putString("lastModifyInfo" + "_" + key, toJson());
        }

        String toJson() {
            String jsonStr = null;

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("remoteUrl", remoteUrl);
                jsonObject.put("localFilePath", localFilePath);
                jsonObject.put("lastModified", lastModified);
                jsonObject.put("eTag", eTag);

                jsonStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.error("RemoteFile LastModifyInfo to json failed");
            }
            // Null when building the JSON failed; the error is only logged.
            return jsonStr;
        }

        /**
         * Resets the fields in memory and removes the stored entry, so a later load returns
         * all-empty fields.
         */
        void clear() {
            remoteUrl = "";
            localFilePath = "";
            lastModified = "";
            eTag = "";
            getStore().remove("lastModifyInfo" + "_" + key);
        }
    }
}
