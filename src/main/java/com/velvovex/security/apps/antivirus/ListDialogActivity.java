/*
 * Wires a list screen into SessionTracker and holds at most one dialog. onCreate and onDestroy
 * call the tracker's resume and pause hooks, onStart registers the activity, and onStop records it
 * with the back flag.
 */
package com.velvovex.security.apps.antivirus;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;

//ListActivity that hosts a single AlertDialog and reports its lifecycle to SessionTracker
public class ListDialogActivity extends ListActivity implements DialogHost {
	protected AlertDialog dialog;
	/**
	 * Reset on the first down event of a back press and set after onBackPressed, so onStop sees
	 * whether a back press was the last one handled.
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

		// Dismissed here so a shown dialog is not left open on a destroyed activity.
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
		dismissDialog();

		dialog = newDialog;
		dialog.show();

		return true;
	}

	@Override
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Nulling the field makes repeat calls no-ops.
			dialog = null;
		}
	}
}
