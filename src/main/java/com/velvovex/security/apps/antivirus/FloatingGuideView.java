/*
 * Shows a full-screen overlay window that holds a description text and a guide image, added
 * directly through the WindowManager rather than placed in a layout. Callers set the text and
 * drawable first. show copies them into the inflated child views and adds the window, and hide
 * removes it; the attached flag makes repeated calls to either one do nothing. A touch release
 * anywhere on the overlay, or a back key press, dismisses it.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class FloatingGuideView extends FrameLayout {

    private WindowManager windowManager;

    private TextView descriptionView;
    private ImageView guideView;

    private WindowManager.LayoutParams layoutParams;
    private boolean attached;

    private String description;
    private Drawable guideDrawable;

    public FloatingGuideView(Context context) {
        super(context);
        init(context);
    }

    public FloatingGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatingGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The WindowManager comes from the application context; show and hide add and remove this
        // view through it.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();
        View theView = LayoutInflater.from(context).inflate(R.layout.fr, this);
        descriptionView = (TextView) theView.findViewById(R.id.xi);
        guideView = (ImageView) theView.findViewById(R.id.a65);

        // Returns true for every event, so the whole gesture is consumed here, and a release
        // anywhere on the overlay hides it.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    hide();
                }
                return true;
            }
        });
    }


    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        // The window type depends on the API level: above 25 TYPE_APPLICATION_OVERLAY is used
        // instead of TYPE_PHONE.
        layoutParams.type = Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1?WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY:WindowManager.LayoutParams.TYPE_PHONE;
        // An alpha-capable pixel format, so transparent parts of the layout let what is underneath
        // show through.
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // Asks for portrait orientation while this window is shown.
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;


        // The two translucent bar flags are added only from API 21. Both branches share the same
        // remaining flags: hardware acceleration, fullscreen, no layout limits so the window may
        // extend under the system bars, and not-touch-modal so touches outside the window's bounds
        // go to the windows behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
    }


    /**
     * Only stored here; the text takes effect at the next show, not while the overlay is already
     * displayed.
     */
    public void setDescriptionText(String description) {
        this.description = description;
    }


    public void setGuideDrawable(Drawable drawable) {
        this.guideDrawable = drawable;
    }

    /**
     * Does nothing while attached. If addView throws, for instance because the window type is not
     * permitted, the exception is printed and attached stays false, so a later call can try again.
     */
    public void show() {
        if (!attached) {
            descriptionView.setText(this.description);
            // The drawable becomes the image view's background, not its image content.
            guideView.setBackgroundDrawable(guideDrawable);
            try {
                windowManager.addView(this, layoutParams);
                attached = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hide() {
        if (attached) {
            try {
                // attached is cleared before removal, so a failed removeViewImmediate still leaves
                // the view treated as hidden and lets show add it again.
                attached = false;
                windowManager.removeViewImmediate(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatched = false;
        // Back is handled for both the down and the up event; the second hide does nothing because
        // attached is already false. Returning true keeps the key from reaching any other handler.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hide();
            dispatched = true;
        } else {
            dispatched = super.dispatchKeyEvent(event);
        }
        return dispatched;
    }
}
