/*
 * A TextView that, outside the layout editor, replaces its typeface with a font stored as a raw
 * resource. The font is copied to a temporary file in the cache directory, a Typeface is created
 * from that file, and the file is then deleted. If the resource is missing or an IO error occurs,
 * the method returns null and the view keeps its default typeface.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FontTextView extends TextView {
    private static String logTag = "TypedfacedTextView";

    public FontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);


        // The layout editor preview skips font loading.
        if (!isInEditMode()) {

            // Load typeface from res
            final Typeface typeface = loadTypefaceFromResource(getContext(), R.raw.acb_dincond_medium);

            if (typeface != null) {

                setTypeface(typeface);

            }
        }
    }

    /**
     * Copies the raw font resource to a temporary cache file and creates the typeface from it.
     */
    private Typeface loadTypefaceFromResource(Context context, int resId) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(resId);
        } catch (Resources.NotFoundException ex) {
            BaseLog.debug(logTag, "Could not find font in resources!");
            return null;
        }
        // The current time in milliseconds gives each temporary copy its own file name.
        String outPath = context.getCacheDir() + "/acb_typeface_tmp" + System.currentTimeMillis() + ".raw";
        BufferedOutputStream outputStream = null;
        try {
            // The buffer is sized from available(), and the loop keeps copying until read returns
            // 0 or less.
            byte[] buffer = new byte[inputStream.available()];
            outputStream = new BufferedOutputStream(new FileOutputStream(outPath));
            int l = 0;
            while ((l = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, l);
            }

            // The stream is closed before the file is read, so every buffered byte is on disk for
            // createFromFile.
            outputStream.close();

            // Create Typeface from file
            Typeface TF = Typeface.createFromFile(outPath);

            // Delete the temporary file
            File tempFile = new File(outPath);
            // Deleting is safe here because the Typeface has already been built from the file.
            tempFile.delete();

            BaseLog.debug(logTag, "Successfully loaded font.");
            // Return finished Typeface
            return TF;
        } catch (IOException ex) {
            BaseLog.debug(logTag, "Error reading in font!");
            // On failure, any partial file is closed and deleted before returning null.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            new File(outPath).delete();
            return null;
        } finally {
            try {
                // Runs on every exit path after the resource was opened, including the successful
                // return.
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
