package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One HTTP request, run through the app's HttpURLConnection wrapper (HttpURLConnectionWrapper): at once on
 * the calling thread (connect, execute, send), or on a new thread with the listeners told on a
 * handler's thread (start, startAsync). GET sends the parameters in the URL, other methods in the
 * body (JSON for a JSON body, a text body as it is, else form-encoded for a map).
 */
public class HttpConnection {

    public enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD
    }

    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }

    public enum State {
        Init, Running, Finished, Failed, Cancelled
    }

    public interface ConnectionListener {
        void onConnectionFinished(HttpConnection connection);

        void onConnectionFailed(HttpConnection connection, HSError error);
    }

    public interface OnConnectionFinishedListener {
        void onConnectionFinished(HttpConnection connection);

        void onConnectionFailed(HttpConnection connection, CodedError error);
    }

    public static URL createUrl(String url) throws MalformedURLException {
        return HttpURLConnectionAgent.parseUrl(url);
    }

    private final String url;
    private final String method;
    private final Map<String, String> requestHeaders = new LinkedHashMap<>();
    private Map<String, String> params;
    private JSONObject jsonBody;
    private String textBody;
    private int connectTimeout = Connection.DEFAULT_TIMEOUT;
    private int readTimeout = Connection.DEFAULT_TIMEOUT;
    private File outputFile;
    private volatile State state = State.Init;
    private int responseCode = -1;
    private String responseMessage;
    private Map<String, String> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private byte[] body;
    private ConnectionError error;
    private HttpURLConnectionWrapper connection;

    private ConnectionListener connectionListener;
    private OnConnectionFinishedListener finishedListener;

    public HttpConnection(String url) {
        this(url, null);
    }

    /**
     * The method is any of the app's method enums (their names are the HTTP method names); null
     * is GET.
     */
    public HttpConnection(String url, Enum<?> method) {
        this.url = url;
        this.method = method == null ? "GET" : method.name();
    }

    public HttpConnection(String url, Enum<?> method, JSONObject jsonBody) {
        this(url, method);
        this.jsonBody = jsonBody;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /** A body sent as it is, in UTF-8, when there is no JSON body. */
    protected void setTextBody(String body) {
        textBody = body;
    }

    public void setRequestHeader(String field, String value) {
        requestHeaders.put(field, value);
    }

    public HttpConnection setConnectTimeout(int timeoutMillis) {
        connectTimeout = timeoutMillis;
        return this;
    }

    public HttpConnection setReadTimeout(int timeoutMillis) {
        readTimeout = timeoutMillis;
        return this;
    }

    /** The response body is written to this file instead of being kept in memory. */
    public void setDownloadFile(File file) {
        outputFile = file;
    }

    public void setOutputFile(File file) {
        setDownloadFile(file);
    }

    public void setListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    public void setOnConnectionFinishedListener(OnConnectionFinishedListener listener) {
        finishedListener = listener;
    }

    public String getUrl() {
        return url;
    }

    public State getState() {
        return state;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public byte[] getBody() {
        return body;
    }

    public String getBodyString() {
        if (body == null) {
            return "";
        }
        try {
            return new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(body);
        }
    }

    /** The body as JSON, or null when there is none or it is no JSON object. */
    public JSONObject getBodyJSON() {
        try {
            return new JSONObject(getBodyString());
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject getBodyJson() {
        return getBodyJSON();
    }

    public JSONObject getJsonResponse() {
        return getBodyJSON();
    }

    public JSONObject getResponseJson() {
        return getBodyJSON();
    }

    public boolean isSucceeded() {
        return state == State.Finished;
    }

    public boolean isSuccess() {
        return isSucceeded();
    }

    public ConnectionError getError() {
        return error;
    }

    public void cancel() {
        state = State.Cancelled;
    }

    /** Runs the request on this thread; the listeners are told on this thread too. */
    public void connect() {
        run();
        notifyListeners();
    }

    public void execute() {
        connect();
    }

    public void send() {
        connect();
    }

    /** Runs the request on a new thread and tells the listeners on the main thread. */
    public void start() {
        startAsync(new Handler(Looper.getMainLooper()));
    }

    public void startAsync() {
        start();
    }

    public void startAsync(final Handler handler) {
        state = State.Running;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpConnection.this.run();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners();
                    }
                });
            }
        }).start();
    }

    /** Called for each block of the body as it arrives. */
    protected void onData(byte[] data, long downloaded, long total) {
    }

    /** Called once the response's status and headers are read. */
    protected void onHeaderReceived() {
    }

    protected void onFinished() {
        if (connectionListener != null) {
            connectionListener.onConnectionFinished(this);
        }
        if (finishedListener != null) {
            finishedListener.onConnectionFinished(this);
        }
    }

    protected void onFailed(ConnectionError error) {
        if (connectionListener != null) {
            connectionListener.onConnectionFailed(this, new HSError(error.getErrorCode(), error.getErrorMessage()));
        }
        if (finishedListener != null) {
            finishedListener.onConnectionFailed(this, error);
        }
    }

    private void notifyListeners() {
        if (state == State.Finished) {
            onFinished();
        } else if (state == State.Failed) {
            onFailed(error);
        }
    }

    private void run() {
        if (state == State.Cancelled) {
            return;
        }
        state = State.Running;
        try {
            boolean get = "GET".equals(method) || "HEAD".equals(method);
            String query = encodeParams();
            String target = url;
            if (get && query.length() > 0) {
                target = url + (url.contains("?") ? "&" : "?") + query;
            }
            connection = new HttpURLConnectionWrapper();
            connection.open(target, HttpURLConnectionAgent.HttpMethod.valueOf(method));
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (!get) {
                byte[] out;
                if (jsonBody != null) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    out = jsonBody.toString().getBytes("UTF-8");
                } else if (textBody != null) {
                    out = textBody.getBytes("UTF-8");
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    out = query.getBytes("UTF-8");
                }
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(out);
                os.close();
            }
            responseCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();
            Map<String, List<String>> fields = connection.getHeaderFields();
            if (fields != null) {
                for (Map.Entry<String, List<String>> field : fields.entrySet()) {
                    if (field.getKey() != null && field.getValue() != null && !field.getValue().isEmpty()) {
                        responseHeaders.put(field.getKey(), field.getValue().get(0));
                    }
                }
            }
            onHeaderReceived();
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            long total = connection.getHeaderFieldInt("Content-Length", -1);
            OutputStream sink = outputFile != null ? new FileOutputStream(outputFile, responseCode == 206) : new ByteArrayOutputStream();
            long downloaded = 0;
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (state == State.Cancelled) {
                        break;
                    }
                    sink.write(buffer, 0, n);
                    downloaded += n;
                    byte[] data = new byte[n];
                    System.arraycopy(buffer, 0, data, 0, n);
                    onData(data, downloaded, total);
                }
                in.close();
            }
            sink.close();
            if (sink instanceof ByteArrayOutputStream) {
                body = ((ByteArrayOutputStream) sink).toByteArray();
            }
            if (state == State.Cancelled) {
                return;
            }
            if (responseCode >= 200 && responseCode < 300 || responseCode == 304) {
                state = State.Finished;
            } else {
                error = new ConnectionError(responseCode, String.valueOf(responseMessage));
                state = State.Failed;
            }
        } catch (Exception e) {
            error = new ConnectionError(-1, String.valueOf(e));
            state = State.Failed;
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private String encodeParams() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                append(sb, p.getKey(), p.getValue());
            }
        }
        if (jsonBody != null && ("GET".equals(method) || "HEAD".equals(method))) {
            Iterator<String> keys = jsonBody.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                append(sb, key, jsonBody.opt(key).toString());
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) throws UnsupportedEncodingException {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }
}
