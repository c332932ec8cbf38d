package com.tormerio.app.testAlert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the remote test alert that TestAlertManager passes as the "JSONObject" extra: a title, a
 * body and two buttons, each with a text and an optional url that the button opens.
 */
public class TestAlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject config;
        try {
            config = new JSONObject(getIntent().getStringExtra("JSONObject"));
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

    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
