package com.tormerio.app.testAlert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvovex.security.apps.antivirus.RemoteTopicConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the remote test alert that TestAlertManager passes as the "JSONObject" extra, or the
 * autopilot topic whose id RtotAlertManager passes as "topic_id": a title, a body and two buttons,
 * each with a text and an optional url that the button opens.
 */
public class TestAlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject config;
        try {
            String topicId = getIntent().getStringExtra("topic_id");
            config = topicId != null ? topicConfig(topicId) : new JSONObject(getIntent().getStringExtra("JSONObject"));
        } catch (JSONException | NullPointerException e) {
            finish();
            return;
        }
        final JSONObject button1 = config.optJSONObject("button1");
        final JSONObject button2 = config.optJSONObject("button2");
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(config.optJSONObject("title").optString("text"))
                .setMessage(config.optJSONObject("body").optString("text"))
                .setPositiveButton(button1.optString("text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUrl(button1.optString("url"));
                    }
                })
                .setNegativeButton(button2.optString("text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUrl(button2.optString("url"));
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * The autopilot's alert topic (RtotAlertManager passes its id): the same texts and urls as
     * flat variations of the topic, the buttons defaulting to OK and Cancel.
     */
    private JSONObject topicConfig(String topicId) throws JSONException {
        return new JSONObject()
                .put("title", new JSONObject().put("text", RemoteTopicConfig.getString(topicId, "title", "")))
                .put("body", new JSONObject().put("text", RemoteTopicConfig.getString(topicId, "body", "")))
                .put("button1", new JSONObject().put("text", RemoteTopicConfig.getString(topicId, "button1", getString(android.R.string.ok)))
                        .put("url", RemoteTopicConfig.getString(topicId, "button1_url", "")))
                .put("button2", new JSONObject().put("text", RemoteTopicConfig.getString(topicId, "button2", getString(android.R.string.cancel)))
                        .put("url", RemoteTopicConfig.getString(topicId, "button2_url", "")));
    }

    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
