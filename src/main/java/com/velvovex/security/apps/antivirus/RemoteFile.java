package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

/**
 * Keeps a local copy of a remote file: start() downloads the URL into the local path at once and
 * again after each refresh interval. The Last-Modified and ETag of the last copy, kept as
 * RemoteConfigCache.LastModifyInfo under the key, go with the request, so an unchanged file (304)
 * is not fetched again. The listener hears of each new copy on the main thread.
 */
class RemoteFile {

    interface Listener {
        void onUpdated(RemoteFile remoteFile);
    }

    private final String key;
    private final String remoteUrl;
    private final String localFilePath;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            fetch();
        }
    };
    /** 0 or less: the file is fetched once per start. */
    private long refreshInterval;
    private Listener listener;
    private HttpConnection connection;
    private boolean cancelled;

    RemoteFile(Context context, String key, String remoteUrl, String localFilePath) {
        this.key = key;
        this.remoteUrl = remoteUrl;
        this.localFilePath = localFilePath;
    }

    void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void clearLastModifyInfo() {
        RemoteConfigCache.LastModifyInfo.load(key).clear();
    }

    void start() {
        cancelled = false;
        handler.removeCallbacks(refresh);
        handler.post(refresh);
    }

    void cancel() {
        cancelled = true;
        handler.removeCallbacks(refresh);
        if (connection != null) {
            connection.cancel();
        }
    }

    private void fetch() {
        if (cancelled) {
            return;
        }
        final File localFile = new File(localFilePath);
        // Downloaded beside the copy and renamed over it only when complete.
        final File tempFile = new File(localFilePath + ".download");
        connection = new HttpConnection(remoteUrl);
        RemoteConfigCache.LastModifyInfo info = RemoteConfigCache.LastModifyInfo.load(key);
        // The validators only hold for the copy that they came with.
        if (localFile.exists() && remoteUrl.equals(info.remoteUrl)) {
            if (!TextUtils.isEmpty(info.lastModified)) {
                connection.setRequestHeader("If-Modified-Since", info.lastModified);
            }
            if (!TextUtils.isEmpty(info.eTag)) {
                connection.setRequestHeader("If-None-Match", info.eTag);
            }
        }
        connection.setDownloadFile(tempFile);
        connection.setOnConnectionFinishedListener(new HttpConnection.OnConnectionFinishedListener() {
            @Override
            public void onConnectionFinished(HttpConnection finished) {
                if (!cancelled && finished.getResponseCode() != 304 && tempFile.renameTo(localFile)) {
                    Map<String, String> headers = finished.getResponseHeaders();
                    new RemoteConfigCache.LastModifyInfo(key, remoteUrl, localFilePath,
                            headers.get("Last-Modified"), headers.get("ETag")).save();
                    if (listener != null) {
                        listener.onUpdated(RemoteFile.this);
                    }
                }
                tempFile.delete();
                scheduleRefresh();
            }

            @Override
            public void onConnectionFailed(HttpConnection failed, CodedError error) {
                Logger.error("RemoteFile download failed: " + remoteUrl + " " + error.getErrorMessage());
                tempFile.delete();
                scheduleRefresh();
            }
        });
        connection.start();
    }

    private void scheduleRefresh() {
        if (!cancelled && refreshInterval > 0) {
            handler.postDelayed(refresh, refreshInterval);
        }
    }
}
