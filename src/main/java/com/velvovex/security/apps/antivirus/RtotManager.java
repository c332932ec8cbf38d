/*
 * Fetches per-session task content from a remote endpoint and caches it by task name until the
 * session ends. The constructor registers two session observers. Session start may trigger
 * requestTaskContents, and session end clears the cache. The fetch callback parses the response's
 * "data" array into TaskContent entries. Whether the fetch succeeds or fails, the callback posts
 * RTOT_TASK_CONTENT_FINISHED so that listeners can read the cache. The static reportEvent and
 * getTaskContentJson methods both read that shared cache, so they only see content from the latest
 * fetch of the current session.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RtotManager {
    public static final String RTOT_TASK_CONTENT_FINISHED = "rtot_get_task_content_finished";
    private static final String BASE_URL = "https://rtot.example/rtot/";

    /**
     * The instance is built when the class loads, and its constructor registers the session
     * observers, so that registration happens on first use of the class.
     */
    private static final RtotManager sInstance = new RtotManager();
    /**
     * Written from the connection callback and read by the static accessors, keyed by task name; a
     * later entry with the same task name replaces an earlier one.
     */
    private final Map<String, TaskContent> taskContents;
    /**
     * Holds the latest fetch so that a new session start can cancel it before starting another.
     */
    private HttpRequest taskRequest;

    public static RtotManager getInstance() {
        return sInstance;
    }

    public void init() {
    }

    private RtotManager() {
        taskContents = new ConcurrentHashMap<>();

        EventBus.addObserver("hs.diverse.session.SESSION_START", new MessageListener() {
            @Override
            public void onMessage(String name, BusMessage message) {
                try {
                    // Fetching happens only when the user's percentage is below RequestPercentage
                    // and at least one task is configured: with a percentage of 30 and
                    // RequestPercentage of 50 it fetches, and with RequestPercentage at its
                    // default of 0 it fetches only if the percentage is negative.
                    final int percentage = RemoteConfig.getUserPercentage();
                    final int requestPercentage = RemoteConfig.getInteger(0, new String[]{"libRtot", "RequestPercentage"});
                    final List<String> tasks = RemoteConfig.getList("libRtot", "Tasks");

                    if (Logger.isDebugging()) {
                        Logger.debug("Rtot percentage " + percentage + " < " + requestPercentage + " ?");
                        Logger.debug("Rtot config tasks " + tasks.size());
                    }

                    if (percentage < requestPercentage && tasks.size() > 0) {
                        requestTaskContents();
                    }
                } catch (Exception ignored) {
                }
            }
        });

        EventBus.addObserver("hs.diverse.session.SESSION_END", new MessageListener() {
            @Override
            public void onMessage(String name, BusMessage message) {
                clearTaskContents();
            }
        });
    }

    /**
     * Fields shared by the fetch and event requests; app_id falls back to 0 when AppID is not
     * configured.
     */
    private JSONObject buildBaseParams() {
        final JSONObject params = new JSONObject();
        try {
            params.put("app_id", RemoteConfig.getInteger(0, new String[]{"libCommons", "AppID"}));
            params.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private TaskContent getTaskContent(final String taskName) {
        return taskContents != null ? taskContents.get(taskName) : null;
    }

    /**
     * Extends the base fields with country, app version and a "capacity" array of the configured
     * task names; "capacity" is left out when that list is empty.
     */
    private JSONObject buildRequestParams() {
        final JSONObject params = buildBaseParams();
        try {
            params.put("country", CountryCodeManager.getInstance().getCountryCode());
            params.put("version", FeatureGate.getVersionName());

            final JSONArray jsonArray = new JSONArray();
            for (final String task : (List<String>) (List) RemoteConfig.getList("libRtot", "Tasks")) {
                jsonArray.put(task);
            }
            if (jsonArray.length() > 0) {
                params.put("capacity", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Same fields as buildRequestParams except that country is forced to "US".
     */
    private JSONObject buildUsParams() {
        final JSONObject params = buildRequestParams();
        try {
            params.put("country", "US");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private void clearTaskContents() {
        if (Logger.isDebugging()) {
            Logger.debug("Clear tasks content");
        }
        taskContents.clear();
    }

    /**
     * Cancels any earlier fetch and empties the cache before sending, so entries from the previous
     * fetch are never served while this one is pending.
     */
    private void requestTaskContents() {
        if (taskRequest != null) {
            taskRequest.cancel();
            taskRequest = null;
        }

        final JSONObject params = buildRequestParams();
        if (Logger.isDebugging()) {
            Logger.debug("rtot", BASE_URL + "get?" + params);
        }

        clearTaskContents();
        taskRequest = new HttpRequest(BASE_URL + "get", HttpConstants.HttpMethod.GET, params);
        taskRequest.setConnectionCallback(new SpeedConnection.SpeedConnectionCallback() {
            @Override
            public void onConnectionFinished(final SpeedConnection connection) {
                if (Logger.isDebugging()) {
                    Logger.debug("rtot", "get response: " + connection.getBodyJSON());
                }

                // Entries are stored only when the body passes isResponseSuccess; otherwise the
                // cache stays empty from the clear above.
                if (isResponseSuccess(connection)) {
                    final JSONArray data = connection.getBodyJSON().optJSONArray("data");
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            final JSONObject item = data.optJSONObject(i);
                            if (item != null) {
                                final String taskName = item.optString("task");
                                final String testId = item.optString("test_id");
                                final JSONObject contentJson = item.optJSONObject("content");

                                // An item is kept only with a non-empty task, a non-empty test_id
                                // and a content object holding a non-empty content_id; for
                                // example, {"task":"A","test_id":"1","content":{}} is skipped
                                // because content_id is "".
                                if (!TextUtils.isEmpty(taskName) && !TextUtils.isEmpty(testId) && contentJson != null) {
                                    final String contentId = contentJson.optString("content_id");
                                    if (!TextUtils.isEmpty(contentId)) {
                                        final TaskContent taskContent = new TaskContent(taskName, testId, contentId, contentJson);
                                        taskContents.put(taskName, taskContent);
                                    }
                                }
                            }
                        }
                    }
                }

                // Sent even when nothing was stored, so listeners always learn the fetch has
                // ended.
                EventBus.sendNotification(RTOT_TASK_CONTENT_FINISHED);
            }

            @Override
            public void onConnectionFailed(final SpeedConnection connection, final ConnectionError error) {
                // Failure also notifies, and listeners then find the cache empty.
                EventBus.sendNotification(RTOT_TASK_CONTENT_FINISHED);
                if (Logger.isDebugging()) {
                    Logger.debug("rtot", "get failed: " + error);
                }
            }
        });
        taskRequest.start();
    }

    /**
     * Success requires transport success, a JSON body, and a "meta" object whose "code" is 200; a
     * missing code reads as 0 and fails.
     */
    private boolean isResponseSuccess(final SpeedConnection connection) {
        boolean isSuccess = false;

        if (connection.isSucceeded()) {
            final JSONObject result = connection.getBodyJSON();
            if (result != null) {
                final JSONObject meta = result.optJSONObject("meta");
                if (meta != null && meta.optInt("code") == 200) {
                    isSuccess = true;
                }
            }
        }

        return isSuccess;
    }

    /**
     * Sends an event only for a task present in the cache, carrying its task, test_id and
     * content_id plus the given action; unknown tasks are ignored.
     */
    public static void reportEvent(final String taskName, final String action) {
        final TaskContent taskContent = getInstance().getTaskContent(taskName);
        if (taskContent != null) {
            final JSONObject params = getInstance().buildBaseParams();
            try {
                params.put("task", taskContent.getTaskName());
                params.put("test_id", taskContent.getTestId());
                params.put("content_id", taskContent.getContentId());
                params.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (Logger.isDebugging()) {
                Logger.debug("rtot", BASE_URL + "event?" + params);
            }

            final HttpRequest request = new HttpRequest(BASE_URL + "event", HttpConstants.HttpMethod.GET, params);
            // Posting to the main looper makes the request start on the main thread whichever
            // thread reportEvent is called from.
            new Handler(MainApplication.getAppContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    request.start();
                }
            });
        }
    }

    /**
     * Never returns null: a task that is not cached yields a new empty JSONObject.
     */
    public static JSONObject getTaskContentJson(final String taskName) {
        JSONObject contentJson = null;
        final TaskContent taskContent = getInstance().getTaskContent(taskName);
        if (taskContent != null) {
            contentJson = taskContent.getContentJson();
        }

        if (contentJson == null) {
            contentJson = new JSONObject();
        }

        return contentJson;
    }
}
