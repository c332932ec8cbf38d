/*
 * Brings a native-code activity under SessionTracker and holds one AlertDialog at a time. The
 * tracker's resume and pause hooks run from onCreate and onDestroy, registerActivity from onStart,
 * and recordActivity from onStop with a flag telling whether back was last handled.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.os.Bundle;
import android.view.KeyEvent;

//NativeActivity that hosts a single AlertDialog and reports its lifecycle to SessionTracker
@SuppressLint("NewApi")
public class NativeDialogActivity extends NativeActivity implements DialogHost {
	protected AlertDialog dialog;
	private boolean backPressed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SessionTracker.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		dismissDialog();

		SessionTracker.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		SessionTracker.registerActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		SessionTracker.recordActivity(this, backPressed);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A fresh back press, not a key repeat, clears the flag until onBackPressed completes.
			backPressed = false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
		} catch (Exception ex) {
			// An exception from the default back handling is reported and logged rather than
			// crashing; the flag is still set afterwards.
			Analytics.trackEvent("onBackPressedCrash");
			ex.printStackTrace();
		}

		backPressed = true;
	}

	@Override
	public boolean showDialog(AlertDialog newDialog) {
		dismissDialog();

		dialog = newDialog;
		dialog.show();

		// Always reports the dialog as shown.
		return true;
	}

	@Override
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
