/*
 * Builds image requests that load app icons from string keys into Drawables through GlideRegistry.
 * They use AppIconLoader and AppIconDecoder, no disk cache, the 300 ms FadeInTransition and a
 * placeholder image. The Context overload also fixes the size at 120 by 120; the Fragment overload
 * does not. If building a request throws, debug builds rethrow, and other builds print the stack
 * trace and build the request again against the application context.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

public class ImageLoader {
    private static final int IMAGE_SIZE = 120;

    public static ImageRequestManager<String, String, Drawable,Drawable> createRequest(Context context) {
        ImageRequestManager<String, String, Drawable,Drawable> imageRequestManager = null;
        try {
            imageRequestManager = GlideRegistry.with(context).load(AppIconLoader.getInstance(), String.class).asType(String.class).transcodeTo(Drawable.class).diskCacheStrategy(DiskCacheMode.NONE).decoder(AppIconDecoder.getInstance()).transition(new FadeInTransition()).placeholder(R.mipmap.n).override(IMAGE_SIZE, IMAGE_SIZE);
        } catch (Exception e) {
            // Debug builds rethrow. Otherwise the request is rebuilt with
            // context.getApplicationContext(), which is not tied to an activity's lifecycle.
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
            imageRequestManager = GlideRegistry.with(context.getApplicationContext()).load(AppIconLoader.getInstance(), String.class).asType(String.class).transcodeTo(Drawable.class).diskCacheStrategy(DiskCacheMode.NONE).decoder(AppIconDecoder.getInstance()).transition(new FadeInTransition()).placeholder(R.mipmap.n).override(IMAGE_SIZE, IMAGE_SIZE);
        }
        return imageRequestManager;
    }

    public static ImageRequestManager<String, String, Drawable,Drawable> createRequest(Fragment fragment) {
        ImageRequestManager<String, String, Drawable,Drawable> imageRequestManager = null;
        try {
            imageRequestManager = GlideRegistry.with(fragment).load(AppIconLoader.getInstance(), String.class).asType(String.class).transcodeTo(Drawable.class).diskCacheStrategy(DiskCacheMode.NONE).decoder(AppIconDecoder.getInstance()).transition(new FadeInTransition()).placeholder(R.mipmap.n);
        } catch (Exception e) {
            // Debug builds rethrow. Otherwise it falls back to the application context, which a
            // detached fragment no longer reaches through getActivity().
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
            imageRequestManager = GlideRegistry.with(MainApplication.getAppContext()).load(AppIconLoader.getInstance(), String.class).asType(String.class).transcodeTo(Drawable.class).diskCacheStrategy(DiskCacheMode.NONE).decoder(AppIconDecoder.getInstance()).transition(new FadeInTransition()).placeholder(R.mipmap.n);
        }
        return imageRequestManager;
    }

}
