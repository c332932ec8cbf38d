/*
 * Fetches the remote config. start posts a download message to a private background thread, which
 * builds a POST body from the known topics and sends it through a JsonRequestTask. The task's
 * callbacks hand the result to notifySuccess or notifyError, which post it to the handler captured
 * in start. One AtomicBoolean gates the whole cycle: start sets it, and stop or the first
 * notification clears it. So each started fetch reports at most once, and nothing is reported
 * after stop.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Downloads the remote config on a background thread and reports the
 * result on the caller's handler.
 */
class ConfigFetcher {
    /**
     * Error code reported when the request body cannot be built or converted to a JSONObject.
     */
    private static final int ERROR_CODE_CONFIG_FAILED = -1;

    /**
     * Message code that the worker thread handles by running requestConfig.
     */
    private static final int MSG_DOWNLOAD = 1;


    /**
     * Set by each start and read on the callback handler when a result is delivered.
     */
    private ConfigCallback listener;
    private Handler callbackHandler;
    /**
     * True from a successful start until stop or the first notification clears it. Because each of
     * these uses compareAndSet, only one of them can win.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * The last request sent, kept so stop can cancel it; null until the first request is built.
     */
    private JsonRequestTask request = null;
    private Context context;

    private Handler workerHandler;

    
    /**
     * Keeps the application context rather than the caller's context. The worker thread starts
     * right away, so start only has to post a message.
     */
    ConfigFetcher(Context context) {
        this.context = context.getApplicationContext();

        HandlerThread thread = new HandlerThread("AutoPolitDownloadThread");
        thread.start();
        // Runs MSG_DOWNLOAD on the worker thread; any other message code is ignored.
        workerHandler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){

                    case MSG_DOWNLOAD:
                        requestConfig();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Ignored while a fetch is running, so a second start neither replaces the listener nor queues
     * a second download. The callback handler is captured here, on the calling thread, before the
     * download message is posted.
     */
    void start(ConfigCallback listener) {
        if (running.compareAndSet(false, true)) {
            callbackHandler = AndroidUtils.ensureHandler(null);
            this.listener = listener;

            DebugLog.logInfo("Prepare to Download ---------------------- >>>>>>>>>>>>>>");
            workerHandler.sendMessage(workerHandler.obtainMessage(MSG_DOWNLOAD));
        }
    }


    /**
     * Clears the running flag before cancelling. Any result the cancelled request still delivers
     * then fails the compareAndSet in notifyError or notifySuccess and is dropped. Does nothing if
     * no fetch is running.
     */
    void stop() {
        if (running.compareAndSet(true, false)) {

            if (request != null) {
                request.cancel();
            }
        }
    }

    @Keep2
    private void requestConfig() {
        // Runs on the worker thread. An empty URL ends the fetch at once with error code 0.
        String serverUrl = AutopilotConfigManager.getInstance().buildGetUrl(context);
        DebugLog.logVerbose("downloadConfig url:" + serverUrl);
        if (TextUtils.isEmpty(serverUrl)) {
            DebugLog.logDebug("getRemoteDownloadUrl is Empty:"+serverUrl);
            notifyError(new TaskError(0,"RemoteDownloadUrl is Empty"));
            return;
        }

        final JSONObject postJson;
        try {
            JsonObject requestJson = buildRequestJson();
            // No topic qualified, so no request is sent and the listener gets no callback.
            if (requestJson == null) return;

            postJson = new JSONObject(requestJson.toString());

        }
        catch (Exception e) {
            DebugLog.logDebug("ConfigMgr.err:" + e.getMessage());
            notifyError(new TaskError(ERROR_CODE_CONFIG_FAILED, "createServerApiRequestJson err:"+e.getMessage()));
            return;
        }

		if (DebugLog.debugEnabled)
			DebugLog.logDebug("DownloadConfig request Json:"+ AutopilotJsonUtils.serializeJsonObject(postJson));

        // True when the user is not flagged as a new initial user. On success, this makes
        // notifySuccess mark the user and send the init-complete event and broadcast.
        boolean needUpdateInitialState = false;
        AttributionData attributionData = AutopilotPrefs.loadPublisherInfo(context);
        if (!AutopilotPrefs.isNewInitialUser(context)) {
            needUpdateInitialState = true;
        }
        
        DebugLog.logDebug(" needUpdateInitialState:" + needUpdateInitialState + " PrefsUtils.hasInitialized():" + AutopilotPrefs.isNewInitialUser(context) + " publisherData.isDefault():" + attributionData.isDefault() + " PrefsUtils.hasGotDataFromServerCount():" + AutopilotPrefs.getConnectedServerCount(context));
        AutopilotLog.logDebug("Autopilot-Fetch-Request", "Request - " + serverUrl + '\n' + AutopilotJsonUtils.serializeJsonObject(postJson));
        request = new JsonRequestTask(context, serverUrl, HttpURLConnectionAgent.HttpMethod.POST, postJson);
        
        // Copied into a final local so the anonymous callback can read it.
        final boolean finalNeedUpdateInitialState = needUpdateInitialState;
        request.setCallback(new JsonRequestTask.ResultCallback() {
            @Override
            public void onSuccess(JsonObject bodyJson) {

                AutopilotLog.logDebug("Autopilot-Fetch-Response", "Success - " + bodyJson);
                DebugLog.logVerbose("Download task onConnectionSuccess! needUpdateInitialState:" + finalNeedUpdateInitialState);
                try {
                    
                    if(DebugLog.debugEnabled)
                        DebugLog.logDebug("Download task bodyJson:"+ AutopilotJsonUtils.serializeJson(bodyJson));
                    
                    // A response without a data object is not reported to the listener. Only a
                    // present data object increments the connected-server count and reaches
                    // notifySuccess.
                    JsonObject data = bodyJson.getAsJsonObject("data");
                    if (data != null) {
                        AutopilotPrefs.incrementConnectedServerCount(context);
                        notifySuccess(data, finalNeedUpdateInitialState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(TaskError error) {

                AutopilotLog.logDebug("Autopilot-Fetch-Response", "Failed - " + error);
                notifyError(error);
            }
        });

        request.start();

    }
    
    /**
     * Collects the topic ids to request and their case ids; returns null when
     * there is no topic to request.
     */
    private JsonObject buildRequestJson() {
        JsonArray capacityArray = new JsonArray();

        JsonObject sceneJson = new JsonObject();

        final JsonObject allTopics = AutopilotConfigManager.getInstance().getAllTopics();
        if (allTopics != null) {
            // Read once for the whole loop. A topic is requested if it is one-time, if no request
            // was made today, or if the user is not flagged as a new initial user. Example:
            // one-time topic A and repeating topic B with case_id 7. If a request was made today
            // and the user is still flagged new, this gives capacity [A] and an empty scene;
            // otherwise it gives capacity [A, B] and scene {B: 7}.
            boolean isRepeatingDay = AutopilotPrefs.isRequestedToday(context);
            for (Map.Entry<String,JsonElement> entry : allTopics.entrySet()) {
                // A topic that is not an object, or lacks topic_type or topic_id, throws here and
                // is logged and skipped; the other topics still go in.
                try {
                    JsonObject topic = entry.getValue().getAsJsonObject();

                    boolean isOneTime = TextUtils.equals("one_time", topic.get("topic_type").getAsString());

                    if (isOneTime || !isRepeatingDay || !AutopilotPrefs.isNewInitialUser(context)) {
                        capacityArray.add(topic.get("topic_id").getAsString());
                        if (!isOneTime && topic.has("case_id")) {
                            sceneJson.add(topic.get("topic_id").getAsString(), topic.get("case_id"));
                        }
                    }
                } catch (Exception e) {
                    DebugLog.logError(context, "err:" + e.getMessage());
                }
            }
        }

        JsonObject requestJson = null;
        // The analytics params are built only when at least one topic qualifies; otherwise null
        // tells requestConfig to send nothing.
        if (capacityArray.size() > 0) {
            requestJson = AutopilotJsonUtils.buildAnalyticsParams(context);

            requestJson.add("capacity", capacityArray);

            requestJson.add("scene", sceneJson);
        }

        return requestJson;
    }

    private void notifyError(final TaskError error) {
        // Only the first notification after start passes this check, and none passes after stop.
        if (running.compareAndSet(true, false)) {
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            });
        }
    }

    private void notifySuccess(final JsonObject data, final boolean needUpdateInitialState) {
        if (running.compareAndSet(true, false)) {
            // The listener gets the data before the initial-state steps run, all on the callback
            // handler.
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSuccess(data);
                      
                        if (needUpdateInitialState) {
                            AutopilotPrefs.markNotNewInitialUser(context);
                            EventTracker.getInstance().logEventWithCases(context, "daily_active", null);
                            DebugLog.logEvent("ACTION_USER_INIT_COMPLETE");
                            try {
                                Intent intent = new Intent("net.vallara.autopilot.USER_INIT_COMPLETE");
                                // Setting the package limits delivery of the broadcast to this
                                // app's own package.
                                intent.setPackage(context.getPackageName());
                                context.sendBroadcast(intent);
                                DebugLog.logVerbose("ConfigMgr.sendBroadcast:--------------->ACTION_USER_INIT_COMPLETE"+" thread:"+Thread.currentThread().getName());
                            }
                            catch (Exception e) {
                                DebugLog.logDebug("ConfigMgr.exception:" + e.getMessage());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives at most one of these calls per started fetch, on the handler captured in start.
     */
    interface ConfigCallback {

        void onSuccess(JsonObject data);

        void onError(TaskError error);
    }

}
