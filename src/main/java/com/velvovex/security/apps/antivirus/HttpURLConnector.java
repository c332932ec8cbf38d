/*
 * Implements HttpConnector over java.net.HttpURLConnection, with one connection per instance.
 * openWithProxy creates the connection, with or without an HTTP proxy, and sets the method and
 * one-minute timeouts. Every other method forwards to that connection, so openWithProxy must be
 * called first. The two apply methods install a TLS socket factory and a hostname verifier, each
 * built once and kept in static fields shared by all instances.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

class HttpURLConnector implements HttpConnector {
    /**
     * Built on first use by hostnameVerifier() and reused afterwards.
     */
    private static HostnameVerifier sharedHostnameVerifier;
    private static SSLSocketFactory sharedSocketFactory;
    /**
     * Null until openWithProxy succeeds; the forwarding methods assume it is set.
     */
    private HttpURLConnection connection;

    @Override
    public void open(String url, NetRequest.HttpMethod method) {
        // An empty host and port 0 make openWithProxy take the direct, no-proxy branch.
        openWithProxy(url, method, "", 0);
    }

    @Override
    public void openWithProxy(String url, NetRequest.HttpMethod method, String proxyHost, int proxyPort) {
        try {
            URL urlObj = NetRequest.toUrl(url);
            // Either check alone turns the proxy off; for example, a non-empty host with port 0
            // still connects directly.
            if (TextUtils.isEmpty(proxyHost) || proxyPort <= 0) {
                this.connection = (HttpURLConnection) urlObj.openConnection();
            } else {
                this.connection = (HttpURLConnection) urlObj.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
            }
            // Whatever the enum's toString returns is sent as the method. setRequestMethod rejects
            // names it does not know, and that ends in the IllegalStateException below.
            this.connection.setRequestMethod(method.toString());
            // Both timeouts start at DEFAULT_TIMEOUT here. setConnectTimeout and setReadTimeout
            // can change them afterwards, before the connection is made.
            this.connection.setConnectTimeout(DEFAULT_TIMEOUT);
            this.connection.setReadTimeout(DEFAULT_TIMEOUT);
        } catch (Exception e) {
            // Any failure, including an IOException from openConnection, is rethrown as this
            // unchecked exception with the cause attached.
            throw new IllegalStateException("Could not open connection", e);
        }
    }

    @Override
    public String getRequestProperty(String field) {
        return this.connection.getRequestProperty(field);
    }

    @Override
    public String getHeaderField(String key) {
        return this.connection.getHeaderField(key);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return this.connection.getHeaderFields();
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        return this.connection.getHeaderFieldDate(field, defaultValue);
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        return this.connection.getHeaderFieldInt(field, defaultValue);
    }

    @Override
    public int getResponseCode() throws IOException {
        return this.connection.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return this.connection.getResponseMessage();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.connection.getInputStream();
    }

    @Override
    public InputStream getErrorStream() {
        return this.connection.getErrorStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return this.connection.getOutputStream();
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        this.connection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        this.connection.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        this.connection.setRequestProperty(field, newValue);
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        this.connection.setUseCaches(useCaches);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        this.connection.setIfModifiedSince(newValue);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        this.connection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setDoInput(boolean doInput) {
        this.connection.setDoInput(doInput);
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        this.connection.setDoOutput(doOutput);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        this.connection.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setInstanceFollowRedirects(boolean auto) {
        this.connection.setInstanceFollowRedirects(auto);
    }

    @Override
    public void disconnect() {
        this.connection.disconnect();
    }

    @Override
    public void applySslSocketFactory() {
        // Plain HTTP connections are not HttpsURLConnection, so nothing happens for them. Call
        // this after opening and before connecting.
        if (this.connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) this.connection).setSSLSocketFactory(sslSocketFactory());
        }
    }

    @Override
    public void applyHostnameVerifier() {
        if (this.connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) this.connection).setHostnameVerifier(hostnameVerifier());
        }
    }

    private static HostnameVerifier hostnameVerifier() {
        if (sharedHostnameVerifier == null) {
            sharedHostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Looks up the default verifier on every call, so a later change to
                    // HttpsURLConnection's default is picked up. The wrapper adds no rule of its
                    // own.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };
        }
        return sharedHostnameVerifier;
    }

    private static SSLSocketFactory sslSocketFactory() {
        // Created on the first call and then shared by every HTTPS connection this class
        // configures.
        if (sharedSocketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // null trust managers: the platform's default certificate validation is used
                context.init(null, null, new SecureRandom());
                sharedSocketFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                new IOException("Security exception configuring SSL context").initCause(e);
            }
        }
        return sharedSocketFactory;
    }
}
