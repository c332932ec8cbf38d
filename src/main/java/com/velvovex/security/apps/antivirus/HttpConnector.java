/*
 * Declares the HTTP connection operations the networking code uses, so callers work against this
 * interface rather than HttpURLConnection directly. In HttpURLConnector, open or openWithProxy
 * must run before any other call. After that a caller sets request options, writes or reads the
 * streams, and disconnects.
 */
package com.velvovex.security.apps.antivirus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

interface HttpConnector {
    /**
     * Timeout in milliseconds (60000 is one minute). HttpURLConnector applies it to both
     * connecting and reading when it opens a connection.
     */
    public static final int DEFAULT_TIMEOUT = 60000;

    /**
     * In HttpURLConnector this and applySslSocketFactory affect only HTTPS connections and leave
     * plain HTTP unchanged.
     */
    void applyHostnameVerifier();

    void applySslSocketFactory();

    void disconnect();

    String getHeaderField(String key);

    int getHeaderFieldInt(String field, int defaultValue);

    long getHeaderFieldDate(String field, long defaultValue);

    Map<String, List<String>> getHeaderFields();

    InputStream getErrorStream();

    String getRequestProperty(String field);

    int getResponseCode() throws IOException;

    String getResponseMessage() throws IOException;

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    void open(String url, NetRequest.HttpMethod method) throws IOException;

    /**
     * HttpURLConnector uses the proxy only when proxyHost is non-empty and proxyPort is positive.
     */
    void openWithProxy(String url, NetRequest.HttpMethod method, String proxyHost, int proxyPort) throws IOException;

    void setChunkedStreamingMode(int chunkLength);

    void setConnectTimeout(int timeoutMillis);

    void setDoInput(boolean doInput);

    void setDoOutput(boolean doOutput);

    void setFixedLengthStreamingMode(int contentLength);

    void setIfModifiedSince(long newValue);

    void setInstanceFollowRedirects(boolean auto);

    void setReadTimeout(int timeoutMillis);

    void setRequestProperty(String field, String newValue);

    void setUseCaches(boolean useCaches);
}
