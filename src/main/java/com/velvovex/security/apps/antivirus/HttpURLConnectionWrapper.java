/*
 * Implements Connection by passing each call to a java.net HttpURLConnection created in
 * openViaProxy. Opening picks a direct or HTTP-proxy connection, sets the method and both
 * timeouts, and wraps any failure in an IllegalStateException. The two apply methods give HTTPS
 * connections a lazily built TLS socket factory and a host name verifier. Both are cached in
 * static fields and shared by every instance.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import com.velvovex.security.apps.antivirus.HttpURLConnectionAgent.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * A thin wrapper over {@link HttpURLConnection}
 */
class HttpURLConnectionWrapper implements Connection {

	/**
	 * Null until open or openViaProxy succeeds; every delegating method dereferences it.
	 */
	private HttpURLConnection connection;

	@Override
	public void open(String url, HttpMethod method) {
		// An empty host and port 0 fail the proxy test in openViaProxy, so this always opens a
		// direct connection.
		openViaProxy(url, method, "", 0);
	}

	@Override
	public void openViaProxy(final String url, HttpMethod method,
			String proxyHost, int proxyPort) {
		// Any exception, including one from a malformed URL, comes back as an unchecked
		// IllegalStateException carrying the URL, so these methods do not throw IOException.
		try {
			URL realUrl = HttpURLConnectionAgent.parseUrl(url);
			if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
				connection = (HttpURLConnection) realUrl
						.openConnection(new Proxy(Proxy.Type.HTTP,
								new InetSocketAddress(proxyHost, proxyPort)));
			} else {
				connection = (HttpURLConnection) realUrl.openConnection();
			}
			connection.setRequestMethod(method.toString());
			// Both timeouts start at 60 000 ms; callers can change them afterwards through
			// setConnectTimeout and setReadTimeout.
			connection.setConnectTimeout(DEFAULT_TIMEOUT);
			connection.setReadTimeout(DEFAULT_TIMEOUT);
		} catch (Exception e) {
			throw new IllegalStateException("Could not open connection to " + url, e);
		}
	}

	@Override
	public String getRequestProperty(String field) {
		return connection.getRequestProperty(field);
	}

	@Override
	public String getHeaderField(String name) {
		return connection.getHeaderField(name);
	}

	@Override
	public Map<String, List<String>> getHeaderFields() {
		return connection.getHeaderFields();
	}

	@Override
	public long getHeaderFieldDate(String field, long defaultValue) {
		return connection.getHeaderFieldDate(field, defaultValue);
	}

	@Override
	public int getHeaderFieldInt(String field, int defaultValue) {
		return connection.getHeaderFieldInt(field, defaultValue);
	}

	@Override
	public int getResponseCode() throws IOException {
		return connection.getResponseCode();
	}

	@Override
	public String getResponseMessage() throws IOException {
		return connection.getResponseMessage();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return connection.getInputStream();
	}

	@Override
	public InputStream getErrorStream() {
		return connection.getErrorStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return connection.getOutputStream();
	}

	@Override
	public void setConnectTimeout(int timeout) {
		connection.setConnectTimeout(timeout);
	}

	@Override
	public void setReadTimeout(int timeout) {
		connection.setReadTimeout(timeout);
	}

	@Override
	public void setRequestProperty(String field, String newValue) {
		connection.setRequestProperty(field, newValue);
	}

	@Override
	public void setUseCaches(boolean newValue) {
		connection.setUseCaches(newValue);
	}

	@Override
	public void setIfModifiedSince(long newValue) {
		connection.setIfModifiedSince(newValue);
	}

	@Override
	public void setFixedLengthStreamingMode(int contentLength) {
		connection.setFixedLengthStreamingMode(contentLength);
	}

	@Override
	public void setDoInput(boolean newValue) {
		connection.setDoInput(newValue);
	}

	@Override
	public void setDoOutput(boolean newValue) {
		connection.setDoOutput(newValue);
	}

	@Override
	public void setChunkedStreamingMode(int chunkLength) {
		connection.setChunkedStreamingMode(chunkLength);
	}

	@Override
	public void setInstanceFollowRedirects(boolean followRedirects) {
		connection.setInstanceFollowRedirects(followRedirects);
	}

	@Override
	public void disconnect() {
		connection.disconnect();
	}

	@Override
	public void applySslSocketFactory() {
		// Plain HTTP connections are left untouched.
		if (connection instanceof HttpsURLConnection) {
			((HttpsURLConnection) connection)
					.setSSLSocketFactory(defaultSocketFactory());
		}
	}

	@Override
	public void applyHostnameVerifier() {
		if (connection instanceof HttpsURLConnection) {
			((HttpsURLConnection) connection)
					.setHostnameVerifier(defaultHostnameVerifier());
		}
	}

	/**
	 * Created on first use and then reused for all connections of every instance.
	 */
	private static SSLSocketFactory socketFactory;

	private static HostnameVerifier hostnameVerifier;

	/**
	 * The verifier consults the platform's default verifier on each call, so it gives the same
	 * result as that default check.
	 */
	private static HostnameVerifier defaultHostnameVerifier() {
		if (hostnameVerifier == null) {
			hostnameVerifier = new HostnameVerifier() {

				@Override
				public boolean verify(String hostname, SSLSession session) {
					// Delegate to the platform's standard host name check
					return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
				}
			};
		}
		return hostnameVerifier;
	}

	/**
	 * If context setup throws GeneralSecurityException, socketFactory stays null and null is
	 * returned, so the next call tries again.
	 */
	private static SSLSocketFactory defaultSocketFactory() {
		if (socketFactory == null) {
			SSLContext sslContext;
			try {
				sslContext = SSLContext.getInstance("TLS");
				// Null trust managers make the context use the system's default certificate validation
				sslContext.init(null, null, new java.security.SecureRandom());

				final SSLSocketFactory sslSocketFactory = sslContext
						.getSocketFactory();

				socketFactory = sslSocketFactory;
			} catch (GeneralSecurityException e) {
				IOException ioException = new IOException(
						"Security exception configuring SSL context");
				ioException.initCause(e);
			}
		}
		return socketFactory;
	}
}
