package com.cyroza.engine.util;

import android.text.TextUtils;

import java.util.Locale;

/** Charsets of HTTP content types, file names of URLs and dotted version comparison. */
public final class TextUtil {
    private static final String DEFAULT_CHARSET = "UTF-8";

    private TextUtil() {
    }

    /** The charset parameter of a content type such as "text/plain; charset=utf-8", else UTF-8. */
    public static String getCharset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.US).startsWith("charset=")) {
                    String value = p.substring("charset=".length()).trim().replace("\"", "");
                    if (!value.isEmpty()) {
                        return value;
                    }
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    public static String parseCharset(String contentType) {
        return getCharset(contentType);
    }

    /** The given charset name, or UTF-8 when it is empty. */
    public static String charsetOf(String charset) {
        return TextUtils.isEmpty(charset) ? DEFAULT_CHARSET : charset;
    }

    /** The last path segment of a URL, without its query, or the fallback when there is none. */
    public static String getFileName(String url, String fallback) {
        if (TextUtils.isEmpty(url)) {
            return fallback;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? fallback : name;
    }

    /** Compares dotted versions part by part as numbers; a missing or empty version is lowest. */
    public static int compareVersion(String a, String b) {
        String[] pa = TextUtils.isEmpty(a) ? new String[0] : a.split("\\.");
        String[] pb = TextUtils.isEmpty(b) ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length ? parse(pa[i]) : -1;
            long vb = i < pb.length ? parse(pb[i]) : -1;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
