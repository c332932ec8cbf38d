package com.cyroza.engine.net;

import com.cyroza.engine.net.client.HttpClient;
import com.cyroza.engine.net.options.HttpOptions;
import com.cyroza.engine.net.client.DefaultHttpClient;

import java.io.File;

/** Builds a Downloader: its HTTP client (or options for one) and the folder of partial downloads. */
public final class DownloadManagerBuilder {
    private File tempDir;
    private HttpClient client;
    private HttpOptions options;
    private boolean ready;

    public DownloadManagerBuilder setCacheDir(File dir) {
        this.tempDir = dir;
        return this;
    }

    public DownloadManagerBuilder setTempDir(File dir) {
        return setCacheDir(dir);
    }

    public DownloadManagerBuilder setOptions(HttpOptions options) {
        this.options = options;
        return this;
    }

    public DownloadManagerBuilder setHttpClient(HttpClient client) {
        this.client = client;
        return this;
    }

    /** Settles the settings: a client from the options when none was given. */
    public void init() {
        if (client == null) {
            client = new DefaultHttpClient(options != null ? options : new HttpOptions());
        }
        if (tempDir != null) {
            tempDir.mkdirs();
        }
        ready = true;
    }

    public void prepare() {
        init();
    }

    public Downloader build() {
        if (!ready) {
            init();
        }
        return new Downloader(client, tempDir);
    }
}
