package com.velvovex.security.apps.antivirus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Abstraction over an http request.
 * The methods behave like the ones of {@link java.net.HttpURLConnection} with the same names.
 * 
 */
interface HttpRequestEngine
{
    /**
     * Connect and read timeout applied when a url is opened.
     * 
     */
    public static final int DEFAULT_TIMEOUT_MS = 60 * 1000;
    
    /**
     * After connect, to get a header field parsed as int:
     * @return the value of the http header field, or {@code defaultValue} if it is missing or not a number
     */
    int getHeaderFieldInt(String field, int defaultValue);

    /**
     * After connect, to get a header field parsed as date:
     * @return the date of the http header field, or {@code defaultValue} if it is missing or not a date
     */
    long getHeaderFieldDate(String field, long defaultValue);

    /**
     * get request property value by key
     * @param field key
     * @return the value of the request property
     */
    String getRequestProperty(String field);

    /**
     * After connect, to get header values:
     * @return all fields of the http header
     */
    Map<String, List<String>> getHeaderFields();

    /**
     * set connect time out
     * @param timeoutMillis time out time for connecting
     */
    void setConnectTimeout(int timeoutMillis);

    /**
     * set If-Modified-Since value
     * @param newValue new value
     */
    void setIfModifiedSince(long newValue);

    /**
     * open new url
     * @param url will open
     * @param method will use
     * @throws IOException if open url failed
     */
    void open(String url, HttpConnection.Method method) throws IOException;

    /**
     * open new url through a proxy
     * @param url will open
     * @param method will use
     * @param proxyHost proxy host, not used if empty
     * @param proxyPort proxy port, not used if not positive
     * @throws IOException if open failed
     */
    void open(String url, HttpConnection.Method method,String proxyHost, int proxyPort) throws IOException;

    /**
     * set particular property
     * @param field key
     * @param newValue value
     */
    void setRequestProperty(String field, String newValue);

    /**
     * set cache policy
     * @param useCaches whether use caches when connect
     */
    void setUseCaches(boolean useCaches);

    /**
     * Returns the response code returned by the http server.
     * 
     * @return the response code, e.g : 200,404,502,503
     * @throws IOException
     */
    int getResponseCode() throws IOException;

    /**
     * Returns the response message returned by the http server or null if it cannot be discerned. The message, if any,
     * is returned in the status line. All valid HTTP response contain status lines, however odd Servers may not return
     * them. This method allows the caller to detect this condition.
     * 
     * @return the response message.
     * @throws IOException
     */
    String getResponseMessage() throws IOException;

    /**
     * Returns an input stream from which the server's response can be read. Any HTTP 1.1 compliant server should always
     * return either an error stream or an input stream, depending on the HTTP response code.
     * 
     * @see #getErrorStream()
     * @return response content
     * @throws IOException
     */
    InputStream getInputStream() throws IOException;

    /**
     * @hide internal method. set fixed length streaming mode
     * @param contentLength length of the request body
     */
    void setFixedLengthStreamingMode(int contentLength);

    /**
     * Returns the value of the header field with the given name, or null if there is none.
     * 
     * @param name the name of the header field
     * @return the value of the field or null.
     */
    String getHeaderField(String name);

    /**
     * set the read time out value in millis
     * 
     * @param timeoutMillis
     */
    void setReadTimeout(int timeoutMillis);

    /**
     * @hide internal method. set whether input-able
     * @param doInput
     */
    void setDoInput(boolean doInput);

    /**
     * @hide internal method. set whether output-able
     * @param doOutput
     */
    void setDoOutput(boolean doOutput);

    /**
     * @hide internal method. set whether redirects are followed
     * @param followRedirects
     */
    void setInstanceFollowRedirects(boolean followRedirects);

    /**
     * @hide internal method. set chunked streaming mode value
     */
    void setChunkedStreamingMode(int chunkLength);

    /**
     * Returns the error stream if the connection failed but the server sent useful data nonetheless. The error stream
     * can be used in situations where a well-formed error response is returned when a non 200 code is sent. This is the
     * case for invalid user credentials while trying to authenticate, for example.
     * 
     * @return the error stream if any, null if there have been no errors.
     */
    InputStream getErrorStream();

    /**
     * Returns an output stream to which the request body can be written.
     * 
     * @return request content stream
     * @throws IOException
     */
    OutputStream getOutputStream() throws IOException;

    /**
     * Closes the connection
     */
    void disconnect();

    /**
     * apply the platform default ssl socket factory
     */
    void applyTrustAllSocketFactory();

    /**
     * apply the platform default host name verifier
     */
    void applyTrustAllHostnameVerifier();
}
