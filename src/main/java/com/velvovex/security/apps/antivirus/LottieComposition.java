package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An animation file read from the assets: its size, frame range and frame rate.
 */
public class LottieComposition {

    private final int width;
    private final int height;
    private final float startFrame;
    private final float endFrame;
    private final float frameRate;

    LottieComposition(JSONObject json) {
        width = json.optInt("w");
        height = json.optInt("h");
        startFrame = (float) json.optDouble("ip", 0);
        endFrame = (float) json.optDouble("op", 0);
        frameRate = (float) json.optDouble("fr", 30);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Length in milliseconds.
     */
    public long getDuration() {
        return frameRate <= 0 ? 0 : (long) ((endFrame - startFrame) / frameRate * 1000);
    }

    public static class LottieCompositionFactory {

        /**
         * Reads and parses the file on a background thread, then calls the listener on the main
         * thread. A file that can't be read or parsed reaches no listener.
         */
        public static void fromAssetFileName(Context context, final String fileName,
                                             final OnCompositionLoadedListener listener) {
            final Context appContext = context.getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final LottieComposition composition = new LottieComposition(
                                new JSONObject(read(appContext.getAssets().open(fileName))));
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCompositionLoaded(composition);
                            }
                        });
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        private static String read(InputStream in) throws IOException {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        }
    }
}
