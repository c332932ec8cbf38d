/*
 * Gson-based helpers turn maps and JSON objects into text, read and write JSON objects through
 * files, bundled assets and strings, deep-copy JSON trees, and build the analytics request body.
 * The load and parse methods log their errors instead of throwing, and fall back to a new empty
 * JsonObject when input is missing, malformed or not an object, so callers get an object back.
 * buildAnalyticsParams gathers config, preference and device fields, and passes attribution
 * strings through putIfNotEmpty and normalizeValue so that placeholder values are dropped.
 * MapDeserializer is a Gson JsonDeserializer that turns a JSON tree into plain Maps, Lists,
 * Strings, Booleans, Longs and Doubles.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;

import org.json.JSONObject;

public class AutopilotJsonUtils {
    /**
     * Uses a default Gson, so the output is compact on one line, unlike mapToPrettyJson.
     */
    public static String serializeMap(Map<String, ?> map) {
        Gson gson = new Gson();
        String json = gson.toJson(map);
        return json;
    }

    /**
     * 序列化json对象
     *
     * @param o
     * @return
     */
    public static String serializeJsonObject(JSONObject o) {
        // A null argument yields the four-character text "null" rather than a null reference, the
        // same as serializeJson. Other input goes through prettyPrint, so it is indented only
        // while debug logging is enabled.
        return o == null ? "null" : prettyPrint(o.toString());
    }

    /**
     * 序列化Json对象
     *
     * @param o
     * @return
     */
    public static String serializeJson(JsonObject o) {
        if (o == null) {
            return "null";
        }
        return prettyPrint(o.toString());
    }

    /**
     * 格式化打印json对象
     *
     * @param json
     * @return
     */
    public static String prettyPrint(String json) {
        // value stays null unless debug logging is on and the text parses. The return line then
        // falls back to the input, so with logging off or malformed JSON the caller gets its own
        // string back unchanged; for example, "{\"a\":1}" comes back exactly as given.
        String value = null;
        if (DebugLog.enabled) {
            try {
                Gson gson = new GsonBuilder()
                        .setPrettyPrinting()
                        .create();
                JsonParser jp = new JsonParser();
                JsonElement je = jp.parse(json);
                value = gson.toJson(je);
            } catch (Exception e) {

            }
        }
        return value == null ? json : value;
    }


    /**
     * 格式化map 对象
     *
     * @param object
     * @return
     */
    public static String mapToPrettyJson(Map<String, ?> object) {
        // Always indents, whatever the DebugLog.enabled setting, unlike prettyPrint.
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .create();
        return gson.toJson(object);
    }

    /**
     * 保存 Json对象到文件
     *
     * @param jsonObject
     * @param file
     */
    public static void saveJsonToFile(JsonObject jsonObject, String file) {
        // Errors from opening or writing the file are only logged. The caller cannot tell success
        // from failure except through the "saved" or "err:" log line.
        OutputStream os = null;
        JsonWriter aosw = null;
        try {
            os = new FileOutputStream(file);
            aosw = new JsonWriter(new OutputStreamWriter(os));
            Gson je = new Gson();
            je.toJson(jsonObject, aosw);
            // The JsonWriter is flushed first so that its buffered text reaches os before os
            // itself is flushed.
            aosw.flush();
            os.flush();
            DebugLog.info("saved ---------->" + file);
        } catch (Exception ex) {
            DebugLog.info("err:" + ex.getMessage());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (aosw != null) {
                try {
                    aosw.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The top level carries autopilot_code, sdk_version, the timestamps, the consent flag and an
     * optional custom_audience. Device identifiers and attribution data are added only when
     * consent is granted. The audience object is attached at the end, so the age and attribution
     * fields added inside the consent branch still end up in it.
     */
    static JsonObject buildAnalyticsParams(Context appContext) {
        JsonObject object = new JsonObject();

        int autopilotCode = AutopilotConfigManager.getInstance().getAutopilotId();
        object.addProperty("autopilot_code", Integer.valueOf(autopilotCode));

        // SDK version
        object.addProperty("sdk_version", PackageVersionUtils.getAutopilotVersion(appContext));


        JsonObject audience = new JsonObject();
        audience.addProperty("new_initial_user", Boolean.valueOf(!AutopilotPrefs.isNewInitialUser(appContext)));
        audience.addProperty("bundle_id", appContext.getPackageName());
        // normalizeValue maps null and placeholder values to "". Because addProperty is called
        // directly here, os_version, region, device_brand and device_model are always present,
        // possibly as empty strings, unlike the fields that go through putIfNotEmpty.
        audience.addProperty("os_version", normalizeValue(Build.VERSION.RELEASE));
        audience.addProperty("app_version", PackageVersionUtils.getVersionName(appContext));
        audience.addProperty("region", normalizeValue(AutopilotCountryCodeManager.getInstance().getCountryCode()));

        // getRawOffset is in milliseconds and leaves out daylight saving. For UTC+8 it gives
        // 28800000 ms, which becomes 28800 seconds.
        int timeoffset = TimeZone.getDefault().getRawOffset() / 1000;

        audience.addProperty("time_zone", Integer.valueOf(timeoffset));

        audience.addProperty("platform", "android");
        audience.addProperty("device_type", "Phone");
        audience.addProperty("device_brand", normalizeValue(Build.BRAND));
        audience.addProperty("device_model", normalizeValue(Build.MODEL));

        // custom_audience 自定义受众
        JsonObject audienceCustomProperty = AutopilotPrefs.getAudienceProperty(appContext);
        // custom_audience is sent only when the stored property object has at least one member. It
        // goes on the top-level object, not inside audience.
        if (audienceCustomProperty.size() > 0) {
            object.add("custom_audience", audienceCustomProperty);
            AutopilotLogger.debug("Autopilot-CustomAudience", String.valueOf(audienceCustomProperty));
        }
        object.addProperty("local_timestamp", Long.valueOf(System.currentTimeMillis()));

        object.addProperty("local_ServerTime_Offset", Long.valueOf(AutopilotPrefs.getServerTimeOffset(appContext)));

        // The stored consent is a Boolean that may be null. The null check keeps the second call
        // from unboxing null, and a missing value counts as not authorized.
        boolean isAuthorized = false;
        if (null != AutopilotPrefs.getGdprConsentGranted(appContext)) {
            isAuthorized = AutopilotPrefs.getGdprConsentGranted(appContext);
        }

        object.addProperty("isAuthorized", Boolean.valueOf(isAuthorized));

        // Only with consent are device_id, customer_user_id and the publisher attribution fields
        // sent.
        if (isAuthorized) {
            object.addProperty("device_id", AutopilotPrefs.getInstallationUuid(appContext));
            if (!TextUtils.isEmpty(ConfigValues.secondaryValue)) {
                object.addProperty("customer_user_id", ConfigValues.secondaryValue);
            }
            AttributionData attributionData = AutopilotPrefs.loadPublisherInfo(appContext);
            // Each attribution string, including the name() text of gender and AppsFlyer status,
            // goes through putIfNotEmpty, so a name such as UNKNOWN or NONE is left out.
            if (!attributionData.isEmpty()) {
                // ua_age_min	Int	否	受众群体最小年龄
                // ua_age_max	Int	否	受众群体最大年龄
                try {
                    // "25+" gives ua_age_min 25, and "25-34" gives min 25 and max 34. Any other
                    // form adds nothing. A parse failure is caught, but fields added before it
                    // stay: "18-" splits into ["18"], adds min 18 and then throws on seg[1].
                    if (!TextUtils.isEmpty(attributionData.getUaAge()) && !attributionData.getUaAge().toLowerCase().equalsIgnoreCase("unknown")) {
                        String agestr = attributionData.getUaAge();
                        DebugLog.info("uaAge:" + agestr);
                        if (agestr.contains("+")) {
                            agestr = agestr.trim().replace("+", "");
                            audience.addProperty("ua_age_min", Integer.valueOf(Integer.parseInt(agestr)));
                        } else if (agestr.contains("-")) {
                            String[] seg = agestr.split("-");
                            audience.addProperty("ua_age_min", Integer.valueOf(Integer.parseInt(seg[0])));
                            audience.addProperty("ua_age_max", Integer.valueOf(Integer.parseInt(seg[1])));
                        }
                    }
                } catch (Exception ex) {
                    DebugLog.info("uaAge parse err:" + ex.getMessage());
                }

                //put audience
                // 下载渠道
                putIfNotEmpty(audience, "download_channel", attributionData.getDownloadChannel());

                // 用户性别
                putIfNotEmpty(audience, "ua_gender", attributionData.getUaGender().name());


                // AppsFlyer Status
                putIfNotEmpty(audience, "af_status", attributionData.getAfStatus().name());

                // Media Source
                putIfNotEmpty(audience, "media_source", attributionData.getMediaSource());

                // Campaign
                putIfNotEmpty(audience, "campaign", attributionData.getCampaign());

                // campaign_id
                putIfNotEmpty(audience, "campaign_id", attributionData.getCampaignId());

                // Agency
                putIfNotEmpty(audience, "agency", attributionData.getAgency());

                // adId
                putIfNotEmpty(audience, "ad_id", attributionData.getAdId());

                // Adset
                putIfNotEmpty(audience, "adset", attributionData.getAdset());

                putIfNotEmpty(audience, "adset_id", attributionData.getAdsetId());

                // adgroup 与 adset 取相同的值
                putIfNotEmpty(audience, "adgroup", attributionData.getAdset());
                putIfNotEmpty(audience, "adgroup_id", attributionData.getAdsetId());
            }
        }

        object.add("audience", audience);

        return object;
    }

    /**
     * put if not empty
     *
     * @param obj
     * @param key
     * @param value
     */
    private static void putIfNotEmpty(JsonObject obj, String key, String value) {
        // Because the value is normalized first, null, "" and placeholder values never create the
        // key at all.
        value = normalizeValue(value);
        if (!TextUtils.isEmpty(value)) {
            obj.addProperty(key, value);
        }
    }

    /**
     * 非法的值返回空值
     *
     * @param value
     * @return
     */
    private static String normalizeValue(String value) {
        // null becomes "" first so that toLowerCase cannot throw. Matches must span whole
        // comma-delimited entries, so "Other" survives while "NULL" is dropped. A value that
        // contains commas, such as "none,unknown", also matches and becomes "".
        value = TextUtils.isEmpty(value) ? "" : value;
        // An empty value stays empty. "Unknown" becomes ",unknown," and is matched
        // case-insensitively against whole entries, so it also maps to "".
        value = ",null,others,unknown,none,".contains("," + value.toLowerCase() + ",") ? "" : value;
        return value;
    }

    /**
     * 解析json对象字串
     *
     * @param json
     * @return
     */
    public static JsonObject parseJsonObject(String json) {
        // Returns an empty object for null, malformed text or JSON that is not an object. For
        // example, "[1,2]" makes getAsJsonObject throw, the error is logged, and the empty object
        // is returned.
        JsonObject jsonObject = new JsonObject();

        try {
            JsonParser jp = new JsonParser();
            JsonElement je = jp.parse(json);
            jsonObject = je.getAsJsonObject();
        } catch (Exception ex) {
            DebugLog.info("ERR:" + ex.getMessage());
        }
        return jsonObject;
    }

    /**
     * 从文件读Json
     *
     * @param file
     * @return
     */
    public static JsonObject loadJsonFromFile(String file) {
        // A null or empty path skips all I/O. A missing file is logged and an empty object is
        // returned. The stream is closed here even when reading fails.
        JsonObject jsonObject = new JsonObject();
        if (!TextUtils.isEmpty(file)) {

            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                jsonObject = readJsonFromStream(inputStream);
            } catch (Exception ex) {
                DebugLog.info("err:" + ex.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ex1) {
                    }
                }
            }
        }

        return jsonObject;
    }

    /**
     * 从打包的assets文件读json
     *
     * @param appContext
     * @param fileName
     * @return
     */
    public static JsonObject loadJsonFromAssets(Context appContext, String fileName) {
        // fileName is resolved through the AssetManager against the assets packaged in the app.
        // Failures behave as in loadJsonFromFile.
        JsonObject jsonObject = new JsonObject();
        if (!TextUtils.isEmpty(fileName)) {
            InputStream inputStream = null;
            try {
                //Loading Android's asset as a stream
                inputStream = appContext.getAssets().open(fileName);
                jsonObject = readJsonFromStream(inputStream);
            } catch (Exception ex) {
                DebugLog.info("err:" + ex.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ex1) {
                    }
                }
            }
        }

        return jsonObject;
    }

    /**
     * 拷贝json对象
     *
     * @param src
     * @return
     */
    public static JsonObject copyJsonObject(JsonObject src) {
        // The copy is deep and recursive: nested objects and arrays become new instances, so
        // changing the copy's structure leaves src untouched. A null src throws
        // NullPointerException.
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : src.entrySet()) {
            copy.add(entry.getKey(), copyJsonElement(entry.getValue()));
        }
        return copy;
    }

    /**
     * copy json数组
     *
     * @param src
     * @return
     */
    public static JsonArray copyJsonArray(JsonArray src) {
        JsonArray copy = new JsonArray();
        for (JsonElement item : src) {
            copy.add(copyJsonElement(item));
        }
        return copy;
    }

    /**
     * 拷贝json element
     *
     * @param src
     * @return
     */
    public static JsonElement copyJsonElement(JsonElement src) {
        JsonElement value = null;
        // Primitives and JsonNull are reused as the same instance rather than duplicated.
        if (src.isJsonPrimitive() || src.isJsonNull()) {
            value = src;
        } else if (src.isJsonObject()) {
            JsonObject item = src.getAsJsonObject();
            value = copyJsonObject(item);
        } else if (src.isJsonArray()) {
            JsonArray item = src.getAsJsonArray();
            value = copyJsonArray(item);
        } else {
            // Reached only by a JsonElement that is none of primitive, null, object or array.
            throw new UnsupportedOperationException("Unsupported element: " + src);
        }
        return value;
    }

    /**
     * 从输入流读json对象
     *
     * @param inputStream
     * @return
     */
    private static JsonObject readJsonFromStream(InputStream inputStream) {
        // The text is decoded as UTF-8. A top-level array fails the JsonObject cast, which is
        // caught, so an empty object is returned.
        JsonObject jsonObject = new JsonObject();
        JsonReader reader = null;
        try {
            reader = new JsonReader(new InputStreamReader(inputStream, "utf-8"));
            JsonParser jp = new JsonParser();
            JsonElement obj = jp.parse(reader);
            jsonObject = (JsonObject) obj;
        } catch (Exception ex) {
            DebugLog.info("ERR:" + ex.getMessage());
        } finally {
            if (reader != null) {
                try {
                    // Closing the JsonReader also closes the wrapped reader and the stream under
                    // it.
                    reader.close();
                } catch (Exception ex1) {
                }
            }
        }
        return jsonObject;
    }


    /**
     * 把json元素转换为 Map、List 或基本类型
     */
    public static class MapDeserializer implements JsonDeserializer {

        /**
         * typeOfT and context are ignored. The result depends only on the structure of the JSON.
         */
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            return deserializeMap(json, typeOfT, context);
        }

        /**
         * The cast succeeds for a JSON object and for JSON null, which gives a null map. A
         * top-level array yields a List, so the cast throws ClassCastException.
         */
        @SuppressWarnings("unchecked")
        public Map<String, Object> deserializeMap(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            Map<String, Object> map = (Map<String, Object>) convertElement(json);
            return map;
        }

        /**
         * Arrays become ArrayLists and objects become maps, each converted recursively, so nesting
         * of any depth is flattened into plain Java collections.
         */
        @SuppressWarnings("unchecked")
        Object convertElement(JsonElement json) {
            if (json.isJsonArray()) {
                Iterator<JsonElement> iterator = json.getAsJsonArray().iterator();
                List list = new ArrayList();
                while (iterator.hasNext()) {
                    list.add(convertElement(iterator.next()));
                }
                return list;
            }

            if (json.isJsonObject()) {
                Iterator<Entry<String, JsonElement>> iterator = json.getAsJsonObject().entrySet().iterator();
                // A LinkedHashMap keeps keys in the order that entrySet yields them instead of
                // hashing them into an arbitrary order.
                Map<String, Object> map = new LinkedHashMap<>();
                while (iterator.hasNext()) {
                    Entry<String, JsonElement> entry = iterator.next();
                    map.put(entry.getKey(), convertElement(entry.getValue()));
                }
                return map;
            }

            if (json.isJsonPrimitive()) {
                JsonPrimitive primitive = json.getAsJsonPrimitive();
                if (primitive.isBoolean()) {
                    return primitive.getAsBoolean();
                }
                if (primitive.isString()) {
                    return primitive.getAsString();
                }
                if (primitive.isNumber()) {
                    Number number = primitive.getAsNumber();
                    // Integral values become Long and fractional ones stay Double. For example,
                    // 3.0 gives ceil 3, equal to the value and to long 3, so it returns 3L. For
                    // 2.5 or -2.5, ceil differs from the value, so it returns the double.
                    double d = Math.ceil(number.doubleValue());
                    if (d == number.doubleValue() && d == number.longValue()) {
                        return number.longValue();
                    } else {
                        return number.doubleValue();
                    }
                }
            }
            // JsonNull, and any primitive that is none of boolean, string or number, map to null.
            return null;
        }
    }
}
