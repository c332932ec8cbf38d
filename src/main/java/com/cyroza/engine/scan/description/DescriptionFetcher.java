package com.cyroza.engine.scan.description;

import com.cyroza.engine.core.ConfigSource;
import com.cyroza.engine.net.client.DefaultHttpClient;
import com.cyroza.engine.net.options.HttpOptions;
import com.cyroza.engine.net.options.HttpOptionsUtil;
import com.cyroza.engine.net.request.HttpRequest;
import com.cyroza.engine.net.response.HttpResponse;
import com.cyroza.engine.scan.VirusName;
import com.cyroza.engine.util.IoUtil;
import com.cyroza.engine.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Finds the description of a virus name, by language: none are built in, so they come from the
 * description server (the loader's URL plus ?name=), which answers a JSON object of language to
 * text such as "pay:...&&&prv:...".
 */
final class DescriptionFetcher {
    private final DescriptionLoader loader;
    private final ConfigSource source;

    DescriptionFetcher(DescriptionLoader loader, ConfigSource source) {
        this.loader = loader;
        this.source = source;
    }

    /** Descriptions held with the engine's data; the engine ships none. */
    Map queryLocal(VirusName name) {
        return new HashMap<String, String>();
    }

    /** Preset descriptions of well-known names; none are preset. */
    Map queryPreset(String virusName) {
        return null;
    }

    /** Asks the description server; an empty map when it can't be reached or answers nothing. */
    Map fetchRemote(String virusName) {
        Map<String, String> out = new HashMap<>();
        if (loader.virDesUrl == null || !loader.virDesUrl.startsWith("http")) {
            return out;
        }
        HttpOptions options = new HttpOptions();
        HttpOptionsUtil.setDefaults(options);
        try {
            String url = loader.virDesUrl + (loader.virDesUrl.contains("?") ? "&" : "?") + "name="
                    + URLEncoder.encode(virusName, "UTF-8");
            HttpResponse response = new DefaultHttpClient(options).execute(new HttpRequest(url));
            try {
                if (response.getStatusCode() != 200) {
                    return out;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                IoUtil.copy(response.getBody().getContent(), body);
                JSONObject json = new JSONObject(body.toString("UTF-8"));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String lang = keys.next();
                    out.put(lang, json.optString(lang));
                }
            } finally {
                response.close();
            }
        } catch (IOException | JSONException e) {
            Logger.warn("DescriptionFetcher", "fetch %s failed: %s", virusName, e.getMessage());
        }
        return out;
    }
}
