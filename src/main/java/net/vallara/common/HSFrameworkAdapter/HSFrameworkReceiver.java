/*
 * Turns two broadcast actions into manual session start and end requests. Each one goes through
 * ProviderCaller to the session provider's call method, using that provider's method-name
 * constants.
 */
package net.vallara.common.HSFrameworkAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velvovex.security.apps.antivirus.ProviderCaller;

import net.vallara.autopilot.session.SessionProvider;

public class HSFrameworkReceiver extends BroadcastReceiver {
	public HSFrameworkReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Built the same way as SessionProvider.getContentUri, so the authority suffix must stay
		// in step with it.
		Uri uri = Uri.parse("content://" + context.getPackageName() + ".net.vallara.autopilot.SessionProvider");
		switch (intent.getAction()) {
			case "hs.app.session.SESSION_START":
				ProviderCaller.call(context, uri,
						SessionProvider.manualSessionStartMethod, null, null);
				break;
			case "hs.app.session.SESSION_END":
				ProviderCaller.call(context, uri,
						SessionProvider.manualSessionEndMethod, null, null);
				break;
			// Any other action is ignored.
			default:
				break;
		}
	}
}
