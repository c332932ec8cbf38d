/*
 * Looks up the device's country code from a remote server and caches it. The server URL and
 * signing key come from remote config. fetchCountryCode sends the app package, version code,
 * platform, SDK level and a millisecond timestamp on a new background thread, as a JSON string
 * plus its HMAC-SHA256 hex signature. A successful reply's country_code is saved in
 * PreferenceStore, where getCountryCode reads it back. The callback is then posted to the caller's
 * handler, or to the main thread if none is given.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class IpLocaleManager {

    private static final String TAG = IpLocaleManager.class.getSimpleName();

    private static final String PREF_KEY_IPLOCALE = "hs.app.iplocale.PREF_KEY_IPLOCALE";

    private Context context;

    public IpLocaleManager(Context context) {
        this.context = context;
    }

    private String getServerUrl() {
        // The URL is read from remote config on each call, so each fetch uses the current setting.
        String url = RemoteConfig.getString("", "libCommons", "IPLocaleManager", "IPLocaleServerURL");
        // A value that already ends in "/" is kept as is; any other value gets one appended.
        url = url.endsWith("/")?url:url+"/";
        return url;
    }

    private String getSignKey() {
        return RemoteConfig.getString("", "libCommons", "IPLocaleManager", "IPLocaleKey");
    }

    public String getCountryCode() {
        // Reads the value that the last successful fetch saved, passing the empty string as the
        // fallback.
        String countryCode = PreferenceStore.getInstance().getString(PREF_KEY_IPLOCALE, "");
        return countryCode;
    }

    /**
     * Each call starts its own thread, and nothing stops two fetches from running at once. The
     * last one to succeed decides the stored value.
     */
    public void fetchCountryCode(final Callback callback, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean fetchSucceeded = false;
                try {
                    SpeedConnection sconn = new SpeedConnection(getServerUrl(), HttpConnection.HttpMethod.GET);

                    JSONObject json = new JSONObject();
                    json.put("app", context.getPackageName());
                    PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    json.put("version", pinfo.versionCode);
                    json.put("platform", "android");
                    json.put("os_version", Build.VERSION.SDK_INT);
                    // A fresh millisecond timestamp goes into the signed body, so two requests
                    // never sign the same text.
                    json.put("timestamp", System.currentTimeMillis());
                    sconn.setParams(buildSignedParams(json));

                    // Connect and read timeouts are each 30 000 ms, or 30 seconds.
                    sconn.setConnectTimeout(30 * 1000);
                    sconn.setReadTimeout(30 * 1000);

                    sconn.connect();
                    if (sconn.isSucceeded()) {
                        String responseText = sconn.getBodyString();
                        json = new JSONObject(responseText);
                        int code = json.getJSONObject("meta").getInt("code");
                        // Success needs both a transport success and meta.code equal to 200. Every
                        // other path leaves fetchSucceeded false.
                        if (code == 200) {
                            JSONObject resultJson = json.getJSONObject("data");
                            String countryCode = resultJson.getString("country_code");
                            // The code is stored before the callback is posted, so a callback that
                            // calls getCountryCode sees the new value.
                            PreferenceStore.getInstance().putString(PREF_KEY_IPLOCALE, countryCode);
                            fetchSucceeded = true;
                        } else {
                            Logger.error(TAG, "failed. code: " + json.getJSONObject("meta").getInt("code"));
                        }
                    } else {
                        Logger.error(TAG, sconn.getError().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Report exactly once, on the given handler or else on the main thread
                    final boolean succeeded = fetchSucceeded;
                    Handler target = handler == null ? new Handler(Looper.getMainLooper()) : handler;
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(succeeded, IpLocaleManager.this);
                        }
                    });
                }
            }
        } ).start();
    }

    /**
     * Returns the lowercase hex HMAC-SHA256 of data, using the UTF-8 bytes of both key and data.
     * The 32-byte digest gives 64 characters. Returns null when the HmacSHA256 algorithm is not
     * available.
     */
    private String computeHmac(String data, String key) {
        String result = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");

            byte[] bytes = null;
            try {
                mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
                bytes = mac.doFinal(data.getBytes("UTF-8"));
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            StringBuffer hash = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Formatter treats a negative byte as unsigned, so byte -1 becomes "ff" and byte
                // 10 becomes "0a".
                String hex = String.format("%02x", bytes[i]);
                hash.append(hex);
            }
            result = hash.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    private HashMap<String, String> buildSignedParams(JSONObject json) {
        HashMap<String, String> params = new HashMap<>();
        // The JSON text is made once and used for both the signature and the "content" parameter,
        // so the signed string is exactly the one sent.
        String content = json.toString();
        String signature = computeHmac(content, getSignKey());
        params.put("content", content);
        params.put("signature", signature);
        return params;
    }

    public interface Callback {
        void onResult(boolean succeeded, IpLocaleManager manager);
    }
}
