/*
 * Reads the scan engine settings from the JSON stored under key "avt" in the engine context's
 * config store, and builds download URLs from them. loadConfig fills four update endpoints, the
 * license file name, the scan option, the batch scan minimum time and the description URL. The
 * endpoint and scan option getters call loadConfig again whenever their field is still null. The
 * path builders read the endpoint fields directly, so they return null until loadConfig has run,
 * either directly or through a getter. Each URL has the form
 * base/avl_antiy/channel/engine-or-siglib/..., and engine paths add a CPU-specific directory.
 */
package com.cyroza.engine.config;

import android.text.TextUtils;

import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.AVLScanOption;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描配置。
 */
public final class ScanConfig {

	/**
	 * Gives access to the config store that loadConfig reads; the lazy getters pass it back to
	 * loadConfig.
	 */
	private final EngineContext loader;

    private UpdateEndpoint updateEndpoint;

    private UpdateEndpoint logUploadEndpoint;

    private String licenseFile;
    
    private AVLScanOption scanOption;
    
    private long batchScanMinTime;
    
    private String descriptionUrl;

    /**
     * url检测相关配置。
     */
    private UpdateEndpoint urlDetectEndpoint;

    private UpdateEndpoint pkgFilterEndpoint;

    public ScanConfig(EngineContext loader) {
        this.loader = loader;
    }

    /**
     * Returns null when the stored config is missing or has no av.update.url, and in that case
     * every call reloads the config.
     */
    public UpdateEndpoint getUpdateEndpoint() {
        if (updateEndpoint == null) {
            loadConfig(loader);
        }
        return updateEndpoint;
    }
    
    /**
     * Builds base/avl_antiy/channel/engine[/cpuDir]/name.conf from updateEndpoint, or returns null
     * when the endpoint or its channel is null. For engineVer "v3 (Build 456)", indexOf("Build")+6
     * is 10 and the ')' is at 13, so the name is "456.conf"; an empty or null engineVer gives
     * "total.conf".
     */
    public String buildEnginePath(String engineVer) {
        String url = null;
        UpdateEndpoint endpoint = updateEndpoint;
        if (!(endpoint == null || endpoint.getChannel() == null)) {
            String base = endpoint.getUrl();
            String channel = endpoint.getChannel();
            StringBuilder s = new StringBuilder(base);
            if (!base.endsWith("/")) {
                s.append('/');
            }
            //URL=基地址+/avl_antiy/渠道/engine/cpu平台/total.conf
            s.append("avl_antiy/").append(channel).append("/engine");
            // An empty directory, which plain arm gets, leaves the engine path without a CPU
            // segment.
            String cpuLevel = cpuPlatformDir();
            if (!TextUtils.isEmpty(cpuLevel)) {
                s.append('/').append(cpuLevel);
            }
            // A non-empty version must contain "Build", then one separator character, then the
            // build text, then a closing parenthesis.
            String confName = TextUtils.isEmpty(engineVer) ? "total.conf" : 
                engineVer.substring(engineVer.indexOf("Build") + 6, engineVer.indexOf(')')) + ".conf";
            s.append('/').append(confName);
            url = s.toString();
        }
        return url;
    }
    
    /**
     * Parses in base 10, or in base 16 after a lowercase "0x" prefix: "0x1F" gives 31 and "12"
     * gives 12. Empty, null or unparsable text, including "0X1F", returns def.
     */
    private static int parseIntOrDefault(String intStr, int def) {
        if (!TextUtils.isEmpty(intStr)) {
            int radix = 10;
            if (intStr.startsWith("0x")) {
                intStr = intStr.substring(2);
                radix = 16;
            }
            try {
                def = Integer.parseInt(intStr, radix);
            } catch (NumberFormatException e) {
                e.getMessage();
            }
        }
        return def;
    }

