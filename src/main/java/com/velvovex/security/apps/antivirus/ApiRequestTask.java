package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.velvovex.security.apps.antivirus.HttpURLConnectionAgent.HttpMethod;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 
 * A {@link AutopilotTaskGroup} which sends a server API request
 *
 * <p>
 * This task listens to the {@link ApiRequest} callbacks and checks the
 * response data and meta json fields from {@link ApiRequest#getBodyString()}.
 *
 * A server response is considered 'successful' if the request succeeded
 * <strong>and</strong> the server side error code in 'meta' field is 200. 
 */
class ApiRequestTask extends AutopilotTaskGroup {

    protected final Context context;
    protected final String url;
    protected final ApiRequest request;

    /**
     * Create an ApiRequestTask with complete url.
     *
     * @param context    the android context to execute
     * @param baseUrl    base host part to access servlets
     * @param method GET or POST
     * @param postJson   post json data sent to server
     */
    ApiRequestTask(Context context, String baseUrl, HttpMethod method, JSONObject postJson) {
        this(context, new ApiRequest(baseUrl, method, postJson));
    }
    
    protected ApiRequestTask(Context context, ApiRequest request) {
        this.context = context;
        this.request = request;

        // Read once here; execute fails with 404 when this is empty.
        this.url = request.getUrl();
        // One of two fixed params is added, depending on whether the app is debuggable.
        if (AndroidUtils.isDebuggable(this.context)) {
            this.request.addParam("x5UJ~fb}3_Dma>l B]YB/?'1As[\"E<I!", "1");
        }
        else {
            this.request.addParam("%LSz=X+W=?NLS!2z{$]jlyXNdNqX(Ki5", "2");
        }

        request.setProgressListener(new HttpExchangeTask.DownloadProgressListener() {
            @Override
            public void onProgress(HttpExchangeTask task, byte[] data, long downloaded, long length) {
                float progress = 0;
                // An unknown length (0 or less) reports 0, and overshoot is clamped to 1. Example:
                // 512 of 2048 bytes gives 0.25.
                if (length <= 0) {
                    progress = 0;
                } else {
                    if (downloaded >= length) {
                        progress = 1;
                    } else {
                        progress = (float) downloaded / length;
                    }
                }

                ApiRequestTask.this.notifyProgress(progress);
            }
        });
        
        request.setCompleteListener(new HttpExchangeTask.DownloadCompleteListener() {
            @Override
            public void onFinished(HttpExchangeTask requestTask) {
                // Marked done before the body is inspected, whatever the outcome.
                ApiRequestTask.this.done = true;

                int code = requestTask.getResponseCode();
                
                try {
                    if (requestTask.isSuccessful()) {
                        JsonParser parser = new JsonParser();
                        JsonElement jsonElement = parser.parse(requestTask.getBodyString());
                        JsonObject dataJson = jsonElement.getAsJsonObject();
                        JsonObject objectData = dataJson.getAsJsonObject("data");
                        // The server timestamp is stored before meta is checked, so it is saved
                        // even when meta.code is not 200.
                        if (objectData != null && objectData.has("timestamp")) {
                            long timestamp = objectData.get("timestamp").getAsLong();
                            AutopilotPrefs.setServerTimeOffset(context, timestamp);
                        }
                        
                        JsonObject jsonObject = dataJson.getAsJsonObject("meta");
                        // Success needs a successful HTTP response and meta.code equal to 200.
                        // Without meta.code, the task fails with the HTTP status code.
                        if (jsonObject != null && jsonObject.has("code")) {

                            int serverCode = jsonObject.get("code").getAsInt();
                            if (serverCode == 200) {
                                ApiRequestTask.this.succeed();
                            } else {
                                // The error carries the HTTP status code, with the meta JSON text
                                // as its message.
                                ApiRequestTask.this.fail(new TaskError(code, jsonObject.toString()));
                            }
                        } else {
                            ApiRequestTask.this.fail(new TaskError(code, "meta code missing"));
                        }
                    } else {
                        ApiRequestTask.this.fail(new TaskError(code, requestTask.getResponseMessage()));
                    }
                } catch (Exception e) {
                    // Parse failures are reported with the HTTP status code and the exception
                    // message.
                    ApiRequestTask.this.fail(new TaskError(code, e.getMessage()));
                }
            }
            
            @Override
            public void onError(HttpExchangeTask task, TaskError error) {
                ApiRequestTask.this.fail(error);
            }
        });
    }

    @Override
    protected void execute() {
        AutopilotLog.logDebug(url);

        // An empty url fails with 404 and never starts the request.
        if (TextUtils.isEmpty(url)) {
            fail(new TaskError(HttpURLConnection.HTTP_NOT_FOUND, "url empty"));
        }
        else {
            request.start();
        }
        
    }

    @Override
    protected void cancel() {
        // Cancels the group before the underlying request.
        super.cancel();
        
        request.cancel();
    }

}
