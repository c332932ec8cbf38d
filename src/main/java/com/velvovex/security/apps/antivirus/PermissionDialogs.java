/*
 * Builds the two usage-access permission dialogs and opens the system usage access settings
 * screen. Each show method returns at once when PermissionUtils reports that the permission is not
 * needed. Otherwise it inflates a layout into an AlertDialog, styles and shimmers its FlashButton,
 * and routes the button click to openUsageSettings. That method calls AppLockProvider for the
 * settings package, opens the settings screen and shows a hint through PermissionHintManager. The
 * dialogs differ in callback order and back-key handling.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

/**
 * Holder that is null until create runs; getInstance returns null before that, and each create
 * call replaces the previous instance.
 */
public class PermissionDialogs {
    /**
     * Volatile, so an instance made by create on one thread is seen by getInstance on another.
     */
    private static volatile PermissionDialogs instance = null;

    public static void create() {
        instance = new PermissionDialogs();
    }

    public static PermissionDialogs getInstance() {
        return instance;
    }

    private PermissionDialogs() {
    }

    /**
     * The title and body strings depend on the flag AppLockProvider returns. The button dismisses
     * the dialog, requests the settings screen and then runs whenGranted, which therefore runs as
     * soon as the screen is requested and does not wait for the user's choice there.
     */
    public void showGrantDialog(BaseActivity baseActivity, @Nullable Runnable whenGranted) {
        if (!PermissionUtils.needsUsageStatsPermission()) {
            return;
        }

        View view = View.inflate(MainApplication.getAppContext(), R.layout.eu, null);
        final Dialog dialog = new AlertDialog.Builder(baseActivity)
                .setView(view)
                .create();
        FlashButton flashButton = (FlashButton) view.findViewById(R.id.a2u);
        // The sans-serif-medium family is requested only from Lollipop on; older versions use
        // plain sans serif.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showUsageAccessDialog(baseActivity);

                if (whenGranted != null) {
                    whenGranted.run();
                }
            }
        });
        flashButton.setRepeatCount(5);
        flashButton.startShimmer();

        boolean haveBeenGivenUsageAccessPermission = AppLockProvider.getHaveBeenGivenUsageAccessPermission();

        TextView title = (TextView) view.findViewById(R.id.a2s);
        title.setText(baseActivity.getResources().getString(haveBeenGivenUsageAccessPermission ? R.string.jo : R.string.jr));

        TextView contentTv = (TextView) view.findViewById(R.id.a2t);
        // The chosen body string is a format string filled with the R.string.a6s text.
        contentTv.setText(baseActivity.getResources().getString(haveBeenGivenUsageAccessPermission ? R.string.jn : R.string.jp, MainApplication.getAppContext().getResources().getString(R.string.a6s)));

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back finishes the host activity; returning false still lets the dialog handle
                // the key as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    baseActivity.finish();
                }
                return false;
            }
        });
        // Outside touches do not close the dialog, leaving the button and back as the ways out.
        dialog.setCanceledOnTouchOutside(false);
        baseActivity.showDialog(dialog);
    }

    /**
     * Shows no dialog itself: it formats the sw hint with the a6s text and opens the settings
     * screen.
     */
    public void showUsageAccessDialog(Activity baseActivity) {
        String hint = MainApplication.getAppContext().getString(R.string.sw, MainApplication.getAppContext().getString(R.string.a6s));
        openUsageSettings(baseActivity, hint);
    }

    /**
     * Unlike showGrantDialog, this runs onContinueRunnable before opening settings, uses the
     * caller's hint and fixed strings, and has a second view that only dismisses.
     */
    public void showPromptDialog(BaseActivity baseActivity, @Nullable Runnable onContinueRunnable, final String hint) {
        if (!PermissionUtils.needsUsageStatsPermission()) {
            return;
        }

        View view = View.inflate(MainApplication.getAppContext(), R.layout.f_, null);
        final Dialog dialog = new AlertDialog.Builder(baseActivity)
                .setView(view)
                .create();
        FlashButton flashButton = (FlashButton) view.findViewById(R.id.a4_);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onContinueRunnable != null) {
                    onContinueRunnable.run();
                }
                openUsageSettings(baseActivity, hint);
            }
        });
        flashButton.setRepeatCount(5);
        flashButton.startShimmer();

        TextView title = (TextView) view.findViewById(R.id.a47);
        title.setText(baseActivity.getResources().getString(R.string.jr));

        TextView contentTv = (TextView) view.findViewById(R.id.a48);
        contentTv.setText(baseActivity.getResources().getString(R.string.jq, MainApplication.getAppContext().getResources().getString(R.string.a6s)));

        view.findViewById(R.id.a46).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Swallow the back key so the dialog can only be left through its buttons
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        baseActivity.showDialog(dialog);
    }

    /**
     * The settings package is passed to startIgnoreLockOnApp before the settings screen is
     * launched. The hint is shown last, on the application context, so it does not depend on
     * baseActivity.
     */
    private void openUsageSettings(Activity baseActivity, String hint) {
        AppLockProvider.startIgnoreLockOnApp("com.android.settings");
        PermissionUtils.openUsageAccessSettings(baseActivity);
        PermissionHintManager.getInstance().show(MainApplication.getAppContext(), hint, 1001);
    }
}
