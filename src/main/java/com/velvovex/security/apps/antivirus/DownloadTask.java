/*
 * A TaskGroup that performs one download through a Downloader and turns the downloader's callbacks
 * into group progress and a group outcome. TaskGroup then passes these on to each attached Task.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

public class DownloadTask extends TaskGroup {
    protected final String url;
    protected final Downloader downloader;

    DownloadTask(String url) {
        this(new Downloader(url));
    }

    protected DownloadTask(Downloader downloader) {
        this.url = downloader.getUrl();

        this.downloader = downloader;
        this.downloader.addProgressListener(new Downloader.ProgressListener() {
            @Override
            public void onProgress(Downloader down,byte[] data, long loaded, long total) {
                // Maps bytes to a fraction from 0 to 1: an unknown or zero total gives 0 and
                // loaded is capped at 1, so 256 of 1024 gives 0.25.
                float progress = 0;
                if (total <= 0) {
                    progress = 0;
                } else if (loaded >= total) {
                    progress = 1;
                } else {
                    progress = loaded/(float)total;
                }

                notifyProgress(progress);
            }
        });

        this.downloader.addResultListener(new Downloader.ResultListener() {
            @Override
            public void onSuccess(Downloader down) {
                finished = true;
                // A completed transfer can still be unsuccessful; in that case the downloader's
                // error code is reported with an empty message.
                int code = down.getErrorCode();

                if (down.isSuccess()) {
                    succeed();
                } else {
                    fail(new CodedError(code, ""));
                }
            }

            @Override
            public void onFailure(Downloader downloader, CodedError error) {
                fail(error);
            }
        });
    }

    @Override
    protected void onStart() {
        AdLog.logDebug(url);
        // An empty url fails with code 404 without starting the downloader.
        if (TextUtils.isEmpty(url)) {
            fail(new CodedError(404, "url empty"));
        } else {
            downloader.start();
        }
    }

    @Override
    protected void onCancel() {
        // Runs when the group's last Task leaves, so the download stops once no Task waits for it.
        super.onCancel();
        downloader.cancel();
    }
}
