/*
 * Recovers a forgotten lock password by email. The send button posts the stored email to a
 * verification service through an asynchronous HttpRequest. The verify button posts the typed code
 * with the same identity. A reply with meta.code 200 and data.status "OK" opens the password set
 * page through requestPasswordCallbacks and finishes this activity. Every other outcome shows a
 * one-button message dialog built by showMessageDialog.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.app.ActionBar;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends PasswordCheckActivity {

    private static final String LOG_TAG = "HSLog.ForgetPasswordActivity";
    private static final String SEND_TOKEN_URL = "https://service.cloud.example/YOUR_APP_ID/userverify/token/send";
    private static final String VERIFY_TOKEN_URL = "https://service.cloud.example/YOUR_APP_ID/userverify/token/verify";
    private static final String KEY_IDENTITY = "identity";
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String TYPE_EMAIL = "email";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_META = "meta";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_CODE = "code";
    private static final String KEY_DATA = "data";
    private static final String KEY_STATUS = "status";

    /**
     * Loaded once in onCreate and sent as identity.id by both requests.
     */
    private String userEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b7);


        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.lw));
        toolbar.setNavigationIcon(R.drawable.sj);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        userEmail = AppNotificationPolicy.getForgetPasswordUserEmail();
        TextView emailText = (TextView) findViewById(R.id.kr);
        emailText.setText(userEmail);

        TextView sendTextView = (TextView) findViewById(R.id.ks);
        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(LOG_TAG, "onClick() SendEmail");
                sendVerificationEmail();
            }
        });

        final EditText codeEditText = (EditText) findViewById(R.id.kt);
        TextView verifyCodeTextView = (TextView) findViewById(R.id.ku);
        verifyCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(LOG_TAG, "onClick() VerifyCode");

                // Whitespace-only input trims to empty, so it gets a toast and no request is sent.
                String verifyCodeString = codeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCodeString)) {
                    Toast.makeText(AppContext.getAppContext(), R.string.lg, Toast.LENGTH_SHORT).show();
                } else {
                    verifyToken(verifyCodeString);
                }
            }
        });
    }

    /**
     * Builds a body like {"identity":{"id":<userEmail>,"type":"email"},"app_id":<config value>}
     * and posts it; if building the JSON throws, nothing is sent.
     */
    private void sendVerificationEmail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_IDENTITY, new JSONObject().put(KEY_ID, userEmail).put(KEY_TYPE, TYPE_EMAIL));
            jsonObject.put(KEY_APP_ID, RemoteConfig.getString("YOUR_APP_ID", new String[]{
                    "libCommons",
                    "AppID",
            }));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The URL is read from RemoteConfig under the Application/Modules/AppLock key path, with
        // SEND_TOKEN_URL passed as its first argument.
        String configUrlKey = RemoteConfig.getString(SEND_TOKEN_URL, new String[]{
                "Application",
                "Modules",
                "AppLock",
                "ForgotPasswordSendEmailUrl"});
        HttpRequest hsHttpConnection = new HttpRequest(configUrlKey, HttpMethod.Method.POST,
                jsonObject);
        // Outcomes map to messages: a rate-limit text gives ld, meta.code 200 gives a toast,
        // another code gives lf, an unparsable reply gives ll, and a failed or unsuccessful
        // connection gives qu.
        hsHttpConnection.setConnectionFinishedListener(new SpeedConnection.SpeedConnectionCallback() {
            @Override
            public void onConnectionFinished(SpeedConnection hsConnection) {
                Logger.log(LOG_TAG, "SendEmail onConnectionFinished() hsHttpConnection.isSucceeded() = " + hsConnection.isSucceeded());
                Logger.log(LOG_TAG, "SendEmail onConnectionFinished() resultString = " + hsConnection.getBodyString());
                if (hsConnection.isSucceeded()) {
                    // Checked on the raw body before any JSON parsing, so a body containing this
                    // text shows the ld dialog whatever its meta code.
                    if (hsConnection.getBodyString().contains("After seconds")) {
                        showMessageDialog(null, getString(R.string.ld), getString(R.string.sl), null);
                    } else {
                        JSONObject resultJSON = hsConnection.getBodyJSON();
                        Logger.log(LOG_TAG, "SendEmail onConnectionFinished() resultJSON = " + resultJSON);
                        try {
                            JSONObject metaJSON = resultJSON.getJSONObject(KEY_META);
                            int retCode = metaJSON.getInt(KEY_CODE);
                            if (retCode == 200) {
                                // Show success
                                Toast.makeText(AppContext.getAppContext(), R.string.lc, Toast.LENGTH_LONG).show();
                            } else {
                                showMessageDialog(null, getString(R.string.lf), getString(R.string.sl), null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessageDialog(null, getString(R.string.ll), getString(R.string.sl), null);
                        }
                    }
                } else {
                    showMessageDialog(null, getString(R.string.qu), getString(R.string.sl), null);
                }
            }

            @Override
            public void onConnectionFailed(SpeedConnection hsConnection, ConnectionError hsError) {
                Logger.log(LOG_TAG, "SendEmail onConnectionFailed() hsError = " + hsError);
                showMessageDialog(null, getString(R.string.qu), getString(R.string.sl), null);
            }
        });
        // Returns at once; the result arrives only in the callback above.
        hsHttpConnection.startAsync();
        Logger.log(LOG_TAG, "startSendEmailRequest() startAsync");
    }


    /**
     * Posts the same identity and app_id as sendVerificationEmail, with the trimmed code added
     * under "token".
     */
    private void verifyToken(final String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_TOKEN, token);
            jsonObject.put(KEY_IDENTITY, new JSONObject().put(KEY_ID, userEmail).put(KEY_TYPE, TYPE_EMAIL));
            jsonObject.put(KEY_APP_ID, RemoteConfig.getString("YOUR_APP_ID", new String[]{
                    "libCommons",
                    "AppID",
            }));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The URL comes from RemoteConfig the same way as the send URL, under the
        // ForgotPasswordVerifyUrl key.
        String configUrlKey = RemoteConfig.getString(VERIFY_TOKEN_URL, new String[]{
                "Application",
                "Modules",
                "AppLock",
                "ForgotPasswordVerifyUrl"});
        HttpRequest hsHttpConnection = new HttpRequest(configUrlKey, HttpMethod.Method.POST,
                jsonObject);

        hsHttpConnection.setConnectionFinishedListener(new SpeedConnection.SpeedConnectionCallback() {
            @Override
            public void onConnectionFinished(SpeedConnection hsConnection) {
                Logger.log(LOG_TAG, "Verify onConnectionFinished() hsHttpConnection.isSucceeded() = " + hsConnection.isSucceeded());
                Logger.log(LOG_TAG, "Verify onConnectionFinished() resultString = " + hsConnection.getBodyString());
                if (hsConnection.isSucceeded()) {
                    JSONObject resultJSON = hsConnection.getBodyJSON();
                    try {
                        JSONObject metaJSON = resultJSON.getJSONObject(KEY_META);
                        int code = metaJSON.getInt(KEY_CODE);
                        // Both meta.code 200 and data.status "OK" are needed; a missing meta,
                        // code, data or status throws JSONException and shows the ll dialog
                        // instead.
                        if (code == 200) {
                            JSONObject dataJSON = resultJSON.getJSONObject(KEY_DATA);
                            String status = dataJSON.getString(KEY_STATUS);
                            if (TextUtils.equals(status, "OK")) {
                                // Show Set Password Page
                                requestPasswordCallbacks(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ForgetPasswordActivity.this.getApplicationContext(), R.string.cc, Toast.LENGTH_SHORT).show();
                                    }
                                }, null, false);
                                // Runs right after the password set page is launched, so this
                                // activity leaves the back stack.
                                finish();
                            } else {
                                // A status other than "OK" and a non-200 code both show the same
                                // lx dialog.
                                showMessageDialog(null, getString(R.string.lx), getString(R.string.a4w), null);
                            }
                        } else {
                            showMessageDialog(null, getString(R.string.lx), getString(R.string.a4w), null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessageDialog(null, getString(R.string.ll), getString(R.string.sl), null);
                    }
                } else {
                    showMessageDialog(null, getString(R.string.qu), getString(R.string.sl), null);
                }
            }

            @Override
            public void onConnectionFailed(SpeedConnection hsConnection, ConnectionError hsError) {
                Logger.log(LOG_TAG, "Verify onConnectionFailed() hsError = " + hsError);
                // A failed verify connection shows ll, whereas a failed send connection shows qu.
                showMessageDialog(null, getResources().getString(R.string.ll),
                        getResources().getString(R.string.sl), null);
            }
        });
        hsHttpConnection.startAsync();
        Logger.log(LOG_TAG, "startVerifyRequest() startAsync");
    }

    /**
     * Both buttons only dismiss the dialog. Every caller passes a null title and null secondary
     * text, so each message dialog has one action.
     */
    private void showMessageDialog(final String title, final String message, final String primaryActionText,
                                   final String secondaryActionText) {
        BaseDialog dialog = new BaseDialog.AlertBuilder(ForgetPasswordActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(primaryActionText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(secondaryActionText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
        showDialog(dialog);
    }


}
