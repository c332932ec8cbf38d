package com.velvovex.security.apps.antivirus;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.velvovex.security.apps.antivirus.HttpURLConnectionAgent.HttpMethod;

import org.json.JSONObject;

/**
 * 
 * <p>
 * A {@link AutopilotTask} which wraps an {@link ApiRequestTask} and parses the
 * response body as json.
 * 
 * <pre>
 * {@code
 * JsonRequestTask task = new JsonRequestTask(context, url, method, json);
 * task.setProgressCallback(new ProgressCallback() {
 *     ...
 * });
 * task.setCallback(new ResultCallback() {
 *     ...
 * });
 * task.start();
 * }
 * </pre>
 * 
 * @see AutopilotTask
 * 
 */
public class JsonRequestTask extends AutopilotTask {
    /**
     * Provides callbacks for representing the progress of a {@link JsonRequestTask}.
     * The {@link ProgressCallback#onProgress(float)} method is called every time
     * the progress of the task is updated.
     * 
     */
    public interface ProgressCallback {
        /**
         * Called every time the progress is updated.
         * @param progress Ranges from 0.0 - 1.0
         */
        void onProgress(float progress);
    }
    
    /**
     * Provides callbacks for completion of a {@link JsonRequestTask}.
     *
     */
    public interface ResultCallback {
        /**
         * Called when requestTask complete successfully.
         *
         * @param dataJson json object returned from server.
         */
        void onSuccess(JsonObject dataJson);

        /**
         * Called when requestTask complete with failure.
         *
         * @param error the error object indicates the reason of failure.
         */
        void onError(TaskError error);
    }


    /**
     * Both callbacks are cleared by cancel, so no result or progress reaches the caller
     * afterwards.
     */
    private ResultCallback callback2;
    private ProgressCallback progressCallback;


    /**
     * Construct a JsonRequestTask
     * @param context  android context
     * @param baseUrl  base url part to access servlets
     * @param method   request method
     * @param postJson post json parameters passed to server
     */
    public JsonRequestTask(Context context, String baseUrl, HttpMethod method, JSONObject postJson) {
        // onSuccess casts the group to ApiRequestTask. With any other group type the cast throws
        // inside the try, so the success callback is never called.
        super(new ApiRequestTask(context, baseUrl, method, postJson));
    }

    /**
     * Construct a JsonRequestTask
     * @param requestTask
     */
    protected JsonRequestTask(AutopilotTaskGroup requestTask) {
        super(requestTask);
    }
    
    @Override
    public void cancel() {
        // The task is cancelled first, then the callbacks are dropped.
        super.cancel();
        callback2 = null;
        progressCallback = null;
    }

    @Override
    protected void onSuccess() {
        // Base bookkeeping runs before the caller's callback.
        super.onSuccess();
        
        try {
            if (callback2 != null) {
                JsonParser parser = new JsonParser();
                // The body is parsed again here, although ApiRequestTask already parsed it to
                // check meta.code.
                JsonElement jsonElement = parser.parse(((ApiRequestTask)group).request.getBodyString());

                // A body that is not a JSON object throws and is only logged. Then neither
                // onSuccess nor onError reaches the callback.
                JsonObject dataJson = jsonElement.getAsJsonObject();
                callback2.onSuccess(dataJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFailure(TaskError error) {
        super.onFailure(error);

        if (callback2 != null) {
            callback2.onError(error);
        }
    }

    @Override
    protected void onProgress(float progress) {
        super.onProgress(progress);

        if (progressCallback != null) {
            progressCallback.onProgress(progress);
        }
    }
    
    /**
     * Sets the {@link ResultCallback}.
     * @param callback a callback to be executed.
     */
    public void setCallback(ResultCallback callback) {
        this.callback2 = callback;
    }


    /**
     * Sets the {@link ProgressCallback}.
     * @param progressCallback a progressCallback to be executed.
     */
    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

}
