/*
 * Looks up the description of a virus name in the current language. A lookup tries a local map
 * through DescriptionFetcher, then DescriptionDb, then a preset map. When neither of the first two
 * yields text, it also queues a remote fetch on a shared single-thread executor if the environment
 * allows network, and that fetch stores its result in the database for later calls. The language
 * and the description URL are settled by initLanguage.
 */
package com.cyroza.engine.scan.description;

import android.text.TextUtils;

import com.cyroza.engine.core.ConfigSource;
import com.cyroza.engine.core.ConfigStore;
import com.cyroza.engine.core.GlobalConfig;
import com.cyroza.engine.scan.EngineConfig;
import com.cyroza.engine.scan.VirusName;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.StringDecoder;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病毒描述
 */
public final class DescriptionLoader {
    /**
     * 线程池
     */
    private final ExecutorService executor;
    /**
     * SDK 模块
     */
    final ConfigSource sdkModule;
    /**
     * 病毒描述地址
     */
    String virDesUrl;
    /**
     * 当前语言
     */
    private String language;
    /**
     * 支持的语言列表
     */
    static String[] languages = new String[]{"en", "zh", "in"};

    public DescriptionLoader(ConfigSource sdkModule) {
        // All loaders share one executor, so remote fetches run one at a time in order.
        executor = ExecutorHolder.EXECUTOR;
        if (sdkModule == null) {
            throw new IllegalArgumentException("sdkModule is null");
        } else {
            this.sdkModule = sdkModule;
            initLanguage();
        }
    }

    /**
     * 解析病毒描述
     *
     * @param virName
     */
    private String resolveDescription(DescriptionFetcher fetcher, VirusName virName) {
        String des = null;
        if (this.language == null) {
            initLanguage();
        }
        String language = this.language;
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        // A non-empty local map wins even if it has no entry for the language, which yields null.
        Map virDesMap = fetcher.queryLocal(virName);
        if (virDesMap != null && !virDesMap.isEmpty()) {
            des = (String) virDesMap.get(language);
        } else {
            DescriptionDb db = DescriptionDb.getInstance(sdkModule.getContext());
            String desAtDb = db.getDescription(virName);
            if (!TextUtils.isEmpty(desAtDb)) {
                try {
                    JSONObject json = new JSONObject(desAtDb);
                    // getString throws JSONException when the language key is absent; that is
                    // logged and null is returned.
                    des = json.getString(language);
                } catch (JSONException e) {
                    Logger.warn("VirDesLoader", "getLocalAndDbVirDes", e);
                }
                // The database is closed only after a non-empty read.
                db.close();
            }
        }
        return des;
    }

    /**
     * 初始化语言
     */
    private void initLanguage() {
        String language;
        ConfigStore config = sdkModule.getConfig();
        EngineConfig engineConfig = new EngineConfig(config);
        virDesUrl = engineConfig.getVirusDescUrl();
        if (TextUtils.isEmpty(virDesUrl)) {
            // Without a configured URL an encoded default is used.
            virDesUrl = StringDecoder.decode("68747470733a2f2f7669722e61766c7975abed0bfdfdb141932dd7");
        }
        if (sdkModule == null) {
            language = GlobalConfig.getLanguage();
        } else {
            language = sdkModule.getEnvironment().getOptions().getLanguage();
        }
        // With no configured language, the device locale picks one of languages by suffix, e.g.
        // locale zh gives zh and fr falls back to en.
        if (TextUtils.isEmpty(language)) {
            String currentLanguage = sdkModule.getContext().getResources().getConfiguration().locale.getLanguage();
            this.language = null;
            for (String lang : languages) {
                if (currentLanguage.endsWith(lang)) {
                    this.language = lang;
                    break;
                }
            }
            if (this.language == null) {
                this.language = "en";
            }
        } else {
            this.language = language;
        }
    }


    /**
     * 拿到病毒描述
     *
     * @param virusName 病毒名规则为: type/platform.category.var[...]
     * @return 返回当前语言的病毒描述
     */
    public final String getDescription(String virusName) {
        String virname = null;
        VirusName virlible = VirusName.parse(virusName);
        if (virlible == null) {
            Logger.debug("get vir des failed!!");
        } else {
            ConfigSource sdkModule = this.sdkModule;
            if (sdkModule != null) {
                DescriptionFetcher fetcher = new DescriptionFetcher(this, this.sdkModule);
                virname = resolveDescription(fetcher, virlible);
                // Empty text or the marker "none" counts as missing.
                if (TextUtils.isEmpty(virname) || "none".equals(virname)) {
                    Map map = fetcher.queryPreset(virlible.getVirusName());
                    if (map != null) {
                        // Preset text replaces the result even when the map lacks the language,
                        // which yields null.
                        virname = (String) map.get(language);
                    }
                    // The remote fetch only fills the database, so this call still returns the
                    // preset or empty value.
                    if (sdkModule.getEnvironment().getOptions().isNetworkEnabled()) {
                        executor.submit(new DescriptionFetchTask(this, virlible));
                    }
                }
            }
        }
        return virname;
    }
}
