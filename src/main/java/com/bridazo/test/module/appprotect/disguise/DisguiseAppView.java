/*
 * Binds the hint text, slide bar and home button after inflation, and sends the user to the
 * launcher when the button is tapped. It keeps the disguised state in an atomic flag, alongside
 * the app name last shown. showDisguisedApp fills the hint from a format string with that name,
 * and refreshText reformats both texts using the stored name.
 */
package com.bridazo.test.module.appprotect.disguise;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Disguise screen showing a hint for the disguised app, a slide bar and a
 * button that returns to the home screen.
 */
public class DisguiseAppView extends RelativeLayout {
    private static final String LOG_TAG = "DisguiseLog";
    private TextView hintText;
    private SlideBarView slideBar;
    private TextView homeButton;

    private String appName;
    /**
     * Set only by showDisguisedApp and hideDisguise and read by isDisguised.
     */
    private AtomicBoolean disguised = new AtomicBoolean();

    public DisguiseAppView(Context context) {
        super(context);
    }

    public DisguiseAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisguiseAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        hintText = findViewById(R.id.aam);

        slideBar = findViewById(R.id.aan);

        homeButton = findViewById(R.id.aao);
        homeButton.setText(getResources().getString(R.string.sl));
        homeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go home
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                // The application context is not an activity, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getAppContext().startActivity(homeIntent);
            }
        });
    }


    /**
     * slideBar is looked up in onFinishInflate, so this works only after inflation has finished.
     */
    public void setSlideSuccessfullyListener(SlideBarView.SlideListener listener) {
        slideBar.setSlideSuccessfullyListener(listener);
    }

    public void showDisguisedApp(String appName) {
        disguised.set(true);
        this.appName = appName;
        hintText.setText(getResources().getString(R.string.k3, appName));
    }

    public void hideDisguise() {
        disguised.set(false);
    }

    public boolean isDisguised() {
        return disguised.get();
    }

    /**
     * The name in the hint comes from the last showDisguisedApp call, so that call should come
     * first.
     */
    public void refreshText() {
        Context context = MainApplication.getAppContext();
        hintText.setText(context.getResources().getString(R.string.k3, appName));
        homeButton.setText(getResources().getString(R.string.sl));
    }
}
