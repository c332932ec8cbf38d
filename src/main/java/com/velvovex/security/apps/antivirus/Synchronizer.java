/*
 * Pulls items from a server page by page for one member and scope, over either HTTP POST or the
 * KeepCenter realtime channel, and reports them to a Callback. sync checks the account and
 * endpoint, buildRequest assembles the body from the stored cursor, ack info and initial flag, and
 * sendRequest runs the request on a private worker thread. handleResponse parses the reply and
 * hands the items to onItems on the callback handler's thread. If onItems returns true, it stores
 * the new cursor or ack info and issues the next GET or ACK, looping until a reply carries
 * neither, when onComplete fires. Progress is kept in default SharedPreferences under keys built
 * from memberId and scope, so it outlives the instance.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helps to get items from server by Http APIs.
 */

public class Synchronizer {
    /**
     * onItems returning false stops the loop: nothing is saved, no further request is sent, and
     * neither onComplete nor onFailure is called.
     */
    public interface Callback {
        // onItems is executed in callback thread
        public boolean onItems(Synchronizer synchronizer, JSONArray items);

        /**
         * Called only from handleResponse's CODE_OK branch, so status is always 200.
         */
        public void onComplete(Synchronizer synchronizer, int status);

        /**
         * Codes are the server's 400 or 500, or the local 1001 and 1002; not every call arrives on
         * callbackHandler, since some are made on the caller's or the worker thread.
         */
        public void onFailure(Synchronizer synchronizer, int errorCode);
    }

    private Context context;
    private String scope;
    private String memberId;
    private String sessionId;
    private int appId;
    private String url;
    private String ackUrl;
    /**
     * Thread on which onItems, onComplete and most onFailure calls run, and on which the follow-up
     * buildRequest and sendRequest are made.
     */
    private Handler callbackHandler;
    private HandlerThread workerThread;
    /**
     * All network work is posted here, so sync never blocks its caller.
     */
    private Handler workerHandler;
    private String host;
    private String path;
    private String ackPath;
    /**
     * Chooses realtime over HTTP; starts as KeepCenter.isEnabled at construction and can be
     * changed with setUseRealtime before sync.
     */
    private boolean useRealtime;
    private Callback callback;

    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_SESSION_ID = "sesn_id";
    private static final String KEY_MID = "mid";
    private static final String KEY_CURSOR = "cursor";
    private static final String KEY_ACK_INFO = "ack_info";
    private static final String KEY_INITIAL = "initial";
    private static final String PREF_PREFIX = "HSSynchronizer_";
    private static final String DEFAULT_CURSOR = "cursor_default";
    private static final String DEFAULT_ACK_INFO = "ack_info_default";

    // Errors
    private static final int CODE_OK = 200;
    /**
     * 400 and 500 are matched against the server's meta.code; 400 is also reported locally for
     * missing account data or an unparsable response.
     */
    private static final int CODE_BAD_REQUEST = 400;
    private static final int CODE_SERVER_ERROR = 500;

    /**
     * Local codes outside the HTTP range: 1001 for a failed send, 1002 for a URL that URI rejects.
     */
    private static final int CODE_POST_FAILED = 1001;
    private static final int CODE_INVALID_URL = 1002;


