/*
 * Defines an HTTP connection as methods that mirror HttpURLConnection, so request code can open,
 * configure, exchange and disconnect through one type. In HttpURLConnectionWrapper, every other
 * method acts on the connection that open or openViaProxy creates, so one of those must be called
 * first.
 */
package com.velvovex.security.apps.antivirus;

import com.velvovex.security.apps.antivirus.HttpURLConnectionAgent.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * 
 * An interface for {@link java.net.HttpURLConnection}
 *
 */
interface Connection {
    
	// -- constants

	public static final int DEFAULT_TIMEOUT = 60 * 1000; // ms

	public void open(String url, HttpMethod method) throws IOException;
	
	/**
	 * In the wrapper, a proxy is used only when proxyHost is non-empty and proxyPort is positive;
	 * otherwise the connection is direct.
	 */
	public void openViaProxy(final String url, HttpMethod method, String proxyHost, int proxyPort) throws IOException;

	public String getRequestProperty(String field);

	public String getHeaderField(String name);

	public long getHeaderFieldDate(String field, long defaultValue);

	public int getHeaderFieldInt(String field, int defaultValue);

	public int getResponseCode() throws IOException;

	public String getResponseMessage() throws IOException;

	public InputStream getInputStream() throws IOException;

	public InputStream getErrorStream();

	public OutputStream getOutputStream() throws IOException;

	public void setConnectTimeout(int timeout);

	public void setReadTimeout(int timeout);

	public void setRequestProperty(String field, String newValue);

	public void setUseCaches(boolean newValue);

	public void setIfModifiedSince(long newValue);

	public void setFixedLengthStreamingMode(int contentLength);

	public void setDoInput(boolean newValue);

	public void setDoOutput(boolean newValue);

	public void setChunkedStreamingMode(int chunkLength);

	public void setInstanceFollowRedirects(boolean followRedirects);

	public void disconnect();

	/**
	 * In the wrapper, both apply methods change only HTTPS connections, and they must follow open.
	 */
	public void applySslSocketFactory();

	public void applyHostnameVerifier();

	public Map<String, List<String>> getHeaderFields();
}
