/*
 * Sets up the memory-flash variant of the main page. onReady hides two views and restyles the
 * toolbar. onItemChanged paints both wrappers white, gives the flash view a level, shows the
 * free-memory percent and sets the title. onStart starts the flash after 80 ms, but only once
 * onItemChanged has stored flashView. onFunctionSelected configures the promotion button according
 * to whether the promoted package is installed and which promotion mode is active.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.main.function.MainFunctionGenerator;
import com.bridazo.test.view.CleanFlashView;

public class CleanFlashViewHelper implements MainFunctionGenerator.ViewHelper
{

	/**
	 * This is the package whose presence decides whether the promotion button opens that app or
	 * promotes it.
	 */
	private static final String BOOST_PACKAGE_NAME = "com.power.speed.cleaner.boost.apps";
	private static final String PREFS_FILE_NAME = "pref_file_cross_promotion_install";
	/**
	 * This flag defaults to true and is set to false right after the install event is logged, so
	 * later calls skip the logging.
	 */
	private static final String PREF_KEY_INSTALLED = "pref_key_cross_promotion_install";
	/**
	 * This is only the starting color; computeLevel replaces it every time onItemChanged runs.
	 */
	private int titleColor = ThemeColors.getPrimaryColor();
	private MainPageActivity activity;
	private CleanFlashView flashView;

	public CleanFlashViewHelper(MainPageActivity activity)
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
		mainWrapper.setBackgroundColor(Color.WHITE);
		RelativeLayout convertWrapper = (RelativeLayout) activity.findViewById(R.id.ov);
		convertWrapper.setBackgroundColor(Color.WHITE);
		flashView = (CleanFlashView) activity.findViewById(R.id.ajd);
		// computeLevel must run before the title color is applied below, because it updates
		// titleColor as a side effect.
		flashView.setLevel(computeLevel());
		// The used share is truncated before subtracting. For example, 2.9 used of 4.0 total gives
		// 72.5, truncated to 72, so 28 is shown.
		int memoryFree = 100 - (int) (MemoryStatus.getUsedMemory() * 100.0f / MemoryStatus.getTotalMemory());
		TextView memoryTextView = (TextView) activity.findViewById(R.id.ajf);
		memoryTextView.setText(String.valueOf(memoryFree));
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
		// flashView stays null until onItemChanged has run; in that case onStart does nothing.
		if (flashView != null)
		{
			flashView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					flashView.startFlash();
				}
			}, 80);
		}
	}

	@Override
	public void onFunctionSelected(String selectedFunction)
	{
		// Only an empty selection, and only when the mode is not "scan", touches the button; any
		// other selection leaves it as it was.
		if (selectedFunction.isEmpty() && !CrossPromotionManager.getPromotionMode().equals("scan"))
		{
			final RelativeLayout convertWrapper = (RelativeLayout) activity.findViewById(R.id.ov);
			final View button = convertWrapper.findViewWithTag("Security");
			View buttonBg = button.findViewById(R.id.a16);
			View buttonText = button.findViewById(R.id.a17);
			// If the app is installed, the background and label are hidden, the install event is
			// logged once via the preference flag, and a click opens the promoted app.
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
				// If the app is not installed, the click action depends on the mode: "google"
				// records the click and opens the store, and "alert" shows a dialog. Any other
				// mode keeps whatever listener the button already had.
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

	private int computeLevel()
	{
		int level;
		int memoryUsageRatio = MemoryMonitor.getMemoryUsagePercent();
		// Usage above the danger threshold (remote default 60) gives level 1, above the safe
		// threshold (default 50) level 2, and otherwise level 3. A value equal to a threshold
		// falls to the lower band, so exactly 60 gives level 2 with color h7, and 50 gives level
		// 3.
		if (memoryUsageRatio > RemoteConfig.getInt(60, new String[]{"Application", "Modules", "MemoryBoost", "DangerPercent"}))
		{
			titleColor = ColorResolver.getColor(activity, R.color.h6);
			level = 1;
		}
		else if (memoryUsageRatio > RemoteConfig.getInt(50, new String[]{"Application", "Modules", "MemoryBoost", "SafePercent"}))
		{
			titleColor = ColorResolver.getColor(activity, R.color.h7);
			level = 2;
		}
		else
		{
			titleColor = ThemeColors.getPrimaryColor();
			level = 3;
		}
		return level;
	}
}
