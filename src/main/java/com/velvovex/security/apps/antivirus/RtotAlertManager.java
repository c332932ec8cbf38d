/*
 * Shows a one-time alert after a remote config fetch. In the main process a receiver is registered
 * once for the CONFIG_FETCH_FINISHED broadcast. Each broadcast asks a content provider for a topic
 * id and looks up that topic's body in RemoteTopicConfig. When both are non-empty and the alert
 * was never shown, it launches TestAlertActivity and records the show.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import net.vallara.autopilot.core.AutopilotProvider;
import com.tormerio.app.testAlert.TestAlertActivity;

public class RtotAlertManager {

	private static final RtotAlertManager instance = new RtotAlertManager();

	public static synchronized RtotAlertManager getInstance() {
		return instance;
	}

	private static Context appContext;

	public void startListening(Context context) {
		if (!AndroidUtils.isMainProcess(context)) {
			return;
		}

		// register listener
		if (appContext == null) {
			// The static appContext also serves as the register-once guard; it keeps the first
			// context passed in, which getRtotTopicId later uses for its provider call.
			appContext = context;
			BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					maybeShowRtotAlert(context);
				}
			};

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("net.vallara.autopilot.CONFIG_FETCH_FINISHED");

			appContext.registerReceiver(broadcastReceiver, intentFilter, AndroidUtils.getFrameworkPermission(appContext), null);
		}
	}

	public static void maybeShowRtotAlert(Context context) {

		if (!AutopilotPrefs.isRtotShown(context)) {
			String topicId = getRtotTopicId();
			if (!TextUtils.isEmpty(topicId)) {
				String body = RemoteTopicConfig.getString(topicId, "body", "");
				if (!body.isEmpty()) {
					Intent i = new Intent(context, TestAlertActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("topic_id", topicId);
					context.startActivity(i);

					AnalyticsTracker.logEvent(topicId, "show");
					AutopilotPrefs.markRtotShown(context);
				}
			}
		}

	}

	private static String getRtotTopicId() {
		String topicId = null;
		try {
			Uri uri = AutopilotProvider.getContentUri(appContext);
			Bundle result = new Bundle();
			// Any exception here is logged and leaves topicId null, which maybeShowRtotAlert
			// treats as nothing to show.
			Bundle inFoo = ProviderHelper.callWithRetry(appContext, uri, "CALL_GET_RTOT_TOPICID", null, result);
			topicId = (String) inFoo.getSerializable("CALL_GET_RTOT_TOPICID");
		} catch (Exception e) {
			e.printStackTrace();
			FileLogs.log("exception:" + e.getMessage());
		}
		return topicId;
	}
}
