package com.cyroza.engine.antivirus.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives an update run's messages on its looper: 0 check started, 1 check ended (obj is the
 * UpdateResult), 2 progress (arg1), 3 update started, 4 update ended (arg1 is the result).
 */
public abstract class ResultHandler extends Handler {
    public static final int CHECK_START = 0;
    public static final int CHECK_END = 1;
    public static final int PROGRESS = 2;
    public static final int UPDATE_START = 3;
    public static final int UPDATE_END = 4;

    protected ResultHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case CHECK_START:
                onCheckStart();
                break;
            case CHECK_END:
                onCheckEnd((UpdateResult) msg.obj);
                break;
            case PROGRESS:
                onProgress(msg.arg1);
                break;
            case UPDATE_START:
                onUpdateStart();
                break;
            case UPDATE_END:
                onUpdateEnd(msg.arg1);
                break;
            default:
                break;
        }
    }

    protected abstract void onCheckStart();

    protected abstract void onProgress(int progress);

    protected abstract void onCheckEnd(UpdateResult result);

    protected abstract void onUpdateStart();

    protected abstract void onUpdateEnd(int result);
}
