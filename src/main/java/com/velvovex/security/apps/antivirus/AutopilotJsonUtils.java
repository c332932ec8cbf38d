package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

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
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;

import org.json.JSONObject;

public class AutopilotJsonUtils {
    public static String serializeMap(Map<String, ?> map) {
        crf gson = new crf();
        String json = gson.b(map);
        return json;
    }

    /**
     * 序列化json对象
     *
     * @param o
     * @return
     */
    public static String serializeJsonObject(JSONObject o) {
        // A null object serializes to the literal text "null", not to an empty string.
        return o == null ? "null" : prettyPrint(o.toString());
    }

    /**
     * 序列化Json对象
     *
     * @param o
     * @return
     */
    public static String serializeJson(cro o) {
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
        // Pretty printing runs only while DebugLog.enabled is set; otherwise the input string
        // comes back unchanged. A parse or format failure also falls back to the input.
        String value = null;
        if (DebugLog.enabled) {
            try {
                crf gson = new crg()
                        .f()
                        .j();
                crq jp = new crq();
                crl je = jp.a(json);
                value = gson.a(je);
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
        crf gson = new crg()
                .f()
                .j();
        return gson.b(object);
    }

    /**
     * 保存 Json对象到文件
     *
     * @param jsonObject
     * @param file
     */
    public static void saveJsonToFile(cro jsonObject, String file) {
        OutputStream os = null;
        ctp aosw = null;
        try {
            // FileOutputStream replaces any existing content. Errors are logged and not rethrown,
            // so a failed save can leave an empty or partly written file.
            os = new FileOutputStream(file);
            aosw = new ctp(new OutputStreamWriter(os));
            crf je = new crf();
            je.a(jsonObject, aosw);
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

    static cro buildAnalyticsParams(Context appContext) {
        cro object = new cro();

        int autopilotCode = AutopilotConfigManager.getInstance().getAutopilotId();
        object.a("autopilot_code", Integer.valueOf(autopilotCode));

        // SDK version
        object.a("sdk_version", AppVersionUtils2.getAutopilotVersion(appContext));


        cro audience = new cro();
        // The stored flag is inverted before it is sent.
        audience.a("new_initial_user", Boolean.valueOf(!AutopilotPrefs.isNewInitialUser(appContext)));
        audience.a("bundle_id", appContext.getPackageName());
        audience.a("os_version", normalizeValue(Build.VERSION.RELEASE));
        audience.a("app_version", AppVersionUtils2.getVersionName(appContext));
        audience.a("region", normalizeValue(CountryCodeManager2.getInstance().getCountryCode()));

        // The raw offset is in milliseconds and excludes daylight saving. For example, UTC+8 is
        // 28800000 ms, which becomes 28800 seconds.
        int timeoffset = TimeZone.getDefault().getRawOffset() / 1000;

        audience.a("time_zone", Integer.valueOf(timeoffset));

        audience.a("platform", "android");
        audience.a("device_type", "Phone");
        audience.a("device_brand", normalizeValue(Build.BRAND));
        audience.a("device_model", normalizeValue(Build.MODEL));

        // custom_audience 自定义受众
        cro audienceCustomProperty = AutopilotPrefs.getAudienceProperty(appContext);
        if (audienceCustomProperty.z() > 0) {
            object.a("custom_audience", audienceCustomProperty);
            AutopilotLogger.debug("Autopilot-CustomAudience", String.valueOf(audienceCustomProperty));
        }
        object.a("local_timestamp", Long.valueOf(System.currentTimeMillis()));

        object.a("local_ServerTime_Offset", Long.valueOf(AutopilotPrefs.getServerTimeOffset(appContext)));

        // A consent value that was never stored counts as not authorized. Only authorized requests
        // carry device_id, customer_user_id and the attribution fields below.
        boolean isAuthorized = false;
        if (null != AutopilotPrefs.getGdprConsentGranted(appContext)) {
            isAuthorized = AutopilotPrefs.getGdprConsentGranted(appContext);
        }

        object.a("isAuthorized", Boolean.valueOf(isAuthorized));

        if (isAuthorized) {
            object.a("device_id", AutopilotPrefs.getInstallationUuid(appContext));
            if (!TextUtils.isEmpty(ConfigValues.secondaryValue)) {
                object.a("customer_user_id", ConfigValues.secondaryValue);
            }
            AttributionData attributionData = AutopilotPrefs.loadPublisherInfo(appContext);
            if (!attributionData.isEmpty()) {
                // ua_age_min	Int	否	受众群体最小年龄
                // ua_age_max	Int	否	受众群体最大年龄
                try {
                    // "25+" gives ua_age_min 25, and "18-24" gives min 18 and max 24. A value in
                    // any other form adds nothing. If the second number fails to parse, the
                    // minimum already added stays in place.
                    if (!TextUtils.isEmpty(attributionData.getUaAge()) && !attributionData.getUaAge().toLowerCase().equalsIgnoreCase("unknown")) {
                        String agestr = attributionData.getUaAge();
                        DebugLog.info("uaAge:" + agestr);
                        if (agestr.contains("+")) {
                            agestr = agestr.trim().replace("+", "");
                            audience.a("ua_age_min", Integer.valueOf(Integer.parseInt(agestr)));
                        } else if (agestr.contains("-")) {
                            String[] seg = agestr.split("-");
                            audience.a("ua_age_min", Integer.valueOf(Integer.parseInt(seg[0])));
                            audience.a("ua_age_max", Integer.valueOf(Integer.parseInt(seg[1])));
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

        object.a("audience", audience);

        return object;
    }

    /**
     * put if not empty
     *
     * @param obj
     * @param key
     * @param value
     */
    private static void putIfNotEmpty(cro obj, String key, String value) {
        // Placeholder values are dropped here, so the key is left out instead of being sent empty.
        value = normalizeValue(value);
        if (!TextUtils.isEmpty(value)) {
            obj.a(key, value);
        }
    }

    /**
     * 非法的值返回空值
     *
     * @param value
     * @return
     */
    private static String normalizeValue(String value) {
        value = TextUtils.isEmpty(value) ? "" : value;
        // An empty value stays empty. "Unknown" becomes ",unknown," and is matched
        // case-insensitively against whole entries, so it also maps to "".
        value = ",null,others,unknown,none,".contains("," + value.toLowerCase() + ",") ? "" : value;
        return value;
    }

    /**
     * 解析json对象字串
     *
     * @param str
     * @return
     */
    public static cro parseJsonObject(String str) {
        cro jsonObject = new cro();

        // On any exception the empty object created above is returned.
        try {
            crq jp = new crq();
            crl je = jp.a(str);
            jsonObject = je.t();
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
    public static cro loadJsonFromFile(String file) {
        cro jsonObject = new cro();
        // A null or empty path returns an empty object without touching the file system.
        if (!TextUtils.isEmpty(file)) {

            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // Read failures are logged, and the caller gets an empty object instead of an
                // exception.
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
    public static cro loadJsonFromAssets(Context appContext, String fileName) {
        cro jsonObject = new cro();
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
    public static cro copyJsonObject(cro src) {
        cro copy = new cro();
        for (Map.Entry<String, crl> entry : src.b()) {
            copy.a(entry.getKey(), copyJsonElement(entry.getValue()));
        }
        return copy;
    }

    /**
     * copy json数组
     *
     * @param src
     * @return
     */
    public static cri copyJsonArray(cri src) {
        cri copy = new cri();
        for (crl item : src) {
            copy.a(copyJsonElement(item));
        }
        return copy;
    }

    /**
     * 拷贝json element
     *
     * @param src
     * @return
     */
    public static crl copyJsonElement(crl src) {
        crl value = null;
        // Elements passing the first check are shared with src, not duplicated. The other two
        // kinds are rebuilt recursively, and anything else throws.
        if (src.r() || src.s()) {
            value = src;
        } else if (src.q()) {
            cro item = src.t();
            value = copyJsonObject(item);
        } else if (src.p()) {
            cri item = src.u();
            value = copyJsonArray(item);
        } else {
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
    private static cro readJsonFromStream(InputStream inputStream) {
        cro jsonObject = new cro();
        ctm reader = null;
        try {
            // The content is always decoded as UTF-8, whatever the platform default is.
            reader = new ctm(new InputStreamReader(inputStream, "utf-8"));
            crq jp = new crq();
            crl obj = jp.a(reader);
            // If the top-level element is not an object, the cast throws and is caught, so an
            // empty object is returned.
            jsonObject = (cro) obj;
        } catch (Exception ex) {
            DebugLog.info("ERR:" + ex.getMessage());
        } finally {
            if (reader != null) {
                try {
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
    public static class MapDeserializer implements crk {

        @Override
        public Object a(crl json, Type typeOfT, crj context)
                throws crp {
            // A top-level value that is not an object makes this cast throw.
            return deserializeMap(json, typeOfT, context);
        }

        @SuppressWarnings("unchecked")
        public Map<String, Object> deserializeMap(crl json, Type typeOfT, crj context)
                throws crp {
            Map<String, Object> map = (Map<String, Object>) convertElement(json);
            return map;
        }

        @SuppressWarnings("unchecked")
        Object convertElement(crl json) {
            if (json.p()) {
                Iterator<crl> iterator = json.u().iterator();
                List list = new ArrayList();
                while (iterator.hasNext()) {
                    list.add(convertElement(iterator.next()));
                }
                return list;
            }

            if (json.q()) {
                Iterator<Entry<String, crl>> iterator = json.t().b().iterator();
                Map<String, Object> map = new csn<>();
                while (iterator.hasNext()) {
                    Entry<String, crl> entry = iterator.next();
                    map.put(entry.getKey(), convertElement(entry.getValue()));
                }
                return map;
            }

            if (json.r()) {
                crr primitive = json.v();
                if (primitive.b()) {
                    return primitive.n();
                }
                if (primitive.z()) {
                    return primitive.d();
                }
                if (primitive.y()) {
                    Number number = primitive.c();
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
            // Primitives matched by none of the checks above, and any other element, map to null.
            return null;
        }
    }
}
