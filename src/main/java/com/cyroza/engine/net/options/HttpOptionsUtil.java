package com.cyroza.engine.net.options;

/** Fills HttpOptions the way the updaters build their clients. */
public final class HttpOptionsUtil {
    private HttpOptionsUtil() {
    }

    public static void setDefaults(HttpOptions options) {
        options.putInt("CONNECT_TIMEOUT", 15000);
        options.putInt("READ_TIMEOUT", 15000);
        options.putBoolean("INSTANCE_FOLLOW_REDIRECTS", true);
    }

    public static void prepare(HttpOptions options) {
        setDefaults(options);
    }

    public static void setConnectTimeout(HttpOptions options, int millis) {
        options.putInt("CONNECT_TIMEOUT", millis);
    }

    public static void setReadTimeout(HttpOptions options, int millis) {
        options.putInt("READ_TIMEOUT", millis);
    }

    public static void enableGzip(HttpOptions options) {
        options.putBoolean("GZIP", true);
    }

    public static void enableRedirects(HttpOptions options) {
        options.putBoolean("INSTANCE_FOLLOW_REDIRECTS", true);
    }

    /** Marks the options complete; a client reads them only after this. */
    public static void finish(HttpOptions options) {
        options.putBoolean("COMPLETE", true);
    }

    public static void complete(HttpOptions options) {
        finish(options);
    }
}
