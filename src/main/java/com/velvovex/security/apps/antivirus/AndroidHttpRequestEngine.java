/*
 * Wraps a single HttpURLConnection behind the HttpRequestEngine interface, so a caller opens a URL
 * and then configures, sends and reads through the same instance. open builds the URL through
 * HttpConnection.createUrl, picks a direct or HTTP-proxy connection, and sets the method and both
 * timeouts. Every other instance method forwards to the connection field that open leaves behind,
 * so open must succeed first. The two apply methods install the platform default SSL socket
 * factory or hostname verifier, each read once and cached in a static field shared by all
 * instances.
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
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * @hide
 */
    class AndroidHttpRequestEngine implements HttpRequestEngine
    {
        /**
         * Replaced on each open and read by every delegate method. After a failed open it is null,
         * so any later call on this instance throws NullPointerException until an open succeeds.
         */
        private HttpURLConnection connection;
        /**
         * Filled from the HttpsURLConnection default on first use and then kept, so a default
         * changed later is not picked up; the field is shared across instances and set without
         * locking.
         */
        private static HostnameVerifier hostnameVerifier;
        private static SSLSocketFactory socketFactory;

        /**
         * Passes an empty host and port 0, which fail the proxy test below and give a direct
         * connection.
         */
        @Override public void open(String url, HttpConnection.Method method)
        {
            open(url, method, "", 0);
        }

        @Override public void open(String url, HttpConnection.Method method, String proxyHost, int proxyPort)
        {
            try
            {
                URL urlWrapper = HttpConnection.createUrl(url);
                // Both parts are required, so ("", 8080) or ("host", 0) fall back to a direct
                // connection instead of going through a proxy.
                if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0)
                {
                    connection = (HttpURLConnection) urlWrapper.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
                }
                else
                {
                    connection = (HttpURLConnection)urlWrapper.openConnection();
                }

                // This only configures the connection; HttpURLConnection reaches the network when
                // a response or stream is first requested. Both timeouts start at 60 seconds from
                // DEFAULT_TIMEOUT_MS, and the setters below can change them before connecting.
                connection.setRequestMethod(method.toString());
                connection.setConnectTimeout(HttpRequestEngine.DEFAULT_TIMEOUT_MS);
                connection.setReadTimeout(HttpRequestEngine.DEFAULT_TIMEOUT_MS);
            }
            catch (Exception e)
            {
                // Failures are logged and not rethrown. The connection field is cleared so that no
                // earlier or half-configured connection is used afterwards.
                connection = null;
                // The failure is reported with the exception text. open does not throw even though
                // the interface declares IOException, so a caller only sees the failure as a null
                // connection on its next call.
                AnalyticsDispatcher.logEvent("AndroidHttpRequestEngine_CreateFailed", "Exception", e.toString());
            }
        }

        @Override public String getRequestProperty(String field)
        {
            return connection.getRequestProperty(field);
        }

        @Override public String getHeaderField(String name)
        {
            return connection.getHeaderField(name);
        }

        @Override public Map<String, List<String>> getHeaderFields()
        {
            return connection.getHeaderFields();
        }

        @Override public long getHeaderFieldDate(String field, long defaultValue)
        {
            return connection.getHeaderFieldDate(field, defaultValue);
        }

        @Override public int getHeaderFieldInt(String field, int defaultValue)
        {
            return connection.getHeaderFieldInt(field, defaultValue);
        }

        @Override public int getResponseCode() throws IOException
        {
            return connection.getResponseCode();
        }

        @Override public String getResponseMessage() throws IOException
        {
            return connection.getResponseMessage();
        }

        @Override public InputStream getInputStream() throws IOException
        {
            return connection.getInputStream();
        }

        @Override public InputStream getErrorStream()
        {
            return connection.getErrorStream();
        }

        @Override public OutputStream getOutputStream() throws IOException
        {
            return connection.getOutputStream();
        }

        @Override public void setConnectTimeout(int timeoutMillis)
        {
            connection.setConnectTimeout(timeoutMillis);
        }

        @Override public void setReadTimeout(int timeoutMillis)
        {
            connection.setReadTimeout(timeoutMillis);
        }

        /**
         * Must run before the connection is made, because HttpURLConnection rejects request
         * property changes once connected.
         */
        @Override public void setRequestProperty(String field, String newValue)
        {
            connection.setRequestProperty(field, newValue);
        }

        @Override public void setUseCaches(boolean useCaches)
        {
            connection.setUseCaches(useCaches);
        }

        @Override public void setIfModifiedSince(long newValue)
        {
            connection.setIfModifiedSince(newValue);
        }

        @Override public void setFixedLengthStreamingMode(int contentLength)
        {
            connection.setFixedLengthStreamingMode(contentLength);
        }

        @Override public void setDoInput(boolean doInput)
        {
            connection.setDoInput(doInput);
        }

        @Override public void setDoOutput(boolean doOutput)
        {
            connection.setDoOutput(doOutput);
        }

        @Override public void setChunkedStreamingMode(int chunkLength)
        {
            connection.setChunkedStreamingMode(chunkLength);
        }

        @Override public void setInstanceFollowRedirects(boolean followRedirects)
        {
            connection.setInstanceFollowRedirects(followRedirects);
        }

        @Override public void disconnect()
        {
            connection.disconnect();
        }

        @Override public void applyTrustAllSocketFactory()
        {
            // Only HTTPS connections accept a socket factory, so for an http URL this does
            // nothing. It acts on the current connection field, so it has to follow open and come
            // before the connection is made.
            if (connection instanceof HttpsURLConnection)
            {
                ((HttpsURLConnection) connection).setSSLSocketFactory(getTrustAllSocketFactory());
            }
        }

        @Override public void applyTrustAllHostnameVerifier()
        {
            if (connection instanceof HttpsURLConnection)
            {
                ((HttpsURLConnection) connection).setHostnameVerifier(getTrustAllHostnameVerifier());
            }
        }

        /**
         * Returns the HttpsURLConnection default verifier, cached in the static field after the
         * first call.
         */
        private static HostnameVerifier getTrustAllHostnameVerifier()
        {
            if (hostnameVerifier == null)
            {
                hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            }
            return hostnameVerifier;
        }

        private static SSLSocketFactory getTrustAllSocketFactory()
        {
            if (socketFactory == null)
            {
                socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
            }
            return socketFactory;
        }
    }
