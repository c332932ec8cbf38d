/*
 * Persists analytics events and uploads them in batches from a dedicated handler thread. enqueue
 * posts MSG_UPLOAD, which stores the event through EventDbHelper and schedules MSG_FLUSH 200 ms
 * later. A flush reads stored events, dispatches them, and then runs the needToFix pass that
 * rewrites flagged events. pendingEvents holds the records that are in flight, and it is passed
 * into both database reads. dispatchUpload splits records into batches of 20 and sends each as a
 * POST through the task scheduler; rows are deleted only after a reported delivery.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class EventUploader {

    /**
     * Message codes handled by the upload thread's callback.
     */
    private static final int MSG_UPLOAD = 1;
    private static final int MSG_FLUSH = 2;
    private static final int MSG_FIX_NEEDED = 3;

    private Context context;
    private EventDbHelper apiClient;
    private Handler handler;
    /**
     * Records handed to an upload and not yet finished. They are added in dispatchUpload and
     * removed on every outcome: params failure, empty URL, no consent, success or error. The list
     * is touched by the handler thread and by request callbacks, so it is a copy-on-write list.
     */
    private List<EventRecord> pendingEvents = new CopyOnWriteArrayList<>();
    private AutopilotTaskScheduler threadPool;
    /**
     * Example: 45 records are sent as batches of 20, 20 and 5.
     */
    private static final int BATCH_SIZE = 20;

    EventUploader(Context context) {
        // Keeps the application context so that a long-lived object does not hold an Activity.
        this.context = context.getApplicationContext();
        apiClient = new EventDbHelper(this.context);
        // The request scheduler is sized to the number of available processors.
        threadPool = new AutopilotTaskScheduler(Runtime.getRuntime().availableProcessors());

        HandlerThread handlerThread = new HandlerThread("uploadThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // A failed insert is ignored, and a flush is still scheduled.
                    case MSG_UPLOAD: {
                        try {
                            apiClient.insertEvent((JsonObject) msg.obj);
                        } catch (Exception ignored) {
                        }
                        // Debounce: each insert cancels the pending flush and reschedules it, so a
                        // burst of events with gaps under 200 ms ends in a single flush 200 ms
                        // after the last one.
                        handler.removeMessages(MSG_FLUSH);
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_FLUSH), 200);
                        break;
                    }
                    // After uploading stored events, the flush deliberately falls through into the
                    // needToFix pass.
                    case MSG_FLUSH: {
                        dispatchUpload(apiClient.getPendingEvents(pendingEvents));
                    }
                    // falls through
                    case MSG_FIX_NEEDED: {
                        uploadNeedFixEvents();
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });

        // Only for users who are not new initial users. The first USER_INIT_COMPLETE broadcast
        // triggers a needToFix pass, after which the receiver unregisters itself. Registering with
        // a permission limits delivery to senders that hold it.
        if (!AutopilotPrefs.isNewInitialUser(this.context)) {
            BroadcastReceiver initCompleteReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (TextUtils.equals("net.vallara.autopilot.USER_INIT_COMPLETE", intent.getAction())) {
                        handler.sendMessage(handler.obtainMessage(MSG_FIX_NEEDED));
                        context.unregisterReceiver(this);
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("net.vallara.autopilot.USER_INIT_COMPLETE");
            this.context.registerReceiver(initCompleteReceiver, intentFilter, AndroidUtils.getFrameworkPermission(this.context), null);
        }
    }

    void enqueue(JsonObject eventJson) {
        // Hands the event to the upload thread; the caller never blocks on the database.
        handler.sendMessage(handler.obtainMessage(MSG_UPLOAD, eventJson));
    }

    /**
     * Uses the same 200 ms debounce as the insert path, so repeated calls collapse into one flush.
     */
    void scheduleFlush() {
        handler.removeMessages(MSG_FLUSH);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_FLUSH), 200);
    }

    /**
     * Runs only once the user counts as a new initial user. It builds a map of the current
     * life_time topics and their case ids, then rewrites each flagged event. Each timestamp is
     * shifted by the server offset. Life_time topic events get their case_id and variations from
     * the current topic. Events without a topic_type get the life_time case list. The needToFix
     * flag is then removed and the batch is dispatched.
     */
    @Keep2
    private void uploadNeedFixEvents() {

        boolean isNewInitialUser = AutopilotPrefs.isNewInitialUser(context);
        if (isNewInitialUser) {
            List<EventRecord> events = apiClient.getEventsNeedingFix(pendingEvents);

            if (events.size() != 0) {
                DebugLog.debug("start uploadNeedFixEvents");

                JsonObject topicObj = AutopilotConfigManager.getInstance().getAllTopics();

                JsonObject lifeTimeObj = new JsonObject();
                JsonArray caseIDList = new JsonArray();

                if (topicObj != null) {
                    for (Map.Entry<String, JsonElement> entry : topicObj.entrySet()) {
                        try {
                            JsonObject obj = entry.getValue().getAsJsonObject();
                            if (TextUtils.equals("life_time", obj.get("topic_type").getAsString())) {
                                lifeTimeObj.add(entry.getKey(), entry.getValue());

                                if (obj.has("case_id")) {
                                    caseIDList.add(obj.get("case_id"));
                                }
                            }
                        } catch (Exception e) {
                            DebugLog.reportError(context, "err:" + e.getMessage());
                        }
                    }
                }

                for (EventRecord event : events) {
                    JsonObject eventObj = new JsonParser().parse(event.eventJson).getAsJsonObject();

                    // Replaces the timestamp with the record's stored timestamp minus the current
                    // server offset; for example, 1000500 with an offset of 500 becomes 1000000.
                    eventObj.addProperty("timestamp", event.timestamp - AutopilotPrefs.getServerTimeOffset(context));

                    try {
                        JsonObject dataObj = eventObj.get("data").getAsJsonObject();
                        if (dataObj != null) {
                            if (dataObj.has("topic_type")) {
                                if (TextUtils.equals("life_time", eventObj.get("data").getAsJsonObject().get("topic_type").getAsString())) {
                                    // If the topic is not a current life_time topic, get returns
                                    // null and getAsJsonObject throws. The catch reports it, and
                                    // the event keeps its stored case fields.
                                    JsonObject obj = lifeTimeObj.get(dataObj.get("topic_id").getAsString()).getAsJsonObject();
                                    if (obj != null) {
                                        if (obj.has("case_id")) {
                                            dataObj.add("case_id", obj.get("case_id"));
                                        }
                                        if (obj.has("variations")) {
                                            dataObj.add("variations", obj.get("variations"));
                                        }
                                    }
                                }
                            } else {
                                // Events without a topic_type, such as app events, have their
                                // cases replaced by the case ids of the current life_time topics.
                                dataObj.add("cases", caseIDList);
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.reportError(context, "err:" + e.getMessage());
                    }

                    // The flag is removed even when the rewrite above failed, so each event goes
                    // through this pass at most once.
                    eventObj.remove("needToFix");
                    event.eventJson = eventObj.toString();
                }

                DebugLog.info("fix finished dispatchUpload");

                dispatchUpload(events);
            }
        }
    }

    /**
     * Marks the records as in flight before building the shared request params; if building fails,
     * all of them are released and nothing is sent.
     */
    @Keep2
    private void dispatchUpload(List<EventRecord> events) {
        if (events.size() != 0) {
            pendingEvents.addAll(events);

            JsonObject mainObj;
            try {
                mainObj = AutopilotJsonUtils.buildAnalyticsParams(context);
            } catch (Exception e) {
                DebugLog.debug("EventMgr.err:" + e.getMessage());
                pendingEvents.removeAll(events);
                return;
            }

            List<EventRecord> batchList = new ArrayList<>();
            for (EventRecord event : events) {
                batchList.add(event);
                if (batchList.size() >= BATCH_SIZE) {
                    uploadBatch(mainObj, batchList);
                    batchList = new ArrayList<>();
                }
            }
            if (batchList.size() > 0) {
                uploadBatch(mainObj, batchList);
            }
        }
    }

    /**
     * Every batch from one dispatch receives the same params object, and its "events" member is
     * replaced each time. The body is copied into a JSONObject before the next batch, so each
     * request sends its own batch.
     */
    @Keep2
    private void uploadBatch(JsonObject json, final List<EventRecord> batchEvents) {

        if (AutopilotPrefs.getGdprConsentGranted(context) == null
                || AutopilotPrefs.getGdprConsentGranted(context)) {
            String uploadUrl = AutopilotConfigManager.getInstance().buildSubmitUrl(context);
            DebugLog.info("Upload event url:" + uploadUrl);
            // With no submit URL the batch is only released from in-flight; its rows stay stored
            // for a later flush.
            if (TextUtils.isEmpty(uploadUrl)) {
                DebugLog.debug("getRemoteUploadUrl is Empty:" + uploadUrl);
                pendingEvents.removeAll(batchEvents);
                return;
            }
            JsonArray eventsJson = new JsonArray();
            for (EventRecord event : batchEvents) {
                JsonObject eventJson = new JsonParser().parse(event.eventJson).getAsJsonObject();
                eventsJson.add(eventJson);
            }

            json.add("events", eventsJson);
            JSONObject bodyJson = null;
            try {
                bodyJson = new JSONObject(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (DebugLog.isEnabled) {
                final String prettyPrintJson = AutopilotJsonUtils.prettyPrint(json.toString());
                DebugLog.debug("EventMgr.upload Json:" + prettyPrintJson);
            }

            JsonRequestTask request = new JsonRequestTask(context, uploadUrl, HttpURLConnectionAgent.HttpMethod.POST, bodyJson);

            request.setCallback(new JsonRequestTask.ResultCallback() {
                @Override
                public void onSuccess(JsonObject bodyJson) {
                    DebugLog.info("EventMgr.uploadEvents onConnectionSuccess!");
                    if (DebugLog.isEnabled) {
                        final String json = AutopilotJsonUtils.serializeJson(bodyJson);
                        DebugLog.debug("uploadEvents bodyJson:" + json);
                    }
                    // Only a successful response deletes the stored rows; after that the records
                    // leave the in-flight list.
                    apiClient.deleteEvents(batchEvents);
                    pendingEvents.removeAll(batchEvents);

                    for (EventRecord eachEvent : batchEvents) {
                        AutopilotLog.logDebug("Autopilot-Submit", "success - " + eachEvent.eventJson);
                    }
                }

                @Override
                public void onError(TaskError error) {
                    // Error codes strictly between 200 and 300 count as delivered and the rows are
                    // deleted; 204 deletes, while 200 or 500 keep the rows for a later flush.
                    // Either way the records leave in-flight.
                    if (error.getErrorCode() > 200 && error.getErrorCode() < 300) {
                        apiClient.deleteEvents(batchEvents);
                    }
                    pendingEvents.removeAll(batchEvents);
                    DebugLog.debug("EventMgr.onConnectionFailed:" + error);
                    AutopilotLog.logDebug("Autopilot-Submit", "failed - " + error);
                }
            });
            // The request runs on the scheduler's threads, so the callbacks above do not run on
            // the upload handler thread.
            threadPool.enqueue(request);
        } else {
            pendingEvents.removeAll(batchEvents);
        }

    }
}
