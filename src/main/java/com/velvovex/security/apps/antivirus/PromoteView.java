package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

/**
 * The done page's promotion card: an icon and a primary image, a title, a body, an action button
 * and a slot for extra content, revealed by an action animation. Pages name the reveal
 * playActionAnimation, playExit or startAnimation, and its stop stopAnimation or cancel.
 */
public interface PromoteView {

    View getContentView();

    AppCompatImageView getPrimaryView();

    AppCompatImageView getIconView();

    void addContentView(View view);

    void setContentTitle(CharSequence title);

    void setContentBody(CharSequence body);

    void setContentAction(CharSequence action);

    void setActiveClickListener(View.OnClickListener listener);

    void hide();

    void setContentListener(ContentListener listener);

    void playActionAnimation();

    void stopAnimation();

    default void playExit() {
        playActionAnimation();
    }

    default void startAnimation() {
        playActionAnimation();
    }

    default void cancel() {
        stopAnimation();
    }
}
