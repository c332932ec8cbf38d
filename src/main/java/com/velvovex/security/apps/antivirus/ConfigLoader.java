package com.velvovex.security.apps.antivirus;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the ad SDK's config files: the bundled one of an endpoint (asset
 * KEY.json), a copy in the files dir, or a raw resource. The files are plain JSON, so the
 * flag the callers pass changes nothing here. A read that fails gives null, a write false.
 */
public class ConfigLoader {

    public static byte[] readConfig(Context context, Endpoints.EndpointKey key, boolean plain) {
        try {
            return readAll(context.getAssets().open(key.name() + ".json"));
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readFile(Context context, String fileName, boolean plain) {
        try {
            return readAll(new FileInputStream(new File(context.getFilesDir(), fileName)));
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readRawResource(Context context, int rawResId, boolean plain) {
        try {
            return readAll(context.getResources().openRawResource(rawResId));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static boolean copyToFile(InputStream in, String path) {
        try {
            return write(new File(path), readAll(in));
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeToFile(File file, String content) {
        return write(file, content.getBytes());
    }

    private static boolean write(File file, byte[] bytes) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
