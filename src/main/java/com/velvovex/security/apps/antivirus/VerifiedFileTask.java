/*
 * A DownloadTask that saves the body to a file, by default the cache path derived from the url. It
 * succeeds at once when that file already exists.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class VerifiedFileTask extends DownloadTask {
    protected final String filePath;

    public VerifiedFileTask(Context ctx, String url, String filePath) {
        super(url);

        if (TextUtils.isEmpty(filePath)) {
            this.filePath = FileUtils.getCacheFilePath(ctx, url);
        } else {
            this.filePath = filePath;
        }

        // This listener is added alongside the one DownloadTask registers, and whichever reports
        // first decides what the Tasks receive. A failed write reports code -1000.
        downloader.addResultListener(new Downloader.ResultListener() {
            @Override
            public void onSuccess(Downloader downloader) {
                if (downloader.isSuccess()) {
                    byte[] content = downloader.getBody();

                    if (FileUtils.writeFile(VerifiedFileTask.this.filePath, content)) {
                        succeed();
                    } else {
                        fail(new CodedError(-1000, ""));
                    }
                } else {
                    fail(downloader.getError());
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
        // An existing file counts as success, and no download is started.
        if (!TextUtils.isEmpty(filePath) && (new File(filePath).exists())) {
            succeed();
        } else {
            super.onStart();
        }
    }
}
