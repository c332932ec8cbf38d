package com.cyroza.engine.net;

import com.cyroza.engine.net.client.HttpClient;
import com.cyroza.engine.net.request.UrlRequest;
import com.cyroza.engine.net.response.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/** Downloads a URL into a file through a part file in the temp folder, reporting progress. */
public final class Downloader {
    private final HttpClient client;
    private final File tempDir;

    Downloader(HttpClient client, File tempDir) {
        this.client = client;
        this.tempDir = tempDir;
    }

    public boolean download(String url, File target, DownloadProgressListener listener) throws IOException {
        return download(url, target, listener, new AtomicBoolean(false));
    }

    /** True when the whole file arrived; false on an error status or when cancel was set. */
    public boolean download(String url, File target, DownloadProgressListener listener, AtomicBoolean cancel)
            throws IOException {
        HttpResponse response = client.execute(new UrlRequest(url));
        try {
            if (response.getStatusCode() != 200) {
                return false;
            }
            File dir = tempDir != null ? tempDir : target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            File part = new File(dir, target.getName() + ".part");
            long total = response.getBody().getContentLength();
            long done = 0;
            try (InputStream in = response.getBody().getContent(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    if (cancel.get()) {
                        part.delete();
                        return false;
                    }
                    out.write(buf, 0, len);
                    done += len;
                    if (listener != null) {
                        listener.onProgress(total > 0 ? (float) done / total : 0f);
                    }
                }
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            target.delete();
            if (!part.renameTo(target)) {
                part.delete();
                return false;
            }
            if (listener != null) {
                listener.onProgress(1f);
            }
            return true;
        } finally {
            response.close();
        }
    }
}
