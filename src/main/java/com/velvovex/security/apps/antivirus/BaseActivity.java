/*
 * Language switching happens in two steps: a preference observer registered in onCreate only sets
 * a flag, and the next onResume recreates the screen, so that attachBaseContext builds the new
 * instance with LocaleHelper's locale. Back-key state lives in one flag that onStart clears, the
 * key callbacks and onBackPressed set, and onStop hands to SessionTracker. Origin extras move from
 * the current intent to each intent given to startActivity or arriving in onNewIntent, and are
 * removed from the source once copied. Each showDialog call replaces the single tracked dialog,
 * and onDestroy dismisses it.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;

/**
 * Base for the app's screens. It applies the stored locale and theme, and recreates the screen
 * after a language change. It keeps at most one dialog, and passes origin extras on to screens it
 * starts. It also tracks back presses for the session and colors the status bar like the toolbar.
 */
@SuppressLint("Registered")
public class BaseActivity extends AdHost implements DialogHost {

    /**
     * Created in onCreate and unregistered in onDestroy, so each screen instance listens only
     * while it exists.
     */
    private ContentObserver observer;

    /**
     * Set by the observer and read in onResume, so a language change made while this screen is in
     * front takes effect only at its next resume.
     */
    private boolean isLanguageChanged;

    /**
     * The one dialog this screen tracks; null means none is tracked, and each showDialog call
     * dismisses the previous one first.
     */
    private Dialog dialog;

    /**
     * Key for where the user came from; because deliverOriginData copies it onward at each hop, a
     * chain of screens passes along a non-empty origin.
     */
    public static final String EXTRA_ORIGIN_NAME = "EXTRA_ORIGIN_NAME";

    // 推送内容也需要传递过来origin
    public static final String EXTRA_ORIGIN_EXTERNAL_PUSH_NAME = "EXTRA_ORIGIN_EXTERNAL_PUSH_NAME";

    private static final String TAG = "HSAppCompatActivity";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private BroadcastReceiver onHomeClickReceiver;
    /**
     * True when a back key release or onBackPressed came after the latest back key press; onStart
     * clears it and onStop reports it.
     */
    private boolean isBackPressed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionTracker.onResume(this);

        // Subclasses choose the theme by overriding getCurrentTheme; it applies to their layout as
        // long as they call super.onCreate before setContentView.
        setTheme(getCurrentTheme());

        registerLanguageChangeObserver();
    }

    private void registerLanguageChangeObserver() {
        observer = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange) {
                isLanguageChanged = true;
            }
        };
        // Listening on both keys means a change to either one marks the screen for recreation.
        PreferenceStore.registerObserver(observer, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the window it is
        // attached to.
        dismissDialog();

        SessionTracker.onPause(this);

        // Unregistering stops later preference changes from reaching a destroyed instance.
        if (observer != null) {
            PreferenceStore.unregisterObserver(observer);
        }

        if (null != onHomeClickReceiver) {
            unregisterReceiver(onHomeClickReceiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each visible period starts with no back press recorded, so a stop caused by leaving some
        // other way is reported as false.
        isBackPressed = false;
        SessionTracker.registerActivity(this);

        Analytics.activityStarted();
        AnalyticsDispatcher.activityStarted();
        AnalyticsFacade.logEvent("App_Started");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!SessionTracker.isSessionActive()) {
            Analytics.activityStopped();
        }
        Logger2.debug(TAG, "onStop(), isBackPressed = " + isBackPressed);
        // The flag tells SessionTracker whether this stop followed a back key release or
        // onBackPressed.
        SessionTracker.recordActivity(this, isBackPressed);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a press clears the flag, and auto-repeats are skipped; a
        // press and release runs down (false), then up (true).
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            isBackPressed = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBackPressed = true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The platform can throw IllegalStateException here, for example when fragment state was
        // already saved; catching it means the flag below is still set.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        isBackPressed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before recreate, so this instance does not recreate again if it
        // resumes once more before it is destroyed.
        if (isLanguageChanged) {
            isLanguageChanged =false;
            recreate();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Resources resources = newBase.getResources();
        Configuration configuration = resources.getConfiguration();

        // setLocale is used from API 24 and the public locale field below that; both take the
        // locale from LocaleHelper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(LocaleHelper.getInstance().getLocale());
        } else {
            //noinspection deprecation
            configuration.locale = LocaleHelper.getInstance().getLocale();
        }

        // createConfigurationContext exists only from API 17, so older versions update the
        // existing resources in place and attach the original context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //noinspection deprecation
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(newBase.createConfigurationContext(configuration));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old intent's origin overwrites the new intent's value when it is non-empty: old A
        // and new B leave A, while an empty old origin leaves B.
        if (intent != null) {
            deliverOriginData(getIntent(), intent);
            setIntent(intent);
        }
    }

    /**
     * Returns false without showing when the screen is finishing or show throws, for example
     * because the window token is no longer valid.
     */
    public boolean showDialog(Dialog dialog) {
        try {
            if (!isFinishing()) {
                dismissDialog();

                this.dialog = dialog;
                this.dialog.show();
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * AlertDialog callers reach this overload, which uses the same tracked slot as the Dialog one.
     */
    @Override
    public boolean showDialog(AlertDialog alertDialog) {
        try {
            if (!isFinishing()) {
                this.dismissDialog();

                this.dialog = alertDialog;
                this.dialog.show();
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * The toolbar exists only after the layout is inflated, so the status bar is colored right
     * after super.setContentView.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        super.setContentView(layoutResId);
        setStatusBarColor();
    }

    protected void setStatusBarColor() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.f8

        );
        // Only a plain ColorDrawable has a single color to copy; a missing toolbar or any other
        // background leaves the status bar unchanged.
        if (toolbar != null && toolbar.getBackground() instanceof ColorDrawable) {
            StatusBarHelper.setColor(this, ((ColorDrawable) toolbar.getBackground()).getColor());
        }
    }

    protected int getCurrentTheme() {
        return R.style.di;
    }

    @Override
    public void startActivity(Intent intent) {
        // Copying also removes the extras from this screen's intent: with origin X, the first
        // screen started gets X and a second one gets none.
        deliverOriginData(getIntent(), intent);
        super.startActivity(intent);
    }

    // Moves the origin extras from the source intent onto the target intent.
    private void deliverOriginData(Intent sourceIntent, Intent targetIntent) {
        // Null or empty values are skipped; any exception, such as one from a null intent,
        // silently ends the copy and keeps whatever was copied before it.
        try {
            String originName = sourceIntent.getStringExtra(EXTRA_ORIGIN_NAME);
            if (!TextUtils.isEmpty(originName)) {
                targetIntent.putExtra(EXTRA_ORIGIN_NAME, originName);
                sourceIntent.removeExtra(EXTRA_ORIGIN_NAME);
            }

            String externalOriginName = sourceIntent.getStringExtra(EXTRA_ORIGIN_EXTERNAL_PUSH_NAME);
            if (!TextUtils.isEmpty(externalOriginName)) {
                targetIntent.putExtra(EXTRA_ORIGIN_EXTERNAL_PUSH_NAME, externalOriginName);
                sourceIntent.removeExtra(EXTRA_ORIGIN_EXTERNAL_PUSH_NAME);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int eventCode = event.getAction();
        // Reporting only down events gives one report per press and release, while holding the key
        // reports each auto-repeat; the event always goes on to super, so the platform still
        // handles it.
        if (eventCode == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP:
                    PhoneEventReporter.reportVolumeButtonClick();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
