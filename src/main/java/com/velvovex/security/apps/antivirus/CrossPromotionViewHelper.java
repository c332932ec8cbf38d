/*
 * Drives the cross-promotion variant of the main page. onReady restyles the toolbar. onItemChanged
 * paints the wrappers white, stores the logo view and sets the title. onStart, once per arming of
 * animationStarted, waits 80 ms and then starts an endless wobble-and-pulse on the logo and
 * staggered float loops on four images. Every AnimatorSet started this way is kept in
 * animatorSets, so stopAnimations can cancel them all and re-arm onStart. onFunctionSelected sets
 * the promotion button's visibility and click action from install state and promotion mode.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.main.function.MainFunctionGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CrossPromotionViewHelper implements MainFunctionGenerator.ViewHelper
{
	private static final String PREFS_FILE_NAME = "pref_file_cross_promotion_install";
	private static final String PREF_KEY_INSTALLED = "pref_key_cross_promotion_install";

	private static final String BOOST_PACKAGE_NAME = "com.power.speed.cleaner.boost.apps";
	/**
	 * Nothing in this class changes this value after construction, so the title always takes the
	 * primary theme color.
	 */
	private int titleColor = ThemeColors.getPrimaryColor();
	private MainPageActivity activity;
	/**
	 * This flag stops repeated onStart calls from stacking duplicate infinite animations; only
	 * stopAnimations clears it.
	 */
	private boolean animationStarted;
	/**
	 * Sets pile up here until stopAnimations cancels and clears them; without this list the
	 * infinite loops could not be stopped.
	 */
	private List<AnimatorSet> animatorSets = new ArrayList<>();
	private ImageView logoView;

	public CrossPromotionViewHelper(MainPageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReady()
	{
		activity.findViewById(R.id.oq).setVisibility(View.GONE);
		activity.findViewById(R.id.or).setVisibility(View.GONE);
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.f8);
		toolbar.setNavigationIcon(R.drawable.ww);
		toolbar.setTitleTextColor(Color.BLACK);
	}

	@Override
	public void onItemChanged(int position)
	{
		RelativeLayout mainWrapper = (RelativeLayout) activity.findViewById(R.id.oo);
		// Both wrappers get an opaque white background.
		mainWrapper.setBackgroundColor(Color.WHITE);
		RelativeLayout convertWrapper = (RelativeLayout) activity.findViewById(R.id.ov);
		convertWrapper.setBackgroundColor(Color.WHITE);
		logoView = (ImageView) activity.findViewById(R.id.ajd);
		TextView titlteView = (TextView) activity.findViewById(R.id.os);
		titlteView.setTextColor(titleColor);
		if (AppWhitelistManager.shouldShowAlternateTitle())
		{
			titlteView.setText(R.string.oz);
		}
		else
		{
			titlteView.setText(R.string.gk);
		}
	}

	@Override
	public void onStart()
	{
		// logoView must already be set by onItemChanged. The flag is set before posting, so a
		// second onStart within the 80 ms delay does not post again.
		if (!animationStarted && logoView != null)
		{
			animationStarted = true;
			logoView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					startPulse(logoView, 500);

					ImageView item1 = (ImageView) activity.findViewById(R.id.aj_);
					ImageView item2 = (ImageView) activity.findViewById(R.id.aja);
					ImageView item3 = (ImageView) activity.findViewById(R.id.ajc);
					ImageView item4 = (ImageView) activity.findViewById(R.id.ajb);
					// The start delays of 100, 850, 1600 and 2350 ms are 750 ms apart, so the four
					// items float out of phase with each other.
					startFloat(item1, 100);
					startFloat(item2, 850);
					startFloat(item3, 1600);
					startFloat(item4, 2350);
				}
			}, 80);
		}
	}

	@Override
	public void onFunctionSelected(final String selectedFunction)
	{
		if (selectedFunction.isEmpty() && !CrossPromotionManager.getPromotionMode().equals("scan"))
		{
			final RelativeLayout convertWrapper = (RelativeLayout) activity.findViewById(R.id.ov);
			final View button = convertWrapper.findViewWithTag("Security");
			View buttonBg = button.findViewById(R.id.a16);
			View buttonText = button.findViewById(R.id.a17);
			// If the app is installed, the button is stripped of background and label and opens
			// the promoted app; the install event is logged only while the preference flag is
			// still true.
			if (CrossPromotionManager.isAppInstalled(activity, BOOST_PACKAGE_NAME))
			{
				buttonBg.setVisibility(View.GONE);
				buttonText.setVisibility(View.GONE);
				SettingsManager crossPromotionInfoProvider = SettingsManager.create(MainApplication.getAppContext(), PREFS_FILE_NAME);
				if (crossPromotionInfoProvider.readBoolean(PREF_KEY_INSTALLED, true))
				{
					EventLogger.logEvent("cross_promotion_install");
					crossPromotionInfoProvider.saveBoolean(PREF_KEY_INSTALLED, false);
				}
				button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						CrossPromotionManager.openPromotedApp();
					}
				});
			}
			else
			{
				// If the app is not installed, the mode decides the click: "google" records the
				// click and opens the store, and "alert" shows a dialog. Other modes keep any
				// earlier listener.
				buttonBg.setVisibility(View.VISIBLE);
				buttonText.setVisibility(View.VISIBLE);
				if (CrossPromotionManager.getPromotionMode().equals("google"))
				{
					button.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							CrossPromotionManager.recordPromotionClick();
							EventLogger.reportPromotionClick();
							CrossPromotionManager.getInstance().openStore((Context) activity);
						}
					});
				}
				if (CrossPromotionManager.getPromotionMode().equals("alert"))
				{
					button.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							CrossPromotionManager.showPromotionAlert(activity);
							EventLogger.reportPromotionClick();
						}
					});
				}
			}
		}
	}

	public void stopAnimations()
	{
		// Cancelling ends the infinite repeats. Clearing drops the references, and resetting the
		// flag lets the next onStart restart every animation from scratch.
		for (AnimatorSet animatorSet : animatorSets)
		{
			animatorSet.cancel();
		}
		animatorSets.clear();
		animationStarted = false;
	}

	private void startFloat(View view, int delay)
	{
		List<Animator> attachAnimator = new ArrayList<>();

		// Both axes run 3 s and repeat forever in step, so the view sways back and forth along a
		// short diagonal: x from -5 to 4 px and y from -3 to 3 px.
		ObjectAnimator animationX = ObjectAnimator.ofFloat(view, "translationX", -5, 4, -5);
		animationX.setDuration(3000);
		animationX.setRepeatCount(ValueAnimator.INFINITE);
		attachAnimator.add(animationX);

		ObjectAnimator animationY = ObjectAnimator.ofFloat(view, "translationY", -3, 3, -3);
		animationY.setDuration(3000);
		animationY.setRepeatCount(ValueAnimator.INFINITE);
		attachAnimator.add(animationY);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(attachAnimator);
		animatorSet.setStartDelay(delay);
		animatorSets.add(animatorSet);
		animatorSet.start();
	}

	private void startPulse(View view, int delay)
	{
		// Fixed seed so the wobble path is the same every time
		Random offsetRandomer = new Random(2);
		// X has nine random keyframes and Y has eight, both spread over 6 s, so their turns fall
		// at different moments and the path is not a straight line. Both start and end at 0, so
		// each repeat joins the last one without a jump.
		ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(view, "translationX", 0,
				randomOffset(offsetRandomer),
				randomOffset(offsetRandomer),
				randomOffset(offsetRandomer),
				randomOffset(offsetRandomer),
				randomOffset(offsetRandomer),
				randomOffset(offsetRandomer),
				randomOffset(offsetRandomer),
				randomOffset(offsetRandomer),
				randomOffset(offsetRandomer),
				0);
		translateXAnimator.setDuration(6000);
		translateXAnimator.setRepeatCount(ValueAnimator.INFINITE);

		ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0,
				randomOffset(offsetRandomer),
				randomOffset(offsetRandomer),
				randomOffset(offsetRandomer),
				randomOffset(offsetRandomer),
				randomOffset(offsetRandomer),
				randomOffset(offsetRandomer),
				randomOffset(offsetRandomer),
				randomOffset(offsetRandomer),
				0);
		translateYAnimator.setDuration(6000);
		translateYAnimator.setRepeatCount(ValueAnimator.INFINITE);

		// The scale breathes from 1 to 1.03 and back every 2 s, which is three breaths per 6 s
		// wobble cycle.
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.03f, 1f);
		scaleXAnimator.setDuration(2000);
		scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.03f, 1f);
		scaleYAnimator.setDuration(2000);
		scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(translateXAnimator, translateYAnimator, scaleXAnimator, scaleYAnimator);
		animatorSet.setStartDelay(delay);
		animatorSets.add(animatorSet);
		animatorSet.start();
	}

	private float randomOffset(Random random)
	{
		// nextInt(4) yields 0 to 3, so each offset is -2, -1, 0 or 1 px.
		return random.nextInt(4) - 2.0f;
	}
}
