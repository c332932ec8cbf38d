/*
 * Shows a native ad that slides in over the main page and slides away on close, on a rightward
 * swipe, or on a session-end broadcast. showAdIfNeeded checks the remote switch, the daily show
 * cap, the receiver and adShown, then fetches one ad, registers the receiver and calls showAd.
 * showAd animates, records the show, builds the ad view and fills it. hideAd reverses the slide,
 * destroys the ad, and unregisters and nulls the receiver, which also blocks any later
 * showAdIfNeeded on this instance. The show count and last-show time live in a preference file.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.MainAdContainerView;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class DialogController
{
	private MainPageActivity activity;
	private MainAdContainerView adContainer;
	private NativeAdAdapter nativeAd;
	/**
	 * showAd sets this and nothing here clears it, so a controller shows at most one ad.
	 */
	private boolean adShown;

	private static final String AD_PREFS_NAME = "pref_file_is_show_ad";
	private static final String SHOWN_COUNT_KEY = "pref_key_shown_number";
	private static final String LAST_SHOWN_TIME_KEY = "pref_key_last_shown_time";
	private static final long AD_ANIMATION_DURATION = 800;

	/**
	 * hideAd nulls this after unregistering, so a later hideAd skips the unregister and
	 * showAdIfNeeded refuses to run.
	 */
	private BroadcastReceiver sessionReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("hs.app.session.SESSION_END".equals(intent.getAction()))
			{
				hideAd();
			}
		}
	};

	public DialogController(MainPageActivity activity)
	{
		this.activity = activity;
		initAdContainer();
	}

	private DialogController()
	{

	}

	private void initAdContainer()
	{
		adContainer = (MainAdContainerView) activity.findViewById(R.id.on);
	}

	public static void logAdEvent(String action)
	{
		// Events are sent only while the topic's remote switch is on, which is off by default.
		if (RemoteConfig.getBoolean("topic-1533362544303-528", "switch", false))
		{
			AnalyticsTracker.logTopicEvent("topic-1533362544303-528", action);
		}
	}


	public void showAdIfNeeded()
	{
		if (RemoteConfig.getBoolean("topic-1533362544303-528", "switch", false)
				&& canShowAd(activity)
				&& sessionReceiver != null
				&& !adShown)
		{
			List<NativeAdAdapter> ads = AdLoaderFactory.fetchAds("HomeApp", 1);
			if (ads != null && !ads.isEmpty())
			{
				// The receiver is registered only once an ad list is available, and before the ad
				// itself is taken from it.
				registerSessionReceiver();
				nativeAd = ads.get(0);
				if (nativeAd != null)
				{
					showAd();
				}
			}
		}
	}

	private void showAd()
	{
		// adShown is set straight after the slide starts, so any further showAdIfNeeded call
		// returns early.
		animateAdIn();
		adShown = true;

		recordAdShown(activity);
		logAdEvent("mainpage_ad_viwed");

		NativeAdContainer adContainerView = new NativeAdContainer(activity);

		View view = LayoutInflater.from(activity).inflate(2130968914, adContainer, false);
		adContainerView.setContentView(view);

		adContainerView.setAdTitleView((TextView) view.findViewById(R.id.ae1));
		adContainerView.setAdBodyView((TextView) view.findViewById(R.id.ae2));

		AcbNativeAdPrimaryView adPrimaryView = (AcbNativeAdPrimaryView) view.findViewById(R.id.adz);
		adPrimaryView.setBitmapConfig(Bitmap.Config.RGB_565);
		adPrimaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
		adContainerView.setAdPrimaryView(adPrimaryView);

		AcbNativeAdIconView adIconView = (AcbNativeAdIconView) view.findViewById(R.id.ae0);
		adIconView.setBitmapConfig(Bitmap.Config.RGB_565);
		adContainerView.setAdIconView(adIconView);
		adContainerView.setAdChoiceView((ViewGroup) view.findViewById(R.id.ady));
		adContainerView.setAdActionView((Button) view.findViewById(R.id.ae3));

		// The callback logs the clicked event each time the adapter invokes it.
		nativeAd.setExpireListener(new NativeAdAdapter.AdClickListener()
		{
			@Override
			public void onLoaded(BaseAd baseAd)
			{
				logAdEvent("mainpage_ad_clicked");
			}
		});

		View adCloseButton = view.findViewById(R.id.adx);
		adCloseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				hideAd();
			}
		});
		// Old content is removed so that only this ad remains. fillAd comes last, after every
		// subview has been registered with the container.
		adContainer.removeAllViews();
		adContainer.addView(adContainerView);
		adContainerView.fillAd(nativeAd);
	}

	private void animateAdIn()
	{
		int screenWidth = BitmapUtils.getScreenWidth();
		View mainWrapper = activity.findViewById(R.id.oo);
		View backgroundMask = activity.findViewById(R.id.ot);

		// The ad enters from one screen width to the right while the main wrapper leaves by the
		// same width to the left. Both take 800 ms, and the mask fades in over the same time.
		animateTranslationX(adContainer, screenWidth, 0);
		animateTranslationX(mainWrapper, 0, -screenWidth);
		backgroundMask.animate().alpha(1.0f).setDuration(AD_ANIMATION_DURATION).start();
		setupSwipeToDismiss();
	}

	private void hideAd()
	{
		int screenWidth = BitmapUtils.getScreenWidth();
		View mainWrapper = activity.findViewById(R.id.oo);
		View backgroundMask = activity.findViewById(R.id.ot);

		// This mirrors animateAdIn: the ad exits to the right and the wrapper returns from the
		// left.
		animateTranslationX(adContainer, 0, screenWidth);
		animateTranslationX(mainWrapper, -screenWidth, 0);
		backgroundMask.animate().alpha(0.0f).setDuration(AD_ANIMATION_DURATION).start();

		if (nativeAd != null)
		{
			nativeAd.destroy();
			nativeAd = null;
		}

		if (sessionReceiver != null)
		{
			activity.unregisterReceiver(sessionReceiver);
			sessionReceiver = null;
		}
	}

	private void animateTranslationX(View target, int fromXDelta, int toXDelta)
	{
		EaseInInterpolator interpolator = new EaseInInterpolator();
		ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(target, "translationX", fromXDelta, toXDelta);
		translateAnimator.setDuration(AD_ANIMATION_DURATION);
		translateAnimator.setInterpolator(interpolator);
		translateAnimator.start();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setupSwipeToDismiss()
	{
		adContainer.setOnTouchListener(new View.OnTouchListener()
		{

			float downX = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					// ACTION_DOWN records the start x. A move more than 50 px to the right of it
					// hides the ad. Every other case returns true so the gesture keeps arriving.
					case MotionEvent.ACTION_DOWN:
						downX = event.getX();
						break;
					case MotionEvent.ACTION_UP:
						v.performClick();
						break;
					case MotionEvent.ACTION_MOVE:
						// A swipe to the right dismisses the ad
						if (event.getX() - downX > 50)
						{
							hideAd();
							return false;
						}
						break;
				}
				return true;
			}
		});
	}

	private void registerSessionReceiver()
	{
		if (sessionReceiver != null)
		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("hs.app.session.SESSION_END");
			// The highest priority places this receiver first whenever the broadcast is delivered
			// in order.
			intentFilter.setPriority(Integer.MAX_VALUE);
			activity.registerReceiver(sessionReceiver, intentFilter);
		}
	}

	private void recordAdShown(Context context)
	{
		SettingsManager settings = SettingsManager.create(context, AD_PREFS_NAME);
		int shownNum = settings.getInt(SHOWN_COUNT_KEY, 0);
		// Each show adds one to the stored count and stamps the current time.
		shownNum = shownNum + 1;
		settings.putInt(SHOWN_COUNT_KEY, shownNum);
		settings.putLong(LAST_SHOWN_TIME_KEY, System.currentTimeMillis());
	}

	private boolean canShowAd(Context context)
	{
		SettingsManager settings = SettingsManager.create(context, AD_PREFS_NAME);
		// Reset the shown counter once a day has passed since the last show
		if (settings.getLong(LAST_SHOWN_TIME_KEY, 0L) != 0 && System.currentTimeMillis() - settings.getLong(LAST_SHOWN_TIME_KEY, 0L) > 24 * 60L * 60 * 1000L)
		{
			// For example, if the last show was 25 hours ago with a count of 2, the count resets
			// to 0 and the default limit of 2 allows a show again. A zero timestamp means no show
			// was ever recorded, so the reset is skipped.
			settings.putInt(SHOWN_COUNT_KEY, 0);
		}
		Log.d("clean", RemoteConfig.getDouble("topic-1533362544303-528", "time_limit", 2.0) + "   " + settings.getInt(SHOWN_COUNT_KEY, 0));
		// Shows are allowed while the count is below the limit truncated to int, so 2.9
		// acts as 2.
		return (int) RemoteConfig.getDouble("topic-1533362544303-528", "time_limit", 2.0) > settings.getInt(SHOWN_COUNT_KEY, 0);
	}
}
