/*
 * Singleton that, on its first init, starts a handler thread and records a start time. A ready or
 * timeout message clears the handler's queue and sends ACTION_PUBLISHER_DATA_FETCH_FINISHED
 * through LocalBroadcastManager, so only receivers inside this app get it. dispatchReady compares
 * the current time with that start time before posting the ready message.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

public class PublisherDataFetcher {
    public static final String ACTION_PUBLISHER_DATA_FETCH_FINISHED = "autopilot." + "PUBLISHER_DATA_FETCH_FINISHED";

    /**
     * Message codes handled on the InitialThread handler.
     */
    private static final int MSG_GET_DATA_TIMEOUT = 1;
    private static final int MSG_DATA_READY = 2;
    private static final int MSG_IDLE = 0;
    private Handler handler;

    private Context context;

    // 初始化的时间
    private long startTime = 0;


    static class FetcherHolder {
        private static final PublisherDataFetcher instance = new PublisherDataFetcher();

        private FetcherHolder() {
        }
    }

    private PublisherDataFetcher() {

    }

    public static PublisherDataFetcher getInstance() {
        return FetcherHolder.instance;
    }

    /**
     * Only the first call takes effect; later calls are ignored even when they pass a different
     * context. The handler stays null until this runs.
     */
    public void init(final Context context) {
        if (this.context == null) {
            this.context = context;
            HandlerThread handlerThread = new HandlerThread("InitialThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    switch (message.what) {
                        // The timeout case falls through, so a timeout and a ready signal send the
                        // same broadcast.
                        case MSG_GET_DATA_TIMEOUT:
                            DebugLog.info("get publisherData ----> MSG_GET_APPSFLYER_DATA_TIME_OUT");
                            // falls through
                        case MSG_DATA_READY:
                            // Clearing every queued message ensures that, of a queued ready and
                            // timeout pair, only the first one handled sends the broadcast.
                            handler.removeCallbacksAndMessages(null);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_PUBLISHER_DATA_FETCH_FINISHED));
                            break;
                        default:
                            break;
                    }
                    return false;
                }

            });
            // The start time is recorded after the handler exists; it stays 0 until init runs.
            startTime = System.currentTimeMillis();
        }
    }

    public void dispatchReady() {
        if (System.currentTimeMillis() - startTime < 0) {
            DebugLog.info("publisherData ----> Ready");
            handler.sendMessage(handler.obtainMessage(MSG_DATA_READY));
        }
    }

}
