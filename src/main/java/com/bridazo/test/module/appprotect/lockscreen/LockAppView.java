/*
 * Lock screen view that covers a protected app until the user enters the stored pattern or PIN.
 * Once inflation finishes, onFinishInflate finds the child views, connects pattern and PIN input
 * to checks against AppLockProvider, and builds the overflow menu. showLockedApp then stores the
 * app's label, package and colour and calls refresh to redraw the title, icon and active input. A
 * correct entry calls the UnlockListener 200 ms later through the shared Handler; a wrong entry
 * shakes the header, counts toward an intruder photo and is logged. Ads go to the presentation
 * panel, or through showFullScreenAd into a full-screen view that hide later destroys, and a
 * layout listener swaps percent layout params when the orientation changes.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.appprotect.view.AppLockFullValueView;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.bridazo.test.view.FlashButton;
import com.velvovex.security.apps.antivirus.AppLockController;
import com.velvovex.security.apps.antivirus.AppLockProvider;
import com.velvovex.security.apps.antivirus.BaseAd;
import com.velvovex.security.apps.antivirus.ColorExtractor;
import com.velvovex.security.apps.antivirus.EventLogger;
import com.velvovex.security.apps.antivirus.LockVerifyActivity;
import com.velvovex.security.apps.antivirus.Logger2;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.MainPageEvents;
import com.velvovex.security.apps.antivirus.NativeAdAdapter;
import com.velvovex.security.apps.antivirus.NativeAdContainer;
import android.support.percent.PercentLayoutHelper;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.RelockSettingsActivity;
import com.velvovex.security.apps.antivirus.SettingsManager;

import java.util.concurrent.atomic.AtomicBoolean;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * Implements PhotoTakenListener so the intruder camera view can hide itself again after a capture
 * succeeds or fails.
 */
public class LockAppView extends RelativeLayout implements SnapSurfaceView.PhotoTakenListener
{
	private static final String TAG = "LockLog.LockAppView";

	public LockAppView(Context context)
	{
		super(context);
		init();
	}

