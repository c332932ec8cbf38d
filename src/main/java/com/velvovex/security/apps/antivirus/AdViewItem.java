/*
 * Adapts a prebuilt AdmobAdView to BaseAdView: its open event triggers scheduleShow, createView
 * returns that same view for any context, and watchForLeaks queues its teardown on the main
 * thread.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdViewItem extends BaseAdView {
	private AdmobAdView adView;

	public AdViewItem(AdConfig adConfig, AdmobAdView adView) {
		super(adConfig);

		this.adView = adView;
		this.adView.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
				super.onAdOpened();
				AdViewItem.this.scheduleShow();
			}
		});
	}

	@Override
	public View createView(Context context) {
		return adView;
	}

	@Override
	protected void watchForLeaks() {
		// The ad view has to be released on the main thread
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Once adView is nulled, any later posted teardown skips this block, so repeated
				// calls do not destroy the view twice.
				if (adView != null) {
					adView.setAdListener(null);
					adView.destroy();
					adView = null;
				}
			}
		});
		super.watchForLeaks();
	}
}
