package com.velvovex.security.apps.antivirus;

/**
 * Called on the main thread once an animation file has been read.
 */
public interface OnCompositionLoadedListener {
    void onCompositionLoaded(LottieComposition composition);
}
