package com.velvovex.security.apps.antivirus;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

/**
 * A source of JSON text read by crq.
 */
public class ctm implements Closeable {
    private final Reader in;

    public ctm(Reader in) {
        this.in = in;
    }

    String readAll() throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            text.append(buffer, 0, n);
        }
        return text.toString();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
