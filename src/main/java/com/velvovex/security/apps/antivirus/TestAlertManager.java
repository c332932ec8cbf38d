/*
 * Shows a test alert once RtotManager announces that its fetch has finished. register must be
 * called first to attach the listener to RTOT_TASK_CONTENT_FINISHED. On each notification the
 * listener reads the content stored under "RtotTestAlert". When that content passes isValidConfig,
 * it launches TestAlertActivity with the config serialized into the intent.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;

import com.tormerio.app.testAlert.TestAlertActivity;

import org.json.JSONObject;

public class TestAlertManager {
    private static final String TEST_ALERT_TASK_NAME = "RtotTestAlert";

    private static final TestAlertManager INSTANCE = new TestAlertManager();
    private final MessageListener taskListener = new MessageListener() {
        @Override
        public void onMessage(String name, BusMessage message) {
            // The returned instance is discarded; the call only makes sure the singleton has been
            // created.
            RtotManager.getInstance();
            final JSONObject taskContent = RtotManager.getTaskContentJson(TEST_ALERT_TASK_NAME);
            TestAlertManager.getInstance().showAlert(taskContent, TEST_ALERT_TASK_NAME);
        }
    };

    private TestAlertManager() {
    }

    public static TestAlertManager getInstance() {
        return INSTANCE;
    }

    public void register() {
        EventBus.addObserver(RtotManager.RTOT_TASK_CONTENT_FINISHED, taskListener);
    }

    private void showAlert(final JSONObject taskConfig, final String taskName) {
        if (isValidConfig(taskConfig)) {
            Intent intent = new Intent(MainApplication.getAppContext(), TestAlertActivity.class);
            // The new-task flag is needed because the activity is started from the application
            // context rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The config travels as a string under the "JSONObject" extra, and the task name under
            // "TaskName".
            intent.putExtra("JSONObject", taskConfig.toString());
            intent.putExtra("TaskName", taskName);
            MainApplication.getAppContext().startActivity(intent);
        }
    }

    /**
     * All four objects must exist with non-empty "text"; urls are not checked. The empty object
     * returned for an uncached task fails at "title", so nothing is shown.
     */
    private boolean isValidConfig(final JSONObject taskConfig) {
        boolean isValid = false;

        if (taskConfig != null) {
            final JSONObject title = taskConfig.optJSONObject("title");
            if (title != null && !title.optString("text").isEmpty()) {
                final JSONObject body = taskConfig.optJSONObject("body");
                if (body != null && !body.optString("text").isEmpty()) {
                    final JSONObject button1 = taskConfig.optJSONObject("button1");
                    if (button1 != null && !button1.optString("text").isEmpty()) {
                        final JSONObject button2 = taskConfig.optJSONObject("button2");
                        if (button2 != null && !button2.optString("text").isEmpty()) {
                            isValid = true;
                        }
                    }
                }
            }
        }

        return isValid;
    }
}