    /**
     * Parses the "avt" entry as JSON and overwrites each field it covers; nothing changes when the
     * entry is absent. An endpoint is set only when its URL key is non-empty and is otherwise
     * reset to null, and its channel may still be null. A JSONException stops the rest of the
     * method, and fields already assigned keep their new values.
     */
    public void loadConfig(EngineContext loader) {
        try {
            Object confObj = loader.getConfigStore().get("avt");
            if (confObj != null) {
                // The stored value is turned into text first, so both a JSON string and an object
                // whose toString gives JSON text are accepted.
                JSONObject conf = new JSONObject(confObj.toString());
                
                String logUrl = conf.optString("log.upload.url", null);
                String logChannel = conf.optString("log.channel", null);
                if (TextUtils.isEmpty(logUrl)) {
                    logUploadEndpoint = null;
                } else {
                    logUploadEndpoint = new UpdateEndpoint(logUrl, logChannel);
                }
                
                String url = conf.optString("av.update.url", null);
                String channel = conf.optString("av.channel", null);
                if (TextUtils.isEmpty(url)) {
                    updateEndpoint = null;
                } else {
                    updateEndpoint = new UpdateEndpoint(url, channel);
                }            
                
                // Falls back to "license.conf" only when the key is missing.
                licenseFile = conf.optString("av.license", "license.conf");
                
                String scanMode = conf.optString("av.scan.opt", null);
                String scanCategory = conf.optString("av.scan.category", null);
                String scanOutput = conf.optString("av.scan.output", null);

                // Missing or unparsable values give mode 0, category 0x102F and output 0.
                int mode = parseIntOrDefault(scanMode, 0);
                int category = parseIntOrDefault(scanCategory, 0x102F);
                int output = parseIntOrDefault(scanOutput, 0);
                AVLScanOption option = new AVLScanOption();
                option.setScanMode(mode);
                option.setScanCategoryOption(category);
                option.setScanOutputOption(output);
                this.scanOption = option;
                
                batchScanMinTime = conf.optLong("av.batchScan.minTime", 0);
                
                // Without a fallback argument, a missing key yields an empty string rather than
                // null.
                descriptionUrl = conf.optString("av.description.url");

                //urlDetect更新地址相关
                String urlDetectUrl = conf.optString("urlDetect.update.url", null);
                String urlDetectChannel = conf.optString("urlDetect.channel", null);
                if (TextUtils.isEmpty(urlDetectUrl)) {
                    urlDetectEndpoint = null;
                } else {
                    urlDetectEndpoint = new UpdateEndpoint(urlDetectUrl, urlDetectChannel);
                }

                //pkgFilter更新地址相关
                String pkgFilterUrl = conf.optString("pkgFilter.update.url", null);
                String pkgFilterChannel = conf.optString("pkgFilter.channel", null);
                if (TextUtils.isEmpty(pkgFilterUrl)) {
                    pkgFilterEndpoint = null;
                } else {
                    pkgFilterEndpoint = new UpdateEndpoint(pkgFilterUrl, pkgFilterChannel);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Reloads while scanOption is null; once a config containing "avt" has loaded without error,
     * this field is set and no longer triggers reloads.
     */
    public AVLScanOption getScanOption() {
        if (scanOption == null) {
            loadConfig(loader);
        }
        return scanOption;
    }

    /**
     * Uses the same layout as buildEnginePath without the CPU directory: libVer "123" gives
     * base/avl_antiy/channel/siglib/123.conf, and an empty libVer gives total.conf.
     */
    public String buildSiglibPath(String libVer) {
        String url = null;
        UpdateEndpoint endpoint = updateEndpoint;
        if (!(endpoint == null || endpoint.getChannel() == null)) {
            String base = endpoint.getUrl();
            String channel = endpoint.getChannel();
            StringBuilder s = new StringBuilder(base);
            if (!base.endsWith("/")) {
                s.append('/');
            }
            //URL=基地址+/avl_antiy/渠道/siglib/total.conf
            String confName = TextUtils.isEmpty(libVer) ? "total.conf" : libVer + ".conf";
            s.append("avl_antiy/").append(channel).append("/siglib/").append(confName);
            url = s.toString();
        }
        return url;
    }

    /**
     * Maps the ABI string to a server directory: "x86_64" becomes "x86/64", "arm64-v8a" becomes
     * "64", "armeabi-v7a" becomes "v7a", other arm values become empty, and anything unmatched
     * becomes "unkown". The arm64 and armeabi-v7a checks must come before the plain "arm" prefix,
     * because that prefix also matches them.
     */
    private static String cpuPlatformDir() {
        String cpuPlatform = AVLA.getInstance().getCpuPlatform();
        String dir;
        if ("x86".equals(cpuPlatform)) {
            dir = "x86";
        } else if ("x86_64".equals(cpuPlatform)) {
            dir = "x86/64";
        } else if ("mips".equals(cpuPlatform)) {
            dir = "mips";
        } else if ("mips64".equals(cpuPlatform)) {
            dir = "mips/64";
        } else if (cpuPlatform.startsWith("arm64")) {
            dir = "64";
        } else if (cpuPlatform.startsWith("armeabi-v7a")) {
            dir = "v7a";
        } else if (cpuPlatform.startsWith("arm")) {
            dir = "";
        } else {
            dir = "unkown";
        }
        return dir;
    }

    /**
     * Reloads the config on every call while no urlDetect.update.url has been configured.
     */
    public UpdateEndpoint getUrlDetectEndpoint() {
        if (urlDetectEndpoint == null) {
            loadConfig(loader);
        }
        return urlDetectEndpoint;
    }

    /**
     * Reloads the config on every call while no pkgFilter.update.url has been configured.
     */
    public UpdateEndpoint getPkgFilterEndpoint() {
        if (pkgFilterEndpoint == null) {
            loadConfig(loader);
        }
        return pkgFilterEndpoint;
    }

    /**
     * Returns the directory base/avl_antiy/channel/siglib/ with a trailing slash, or null when the
     * pkgFilter endpoint, its URL or its channel is null; it reads the field directly, so
     * loadConfig must have run first.
     */
    public String getPkgFilterSiglibDir() {
        String siglibDirUrl = null;
        UpdateEndpoint endpoint = pkgFilterEndpoint;
        if (!(endpoint == null)) {
            String base = endpoint.getUrl();
            String channel = endpoint.getChannel();
            if (!(base == null || channel == null)) {
                StringBuilder s = new StringBuilder(base);
                if (!base.endsWith("/")) {
                    s.append('/');
                }
                s.append("avl_antiy/").append(channel).append("/siglib/");
                siglibDirUrl = s.toString();
            }
        }
        return siglibDirUrl;
    }

    /**
     * Uses the same layout as buildEnginePath but with the urlDetect endpoint; no version is
     * passed, so the file name is always total.conf.
     */
    public String getUrlDetectEnginePath() {
        String urlDetectEngineUrl = null;
        UpdateEndpoint endpoint = urlDetectEndpoint;
        if (!(endpoint == null || endpoint.getChannel() == null)) {
            String base = endpoint.getUrl();
            String channel = endpoint.getChannel();
            StringBuilder s = new StringBuilder(base);
            if (!base.endsWith("/")) {
                s.append('/');
            }
            //URL=基地址+/avl_antiy/渠道/engine/cpu平台/total.conf
            s.append("avl_antiy/").append(channel).append("/engine");
            String cpuLevel = cpuPlatformDir();
            if (!TextUtils.isEmpty(cpuLevel)) {
                s.append('/').append(cpuLevel);
            }
            String confName = TextUtils.isEmpty(null) ? "total.conf" : 
                ((String) null).substring(((String) null).indexOf("Build") + 6, ((String) null).indexOf(')')) + ".conf";
            s.append('/').append(confName);
            urlDetectEngineUrl = s.toString();
        }
        return urlDetectEngineUrl;
    }

    /**
     * Builds base/avl_antiy/channel/siglib/total.conf from the urlDetect endpoint, or returns null
     * when the endpoint or its channel is null.
     */
    public String getUrlDetectSiglibPath() {
        String urlDetectSiglibUrl = null;
        UpdateEndpoint endpoint = urlDetectEndpoint;
        if (!(endpoint == null || endpoint.getChannel() == null)) {
            String base = endpoint.getUrl();
            String channel = endpoint.getChannel();
            StringBuilder s = new StringBuilder(base);
            if (!base.endsWith("/")) {
                s.append('/');
            }
            //URL=基地址+/avl_antiy/渠道/siglib/total.conf
            String confName = TextUtils.isEmpty(null) ? "total.conf" : 
                ((String) null).concat(".conf");
            s.append("avl_antiy/").append(channel).append("/siglib/").append(confName);
            urlDetectSiglibUrl = s.toString();
        }
        return urlDetectSiglibUrl;
    }
}
