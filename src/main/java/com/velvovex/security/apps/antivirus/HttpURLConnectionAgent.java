package com.velvovex.security.apps.antivirus;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The request methods and the URL parsing that the HttpURLConnection wrappers share.
 */
public class HttpURLConnectionAgent {

    public enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD
    }

    /** The platform a request says it comes from. */
    public enum Platform {
        ANDROID
    }

    public static URL parseUrl(String url) throws MalformedURLException {
        return new URL(url);
    }
}
