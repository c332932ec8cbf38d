/*
 * Wraps an image whose drawable is an animation. Every constructor inflates the layout into this
 * view, the image is looked up and hidden once inflation finishes, and startLoading makes it
 * visible and starts the drawable's animation.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class LoadingAnimView extends RelativeLayout {

    private ImageView loadingImage;
    private Animatable loadingAnimation;

    public LoadingAnimView(Context context) {
        super(context);
        inflateLayout();
    }

    public LoadingAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public LoadingAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.mf, this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingImage = (ImageView) findViewById(R.id.aqx);
        // Kept hidden until startLoading, so no static first frame shows before the animation
        // begins.
        loadingImage.setVisibility(INVISIBLE);
        loadingAnimation = (Animatable) loadingImage.getDrawable();
    }

    public void startLoading() {
        loadingImage.setVisibility(VISIBLE);
        loadingAnimation.start();
    }
}
