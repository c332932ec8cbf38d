package com.velvovex.security.apps.antivirus;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;

/**
 * A sink that crf writes JSON text to.
 */
public class ctp implements Closeable, Flushable {
    final Writer out;

    public ctp(Writer out) {
        this.out = out;
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
