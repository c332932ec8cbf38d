/*
 * Detects a home key press by watching the system close-dialogs broadcast for a reason of homekey.
 * register clears the flag and listens through the application context; the flag then stays true
 * until the next register, and unregister stops listening.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 *
 * Used to monitor the home key event.
 *
 */
public class HomeKeyMonitor {
	private Context context;
	private BroadcastReceiver receiver;
	private boolean homeKeyPressed;
	private IntentFilter filter;

	public HomeKeyMonitor(Context context) {
		this.context = context;

		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void register() {
		homeKeyPressed = false;

		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
						String reason = intent.getStringExtra("reason");
						if (reason != null && reason.equals("homekey")) {
							homeKeyPressed = true;
						}
					}
				}
			};
		}

		context.getApplicationContext().registerReceiver(receiver, filter);
	}

	public void unregister() {
		if (receiver != null) {
			try {
				context.getApplicationContext().unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// Nulled even if unregistering failed, so the next register builds a fresh receiver.
			receiver = null;
		}
	}

	public boolean getHomeKeyPressed() {
		return homeKeyPressed;
	}
}
