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
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;

/**
 * Base activity that applies the stored app locale, rebuilds itself after a language change,
 * passes origin extras on to the next intent, tracks back presses and keeps at most one dialog.
 */
@SuppressLint("Registered")
public class BaseActivity extends AdHost implements DialogHost {

    public static final String EXTRA_ORIGIN_NAME = "EXTRA_ORIGIN_NAME";
    // 推送内容也需要传递过来origin
    public static final String EXTRA_ORIGIN_EXTERNAL_PUSH_NAME = "EXTRA_ORIGIN_EXTERNAL_PUSH_NAME";

    private static final String TAG = "HSAppCompatActivity";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private BroadcastReceiver onHomeClickReceiver;
    private Dialog dialog;
    private boolean isBackPressed;
    private boolean isLanguageChanged;
    private ContentObserver observer;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        SessionTracker.onResume(this);
        setTheme(getCurrentTheme());

        registerLanguageChangeObserver();
    }

    /**
     * The observer only sets a flag, and onResume does the recreate, so an activity in the
     * background is not rebuilt until it returns. The Handler binds to the thread calling
     * onCreate.
     */
    private void registerLanguageChangeObserver() {
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                isLanguageChanged = true;
            }
        };

        SettingsManager.registerObserver(observer, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dismissDialog();

        SessionTracker.onPause(this);

        if (observer != null) {
            SettingsManager.unregisterObserver(observer);
        }

        if (null != onHomeClickReceiver) {
            unregisterReceiver(onHomeClickReceiver);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on every start, so onStop reports only a back press made since the latest start.
        isBackPressed = false;
        SessionTracker.registerActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before recreate(). The new instance then picks up the changed locale
        // through attachBaseContext.
        if (isLanguageChanged) {
            isLanguageChanged = false;
            recreate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger2.debug(TAG, "onStop(), isBackPressed = " + isBackPressed);
        SessionTracker.recordActivity(this, isBackPressed);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key-down clears the flag, and only key-up sets it. A down whose up
        // never arrives here does not count as a back press.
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
        // An IllegalStateException from the framework is swallowed, and the press is still
        // recorded.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        isBackPressed = true;
    }

    /**
     * At most one dialog is held, and the previous one is dismissed first. Returns false when
     * finishing or when show() throws. After a throw, the field still holds the new dialog.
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
        if (this.dialog != null) {
            this.dialog.dismiss();
            // Nulled so a repeated call does nothing.
            this.dialog = null;
        }
    }

    @Override
    public boolean showDialog(AlertDialog alertDialog) {
        try {
            if (!isFinishing()) {
                dismissDialog();
                this.dialog = alertDialog;
                this.dialog.show();
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        super.setContentView(layoutResId);
        setStatusBarColor();
    }

    public void setStatusBarColor() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.f8

        );
        // The color is copied only from a plain color background. Otherwise the status bar stays
        // as it is.
        if (toolbar != null && toolbar.getBackground() instanceof ColorDrawable) {
            StatusBarHelper.setColor(this, ((ColorDrawable) toolbar.getBackground()).getColor());
        }
    }

    /**
     * Subclasses override this. It is applied in onCreate after super.onCreate.
     */
    public int getCurrentTheme() {
        return R.style.di;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The chosen locale must be set before the base context attaches so resources resolve in
        // that language. Below API 17 the shared Resources object is changed in place.
        Resources resources = newBase.getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(LanguageManager.getInstance().getLocale());
        } else {
            configuration.locale = LanguageManager.getInstance().getLocale();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            newBase = newBase.createConfigurationContext(configuration);
            super.attachBaseContext(newBase);
        } else {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Origin extras move from the old intent before it is replaced.
            deliverOriginData(getIntent(), intent);

            setIntent(intent);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        deliverOriginData(getIntent(), intent);
        super.startActivity(intent);
    }

    /**
     * Each non-empty origin extra is copied, then removed from the source, so it is handed on only
     * once. Any exception, including a null intent, is ignored.
     */
    private void deliverOriginData(Intent fromIntent, Intent toIntent) {
        try {
            String originString = fromIntent.getStringExtra(EXTRA_ORIGIN_NAME);
            if (!TextUtils.isEmpty(originString)) {
                toIntent.putExtra(EXTRA_ORIGIN_NAME, originString);
                fromIntent.removeExtra(EXTRA_ORIGIN_NAME);
            }

            originString = fromIntent.getStringExtra(EXTRA_ORIGIN_EXTERNAL_PUSH_NAME);
            if (!TextUtils.isEmpty(originString)) {
                toIntent.putExtra(EXTRA_ORIGIN_EXTERNAL_PUSH_NAME, originString);
                fromIntent.removeExtra(EXTRA_ORIGIN_EXTERNAL_PUSH_NAME);
            }
        } catch (Exception ignored) {
            // ignored
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int eventCode = event.getAction();
        // Reporting only ACTION_DOWN counts each press once. The event is always passed on.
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