    /**
     * HTTP-only setup: host, path and ackPath stay null, so with useRealtime true sync returns
     * without doing anything.
     */
    public Synchronizer(Context context, int appId, String memberId, String sessionId, String scope, Callback callback, String url, String ackUrl, Handler callbackHandler) {
        this.context = context;
        this.appId = appId;
        this.memberId = memberId;
        this.sessionId = sessionId;
        this.scope = scope;
        this.callback = callback;
        this.ackUrl = ackUrl;
        this.url = url;

        this.callbackHandler = callbackHandler;
        this.useRealtime = KeepCenter.isEnabled();

        // Each instance starts its own worker thread.
        this.workerThread = new HandlerThread("Synchronizer");
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper());

    }

    /**
     * Realtime setup: url and ackUrl stay null, so with useRealtime false sync returns without
     * doing anything.
     */
    public Synchronizer(Context context, int appId, String memberId, String sessionId, String scope, Callback callback, String host, String path, String ackPath, Handler callbackHandler) {
        this.context = context;
        this.appId = appId;
        this.memberId = memberId;
        this.sessionId = sessionId;
        this.scope = scope;
        this.callback = callback;
        this.host = host;
        this.path = path;
        this.ackPath = ackPath;

        this.callbackHandler = callbackHandler;
        this.useRealtime = KeepCenter.isEnabled();

        this.workerThread = new HandlerThread("Synchronizer");
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper());
    }

    public String getMemberId() {
        return this.memberId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setUseRealtime(boolean doUseRealtime) {
        this.useRealtime = doUseRealtime;
    }

    public void sync() {
        // Missing account data is reported at once on the caller's thread with 400.
        if (appId == 0 || memberId == null || sessionId == null) {
            Logger2.info("account info is empty, do nothing");
            callback.onFailure(this, CODE_BAD_REQUEST);
            return;
        }

        // This check and the next return silently with no callback, so a misconfigured instance
        // gives its caller no signal.
        if (!useRealtime && TextUtils.isEmpty(url)) {
            Logger2.info("URL is empty, do nothing");
            return;
        }

        if (useRealtime && (TextUtils.isEmpty(host) || TextUtils.isEmpty(path))) {
            Logger2.info("host or path is empty");
            return;
        }

        JSONObject reqBody = buildRequest();

        sendRequest(reqBody, RequestType.SYNC_REQUEST_GET);
    }

    private JSONObject buildRequest() {
        JSONObject reqBody = new JSONObject();
        try {
            reqBody.put(KEY_APP_ID, appId);
            reqBody.put(KEY_MID, memberId);
            reqBody.put(KEY_SESSION_ID, sessionId);

            String cursor = loadCursor();
            // The default sentinel means nothing has been stored yet, so the field is left out of
            // the body rather than sent.
            if (!cursor.equals(DEFAULT_CURSOR)) {
                reqBody.put(KEY_CURSOR, cursor);
            }

            String ack_info = loadAckInfo();
            if (!ack_info.equals(DEFAULT_ACK_INFO)) {
                reqBody.put(KEY_ACK_INFO, ack_info);
            }

            // Inverted: sends 1 until some onItems call has returned true and saveInitial(true)
            // has run, and 0 after that.
            reqBody.put(KEY_INITIAL, loadInitial() ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqBody;
    }

    private String loadCursor() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Key form is prefix + field + ':' + memberId + ':' + scope, e.g. memberId m1 and scope s
        // give HSSynchronizer_cursor:m1:s, so progress is kept apart per member and scope.
        return prefs.getString(PREF_PREFIX + KEY_CURSOR + ":" + this.memberId + ":" + this.scope, DEFAULT_CURSOR);
    }

    private void saveCursor(String cursor) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = PREF_PREFIX + KEY_CURSOR + ":" + this.memberId + ":" + this.scope;
        // commit writes synchronously before returning.
        prefs.edit().putString(key, cursor).commit();

    }

    private boolean loadInitial() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREF_PREFIX + KEY_INITIAL + ":" + this.memberId + ":" + this.scope, false);
    }

    private void saveInitial(boolean isInitial) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = PREF_PREFIX + KEY_INITIAL + ":" + this.memberId + ":" + this.scope;
        prefs.edit().putBoolean(key, isInitial).commit();

    }

    private String loadAckInfo() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_PREFIX + KEY_ACK_INFO + ":" + this.memberId + ":" + this.scope, DEFAULT_ACK_INFO);
    }

    private void saveAckInfo(String ack_info) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = PREF_PREFIX + KEY_ACK_INFO + ":" + this.memberId + ":" + this.scope;
        prefs.edit().putString(key, ack_info).commit();

    }

    enum RequestType {
        SYNC_REQUEST_GET,
        SYNC_REQUEST_ACK
    }

    private void sendRequest(final JSONObject reqBody, final RequestType requestType) {

        // Runs on the worker thread, so one instance's requests run one at a time in the order
        // they were posted.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int result;

                    if (useRealtime) {
                        // Realtime branch: GET requests go to path and ACK requests to ackPath on
                        // the same host, and the reply is delivered on workerHandler.
                        KeepCenter.getInstance().sendPacket(
                                new KeepCenterMessage(
                                        "CALL",
                                        host,
                                        requestType == RequestType.SYNC_REQUEST_GET ? path : ackPath,
                                        reqBody,
                                        null,
                                        false,
                                        true
                                ),
                                new KeepCenter.PacketCallback() {
                                    @Override
                                    public void onResult(boolean flag, KeepCenterMessage request, KeepCenterMessage response, ResultMessage error) {
                                        if (flag) {
                                            // On success the response's JSON body goes through the
                                            // same handleResponse as in the HTTP branch.
                                            handleResponse(response.getJsonBody());
                                        } else {
                                            callbackHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.onFailure(Synchronizer.this, CODE_POST_FAILED);
                                                }
                                            });
                                        }
                                    }
                                }, workerHandler);
                    } else {
                        String url = "";
                        // Picks url for GET and ackUrl for ACK.
                        switch (requestType) {
                            case SYNC_REQUEST_GET:
                                url = Synchronizer.this.url;
                                break;
                            case SYNC_REQUEST_ACK:
                                url = Synchronizer.this.ackUrl;
                                break;
                            default:
                                break;
                        }
                        Logger2.info("url for fetching friends relation: " + url);
                        // new URI throws URISyntaxException on malformed input, which is reported
                        // as 1002 below; send blocks this worker thread.
                        HttpRequest request = new HttpRequest(new URI(url).toString(), HttpConstants.HttpMethod.POST, reqBody);
                        request.send();

                        if (request.isSucceeded()) {
                            result = CODE_OK;
                            handleResponse(request.getBodyJson());
                        } else {
                            result = CODE_POST_FAILED;
                            Logger2.debugWithTag(scope, "Post Failed" + request.getError());
                        }

                        if (result != CODE_OK) {
                            // Unlike in the realtime branch, this failure is reported directly on
                            // the worker thread, not through callbackHandler.
                            callback.onFailure(Synchronizer.this, result);
                        }
                        Logger2.debug("sendgetFriendsPost() end.");
                    }
                } catch (URISyntaxException e) {
                    // 正常的URL应该不会到这一步，除非输入非法的。
                    Logger2.info("URL is not valid, will not send post");
                    callback.onFailure(Synchronizer.this, CODE_INVALID_URL);
                }
            }
        });
    }

    // Handle sync result
    void handleResponse(JSONObject reponseBody) {
        try {
            // If data, meta, data.items or meta.code is missing, a JSONException is thrown and
            // reported as 400 through callbackHandler.
            final JSONObject data = reponseBody.getJSONObject("data");
            final JSONObject meta = reponseBody.getJSONObject("meta");
            final JSONArray items = data.getJSONArray("items");
            final int code = meta.getInt("code");

            // Codes other than 200, 400 and 500 are dropped with no callback.
            switch (code) {
                case CODE_BAD_REQUEST:
                case CODE_SERVER_ERROR:
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(Synchronizer.this, code);
                        }
                    });
                    break;
                case CODE_OK:
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Saving progress and sending follow-up requests happen only when
                            // onItems returns true.
                            if (callback.onItems(Synchronizer.this, items)) {
                                // 把initial 的值改成true
                                if (!loadInitial()) {
                                    saveInitial(true);
                                }
                                // 如果有cursor，保存，继续同步
                                if (data.has(KEY_CURSOR)) {
                                    try {
                                        // A cursor means more pages: the cursor and any ack info
                                        // are saved before buildRequest runs, so the next GET
                                        // carries them.
                                        saveCursor(data.getString(KEY_CURSOR));
                                        // 保存ack_info
                                        if (data.has(KEY_ACK_INFO)) {
                                            saveAckInfo(data.getString(KEY_ACK_INFO));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Even if saving threw a JSONException, the next GET still
                                    // goes out with whatever cursor was stored before.
                                    sendRequest(buildRequest(), RequestType.SYNC_REQUEST_GET);
                                    // 没有cursor
                                    // 如果有ack_info，保存，发送ack更新
                                } else {
                                    // No cursor but ack info: it is saved and an ACK is sent,
                                    // whose reply comes back through handleResponse and may itself
                                    // end the loop with onComplete.
                                    if (data.has(KEY_ACK_INFO)) {
                                        try {
                                            saveAckInfo(data.getString(KEY_ACK_INFO));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        sendRequest(buildRequest(), RequestType.SYNC_REQUEST_ACK);
                                    } else {
                                        // A reply with neither field ends the sync.
                                        callback.onComplete(Synchronizer.this, code);
                                    }
                                }
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(Synchronizer.this, CODE_BAD_REQUEST);
                }
            });
            e.printStackTrace();
        }
    }

}
