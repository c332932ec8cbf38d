/*
 * Adds session tracking and a single dialog slot to a preference screen. onCreate and onDestroy
 * call SessionTracker's resume and pause hooks, onStart registers the activity and onStop records
 * it together with whether back was pressed last.
 */
package com.velvovex.security.apps.antivirus;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

//PreferenceActivity that hosts a single AlertDialog and reports its lifecycle to SessionTracker
public class PreferenceDialogActivity extends PreferenceActivity implements DialogHost {
	protected AlertDialog dialog;
	/**
	 * Example: back key down clears it, onBackPressed sets it, then onStop passes true.
	 */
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
			backPressed = false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
		} catch (Exception ex) {
			Analytics.trackEvent("onBackPressedCrash");
			ex.printStackTrace();
		}

		backPressed = true;
	}

	@Override
	public boolean showDialog(AlertDialog newDialog) {
		// Dismisses the previous dialog before replacing the field, so it is never lost while
		// still showing.
		dismissDialog();

		dialog = newDialog;
		dialog.show();

		return true;
	}

	@Override
	public void dismissDialog() {
		// The null check makes this a no-op when no dialog is held, as when onDestroy calls it.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
