package com.velvovex.security.apps.antivirus;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Unpacks the ads config the config server sends: Base64 text that holds UTF-8 JSON. Input that
 * is not Base64 unpacks to an empty string.
 */
public final class ConfigDecoder {

    private ConfigDecoder() {
    }

    public static String decode(String packed) {
        try {
            return new String(Base64.decode(packed, Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
