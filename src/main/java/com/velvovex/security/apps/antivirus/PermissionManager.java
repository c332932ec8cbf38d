/*
 * Coordinates requests for the accessibility service and for the float-window permission.
 * showPermissionDialog opens a guide dialog whose main button starts the accessibility guide or
 * the float-window guide, depending on what is already granted. Each guide posts a check message
 * to a main-looper handler, which polls every 2 s until the permission appears. It then records
 * the grant, logs, closes the hint overlay, and either moves the dialog on or runs the supplied
 * action; a timeout 3 minutes later stops the polling. The from field carries the feature that
 * started the flow across these steps, and init must run before getInstance returns an instance.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PermissionManager {

	public static final int TYPE_BATTERY = 1;
	public static final int TYPE_CPU = 2;

	private static final String PREFS_NAME = "optimizer_permission";
	private static final String PREF_KEY_PERMISSION_PREFIX = "PREF_KEY_PERMISSION_";
	private static final String PREF_KEY_HAS_EVER_GRANTED = "PREF_KEY_HAS_EVER_GRANTED_PERMISSION";

	private static final int MSG_CHECK_PERMISSION = 0x012c;
	private static final int MSG_CHECK_FLOAT_WINDOW = 0x012d;
	private static final int MSG_TIMEOUT = 0x012e;
	/**
	 * Poll interval; TIMEOUT_MS below is 180000 ms, which is 3 minutes.
	 */
	private static final int CHECK_DELAY_MS = 2000;

	private static final int TIMEOUT_MS = 180000;

	private static volatile PermissionManager instance;

	/**
	 * The handler is bound to the main looper, so checks and UI work run on the UI thread whatever
	 * thread starts a guide.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_PERMISSION:
				// The action travels in msg.obj and is copied into each re-posted message, so it
				// stays with the poll until a grant or the timeout.
				final Runnable onPermissionGrantedAction = (Runnable) msg.obj;
				boolean mAccessibilityEnabled = PermissionUtils.isAccessibilityServiceEnabled();
				if (mAccessibilityEnabled) {
					PreferenceStore store = PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME);
					// This is the flag that hasEverGranted reads.
					store.saveBoolean(PREF_KEY_HAS_EVER_GRANTED, true);

					if (from != null && from.length() > 0) {
						AnalyticsFacade.logEventWithParams("Accessibility_Enabled", "From", from);
					}

					// from is the decimal text of a type, for example "1" for TYPE_BATTERY, or a
					// name such as "Junk" from a guide started without the dialog.
					if (String.valueOf(TYPE_BATTERY).equals(from)) {
						Analytics.logEventWithParams("Accessibility_Successful", "From", "Battery");
					}

					if (String.valueOf(TYPE_CPU).equals(from)) {
						Analytics.logEventWithParams("Accessibility_Successful", "From", "CPU");
					}
					PermissionDialogManager.getInstance().dismiss();

					// When the dialog has been dismissed (its listener clears the field), the
					// granted flag is still saved, but onConfirm does not run. A guide started
					// without the dialog (from is not a type) runs onConfirm.
					if (dialog != null) {
						boolean isFloatPermissionGranted = PermissionChecker.getInstance().hasFloatWindowPermission(AppContext.getAppContext());
						if (!isFloatPermissionGranted) {
							dialog.showSecondStep();
							openSettingsPage();
						} else {
							dialog.dismiss();
							openSettingsPage();
							onPermissionGrantedAction.run();
						}
					} else if (!String.valueOf(TYPE_BATTERY).equals(from) && !String.valueOf(TYPE_CPU).equals(from)) {
						onPermissionGrantedAction.run();
					}

				} else {
					// A new message is obtained for the re-post; the handled message is not
					// reused.
					Message postMsg = Message.obtain();
					postMsg.what = MSG_CHECK_PERMISSION;
					postMsg.obj = onPermissionGrantedAction;
					this.sendMessageDelayed(postMsg, CHECK_DELAY_MS);
				}
				break;
			case MSG_CHECK_FLOAT_WINDOW:
				final Runnable onPermissionGrantedAction2 = (Runnable) msg.obj;
				boolean isFloatPermissionGranted = PermissionChecker.getInstance().hasFloatWindowPermission(LocaleHelper.getContext());
				if (isFloatPermissionGranted) {
					PermissionDialogManager.getInstance().dismiss();
					if (TYPE_BATTERY == Integer.valueOf(from)) {
						Analytics.logEventWithParams("FloatWindow_Access_Successful", "From", "Battery");
					}

					if (TYPE_CPU == Integer.valueOf(from)) {
						Analytics.logEventWithParams("FloatWindow_Access_Successful", "From", "CPU");
					}

					// With no dialog open, the grant only closes the overlay; the action is not
					// run.
					if (dialog != null) {
						dialog.dismiss();
						openSettingsPage();
						onPermissionGrantedAction2.run();
					}
				} else {
					Message postMsg = Message.obtain();
					postMsg.what = MSG_CHECK_FLOAT_WINDOW;
					postMsg.obj = onPermissionGrantedAction2;
					this.sendMessageDelayed(postMsg, CHECK_DELAY_MS);
				}
				break;
			case MSG_TIMEOUT:
				// Each check re-posts exactly one successor, so removing the pending messages ends
				// both poll chains.
				removeMessages(MSG_CHECK_PERMISSION);
				removeMessages(MSG_CHECK_FLOAT_WINDOW);
				break;
			default:
				break;
			}
		}
	};
	private String from = "";

	/**
	 * Each call replaces the instance; getInstance returns null until the first call.
	 */
	public static void init() {
		instance = new PermissionManager();
	}

	public static PermissionManager getInstance() {
		return instance;
	}

	private PermissionManager() {
	}

	public boolean isAccessibilityEnabled() {
		return PermissionUtils.isAccessibilityServiceEnabled();
	}

	public boolean hasEverGranted() {
		PreferenceStore store = PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME);
		return store.readBoolean(PREF_KEY_HAS_EVER_GRANTED, false);
	}

	/**
	 * Counts requests per from key and returns true for the first three. For example, stored
	 * counts 0, 1 and 2 become 1, 2 and 3 and return true; count 3 becomes 4 and returns false,
	 * and from then on the count stays at 4 and the method returns false.
	 */
	public boolean tryRequest(String from) {
		PreferenceStore store = PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME);
		int askCount = store.readInt(PREF_KEY_PERMISSION_PREFIX + from, 0);
		if (askCount <= 3) {
			askCount += 1;
			store.saveInt(PREF_KEY_PERMISSION_PREFIX + from, askCount);
		}
		return askCount <= 3;
	}



	/**
	 * Only TYPE_BATTERY and TYPE_CPU show a dialog, with from set to the type's decimal text, such
	 * as "1"; any other type shows nothing.
	 */
	public void showPermissionDialog(BaseActivity activity, @NonNullParam final Runnable onConfirm, @NullableParam Runnable onCancel, final int type) {
		if (type == TYPE_BATTERY) {
			showPermissionDialog(activity, onConfirm, onCancel, activity.getString(R.string.a6l), activity.getString(R.string.a6m),
					activity.getString(R.string.a6n),"" + type);
		}

		if (type == TYPE_CPU) {
			showPermissionDialog(activity, onConfirm, onCancel, activity.getString(R.string.a6l), activity.getString(R.string.a6o),
					activity.getString(R.string.a6p),"" + type);

		}
	}

	/**
	 * These overloads fill in toDismiss as false and theme as 0.
	 */
	public void showPermissionDialog(BaseActivity activity, @NonNullParam final Runnable onConfirm, @NullableParam Runnable onCancel, String title, String message, String desc,String from) {
		showPermissionDialog(activity, onConfirm, onCancel, false, title, message, desc,from);
	}

	public void showPermissionDialog(BaseActivity activity, @NonNullParam final Runnable onConfirm, @NullableParam Runnable onCancel, final boolean toDismiss, String title, String message, String desc,String from) {
		showPermissionDialog(activity, onConfirm, onCancel, toDismiss, title, message, desc,from, 0);
	}

	public void showPermissionDialog(final Activity aActivity, @NonNullParam final Runnable onConfirm, @NullableParam Runnable onCancel, String title, String message, String desc,String from, int theme) {
		showPermissionDialog(aActivity, onConfirm, onCancel, false, title, message, desc, from, theme);
	}

	private AccessibilityGuideDialog dialog;


	/**
	 * from is stored before anything else, and any open dialog is closed first so that only one
	 * guide dialog exists.
	 */
	public void showPermissionDialog(final Activity aActivity, @NonNullParam final Runnable onConfirm, @NullableParam final Runnable onCancel, final boolean toDismiss, String title, String message, final String desc, final String from, final int theme) {
		this.from = from;
		if (dialog != null){
			dialog.dismiss();
			dialog = null;
		}

		dialog = new AccessibilityGuideDialog(aActivity, title, message, theme, Integer.valueOf(from));
		dialog.setActionListener(new AccessibilityGuideDialog.OnDialogActionListener() {
			@Override
			public void onPrimaryAction() {
				AnalyticsFacade.logEventWithParams("Accessibility_Alert_BtnEnable_Clicked", "From", PermissionManager.this.from);

				// The first step is the accessibility guide if the service is off, otherwise the
				// float-window guide if that is missing; when both are granted, this method starts
				// no guide and can only close the dialog.
				boolean isAccessibilityEnabled = isAccessibilityEnabled();
				if (!isAccessibilityEnabled) {
					if (TYPE_BATTERY == Integer.valueOf(from)) {
						Analytics.logEvent("Btn_OK_Battery_Access_Step1_Clicked");
					}

					if (TYPE_CPU == Integer.valueOf(from)) {
						Analytics.logEvent("Btn_OK_CPU_Access_Step1_Clicked");
					}
					startAccessibilityGuide(aActivity, onConfirm, desc, PermissionManager.this.from);
				} else {
					boolean isFloatPermissionGranted = PermissionChecker.getInstance().hasFloatWindowPermission(LocaleHelper.getContext());
					if (!isFloatPermissionGranted) {
						if (TYPE_BATTERY == Integer.valueOf(from)) {
							Analytics.logEvent("Btn_OK_Battery_Access_Step2_Clicked");
						}

						if (TYPE_CPU == Integer.valueOf(from)) {
							Analytics.logEvent("Btn_OK_CPU_Access_Step2_Clicked");
						}

						startFloatWindowGuide(aActivity, onConfirm, desc, PermissionManager.this.from);
					}
				}
				if (toDismiss) {
					try {
						dialog.dismiss();
						dialog = null;
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onSecondaryAction() {
				// onCancel runs before the dialog is closed.
				if (onCancel != null) {
					onCancel.run();
				}
				try {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		});
		// Clears the field whenever the dialog closes by any path; the parameter shadows the
		// field, so the field is named through PermissionManager.this.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				PermissionManager.this.dialog = null;
			}
		});

		AnalyticsFacade.logEventWithParams("Accessibility_Alert_Viewed", "From", from);
		// The dialog is shown only through BaseActivity or BaseDialogActivity; for any other
		// activity it is created but not shown.
		if (aActivity instanceof BaseActivity) {
			((BaseActivity) aActivity).showDialog(dialog);
		} else if (aActivity instanceof BaseDialogActivity) {
			((BaseDialogActivity) aActivity).showDialog(dialog);
		}
	}


	/**
	 * Removes any pending accessibility check and timeout so only one poll chain runs, then opens
	 * the settings and shows the accessibility hint overlay.
	 */
	public void startAccessibilityGuide(Context context, @NonNullParam final Runnable onConfirm, String desc,String from) {
		this.from = from;
		AppNotificationPolicy.setOnceIgnoreAppPackageName("com.android.settings");
		PermissionUtils.openAccessibilitySettings(context);
		handler.removeMessages(MSG_CHECK_PERMISSION);
		handler.removeMessages(MSG_TIMEOUT);
		Message msg = Message.obtain();
		msg.what = MSG_CHECK_PERMISSION;
		msg.obj = onConfirm;
		handler.sendMessageDelayed(msg, CHECK_DELAY_MS);
		handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);

		PermissionDialogManager.getInstance().show(AppContext.getAppContext(), desc,
				HintTypes.TYPE_ACCESSIBILITY);

	}

	/**
	 * Clears the accessibility check, the float check and the timeout before starting a new
	 * float-window poll, then shows a hint whose text is a6r formatted with a6s.
	 */
	private void startFloatWindowGuide(Context context, @NonNullParam final Runnable onConfirm, String desc,String from) {
		this.from = from;
		PermissionChecker.getInstance().requestFloatWindowPermission(context);

		handler.removeMessages(MSG_CHECK_PERMISSION);
		handler.removeMessages(MSG_CHECK_FLOAT_WINDOW);
		handler.removeMessages(MSG_TIMEOUT);
		Message msg = Message.obtain();
		msg.what = MSG_CHECK_FLOAT_WINDOW;
		msg.obj = onConfirm;
		handler.sendMessageDelayed(msg, CHECK_DELAY_MS);
		handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);

		PermissionDialogManager.getInstance().show(context, context.getString(R.string.a6r, context.getString(R.string.a6s)),
				HintTypes.TYPE_ACCESSIBILITY);
	}

	/**
	 * The activity to open is chosen by from: "2" opens CoolerIntroActivity, "1" opens
	 * BatteryDetailActivity, and any other value opens nothing.
	 */
	private void openSettingsPage() {
		Intent intent = null;
		if (String.valueOf(TYPE_CPU).equals(from)){
			intent = new Intent(AppContext.getAppContext(), CoolerIntroActivity.class);
		}

		if (String.valueOf(TYPE_BATTERY).equals(from)){
			intent = new Intent(AppContext.getAppContext(), BatteryDetailActivity.class);
		}

		if (null != intent){
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target. NEW_TASK is
			// needed on every API level because the launch uses the application context.
			AppContext.getAppContext().startActivity(intent);
		}
	}
}
