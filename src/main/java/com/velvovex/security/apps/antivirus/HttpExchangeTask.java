package com.velvovex.security.apps.antivirus;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP exchange run on its own thread: the body is read in chunks that the progress listener
 * sees, and the complete listener hears the end, or the error that stopped it, on the looper of
 * the thread that started it (the main looper for a thread without one).
 */
public class HttpExchangeTask {

    public interface DownloadProgressListener {
        void onProgress(HttpExchangeTask task, byte[] data, long downloaded, long length);
    }

    public interface DownloadCompleteListener {
        void onFinished(HttpExchangeTask task);

        void onError(HttpExchangeTask task, TaskError error);
    }

    private static final int TIMEOUT_MS = 30000;

    private final String baseUrl;
    private final String method;
    private final byte[] body;
    private final String contentType;
    private final Map<String, String> params = new LinkedHashMap<>();

    private DownloadProgressListener progressListener;
    private DownloadCompleteListener completeListener;
    private volatile boolean cancelled;
    private Handler callbackHandler;

    private int responseCode;
    private String responseMessage;
    private byte[] responseBody = new byte[0];

    /** method is the HTTP verb; body and contentType may be null for a request without body. */
    public HttpExchangeTask(String url, String method, byte[] body, String contentType) {
        this.baseUrl = url;
        this.method = method;
        this.body = body;
        this.contentType = contentType;
    }

    /** Adds a query parameter to the url. */
    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public String getUrl() {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    public void setProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
    }

    public void setCompleteListener(DownloadCompleteListener listener) {
        completeListener = listener;
    }

    public void start() {
        Looper looper = Looper.myLooper();
        callbackHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }, "DownloadTask").start();
    }

    public void cancel() {
        cancelled = true;
    }

    void execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            responseCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            long length = connection.getContentLength();
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        byte[] chunk = new byte[n];
                        System.arraycopy(buffer, 0, chunk, 0, n);
                        received.write(chunk);
                        if (progressListener != null) {
                            progressListener.onProgress(this, chunk, received.size(), length);
                        }
                    }
                } finally {
                    in.close();
                }
            }
            responseBody = received.toByteArray();
            if (cancelled) {
                return;
            }
            if (completeListener != null) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        completeListener.onFinished(HttpExchangeTask.this);
                    }
                });
            }
        } catch (final IOException e) {
            if (!cancelled && completeListener != null) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        completeListener.onError(HttpExchangeTask.this, new TaskError(-1, e.getMessage()));
                    }
                });
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    /** A 2xx answer. */
    public boolean isSuccessful() {
        return responseCode >= 200 && responseCode < 300;
    }

    public String getBodyString() {
        return new String(responseBody, Charset.forName("UTF-8"));
    }
}
