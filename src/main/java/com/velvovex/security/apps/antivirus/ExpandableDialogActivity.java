/*
 * Hooks an expandable-list screen into SessionTracker and keeps one dialog slot. Creation and
 * destruction call the tracker's resume and pause hooks, onStart registers the activity, and
 * onStop records it along with whether back was the last key handled.
 */
package com.velvovex.security.apps.antivirus;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.view.KeyEvent;

//ExpandableListActivity that hosts a single AlertDialog and reports its lifecycle to SessionTracker
public class ExpandableDialogActivity extends ExpandableListActivity implements
		DialogHost {
	protected AlertDialog dialog;
	/**
	 * False again at the first down event of each back press and true once onBackPressed returns;
	 * read by onStop.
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

		// Set even if the superclass threw, so the stop record still counts the press.
		backPressed = true;
	}

	@Override
	public boolean showDialog(AlertDialog newDialog) {
		// Drops any earlier dialog first so only the newest one is held.
		dismissDialog();

		dialog = newDialog;
		dialog.show();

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
