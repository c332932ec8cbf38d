package com.cyroza.engine.net.response;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

/** The body of a response: its stream and its Content-Type and Content-Encoding headers. */
public final class HttpBody implements Closeable {
    private final HttpURLConnection connection;
    private final InputStream content;
    private final Header contentType;
    private final Header contentEncoding;

    public HttpBody(HttpURLConnection connection, InputStream content) {
        this.connection = connection;
        this.content = content;
        this.contentType = new Header(connection.getContentType());
        this.contentEncoding = new Header(connection.getContentEncoding());
    }

    public InputStream getContent() {
        return content;
    }

    public InputStream getStream() {
        return content;
    }

    /** The Content-Length, or -1 when unknown. */
    public long getContentLength() {
        return connection.getContentLengthLong();
    }

    public Header getContentType() {
        return contentType;
    }

    public Header getContentEncoding() {
        return contentEncoding;
    }

    public Header getEncoding() {
        return contentEncoding;
    }

    @Override
    public void close() {
        try {
            if (content != null) {
                content.close();
            }
        } catch (IOException ignored) {
            // the connection is dropped below anyway
        }
        connection.disconnect();
    }

    public void release() {
        close();
    }

    /** A header value; null when the server sent none. */
    public static final class Header {
        private final String value;

        Header(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** The charset parameter of a Content-Type, or null. */
        public String getCharset() {
            if (value == null) {
                return null;
            }
            for (String part : value.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.US).startsWith("charset=")) {
                    return p.substring("charset=".length()).trim();
                }
            }
            return null;
        }
    }
}
