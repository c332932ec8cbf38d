/*
 * Maps an ad vendor type string to an adapter class by naming convention and loads it by
 * reflection. resolveAdapterClassName lowercases the type, recognizes one of five format suffixes,
 * builds a capitalized simple name and caches the full class name per normalized type;
 * classForVendorType then loads that name. isBiddingType uses the same suffix idea to decide
 * whether the vendor part ends in "bid".
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 根据广告类型反射加载对应的 adapter 类，类名缓存在内存中
 */
public class AdapterRegistry {
    /**
     * Keyed by the trimmed, lowercased type; only names that were actually built are stored, so
     * unmatched types are recomputed on every call.
     */
    private static final Map<String, String> adapterClassCache = new HashMap<>();

    public static Class<?> classForVendorType(String vendorType) {
        if (AdLog.isDebugBuild()) {
            AdLog.logDebug("AcbAdapterClassLoader classForVendorType begin  " + vendorType);
        }
        Class<?> clazz = null;
        if (!TextUtils.isEmpty(vendorType)) {
            // Any Exception or Error from resolving or loading, such as a class that is not found
            // or fails to link, is swallowed, and null is returned.
            try {
                String className = resolveAdapterClassName(vendorType);
                if (!TextUtils.isEmpty(className)) {
                    clazz = Class.forName(className);
                }
            } catch (Exception ignored) {
            } catch (Error ignored) {
            }
        }
        return clazz;
    }


    public static boolean isBiddingType(String type) {
        // Example: "FooBidBanner" becomes "foobidbanner", drops "banner" to leave "foobid", and
        // counts as a bidding type. Only the first matching suffix in this list is removed.
        type = type.trim().toLowerCase(Locale.US);
        String[] suffixes = {"native", "banner", "express", "interstitial", "rewardedvideo"};

        for (String suffix : suffixes) {
            if (type.endsWith(suffix)) {
                type = type.substring(0, type.length() - suffix.length());
                break;
            }
        }
        return type.endsWith("bid");
    }

    private static String resolveAdapterClassName(String type) {
        type = type.trim().toLowerCase(Locale.US);

        String className = adapterClassCache.get(type);

        if (TextUtils.isEmpty(className)) {
            String cap = "";

            // Suffixes are tested in this order and only one applies. Only the first letter is
            // uppercased, so "AdMobNative" becomes "admobnative" and then "AdmobNativeAdapter".
            if (type.endsWith("native")) {
                cap = type.substring(0, 1).toUpperCase(Locale.US) +
                        type.substring(1, type.length() - "native".length()) +
                        "NativeAdapter";
            } else if (type.endsWith("interstitial")) {
                cap = type.substring(0, 1).toUpperCase(Locale.US) +
                        type.substring(1, type.length() - "interstitial".length()) +
                        "InterstitialAdapter";
            } else if (type.endsWith("express")) {
                cap = type.substring(0, 1).toUpperCase(Locale.US) +
                        type.substring(1, type.length() - "express".length()) +
                        "ExpressAdapter";
            } else if (type.endsWith("banner")) {
                cap = type.substring(0, 1).toUpperCase(Locale.US) +
                        type.substring(1, type.length() - "banner".length()) +
                        "BannerAdapter";
            } else if (type.endsWith("rewardedvideo")) {
                cap = type.substring(0, 1).toUpperCase(Locale.US) +
                        type.substring(1, type.length() - "rewardedvideo".length()) +
                        "RewardedVideoAdapter";
            }

            // A type without a known suffix yields an empty name, which classForVendorType treats
            // as no class.
            if (TextUtils.isEmpty(cap)) {
                return "";
            }

            // The same simple name serves as both package segment and class name, e.g.
            // net.vallara.ads.adadapter.AbcNativeAdapter.AbcNativeAdapter.
            className = "net.vallara.ads.adadapter." + cap + "." + cap;
            adapterClassCache.put(type, className);
        }

        return className;
    }
}
