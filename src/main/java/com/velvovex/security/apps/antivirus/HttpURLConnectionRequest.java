/*
 * Holds the settings of one HTTP request as public fields with fluent setters: URL, method,
 * timeouts, headers, user agent and a body. The body can be URL params, form parts, a file, bytes
 * or a stream. Params and form parts exclude each other: adding a param clears the parts, and
 * adding a part clears the params; both also drop any input stream. Adding any part, or calling
 * setParts, switches the method to POST.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Build;
import android.text.TextUtils;

import com.velvovex.security.apps.antivirus.HttpURLConnectionAgent.HttpMethod;
import com.velvovex.security.apps.antivirus.HttpURLConnectionAgent.Platform;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HttpURLConnectionRequest {

	// -- public fields

	public String url;

	/**
	 * GET unless it is set otherwise or a part-adding method switches it to POST.
	 */
	public HttpMethod method = HttpMethod.GET;

	public Boolean followRedirects = true;

	public Boolean useCache = true;

	/**
	 * Both timeouts start at Connection.DEFAULT_TIMEOUT, which is 60 000 ms.
	 */
	public int connectTimeout = Connection.DEFAULT_TIMEOUT;

	public int readTimeout = Connection.DEFAULT_TIMEOUT;

	public RequestHeaders headers = new RequestHeaders();

	/**
	 * Built once per request from the device's manufacturer, model, release name and SDK level, in
	 * the form "HSHttpURLConnection (<manufacturer> <model>; Android <release>/<sdk>)".
	 */
	public String userAgent = buildUserAgent();

	public Map<String, String> params = new HashMap<String, String>();

	public List<FormPart> parts = new ArrayList<FormPart>();

	public File file;

	public InputStream inputStream;

	public File outputFile;

	public OutputStream outputStream;

	/**
	 * Stays 0 unless setRetries gets a positive value.
	 */
	public int retries = 0;
	
	// -- public methods / constructors

	public HttpURLConnectionRequest(String url) {
		this.url = url;
	}

	/**
	 * Does nothing; platform keeps its default value.
	 */
	@Deprecated
	public void setPlatform(Platform platform) {
	}

	// -- package visible fields and methods

	/** input stream buffer size */
	int inBufferSize = 8192;

	/** output stream buffer size */
	int outBufferSize = 8192;

	public Platform platform = Platform.ANDROID;

	/**
	 * Like {@code Map<String,String>} but allows
	 * multiple values for each key.
	 */
	public class RequestHeaders {
		/** Request headaders constants */
		public static final String //
		USER_AGENT = "User-Agent",
				COOKIE = "Cookie",
				LOCATION = "Location",
				EXPECT = "Expect",
				
				CONNECTION = "Connection",
				CACHE_CONTROL = "Cache-Control",

				CONTENT_TYPE = "Content-Type", 
				CONTENT_LENGTH = "Content-Length",
				
				CONTENT_CHARSET = "Content-Charset",
				ACCEPT_CHARSET = "Accept-Charset",
				ACCEPT_ENCODING = "Accept-Encoding", 
				ACCEPT = "Accept",
				
				DATE = "Date",
				HOST = "Host",
				
				REFERRER = "Referer", // the Referer header is 'correctly' misspelled in the HTTP Spec
				AUTHORIZATION = "Authorization"
		;

		// -- public methods / constructors

		RequestHeaders() {
		}

		/**
		 * Returns the backing map itself, so changing it changes the headers.
		 */
		Map<String, ArrayList<String>> getHeaders() {
			return headerMap;
		}

		/**
		 * Replaces all values for the key. Empty keys, null values and Content-Length in any
		 * letter case are ignored.
		 */
		void setHeader(final String key, final String value) {
			if (!TextUtils.isEmpty(key) && value != null
					&& !key.equalsIgnoreCase(CONTENT_LENGTH)) {
				ArrayList<String> values = new ArrayList<String>(1);
				values.add(value);
				headerMap.put(key, values);
			}
		}

		void setHeaders(final Map<String, String> values) {
			if (!isNullOrEmpty(values)) {
				for (Map.Entry<String, String> entry : values.entrySet()) {
					setHeader(entry.getKey(), entry.getValue());
				}
			}
		}

		public boolean isNullOrEmpty(final Map<?, ?> m) {
			return m == null || m.isEmpty();
		}
		
		/**
		 * Appends to the key's values and creates the list on first use; the put is needed to
		 * store that new list. Uses the same filters as setHeader.
		 */
		void addHeader(final String key, final String value) {
			if (!TextUtils.isEmpty(key) && value != null
					&& !key.equalsIgnoreCase(CONTENT_LENGTH)) {
				ArrayList<String> values = headerMap.get(key);
				if (values != null) {
					values.add(value);
				} else {
					values = new ArrayList<String>(1);
					values.add(value);
				}
				headerMap.put(key, values);
			}
		}

		/**
		 * Unlike the single-value methods, this does not filter out Content-Length or null entries
		 * inside the list. The elements are copied into a list held by the map.
		 */
		void addHeaderValues(final String key, final ArrayList<String> values) {
			if (!TextUtils.isEmpty(key) && values != null) {
				ArrayList<String> blackValue = headerMap.get(key);
				if (blackValue != null) {
					blackValue.addAll(values);
				} else {
					blackValue = new ArrayList<String>(values.size());
					blackValue.addAll(values);
				}
				headerMap.put(key, blackValue);
			}
		}

		// -- private fields / methods

		private Map<String, ArrayList<String>> headerMap = new HashMap<String, ArrayList<String>>(
				0);
	}

	// -- private fields and methods

	 private final String buildUserAgent() {
	        StringBuilder ua = new StringBuilder("HSHttpURLConnection (");
	        ua.append(Build.MANUFACTURER);
	        ua.append(" ");
	        ua.append(Build.MODEL);
	        ua.append("; Android ");
	        ua.append(Build.VERSION.RELEASE);
	        ua.append("/");
	        ua.append(Build.VERSION.SDK_INT);
	        ua.append(")");

	        return ua.toString();
	    }
	 
	
	public HttpURLConnectionRequest setUserAgent(String newUserAgent) {
		if (newUserAgent != null) {
			userAgent = newUserAgent;
		}
		return this;
	}
	
	/**
	 * Used when a URL param is added: drops the form parts and any stream body, and recreates the
	 * list if setParts left it null.
	 */
	private void resetParts() {
			inputStream = null;
			if (parts != null) {
				parts.clear();
			} else {
				parts = new ArrayList<FormPart>();
			}
	}

	/**
	 * Used when a form part is added: drops the params and any stream body, and recreates the map
	 * if setParams left it null.
	 */
	private void resetParams() {
			inputStream = null;
			if (params != null) {
				params.clear();
			} else {
				params = new HashMap<String, String>();
			}
	}

	private void onBodySet() {
	}

	// -- public methods

	public void setParams(Map<String, String> params) {
		onBodySet();
		this.params = params;
	}

	/**
	 * Clears any form parts first, and recreates the map if setParams left it null.
	 */
	public void addParam(String key, String value) {
		resetParts();
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put(key, value);
	}

	/**
	 * A null body is ignored and leaves any earlier body in place.
	 */
	public HttpURLConnectionRequest setBody(byte[] body) {
		if (body != null) {
			onBodySet();
			inputStream = new ByteArrayInputStream(body);
		}
		return this;
	}
	
	public HttpURLConnectionRequest setParts(List<FormPart> parts) {
		onBodySet();
		method = HttpMethod.POST;
		this.parts = parts;
		return this;
	}

	public HttpURLConnectionRequest addFilePart(String name, String path, String contentType,
			File file) {
		resetParams();
		FormPart part = new FormPart(name, path, contentType, file);
		method = HttpMethod.POST;
		parts.add(part);
		return this;
	}

	/**
	 * Clears the params, then adds a text part and switches to POST.
	 */
	public HttpURLConnectionRequest addPart(String name, String value) {
		resetParams();
		//value may be null
		FormPart part = new FormPart(name, value);
		method = HttpMethod.POST;
		parts.add(part);
		return this;
	}

	/**
	 * Sets POST even when the map is null or empty. Each entry goes through addPart, so any
	 * existing params are cleared.
	 */
	public HttpURLConnectionRequest addParts(Map<String, String> valueList) {
		method = HttpMethod.POST;
		if (valueList != null) {
			for (String key : valueList.keySet()) {
				addPart(key, valueList.get(key));
			}
		}
		return this;
	}
	
	public HttpURLConnectionRequest setFilePath(String path) {
		onBodySet();
		file = new File(path);
		return this;
	}

	public HttpURLConnectionRequest setFile(File file) {
		onBodySet();
		this.file = file;
		return this;
	}

	public HttpURLConnectionRequest setInputStream(InputStream inputStream) {
		onBodySet();
		this.inputStream = inputStream;
		return this;
	}

	public HttpURLConnectionRequest setOutputFile(File file) {
		this.outputFile = file;
		return this;
	}

	/**
	 * Only positive values are kept, while setReadTimeout below also accepts 0.
	 */
	public HttpURLConnectionRequest setConnectTimeout(int connectTimeout) {
		if (connectTimeout > 0) {
			this.connectTimeout = connectTimeout;
		}
		return this;
	}

	public HttpURLConnectionRequest setRetries(int retries) {
		if (retries > 0) {
			this.retries = retries;
		}
		return this;
	}
	
	public HttpURLConnectionRequest setReadTimeout(int readTimeout) {
		if (readTimeout >= 0) {
			this.readTimeout = readTimeout;
		}
		return this;
	}

	public HttpURLConnectionRequest setUseCache(boolean useCache) {
		this.useCache = useCache;
		return this;
	}

	public HttpURLConnectionRequest setMethod(HttpMethod method) {
		this.method = method;
		return this;
	}

	public HttpURLConnectionRequest setFollowRedirects(boolean followRedirects) {
		this.followRedirects = followRedirects;
		return this;
	}
}
