/*
 * Shows an animated guide for the notification organizer by chaining the child animated views
 * through their finish callbacks. startAnimation fades in the icons and plays the group's entry
 * after a short delay. The entry's end schedules the shield. The shield's end reveals the header
 * and collapses the group into it. The header's end starts the group slide and a delayed icon
 * fade-out, and the slide's end notifies the outside listener. On the first layout pass, the
 * content area and the shield are sized as fractions of the guide image's measured size.
 */
package com.bridazo.test.module.notificationorganizer.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvovex.security.apps.antivirus.R;

public class OrganizerGuideView extends RelativeLayout {

    /**
     * Callback for the end of the whole sequence; it is fired only from the group's slide-finished
     * callback, so it never runs if the chain is not started.
     */
    public interface GuideAnimatorListener {
        void onFinished();
    }

    private static final int SHORT_DELAY_MS = 200;
    private static final int ICON_DELAY_MS = 200;
    private static final int SHIELD_DELAY_MS = 300;

    /**
     * Fractions of guideImage's measured size, applied in onGlobalLayout; for example a 1000x800
     * image gives a 940x600 content area placed at x=25, y=80 and a 300x240 shield.
     */
    private static final float CONTENT_OFFSET_X_RATIO = 1f/40f;
    private static final float CONTENT_OFFSET_Y_RATIO = 1f/10f;
    private static final float CONTENT_WIDTH_RATIO = 0.94f;
    private static final float CONTENT_HEIGHT_RATIO = 3f/4f;
    private static final float SHIELD_WIDTH_RATIO = 3f/10f;
    private static final float SHIELD_HEIGHT_RATIO = 3f/10f;

    private ImageView guideImage;
    private LinearLayout contentLayout;
    private AnimatedHorizontalIcons horizontalIcons;
    private AnimatedNotificationHeader notificationHeader;
    private AnimatedNotificationGroup notificationGroup;
    private AnimatedShield shield;
    private GuideAnimatorListener guideAnimatorListener;

    public OrganizerGuideView(Context context) {
        super(context);
        initViews(context);
    }

    public OrganizerGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OrganizerGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setGuideAnimatorListener(GuideAnimatorListener listener) {
        this.guideAnimatorListener = listener;
    }

    /**
     * Entry point of the chain; the Runnable is posted on this view, so it runs on the UI thread
     * SHORT_DELAY_MS later, and every later step is driven by the listeners wired in initViews.
     */
    public void startAnimation() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalIcons.playFadeIn();
                notificationGroup.playEnterAnimation();
            }
        }, SHORT_DELAY_MS);
    }

    /**
     * Inflates the layout with this RelativeLayout as its parent (attachToRoot true), looks up the
     * animated children by id and wires their finish listeners into one sequence.
     */
    private void initViews(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ij, this, true);
        final View innerLayout = findViewById(R.id.pg);

        float scale = 1;
        // On screens at or below high density the inner layout is drawn at 90%; setScaleX/Y change
        // only drawing, not measured sizes, so the ratios below still use the unscaled image size.
        if (getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            scale = 0.9f;
            innerLayout.setScaleX(scale);
            innerLayout.setScaleY(scale);
        }

        guideImage = (ImageView) findViewById(R.id.ph);
        contentLayout = (LinearLayout) findViewById(R.id.pi);
        horizontalIcons = (AnimatedHorizontalIcons) findViewById(R.id.pj);
        shield = (AnimatedShield) findViewById(R.id.pm);
        notificationGroup = (AnimatedNotificationGroup) findViewById(R.id.pk);
        notificationHeader = (AnimatedNotificationHeader) findViewById(R.id.pl);

        // guideImage has no size until layout has run, so sizing waits for the first global layout
        // and the listener removes itself there to run only once; older APIs need the older
        // removal method name.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                int guideImageWidth = guideImage.getWidth();
                int guideImageHeight = guideImage.getHeight();
                int contentLayoutWidth = (int) (guideImageWidth * CONTENT_WIDTH_RATIO);
                int contentLayoutHeight = (int) (guideImageHeight * CONTENT_HEIGHT_RATIO);
                // A fresh RelativeLayout.LayoutParams carries no rules or margins, so any
                // positioning from the XML is replaced; position comes only from setX/setY below.
                final LayoutParams contentLayoutParams = new LayoutParams(contentLayoutWidth, contentLayoutHeight);
                contentLayout.setX(guideImageWidth * CONTENT_OFFSET_X_RATIO);
                contentLayout.setY(guideImageHeight * CONTENT_OFFSET_Y_RATIO);

                contentLayout.setLayoutParams(contentLayoutParams);

                // The shield keeps its existing params and rules; only width and height are
                // overwritten.
                LayoutParams shieldParams = (LayoutParams) shield.getLayoutParams();
                shieldParams.width = (int) (guideImageWidth * SHIELD_WIDTH_RATIO);
                shieldParams.height = (int) (guideImageHeight * SHIELD_HEIGHT_RATIO);
                shield.setLayoutParams(shieldParams);
            }
        });

        // Third stage: the header has finished, so the group slides while the icons start fading
        // out.
        notificationHeader.setOnHeaderAnimationFinishListener(new AnimatedNotificationHeader.HeaderAnimationFinishListener() {
            @Override
            public void onFinished() {
                notificationGroup.playSlideAnimation();
                // Posted on horizontalIcons, so the fade-out begins ICON_DELAY_MS after the slide
                // starts and overlaps it.
                horizontalIcons.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        horizontalIcons.playFadeOut();
                    }
                }, ICON_DELAY_MS);

            }

            @Override
            public void onReset() {

            }
        });

        // First stage ends here: SHIELD_DELAY_MS after the group's entry, the shield plays.
        notificationGroup.setOnAnimationFinishListener(new AnimatedNotificationGroup.AnimationFinishListener() {
            @Override
            public void onEnterFinished() {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shield.playAnimation();
                    }
                }, SHIELD_DELAY_MS);
            }

            @Override
            public void onSlideFinished() {
                // The outer listener is optional; without one, the slide's end is the silent end
                // of the sequence.
                if (guideAnimatorListener != null) {
                    guideAnimatorListener.onFinished();
                }
            }
        });

        shield.setOnAnimationFinishListener(new AnimatedShield.ShieldAnimationFinishListener() {
            @Override
            public void onFinished() {
                // The header must be visible before the collapse, which animates the group toward
                // it.
                notificationHeader.setVisibility(VISIBLE);
                notificationGroup.playCollapseAnimation(notificationHeader);
            }
        });
    }
}
