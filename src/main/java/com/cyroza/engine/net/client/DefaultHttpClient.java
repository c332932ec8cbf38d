package com.cyroza.engine.net.client;

import com.cyroza.engine.net.error.HttpTimeoutException;
import com.cyroza.engine.net.options.HttpOptions;
import com.cyroza.engine.net.request.HttpRequest;
import com.cyroza.engine.net.response.HttpBody;
import com.cyroza.engine.net.response.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/** HttpClient over HttpURLConnection, with the timeouts and redirect rule of its options. */
public final class DefaultHttpClient implements HttpClient {
    private final HttpOptions options;

    public DefaultHttpClient(HttpOptions options) {
        this.options = options;
    }

    @Override
    public HttpResponse execute(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(options.getInt("CONNECT_TIMEOUT", 15000));
        connection.setReadTimeout(options.getInt("READ_TIMEOUT", 15000));
        connection.setInstanceFollowRedirects(options.getBoolean("INSTANCE_FOLLOW_REDIRECTS", true));
        if (options.getBoolean("GZIP", false)) {
            connection.setRequestProperty("Accept-Encoding", "gzip");
        }
        try {
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(status, new HttpBody(connection, in));
        } catch (SocketTimeoutException e) {
            connection.disconnect();
            throw new HttpTimeoutException(request.getUrl(), e);
        }
    }
}