	public LockAppView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public LockAppView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * All three constructors call this. It runs before the XML children exist, so it only reads
	 * lockMode for the menu built later in onFinishInflate and leaves orientation handling to
	 * layout callbacks.
	 */
	private void init()
	{
		// Starts false. showLockedApp sets it, hide clears it, and isLocked reports it.
		shown = new AtomicBoolean();
		// Read once for this view. OverFlowMenu's constructor shows the forgot-password row only
		// when this is 1.
		lockMode = AppLockProvider.getForgetPasswordVerifyType();

		//Adapt the layout to the screen orientation.
		this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
									   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

				// orientationCode is -1 until the first layout callback, so that callback records
				// the starting orientation. Only a landscape start edits params here; a portrait
				// start keeps the layout as inflated.
				if (orientationCode < 0) { // first init
					initOrientation = getResources().getConfiguration().orientation;
					orientationCode = initOrientation;

					Logger2.log(TAG, "LockAppView() FirstInit initOrientationCode = " + initOrientation);
					if (initOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						handleInitFromLandscape();
					}
				} else {//orientationCode >= 0, handle orientation change
					// This runs on every layout change. handleOrientationChanged returns early
					// unless the orientation differs from orientationCode, so ordinary relayouts
					// leave the params alone.
					handleOrientationChanged();
				}
			}
		});
	}

	/**
	 * Caches the children and attaches their listeners once the XML children exist. The other
	 * methods assume these fields are already set.
	 */
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		backgroundView = findViewById(R.id.nq);

		snapSurfaceView = (SnapSurfaceView) findViewById(R.id.np);
		// Registers this view so that onPhotoSaved and onCaptureFailed hide the camera view after
		// each capture.
		snapSurfaceView.setOnPhotoTakenListener(this);
		titleContainer = (ViewGroup) findViewById(R.id.nt);
		title = (TextView) findViewById(R.id.nu);
		iconContainer = (ViewGroup) findViewById(R.id.nv);

		contentView = findViewById(R.id.o1);
		patternView = (LockPatternView) findViewById(R.id.o2);

		pinIndicator = (PINIndicatorView) findViewById(R.id.o3);
		pinKeyboard = (PINKeyboardView) findViewById(R.id.o4);

		// Pattern lines are drawn white at alpha 0xb3, about 70% opaque.
		patternView.setLineColor(Color.argb(0xb3, 0xff, 0xff, 0xff));

		// This has to come after patternView, pinIndicator and pinKeyboard are found, because it
		// attaches listeners to all three.
		bindUnlockListeners();

		anchorView = findViewById(R.id.ny);

		// Built after anchorView is found, because the popup drops down from it. refresh builds a
		// new menu each time an app is shown.
		overFlowMenu = new OverFlowMenu(MainApplication.getAppContext(),anchorView);

		menuButton = findViewById(R.id.nx);

		menuButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				overFlowMenu.show();
				Logger2.log(TAG, "onFinishInflate() rightUponClick() show popupMenu");
			}
		});

		presentationPanel = (PresentationPanelArea) findViewById(R.id.o0);
		presentationPanel.setFocusable(false);

		// An idle pager state (0) on the first page hides the title; any other case shows it
		// fully.
		presentationPanel.setup(MainApplication.getAppContext(), new PresentationPanelArea.PageChangeListener() {
			@Override
			public void onPageScrolled(int pagerPosition, float positionOffset, int positionOffsetPixels) {

				// On page 0 the title's alpha follows the scroll offset, e.g. positionOffset = 0.4 gives a 40%
				// opaque title.
				if (pagerPosition == 0) {
					titleContainer.setAlpha(positionOffset);
					title.setAlpha(positionOffset);
				} else {
					titleContainer.setAlpha(1);
					title.setAlpha(1);
				}
			}

			@Override
			public void onScrollStateChanged(int pagerState) {
				if (pagerState == 0 && presentationPanel.getAdsPagerCurrentItem() == 0) {
					titleContainer.setAlpha(0);
					title.setAlpha(0);
				} else {
					titleContainer.setAlpha(1);
					title.setAlpha(1);
				}
			}
		});

		adContainer = (FrameLayout) findViewById(R.id.nr);
	}

	public void setOnUnlockSuccessListener(UnlockListener listener)
	{
		unlockListener = listener;
	}

	/**
	 * Redraws everything from appLabel, packageName and backgroundColor, so showLockedApp sets
	 * those fields before calling this.
	 */
	public void refresh()
	{
		backgroundView.setBackgroundDrawable(new ColorDrawable(backgroundColor));

		// An empty or null label hides the whole title row instead of showing blank text.
		if (TextUtils.isEmpty(appLabel))
		{
			titleContainer.setVisibility(View.GONE);
		}
		else
		{
			titleContainer.setVisibility(View.VISIBLE);
			title.setText(appLabel);
		}

		// On the first pager page the title starts fully transparent, matching the idle rule in
		// onScrollStateChanged.
		if (presentationPanel.getAdsPagerCurrentItem() == 0) {
			titleContainer.setAlpha(0);
		} else {
			titleContainer.setAlpha(1);
		}

		// update icon
		Drawable appIcon = null;
		// If the package is not found, the exception is printed, appIcon stays null and the panel
		// receives null as its icon.
		try
		{
			appIcon = MainApplication.getAppContext().getPackageManager().getApplicationIcon(packageName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		presentationPanel.setContent(appIcon, appLabel);

		//update unlock type
		switch (AppLockProvider.getLockStyle())
		{
			case 101: // pattern
				patternView.setVisibility(View.VISIBLE);
				pinKeyboard.setVisibility(View.INVISIBLE);
				pinIndicator.setVisibility(View.INVISIBLE);

				// Applies the saved hide-path setting on every show, so a change made through the
				// menu carries over to the next locked app.
				patternView.setPathHide(AppLockProvider.isUnlockLineHide());

				break;

			case 102: // PIN
				patternView.setVisibility(View.INVISIBLE);
				pinKeyboard.setVisibility(View.VISIBLE);
				pinIndicator.setVisibility(View.VISIBLE);
				// Clears digits left over from an earlier session.
				pinIndicator.clear();

				break;
		}

		// A new menu is built so the toggle label reads isUnlockLineHide again. lockMode is not
		// re-read, so the forgot-password row keeps its state from init.
		overFlowMenu = new OverFlowMenu(MainApplication.getAppContext(),anchorView);
	}

	/**
	 * Called each time a locked app needs covering. It stores the app's identity, marks the view
	 * shown and resets the wrong-attempt count to 0, so the intruder trigger counts only this
	 * session, then redraws.
	 */
	public void showLockedApp(String appLabel, String packageName, int backgroundColor)
	{
		this.appLabel = appLabel;
		this.packageName = packageName;

		this.backgroundColor = backgroundColor;
		shown.set(true);

		failedAttempts = 0;

		refresh();

		// The pager returns to its start position only when the expanded layout is enabled.
		if (ColorExtractor.isExpandedLayoutEnabled()) {
			presentationPanel.reset();
		}
	}

	/**
	 * Clears the shown flag. If a full-screen ad was created, it also restores the unlock content
	 * and the panel at once and destroys the ad view after a delay.
	 */
	public void hide()
	{
		shown.set(false);

		presentationPanel.onResume();

		if (fullValueView != null) {
			contentView.setTranslationY(0.0f);
			contentView.setAlpha(1.0f);
			presentationPanel.setVisibility(View.VISIBLE);

			// The ad is removed from the screen right away; only the call to destroy waits.
			adContainer.removeAllViews();
			// Runs on handler one second later. The inner check skips the destroy if the field no
			// longer holds this view by then.
			final AppLockFullValueView hiddenView = fullValueView;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (fullValueView == hiddenView) {
						hiddenView.destroy();
						fullValueView = null;
					}
				}
			},1000L);
		}

		// Resets the screen-on state that showFullScreenAd checks before logging its screen-on
		// event.
		AppLockController.getInstance().resetScreenOn();
	}

	public boolean isLocked()
	{
		return shown.get();
	}

	/**
	 * Adds the ad to the panel, passing false as the second argument. addNormalAd below selects an
	 * ad rather than adding one.
	 */
	public void showNormalAd(final NativeAdAdapter ad)
	{
		Logger2.log(TAG, "LockAppView showNormalAd()");
		presentationPanel.addAd(ad, false);
	}

	public void addNormalAd(NativeAdAdapter ad)
	{
		Logger2.log(TAG, "LockAppView addNormalAd()");
		presentationPanel.selectAd(ad);
	}

	public void showRecommendContent(View view, String contentName)
	{
		Logger2.log(TAG, "LockAppView showRecommendContent() contentName = " + contentName);
		presentationPanel.addAdView(view);
	}

	/**
	 * Pause clears the panel's ads and onResume refreshes them. Neither method touches the
	 * full-screen ad.
	 */
	public void onPause()
	{
		presentationPanel.clearAds();
	}

	public void onResume()
	{
		presentationPanel.refreshAds();
	}

	/**
	 * Does nothing for a null or expired ad. Otherwise it inflates a full-screen ad view, binds
	 * the ad's parts through a NativeAdContainer, places it in adContainer, saves the display time
	 * and logs view events.
	 */
	public void showFullScreenAd(final NativeAdAdapter ad)
	{
		Logger2.log(TAG, "LockAppView showFullScreenAd()");

		if (ad == null || ad.isExpired()) {
			Logger2.log(TAG, "LockAppView showFullScreenAd() nativeAd is null, Return");
			return;
		}

		// Replaces any earlier fullValueView reference. The delayed destroy in hide checks against
		// the reference it captured, so this new view is not destroyed by that runnable.
		fullValueView = (AppLockFullValueView) View.inflate(MainApplication.getAppContext(), R.layout.i7, null);
		fullValueView.setBackgroundColor(new ColorDrawable(backgroundColor));
		fullValueView.setAcbNativeAd(ad);
		fullValueView.setProtectedAppLabel(appLabel);

		// Keeps the unlock content in step with the ad animation. Start pushes the content down by
		// its own height and fades it out, progress brings it back, and reveal restores it.
		fullValueView.setAnimatorPlayListener(new AppLockFullValueView.AnimationCallback() {
			@Override
			public void onAnimationStart() {
				// The height is measured once at the start, so every progress update moves the
				// content over the same distance.
				contentHeight = contentView.getHeight();
				contentView.setTranslationY(contentHeight);
				contentView.setAlpha(0.0f);

				// The panel stays invisible until hide sets it visible again; onContentRevealed
				// does not restore it.
				presentationPanel.setVisibility(View.INVISIBLE);
				titleContainer.setVisibility(View.INVISIBLE);
				iconContainer.setVisibility(View.INVISIBLE);
				menuButton.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationProgress(float value) {
				// For example, with contentHeight 600 px and value 0.25, translationY is (1 −
				// 0.25) × 600 = 450 and alpha is 0.25.
				contentView.setTranslationY((1.0f - value) * contentHeight);
				contentView.setAlpha(value);
			}

			@Override
			public void onContentRevealed() {
				contentView.setTranslationY(0.0f);
				contentView.setAlpha(1.0f);

				titleContainer.setVisibility(View.VISIBLE);
				iconContainer.setVisibility(View.VISIBLE);
				menuButton.setVisibility(View.VISIBLE);
			}
		});

		AcbNativeAdPrimaryView mainImageView = (AcbNativeAdPrimaryView) fullValueView.findViewById(R.id.a09);
		AcbNativeAdIconView iconImageView = (AcbNativeAdIconView) fullValueView.findViewById(R.id.a1i);
		TextView nativeAdTitle = (TextView) fullValueView.findViewById(R.id.ef);
		TextView nativeAdBody = (TextView) fullValueView.findViewById(R.id.wj);
		ViewGroup nativeAdChoiceView = (ViewGroup)fullValueView.findViewById(R.id.wi);
		FlashButton nativeAdFlashButton = (FlashButton) fullValueView.findViewById(R.id.ad2);

		// FIT_XY stretches the main image to fill its view exactly.
		mainImageView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);

		// The container maps each view to one part of the ad before fillAd binds the ad into those
		// views.
		NativeAdContainer nativeAdContainer = new NativeAdContainer(MainApplication.getAppContext());
		nativeAdContainer.setContentView(fullValueView);
		nativeAdContainer.setAdPrimaryView(mainImageView);
		nativeAdContainer.setAdIconView(iconImageView);
		nativeAdContainer.setAdTitleView(nativeAdTitle);
		nativeAdContainer.setAdBodyView(nativeAdBody);
		nativeAdContainer.setAdChoiceView(nativeAdChoiceView);
		nativeAdContainer.setAdActionView(nativeAdFlashButton);

		// The callback logs a click. It tags the click FullScreen or Normal depending on whether
		// the full view is revealed at that moment, and returns early if hide's delayed destroy
		// has already cleared fullValueView.
		ad.setExpireListener(new NativeAdAdapter.AdClickListener() {
			@Override
			public void onLoaded(BaseAd baseAd) {
				Logger2.log(TAG, "LockAppView showFullScreenAd() Start The FullScreenAd is Clicked");

				if (fullValueView == null) {
					Logger2.log(TAG, "LockAppView showFullScreenAd() onAdClick() fullAdContentView is null,Return!");
					return;
				}

				EventLogger.logEvent("AppLock_PageUnlock_Ads_Clicked");

				if (fullValueView.isRevealed()) {
					EventLogger.logEventWithParams("AppLock_PageUnlock_FullScreenAds_Clicked",
							"Type", "FullScreen");
				} else {
					EventLogger.logEventWithParams("AppLock_PageUnlock_FullScreenAds_Clicked",
							"Type", "Normal");
				}

				Logger2.log(TAG, "LockAppView showFullScreenAd() End The FullScreenAd is Clicked");
			}
		});

		// The ad is filled before the container is attached, and any earlier container is removed
		// first.
		nativeAdContainer.fillAd(ad);
		adContainer.removeAllViews();
		adContainer.addView(nativeAdContainer);

		// Saves the current time in milliseconds in the app lock preferences.
		SettingsManager.create(MainApplication.getAppContext(), "optimizer_app_lock")
				.putLong("PREF_KEY_FULL_SCREEN_AD_LAST_DISPLAY_TIME", System.currentTimeMillis());

		EventLogger.logEvent("AppLock_PageUnlock_Ads_Viewed");
        MainPageEvents.reportEvent("applock_pageunlock_ads_viewed");

        EventLogger.logEvent("AppLock_PageUnlock_FullScreenAds_Viewed");

        // This extra event is logged only while the controller reports the screen-on state, which
        // hide resets.
        if (AppLockController.getInstance().isScreenOn()) {
            EventLogger.logEvent("AppLock_ScreenOn_First_Lock_Ads_Viewed");
        }

		Logger2.log(TAG, "LockAppView showFullScreenAd() The FullScreenAd is Viewed");
	}

	//~ SnapSurfaceView.PhotoTakenListener
	@Override
	public void onPhotoSaved(String photoPath)
	{
		// Both capture outcomes hide the camera view again, so the next trigger can show it.
		snapSurfaceView.setVisibility(INVISIBLE);
	}

	@Override
	public void onCaptureFailed()
	{
		snapSurfaceView.setVisibility(INVISIBLE);
	}

	/**
	 * Releases the camera surface if it was found, then recycles the panel.
	 */
	public void onDestroy()
	{
		if (snapSurfaceView != null)
		{
			snapSurfaceView.release();
		}

		presentationPanel.recycle();
	}

	/**
	 * Reports the current packageName. Does nothing when no listener has been set.
	 */
	private void notifyUnlocked()
	{
		if (unlockListener != null)
		{
			unlockListener.onAppUnlocked(packageName);
		}
	}

	private void bindUnlockListeners()
	{
		patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener()
		{
			@Override
			public void onGestureFinished(int matchSize, String patternString)
			{
				// Compares the drawn pattern string with the stored gesture. On a match, the
				// correct state stays on screen for 200 ms before the listener is told.
				if (patternString.equals(AppLockProvider.getUnlockGesture()))
				{
					patternView.setDisplayMode(2); // correct
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							notifyUnlocked();
						}
					}, 200);

					setUnlockFlurry(true);
				}
				else
				{
					// A wrong pattern shows the error state, shakes the header and counts toward
					// the intruder photo.
					patternView.setDisplayMode(3); // wrong
					playWrongAnimation();
					onWrongAttempt();

					setUnlockFlurry(false);
				}
			}
		});

		pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener()
		{
			@Override
			public void onKeyClick(int digit)
			{
				// negative values stand for the delete key
				if (digit >= 0)
				{
					pinIndicator.inputDigit(digit);
				}
				else
				{
					pinIndicator.deleteDigit();
				}
			}
		});

		pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener()
		{
			@Override
			public void onPINFinished(String pinCode)
			{
				// On success, the indicator is cleared after notifying, inside the same delayed
				// runnable, so the digits stay visible for the 200 ms.
				if (pinCode.equals(AppLockProvider.getUnlockPin()))
				{
					pinIndicator.setDisplayMode(2); // correct
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							notifyUnlocked();
							pinIndicator.clear();
						}
					}, 200);
					setUnlockFlurry(true);
				}
				else
				{
					// The end callback of the wrong animation clears the entered digits.
					pinIndicator.setDisplayMode(3); // wrong
					playWrongAnimation();
					onWrongAttempt();

					setUnlockFlurry(false);
				}
			}
		});
	}

	/**
	 * Counts only while intruder selfie is enabled. The camera view appears only when the count
	 * equals the trigger exactly. With a trigger of 3, the third wrong entry shows it, and the
	 * fourth and later entries do not until showLockedApp resets the count.
	 */
	private void onWrongAttempt()
	{
		if (AppLockProvider.getIntruderSelfieEnabled())
		{
			failedAttempts++;

			if (failedAttempts == AppLockProvider.getIntruderSelfieTriggerCount())
			{
				snapSurfaceView.setIntrudePackageName(packageName);
				snapSurfaceView.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Loads the shake animation once and reuses it. Its end listener clears the PIN indicator,
	 * even after a wrong pattern.
	 */
	private void playWrongAnimation()
	{
		if (wrongAnimation == null)
		{
			wrongAnimation = AnimationUtils.loadAnimation(MainApplication.getAppContext(),
					R.anim.a5);
			wrongAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					pinIndicator.clear();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}

		// On the first pager page the panel animates its ads; on any other page the title and icon
		// rows shake instead.
		if (presentationPanel.getAdsPagerCurrentItem() == 0) {
			presentationPanel.animateAds(wrongAnimation);
		} else {
			titleContainer.startAnimation(wrongAnimation);
			iconContainer.startAnimation(wrongAnimation);
		}
	}

	/**
	 * Popup built from an inflated layout and anchored to anchorView. It holds rows for forgot
	 * password, the pattern path toggle, relock settings and do-not-lock.
	 */
	class OverFlowMenu {

		PopupWindow popupWindow;

		View toggleRow;
		TextView toggleLabel;

		View anchor;

		OverFlowMenu(Context context, View anchorView)
		{
			anchor = anchorView;

			// Focusable, outside-touchable and given a background drawable, so a tap outside the
			// popup dismisses it.
			popupWindow = new PopupWindow(View.inflate(context, R.layout.lb, null), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			View forgotRow = popupWindow.getContentView().findViewById(R.id.am3);

			// lockMode 1 turns on the forgot-password row, which opens LockVerifyActivity in a new
			// task with the hint-dialog extra. Any other value hides the row.
			switch (lockMode)
			{
				case 1:
					forgotRow.setVisibility(View.VISIBLE);

					forgotRow.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							MainApplication.getAppContext().startActivity(new Intent(MainApplication.getAppContext(),
									LockVerifyActivity.class).putExtra(
											"INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true)
											.putExtra(
													"INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", true)
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
							popupWindow.dismiss();
						}
					});

					break;

				default:
					forgotRow.setVisibility(View.GONE);
					break;
			}

			toggleRow = popupWindow.getContentView().findViewById(R.id.am4);

			// Flips the saved hide-path flag, applies it to the pattern view at once and swaps the
			// label. toggleLabel is assigned below, before any click can run.
			toggleRow.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (AppLockProvider.isUnlockLineHide())
					{
						AppLockProvider.setUnlockLineHide(false);
						patternView.setPathHide(false);

						toggleLabel.setText(MainApplication.getAppContext().getString(R.string.c5));
					}
					else
					{
						AppLockProvider.setUnlockLineHide(true);
						patternView.setPathHide(true);
						toggleLabel.setText(MainApplication.getAppContext().getString(R.string.cu));
					}

					popupWindow.dismiss();
				}
			});

			toggleLabel = (TextView) popupWindow.getContentView().findViewById(R.id.am5);

			if (AppLockProvider.isUnlockLineHide())
			{
				toggleLabel.setText(MainApplication.getAppContext().getString(R.string.cu));
			}
			else
			{
				toggleLabel.setText(MainApplication.getAppContext().getString(R.string.c5));
			}

			// Opens relock settings in a new task because it starts from the application context,
			// then closes the popup.
			popupWindow.getContentView().findViewById(R.id.am6).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MainApplication.getAppContext().startActivity(new Intent(MainApplication.getAppContext(), RelockSettingsActivity.class)
							.putExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", true)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

					popupWindow.dismiss();

					EventLogger.logEvent("AppLock_PageUnlock_OnOthers_Settings_BtnRelock_Clicked");
				}
			});

			// The lock is removed only when the listener's runAfterConfirm runs the callback. The
			// popup closes right away either way, and with no listener nothing is removed.
			popupWindow.getContentView().findViewById(R.id.am8).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (unlockListener != null)
					{
						unlockListener.runAfterConfirm(new Runnable()
						{
							@Override
							public void run()
							{
								AppLockProvider.removeLockedApp(packageName);
								if (unlockListener != null)
								{
									unlockListener.onUnlockDone();
								}

								Toast.makeText(MainApplication.getAppContext(), R.string.bv, Toast.LENGTH_SHORT).show();
							}
						});
					}

					popupWindow.dismiss();

					EventLogger.logEvent("AppLock_PageUnlock_OnOthers_Settings_BtnDoNotLock_Clicked");
				}
			});

		}

		/**
		 * Row visibility is set on every show because the lock style can change between shows. Any
		 * style other than 101 or 102 leaves the row as it was.
		 */
		public void show()
		{
			//The path toggle only applies to the pattern lock
			switch (AppLockProvider.getLockStyle())
			{
				case 101:
					toggleRow.setVisibility(View.VISIBLE);
					break;

				case 102:
					toggleRow.setVisibility(View.GONE);
					break;
			}

			// Drops the popup below the anchor, shifted left by the dimension's pixel size.
			popupWindow.showAsDropDown(anchor, -LockAppView.this.getResources().getDimensionPixelSize(R.dimen.e), 0);
		}

		public void hide()
		{
			popupWindow.dismiss();
		}
	}

	/**
	 * runAfterConfirm gets a callback to run once the owner confirms. onAppUnlocked gets the
	 * package after a correct entry, and onUnlockDone follows removal of an app's lock.
	 */
	public interface UnlockListener
	{
		void runAfterConfirm(Runnable verifiedCallback);

		void onAppUnlocked(String packageName);

		void onUnlockDone();

		void onLockRemoved(String packageName);
	}

	/**
	 * Logs each input result as Right or Wrong under one event name.
	 */
	private void setUnlockFlurry(boolean isUnlockRight){
		if (isUnlockRight) {
			EventLogger.logEventWithParams("AppLock_PageUnlockOnOtherApp_InputPassword",
					"InputResult", "Right");
		} else {
			EventLogger.logEventWithParams("AppLock_PageUnlockOnOtherApp_InputPassword",
					"InputResult", "Wrong");
		}
	}

	/**
	 * Runs once, when the first layout sees landscape. The panel takes 50% of the width and 77.74%
	 * of the height with an 11.13% top margin; the content takes 50% width, full height, and
	 * starts 48% from the left.
	 */
	private void handleInitFromLandscape() {
		Logger2.log(TAG, "handleInitFromLandscape()");

		PercentRelativeLayout.LayoutParams presentationPanelLayoutParams =
				(PercentRelativeLayout.LayoutParams) presentationPanel.getLayoutParams();

		PercentLayoutHelper.PercentLayoutInfo presentationPanelPercentLayoutInfo =
				presentationPanelLayoutParams.getPercentLayoutInfo();
		presentationPanelPercentLayoutInfo.widthPercent = 0.50f;
		presentationPanelPercentLayoutInfo.heightPercent = 0.7774f ;
		presentationPanelPercentLayoutInfo.topMarginPercent = 0.1113f;

		// Setting the edited params again is what makes the new percentages take effect on the
		// next layout.
		presentationPanel.setLayoutParams(presentationPanelLayoutParams);

		PercentRelativeLayout.LayoutParams contentViewLayoutParams =
				(PercentRelativeLayout.LayoutParams) contentView.getLayoutParams();

		PercentLayoutHelper.PercentLayoutInfo contentViewPercentLayoutInfo =
				contentViewLayoutParams.getPercentLayoutInfo();
		contentViewPercentLayoutInfo.widthPercent = 0.50f;
		contentViewPercentLayoutInfo.heightPercent = 1.00f;
		contentViewPercentLayoutInfo.leftMarginPercent = 0.48f;

		contentView.setLayoutParams(contentViewLayoutParams);
	}

	/**
	 * Reads the current orientation and rebuilds the percent params only when it differs from
	 * orientationCode. Ordinary relayouts return after logging.
	 */
	private void handleOrientationChanged() {
		int newOrientation;
		newOrientation = getResources().getConfiguration().orientation;

		if (orientationCode != newOrientation) {
			orientationCode = newOrientation;
			Logger2.log(TAG, "handleOrientationChanged() orientationCode = " + orientationCode);
		} else {
			Logger2.log(TAG, "handleOrientationChanged() The Orientation did not changed, Return!");
			return;
		}

		switch (orientationCode) {
			case Configuration.ORIENTATION_LANDSCAPE:
				PercentRelativeLayout.LayoutParams presentationPanelLayoutParams =
						(PercentRelativeLayout.LayoutParams) presentationPanel.getLayoutParams();

				PercentLayoutHelper.PercentLayoutInfo presentationPanelPercentLayoutInfo =
						presentationPanelLayoutParams.getPercentLayoutInfo();

				// The expanded layout gives the panel 57% of the width at full height. Otherwise
				// the panel is 52% wide with the same height and margin as a landscape start.
				if (ColorExtractor.isExpandedLayoutEnabled()) {
					presentationPanelPercentLayoutInfo.widthPercent = 0.57f;
					presentationPanelPercentLayoutInfo.heightPercent = 1.00f;
					presentationPanelPercentLayoutInfo.topMarginPercent = 0.0f;
				} else {
					presentationPanelPercentLayoutInfo.widthPercent = 0.52f;
					presentationPanelPercentLayoutInfo.heightPercent = 0.7774f;
					presentationPanelPercentLayoutInfo.topMarginPercent = 0.1113f;
				}

				presentationPanel.setLayoutParams(presentationPanelLayoutParams);

				PercentRelativeLayout.LayoutParams contentViewLayoutParams =
						(PercentRelativeLayout.LayoutParams) contentView.getLayoutParams();

				PercentLayoutHelper.PercentLayoutInfo contentViewPercentLayoutInfo =
						contentViewLayoutParams.getPercentLayoutInfo();
				// The content fills the right half and sits 6% down from the top.
				contentViewPercentLayoutInfo.widthPercent = 0.50f;
				contentViewPercentLayoutInfo.heightPercent = 1.00f;
				contentViewPercentLayoutInfo.leftMarginPercent = 0.50f;
				contentViewPercentLayoutInfo.topMarginPercent = 0.06f;

				contentView.setLayoutParams(contentViewLayoutParams);
				break;
			// Portrait stacks the views: the panel is full width and 48.8% tall at the top, and
			// the content is full width and 56% tall. The content's top margin is left as it was.
			case Configuration.ORIENTATION_PORTRAIT:
				PercentRelativeLayout.LayoutParams presentationPanelLayoutParams2 =
						(PercentRelativeLayout.LayoutParams) presentationPanel.getLayoutParams();

				PercentLayoutHelper.PercentLayoutInfo presentationPanelPercentLayoutInfo2 =
						presentationPanelLayoutParams2.getPercentLayoutInfo();
				presentationPanelPercentLayoutInfo2.widthPercent = 1.00f;
				presentationPanelPercentLayoutInfo2.heightPercent = 0.488f;
				presentationPanelPercentLayoutInfo2.topMarginPercent = 0.0f;

				presentationPanel.setLayoutParams(presentationPanelLayoutParams2);

				PercentRelativeLayout.LayoutParams contentViewLayoutParams2 =
						(PercentRelativeLayout.LayoutParams) contentView.getLayoutParams();

				PercentLayoutHelper.PercentLayoutInfo contentViewPercentLayoutInfo2 =
						contentViewLayoutParams2.getPercentLayoutInfo();
				contentViewPercentLayoutInfo2.widthPercent = 1.00f;
				contentViewPercentLayoutInfo2.heightPercent = 0.56f;
				contentViewPercentLayoutInfo2.leftMarginPercent = 0.00f;

				contentView.setLayoutParams(contentViewLayoutParams2);
				break;
		}
	}

	private View backgroundView;
	private TextView title;
	private View menuButton;

	private View anchorView;

	private View contentView;
	private ViewGroup titleContainer;
	private ViewGroup iconContainer;

	private LockPatternView patternView;
	private PINIndicatorView pinIndicator;
	private PINKeyboardView pinKeyboard;
	private SnapSurfaceView snapSurfaceView;
	private FrameLayout adContainer;
	/**
	 * Non-null from showFullScreenAd until hide's delayed runnable destroys the view.
	 */
	private AppLockFullValueView fullValueView;

	private String appLabel;
	private String packageName;
	private int backgroundColor;
	private AtomicBoolean shown;
	private UnlockListener unlockListener;
	/**
	 * Wrong entries since the last showLockedApp, counted only while intruder selfie is enabled.
	 */
	private int failedAttempts;
	private Animation wrongAnimation;
	/**
	 * -1 until the first layout; after that it holds the last orientation whose params were
	 * applied.
	 */
	private int orientationCode = -1;
	/**
	 * Content height captured when the full-screen ad animation starts.
	 */
	private float contentHeight;

	private PresentationPanelArea presentationPanel;

	private OverFlowMenu overFlowMenu;
	/**
	 * Bound to the looper of the thread that constructs the view. It runs the unlock delays and
	 * the delayed ad destroy.
	 */
	private Handler handler = new Handler();

	private int lockMode;

	/**
	 * Set on the first layout and read only there.
	 */
	private int initOrientation;
}
