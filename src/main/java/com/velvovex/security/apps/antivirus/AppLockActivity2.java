/*
 * Shows a lock screen over another app and lets the user unlock it with a pattern or a PIN. The
 * screen also has an overflow menu, a disguise cover, an identity check for sensitive actions and
 * an ad pager. onCreate wires views and listeners once. onStart re-reads the locked app's label,
 * package and colour from the AppLockProcessor singleton each time the screen appears, then picks
 * the input views from the stored password type. Correct input goes through unlockSucceed, which
 * notifies the processor and sends the task to the back. Wrong input shakes the views and counts
 * attempts toward an intruder photo. Menu actions that change lock settings run from an
 * IdentifyView success callback rather than directly.
 */
package com.velvovex.security.apps.antivirus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.appprotect.disguise.DisguiseAppView;
import com.bridazo.test.module.appprotect.disguise.SlideBarView;
import com.bridazo.test.module.appprotect.lockscreen.PresentationPanelArea;
import com.bridazo.test.module.appprotect.lockscreen.SnapSurfaceView;
import com.bridazo.test.module.appprotect.settings.IdentifyView;
import com.bridazo.test.module.appprotect.view.AppLockFullValueView;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.bridazo.test.view.FlashButton;

import java.util.concurrent.atomic.AtomicBoolean;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class AppLockActivity2  extends BaseActivity {
	private static final String TAG = "LockLog.LockAppActivity";

	private View rootView;
	private SnapSurfaceView snapSurface;

	private ViewGroup infoContainer;
	private TextView appLabelView;
	private ViewGroup bottomContainer;

	private View contentView;
	private LockPatternView patternView;
	private PINIndicatorView pinIndicator;
	private PINKeyboardView pinKeyboard;

	private FrameLayout identifyContainer;
	private FrameLayout disguiseContainer;
	private DisguiseAppView disguiseView;
	private IdentifyView identifyView;

	private View moreButton;
	private OverflowMenu toolbarMenu;
	private MenuItem lockMenuItem;
	private MenuItem disguiseMenuItem;
	private PresentationPanelArea adsPagerArea;
	private FrameLayout fullScreenAdContainer;

	private AppLockFullValueView fullScreenView;
	/**
	 * Height of contentView, captured when the full-screen ad animation starts; the progress
	 * callback scales the slide-in distance from it.
	 */
	private float contentOffset;
	private Animation shakeAnimation;
	/**
	 * Set by showRecommendContent and released in onStop; stays null until content has been shown.
	 */
	private AppLockContent recommendContent;
	/**
	 * Both dialogs are kept in fields so onStop can dismiss whichever is still open when the
	 * activity leaves the screen.
	 */
	private Dialog unlockDialog;
	private Dialog hintDialog;

	private String appLabel;
	private String packageName;
	/**
	 * Password type read in onStart: 101 selects the pattern view and 102 the PIN views, and
	 * updateMenuItems switches on the same value.
	 */
	private int lockType;
	/**
	 * Read once in onCreate; the forget-password item is visible and acts only when this is 1.
	 */
	private int forgetPasswordMode;

	/**
	 * Failed inputs since the last onStart, counted only while intruder selfies are enabled;
	 * recordWrongAttempt compares it for equality with the configured threshold.
	 */
	private int wrongAttempts;
	/**
	 * Created with the activity on the main thread, so its delayed posts for unlock and ad cleanup
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * True between onStart and onStop; held atomically so isForeground() reads the latest value
	 * from any thread.
	 */
	private AtomicBoolean isForeground = new AtomicBoolean();
	/**
	 * Colour for the root view, the status bar and the full-screen ad background; the status bar
	 * is set back to it whenever an overlay closes.
	 */
	private int backgroundColor;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers before any views exist so the processor can reach this instance; onDestroy
		// unregisters it as its last step.
		AppLockProcessor.getInstance().registerLockActivity(this);
		Logger.log(TAG, "onCreate()");

		setContentView(R.layout.bo);

		rootView = findViewById(R.id.nq);
		snapSurface = (SnapSurfaceView) findViewById(R.id.np);
		// Both outcomes hide the camera surface again, so it is visible only from the moment
		// recordWrongAttempt shows it until the capture ends.
		snapSurface.setOnPhotoTakenListener(new SnapSurfaceView.PhotoTakenListener() {
			@Override
			public void onPhotoSaved(String photoPath) {
				snapSurface.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onCaptureFailed() {
				snapSurface.setVisibility(View.INVISIBLE);
			}
		});

		infoContainer = (ViewGroup) findViewById(R.id.nt);
		appLabelView = (TextView) findViewById(R.id.nu);
		bottomContainer = (ViewGroup) findViewById(R.id.nv);
		contentView = findViewById(R.id.o1);
		patternView = (LockPatternView) findViewById(R.id.o2);
		pinIndicator = (PINIndicatorView) findViewById(R.id.o3);
		pinKeyboard = (PINKeyboardView) findViewById(R.id.o4);
		// Pattern lines are white at alpha 179 of 255, roughly 70% opacity.
		patternView.setLineColor(Color.argb(179, 255, 255, 255));
		// Must run after the pattern, indicator and keyboard lookups above, because it attaches
		// listeners to those views.
		bindInputListeners();


		identifyContainer = (FrameLayout) findViewById(R.id.o5);
		disguiseContainer = (FrameLayout) findViewById(R.id.o6);

		toolbarMenu = new OverflowMenu(AppLockActivity2.this, findViewById(R.id.ny));
		Menu menu = toolbarMenu.getMenu();
		MenuInflater menuInflater = toolbarMenu.getMenuInflater();
		menuInflater.inflate(R.menu.h, menu);
		MenuItem toolbarMenuForgetPassword = menu.findItem(R.id.asr);
		lockMenuItem = menu.findItem(R.id.ass);
		disguiseMenuItem = menu.findItem(R.id.asv);
		forgetPasswordMode = AppNotificationPolicy.getForgetPasswordMode();
		// Any mode other than 1 hides the forget-password item, and the click handler below
		// likewise acts only for mode 1.
		switch (forgetPasswordMode) {
		// 1: password recovery through the Google account
		case 1:
			toolbarMenuForgetPassword.setVisible(true);
			break;

		default:
			toolbarMenuForgetPassword.setVisible(false);
			break;
		}
		toolbarMenu.setOnMenuItemClickListener(new OverflowMenu.OverflowMenuItemListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				final int itemId = item.getItemId();
				switch (itemId) {
				case R.id.asr:
					Logger.log(TAG, "onMenuItemClick() item: forget_password");
					switch (forgetPasswordMode) {
					case 1:
						final Account account = ColorExtractor.getGoogleAccount();
						// Without a Google account there is nothing to verify against, so only an
						// information dialog is shown and no reset starts.
						if (account == null) {
							showConfirmDialog(getString(R.string.lk), getString(R.string.lj), getString(R.string.sl), null);
							break;
						}

						Dialog forgetPasswordDialog = new AlertDialog.Builder(AppLockActivity2.this)
								.setTitle(R.string.lr)
								.setMessage(R.string.lp)
								.setPositiveButton(R.string.gq, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											// Temporarily allows the Google Play services package
											// first, because confirmCredentials for a Google
											// account opens that package's confirmation screen.
											AppNotificationPolicy.allowPackageTemporarily("com.google.android.gms");
											// Passing this activity lets AccountManager launch the
											// confirmation screen itself; with a null handler the
											// callback runs on the main thread.
											AccountManager.get(AppLockActivity2.this).confirmCredentials(account, new Bundle(), AppLockActivity2.this, new AccountManagerCallback<Bundle>() {
												@Override
												public void run(AccountManagerFuture<Bundle> future) {
													boolean result = false;
													String message = "";
													// getResult throws when the check fails or is
													// cancelled; the exception text is kept so a network
													// failure can be told apart from other failures.
													try {
														result = future.getResult().getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
													} catch (Exception e) {
														e.printStackTrace();
														message = e.toString();
													}

													// A confirmed account opens the password setup
													// screen under request code 4444, which
													// onActivityResult handles; failures other than "no
													// network" show nothing.
													if (result) {
														startActivityForResult(new Intent(AppLockActivity2.this, AppLockPasswordSetActivity.class), 4444);
													} else if (message.contains("no network")) {
														showConfirmDialog(getString(R.string.li), getString(R.string.lh), getString(R.string.sl), null);
													}
												}
											}, null);
										} catch (Exception e) {
											e.printStackTrace();
										}
										// The dialog closes as soon as the request has started,
										// not when the result arrives.
										dialog.dismiss();
									}
								})
								.setNegativeButton(R.string.lq, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.create();
						showDialog(forgetPasswordDialog);
						break;
					}
					// Also reached after the inner switch's breaks, so every path of this item
					// ends here.
					break;

				case R.id.ass:
					Logger.log(TAG, "LockAppActivity onMenuItemClick() item: pattern_visible");
					// Flips the stored setting and the live view together. The title is set to
					// match the new state: R.string.c5 when the path is shown, R.string.cu when
					// hidden, the same pairing updateMenuItems uses.
					if (AppNotificationPolicy.isPatternPathHidden()) {
						AppNotificationPolicy.setPatternPathHidden(false);
						patternView.setPathHide(false);
						lockMenuItem.setTitle(R.string.c5);
					} else {
						AppNotificationPolicy.setPatternPathHidden(true);
						patternView.setPathHide(true);
						lockMenuItem.setTitle(R.string.cu);
					}
					break;

				case R.id.ast:
					Logger.log(TAG, "LockAppActivity onMenuItemClick() item: re_lock_settings");
					// The extra marks the settings screen as launched from the lock screen;
					// NEW_TASK starts it in its own task.
					startActivity(new Intent(AppLockActivity2.this, RelockSettingsActivity.class).putExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					AnalyticsFacade.logEvent("AppLock_PageUnlock_OnOthers_Settings_BtnRelock_Clicked");
					break;

				case R.id.asu:
					Logger.log(TAG, "LockAppActivity onMenuItemClick() item: do_not_lock_this_app");
					// The app is removed from the lock list only after the identity check
					// succeeds; moveTaskToBack then reveals the now-unlocked app underneath.
					showIdentifyView(new Runnable() {
						@Override
						public void run() {
							// remove pkg
							AppNotificationPolicy.removeLockedApp(packageName);
							moveTaskToBack(true);
							Toast.makeText(AppContext.getAppContext(), R.string.bv, Toast.LENGTH_SHORT).show();
						}
					});
					AnalyticsFacade.logEvent("AppLock_PageUnlock_OnOthers_Settings_BtnDoNotLock_Clicked");
					break;

				case R.id.asv:
					Logger.log(TAG, "LockAppActivity onMenuItemClick() item: disguise_this_app");
					showIdentifyView(new Runnable() {
						@Override
						public void run() {
							// If disguise has never been set up, the setup screen opens for this
							// package instead of toggling. Otherwise the state toggles: disguising
							// also shows the cover immediately, and the menu title is swapped to
							// match.
							if (AppNotificationPolicy.isDisguiseSetUp()) {
								if (AppNotificationPolicy.isAppDisguised(packageName)) {
									AppNotificationPolicy.removeDisguisedApp(packageName);
									Toast.makeText(AppContext.getAppContext(), R.string.l9, Toast.LENGTH_SHORT).show();
									disguiseMenuItem.setTitle(R.string.lb);
								} else {
									AppNotificationPolicy.addDisguisedApp(packageName);
									showDisguiseCover(appLabel);
									Toast.makeText(AppContext.getAppContext(), R.string.l_, Toast.LENGTH_LONG).show();
									disguiseMenuItem.setTitle(R.string.la);
								}
							} else {
								startActivity(new Intent(AppLockActivity2.this, DisguiseSetupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("INTENT_EXTRA_DISGUISE_GUIDE_FROM_FLOAT_WINDOW", true).putExtra("INTENT_EXTRA_DISGUISE_GUIDE_APP_PACKAGE_NAME", packageName).putExtra("INTENT_EXTRA_DISGUISE_ENTRANCE_TYPE", "FloatWindow"));
							}

						}

					});
					// This runs before the identity check completes, so it logs the action the
					// user asked for, based on the state at the moment of the click.
					if (AppNotificationPolicy.isAppDisguised(packageName)) {
						AnalyticsFacade.logEventWithParams("DisguiseLock_UpperRightDisguise_Clicked", "ItemType", "DisableDisguise");
					} else {
						AnalyticsFacade.logEventWithParams("DisguiseLock_UpperRightDisguise_Clicked", "ItemType", "EnableDisguise");
					}
					break;

				default:
					break;
				}
				// Every item, including unknown ids, is reported as handled.
				return true;
			}
		});


		moreButton = findViewById(R.id.nx);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toolbarMenu.show();
			}
		});

		adsPagerArea = (PresentationPanelArea) findViewById(R.id.o0);
		adsPagerArea.setFocusable(false);
		// Keeps the app label hidden while page 0 is shown and fades it in as the user scrolls
		// away. For example, on page 0 with positionOffset 0.5 both views get alpha 0.5; when the
		// pager settles on page 0 they drop to 0.
		adsPagerArea.setup(this, new PresentationPanelArea.PageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (position == 0) {
					infoContainer.setAlpha(positionOffset);
					appLabelView.setAlpha(positionOffset);
				} else {
					infoContainer.setAlpha(1.0f);
					appLabelView.setAlpha(1.0f);
				}
			}

			@Override
			public void onScrollStateChanged(int state) {
				if (state == 0 && adsPagerArea.getAdsPagerCurrentItem() == 0) {
					infoContainer.setAlpha(0.0f);
					appLabelView.setAlpha(0.0f);
				} else {
					infoContainer.setAlpha(1.0f);
					appLabelView.setAlpha(1.0f);
				}
			}
		});
		fullScreenAdContainer = (FrameLayout) findViewById(R.id.nr);

		ActivityUtils.setup(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.log(TAG, "LockAppActivity onStart()");

		isForeground.set(true);
		wrongAttempts = 0;
		// Label, package and colour are re-read on every start, so an instance that stays alive
		// shows whichever app is currently being locked.
		appLabel = AppLockProcessor.getInstance().getAppLabel();
		packageName = AppLockProcessor.getInstance().getPackageName();
		backgroundColor = AppLockProcessor.getInstance().getLockType();
		boolean disguise = AppLockProcessor.getInstance().shouldDisguise();
		Logger.log(TAG, "onStart() appLabel = " + appLabel);
		rootView.setBackgroundColor(backgroundColor);
		StatusBarHelper.setStatusBarColor(this, backgroundColor);
		// An empty or null label hides the whole info block instead of showing blank text.
		if (TextUtils.isEmpty(appLabel)) {
			infoContainer.setVisibility(View.GONE);
		} else {
			infoContainer.setVisibility(View.VISIBLE);
			appLabelView.setText(appLabel);
		}
		// Applies the same rule as the pager listener, so the label starts hidden when the pager
		// opens on page 0.
		if (adsPagerArea.getAdsPagerCurrentItem() == 0) {
			infoContainer.setAlpha(0.0f);
		} else {
			infoContainer.setAlpha(1.0f);
		}
		// Stays null if the package is not installed, and setContent then receives a null icon.
		Drawable icon = null;
		try {
			icon = getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		adsPagerArea.setContent(icon, appLabel);

		lockType = AppNotificationPolicy.getPasswordType();
		// Other password types leave the input views' visibility as they were.
		switch (lockType) {
		// pattern
		case 101:
			patternView.setVisibility(View.VISIBLE);
			pinKeyboard.setVisibility(View.INVISIBLE);
			pinIndicator.setVisibility(View.INVISIBLE);
			patternView.setPathHide(AppNotificationPolicy.isPatternPathHidden());
			break;

		// PIN
		case 102:
			patternView.setVisibility(View.INVISIBLE);
			pinKeyboard.setVisibility(View.VISIBLE);
			pinIndicator.setVisibility(View.VISIBLE);
			// Clears any digits left over from the previous time the screen was shown.
			pinIndicator.reset();
			break;
		}
		// Has to follow the lockType assignment above, because it switches on that value.
		updateMenuItems();
		// The disguise cover is shown on top of the input views; sliding it away (see
		// showDisguiseCover) reveals them.
		if (disguise) {
			showDisguiseCover(appLabel);
		}
		if (ColorExtractor.shouldRefreshAds()) {
			adsPagerArea.reset();
		}
		AnalyticsFacade.logEventWithParams("AppLock_PageUnlock_OnOtherApps_Viewed", "Format", "Activity", "WithAccessibility", PermissionUtils.isAccessibilityServiceEnabled() ? "Yes" : "No", "NetworkStatus", NetworkStatusUtils.isNetworkAvailable(AppContext.getAppContext()) ? "Yes" : "No", "LockedCount", String.valueOf(AppNotificationPolicy.getLockedAppCount()));
		AdEventTracker.reportEvent("applock_lockpage_viewed");
		// Only the first lock screen after the screen turns on is logged here; onStop resets that
		// flag.
		if (AppLockController.getInstance().isScreenOn()) {
			AnalyticsFacade.logEvent("AppLock_ScreenOn_First_Lock_Viewed");
			AppLockController.getInstance().reportScreenOnTime();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.log(TAG, "LockAppActivity onStop()");
		isForeground.set(false);
		// Calls the pager's onResume hook when the activity stops.
		adsPagerArea.onResume();
		if (unlockDialog != null) {
			unlockDialog.dismiss();
		}
		if (hintDialog != null) {
			hintDialog.dismiss();
		}

		if (recommendContent != null) {
			recommendContent.release();
		}
		// Restores the lock content at once, but destroys the full-screen view only after 1000 ms.
		// The delayed runnable re-reads the field, so it does nothing if the view has already been
		// cleared.
		if (fullScreenView != null) {
			contentView.setTranslationY(0);
			contentView.setAlpha(1.0f);
			adsPagerArea.setVisibility(View.VISIBLE);
			fullScreenAdContainer.removeAllViews();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (fullScreenView != null) {
						fullScreenView.destroy();
						fullScreenView = null;
					}
				}
			}, 1000);
		}
		// Hides both overlays so the next start opens on the input views; onStart shows the
		// disguise cover again if the processor asks for it.
		identifyContainer.setVisibility(View.GONE);
		disguiseContainer.setVisibility(View.GONE);
		AppLockController.getInstance().resetScreenOn();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open identity check without running its action; otherwise it starts the
		// launcher's home screen before the default back handling, so the locked app is not
		// revealed.
		if (identifyContainer.getVisibility() == View.VISIBLE) {
			identifyContainer.setVisibility(View.GONE);
			StatusBarHelper.setStatusBarColor(AppLockActivity2.this, backgroundColor);
		} else {
			startActivity(new Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_HOME)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that come without an Intent are ignored, even for RESULT_OK.
		if (data != null) {
			switch (requestCode) {
			// password reset after the Google account check
			case 4444:
				if (resultCode == Activity.RESULT_OK) {
					Toast.makeText(getApplicationContext(), R.string.cc, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.log(TAG, "LockAppActivity onDestroy()");
		// Releases the camera surface, then the ads and the pager, and only then unregisters from
		// the processor.
		if (snapSurface != null) {
			snapSurface.release();
		}

		destroyAds();
		adsPagerArea.recycle();
		AppLockProcessor.getInstance().unregisterLockActivity(this);
	}

	public boolean isForeground() {
		return isForeground.get();
	}

	public void showRelockHintDialog(final String packageName) {
		// The shown flag is saved before the dialog appears, so it is recorded even if the user
		// declines.
		PreferenceStore.create(AppContext.getAppContext(), "optimizer_app_lock").putBoolean("PREF_KEY_HAVE_POP_HINT_CHANGE_RELOCK_TYPE_TO_SCREEN_OFF_DIALOG", true);
		// The listeners use the hintDialog field, which is assigned here before show() makes the
		// buttons clickable.
		hintDialog = new AlertDialog.Builder(this)
				.setMessage(R.string.jv)
				.setPositiveButton(R.string.sl, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hintDialog.dismiss();
						// Accepting still requires the identity check; only after it succeeds is
						// the relock type set to 1 and the processor told.
						showIdentifyView(new Runnable() {
							@Override
							public void run() {
								AppNotificationPolicy.setRelockType(1);
								AppLockProcessor.getInstance().notifyRelockHint(packageName);
								moveTaskToBack(true);
								ToastUtils.show(AppContext.getAppContext().getString(R.string.ca));
							}
						});
					}
				})
				.setNegativeButton(R.string.fa, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hintDialog.dismiss();
					}
				})
				.create();
		hintDialog.show();
	}

	public void showNormalAd(NativeAdAdapter nativeAd) {
		Logger.log(TAG, "LockAppActivity showNormalAd()");
		// Adds the ad to the pager through addAd with false; selection goes through addNormalAd,
		// which calls selectAd.
		adsPagerArea.addAd(nativeAd, false);
	}

	public void addNormalAd(NativeAdAdapter nativeAd) {
		Logger.log(TAG, "LockAppActivity addNormalAd()");
		adsPagerArea.selectAd(nativeAd);
	}

	public void showRecommendContent(View view, String title, AppLockContent content) {
		Logger.log(TAG, "LockAppActivity showRecommendContent() contentName = " + title);
		recommendContent = content;
		adsPagerArea.addAdView(view);
	}

	public void destroyAds() {
		adsPagerArea.clearAds();
	}

	public void reloadAds() {
		adsPagerArea.refreshAds();
	}

	public void showFullScreenAd(NativeAdAdapter nativeAd) {
		Logger.log(TAG, "LockAppActivity showFullScreenAd()");
		// Null or expired ads are skipped, leaving any current full-screen view untouched.
		if (nativeAd == null || nativeAd.isExpired()) {
			Logger.log(TAG, "LockAppActivity showFullScreenAd() nativeAd is null, Return");
			return;
		}
		fullScreenView = (AppLockFullValueView) View.inflate(this, R.layout.i7, null);
		fullScreenView.setBackgroundColor(new ColorDrawable(backgroundColor));
		fullScreenView.setAcbNativeAd(nativeAd);
		fullScreenView.setProtectedAppLabel(appLabel);
		// Hides the lock content and pushes it down by its own height when the animation starts,
		// then slides it back in. For example, with a height of 800 and progress 0.25, the
		// translation is 600 and the alpha is 0.25. The reveal callback sets the final position
		// exactly and shows the controls again.
		fullScreenView.setAnimatorPlayListener(new AppLockFullValueView.AnimationCallback() {
			@Override
			public void onAnimationStart() {
				contentOffset = contentView.getHeight();
				contentView.setTranslationY(contentOffset);
				contentView.setAlpha(0.0f);
				adsPagerArea.setVisibility(View.INVISIBLE);
				infoContainer.setVisibility(View.INVISIBLE);
				bottomContainer.setVisibility(View.INVISIBLE);
				moreButton.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationProgress(float progress) {
				contentView.setTranslationY((1 - progress) * contentOffset);
				contentView.setAlpha(progress);
			}

			@Override
			public void onContentRevealed() {
				contentView.setTranslationY(0);
				contentView.setAlpha(1.0f);
				infoContainer.setVisibility(View.VISIBLE);
				bottomContainer.setVisibility(View.VISIBLE);
				moreButton.setVisibility(View.VISIBLE);
			}
		});
		AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) fullScreenView.findViewById(R.id.a09);
		AcbNativeAdIconView iconView = (AcbNativeAdIconView) fullScreenView.findViewById(R.id.a1i);
		TextView titleView = (TextView) fullScreenView.findViewById(R.id.ef);
		TextView descriptionView = (TextView) fullScreenView.findViewById(R.id.wj);
		ViewGroup adChoiceView = (ViewGroup) fullScreenView.findViewById(R.id.wi);

		FlashButton actionView = (FlashButton) fullScreenView.findViewById(R.id.ad2);

		primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);

		// The container maps each view of the inflated layout to its ad field; fillAd below binds
		// the ad to them.
		final NativeAdContainer adViewContainer = new NativeAdContainer(this);
		adViewContainer.setContentView(fullScreenView);
		adViewContainer.setAdPrimaryView(primaryView);
		adViewContainer.setAdIconView(iconView);
		adViewContainer.setAdTitleView(titleView);
		adViewContainer.setAdBodyView(descriptionView);
		adViewContainer.setAdChoiceView(adChoiceView);
		adViewContainer.setAdActionView(actionView);
		nativeAd.setExpireListener(new NativeAdAdapter.AdClickListener() {
			@Override
			public void onLoaded(BaseAd event) {
				Logger.log(TAG, "LockAppActivity showFullScreenAd() Start The FullScreenAd is Clicked");
				// The ad can fire after onStop's delayed cleanup has cleared fullScreenView, so a
				// null view just logs and returns.
				if (fullScreenView == null) {
					Logger.log(TAG, "LockAppActivity showFullScreenAd() onAdClick() fullAdContentView is null,Return!");
					return;
				}
				AnalyticsFacade.logEvent("AppLock_PageUnlock_Ads_Clicked");
				// isRevealed decides which of the two click types is logged.
				if (fullScreenView.isRevealed()) {
					AnalyticsFacade.logEventWithParams("AppLock_PageUnlock_FullScreenAds_Clicked", "Type", "FullScreen");
				} else {
					AnalyticsFacade.logEventWithParams("AppLock_PageUnlock_FullScreenAds_Clicked", "Type", "Normal");
				}
				Logger.log(TAG, "LockAppActivity showFullScreenAd() End The FullScreenAd is Clicked");
			}
		});
		adViewContainer.fillAd(nativeAd);
		// Any earlier full-screen ad view is removed first, so the container holds at most one.
		fullScreenAdContainer.removeAllViews();
		fullScreenAdContainer.addView(adViewContainer);
		// Stores the display time in the same preference file that showRelockHintDialog writes to.
		PreferenceStore.create(this, "optimizer_app_lock").putLong("PREF_KEY_FULL_SCREEN_AD_LAST_DISPLAY_TIME", System.currentTimeMillis());
		AnalyticsFacade.logEvent("AppLock_PageUnlock_Ads_Viewed");
		AdEventTracker.reportEvent("applock_pageunlock_ads_viewed");
		AnalyticsFacade.logEvent("AppLock_PageUnlock_FullScreenAds_Viewed");
		if (AppLockController.getInstance().isScreenOn()) {
			AnalyticsFacade.logEvent("AppLock_ScreenOn_First_Lock_Ads_Viewed");
		}
		Logger.log(TAG, "LockAppActivity showFullScreenAd() The FullScreenAd is Viewed");
	}

	public void closeActivity() {
		finish();
	}

	private void unlockSucceed() {
		Logger.log(TAG, "LockAppActivity onUnlockSucceed()");
		// The relock hint is cleared before it is shown, so it appears at most once. With relock
		// type 1, unlocking and sending the task back wait until the user taps the button; in
		// every other case they happen at once.
		if (AppNotificationPolicy.shouldShowRelockHint()) {
			AppNotificationPolicy.setShouldShowRelockHint(false);
			if (AppNotificationPolicy.getRelockType() == 1) {
				unlockDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.jx)
						.setMessage(R.string.jw)
						.setPositiveButton(R.string.sl, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								unlockDialog.dismiss();
								AppLockProcessor.getInstance().notifyUnlocked(packageName);
								moveTaskToBack(true);
							}
						})
						.create();
				showDialog(unlockDialog);
				return;
			}
		}

		AppLockProcessor.getInstance().notifyUnlocked(packageName);
		moveTaskToBack(true);
	}

	private void showIdentifyView(final Runnable action) {
		// The identity view is inflated and added to the container on the first call only; later
		// calls reuse it and refresh it before showing it.
		if (identifyView == null) {
			identifyView = (IdentifyView) View.inflate(this, R.layout.i9, null);
			identifyView.setOnIdentitySuccessListener(new IdentifyView.OnIdentitySuccessListener() {
				@Override
				public void onSuccess() {
					identifyContainer.setVisibility(View.GONE);
					StatusBarHelper.setStatusBarColor(AppLockActivity2.this, backgroundColor);
					if (action != null) {
						action.run();
					}
				}

				@Override
				public void onCancel() {
					identifyContainer.setVisibility(View.GONE);
					StatusBarHelper.setStatusBarColor(AppLockActivity2.this, backgroundColor);
				}
			});
			identifyContainer.addView(identifyView);
		}
		identifyView.refresh();
		identifyContainer.setVisibility(View.VISIBLE);
		// The status bar takes the overlay's colour while the check is open and is set back to
		// backgroundColor when it closes.
		StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.o));
	}

	private void showDisguiseCover(String title) {
		// Inflated and added on the first use only; each call updates the shown title and makes
		// the cover visible.
		if (disguiseView == null) {
			disguiseView = (DisguiseAppView) View.inflate(this, R.layout.hm, null);
			disguiseView.setSlideSuccessfullyListener(new SlideBarView.SlideListener() {
				@Override
				public void onSlideStart() {

				}

				@Override
				public void onSlideSuccess() {
					disguiseContainer.setVisibility(View.GONE);
					StatusBarHelper.setStatusBarColor(AppLockActivity2.this, backgroundColor);
					AppLockProcessor.getInstance().notifyHide();
					AnalyticsFacade.logEvent("DisguiseLock_PageCover_Unlock_Success");
				}

				@Override
				public void onSlideCancel() {

				}
			});
			disguiseContainer.addView(disguiseView);
		}
		disguiseView.showDisguisedApp(title);
		disguiseContainer.setVisibility(View.VISIBLE);
		StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.ba));
		AnalyticsFacade.logEventWithParams("DisguiseLock_PageCoverOnOtherApps_Viewed", "AppName", title);
	}

	private void bindInputListeners() {
		patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
			@Override
			public void onGestureFinished(int gestureStatus, String gestureContent) {
				// display mode 2 marks a correct pattern, 3 a wrong one
				if (gestureContent.equals(AppNotificationPolicy.getPattern())) {
					patternView.setDisplayMode(2);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							unlockSucceed();
						}
					}, 200);
					logPasswordInput(true);
				} else {
					patternView.setDisplayMode(3);
					playShakeAnimation();
					recordWrongAttempt();
					logPasswordInput(false);
				}
			}
		});
		pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
			@Override
			public void onKeyClick(int index) {
				// negative index is the delete key
				if (index >= 0) {
					pinIndicator.addDigit(index);
				} else {
					pinIndicator.deleteDigit();
				}
			}
		});
		pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
			@Override
			public void onPINFinished(String password) {
				// state 2 marks a correct PIN, 3 a wrong one
				if (password.equals(AppNotificationPolicy.getPIN())) {
					pinIndicator.setIndicatorState(2);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The indicator is reset after unlocking so the next appearance starts
							// empty; onStart resets it again when the PIN type is shown.
							unlockSucceed();
							pinIndicator.reset();
						}
					}, 200);
					logPasswordInput(true);
				} else {
					pinIndicator.setIndicatorState(3);
					playShakeAnimation();
					recordWrongAttempt();
					logPasswordInput(false);
				}
			}
		});
	}

	private void recordWrongAttempt() {
		// Counts only while the feature is enabled. The check is for equality, so with a threshold
		// of 3 the third wrong input starts the camera and the fourth does not, until onStart
		// resets the count.
		if (AppNotificationPolicy.isIntruderSelfieEnabled()) {
			wrongAttempts++;
			if (wrongAttempts == AppNotificationPolicy.getIntruderSelfieAttempts()) {
				snapSurface.setIntrudePackageName(packageName);
				snapSurface.setVisibility(View.VISIBLE);
			}
		}
	}

	private void playShakeAnimation() {
		// Loaded once and reused; its end callback clears the PIN indicator after every shake,
		// whether the failed input was a PIN or a pattern.
		if (shakeAnimation == null) {
			shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.a5);
			shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					pinIndicator.reset();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
		// On page 0 the ads are shaken, since the label block is hidden there; otherwise the info
		// and bottom blocks shake.
		if (adsPagerArea.getAdsPagerCurrentItem() == 0) {
			adsPagerArea.animateAds(shakeAnimation);
		} else {
			infoContainer.startAnimation(shakeAnimation);
			bottomContainer.startAnimation(shakeAnimation);
		}
	}

	private void updateMenuItems() {
		switch (lockType) {
		case 101:
			lockMenuItem.setVisible(true);
			if (AppNotificationPolicy.isPatternPathHidden()) {
				lockMenuItem.setTitle(R.string.cu);
			} else {
				lockMenuItem.setTitle(R.string.c5);
			}
			break;

		case 102:
			lockMenuItem.setVisible(false);
			break;
		}
		// The disguise item is hidden on every start regardless of the lock type.
		disguiseMenuItem.setVisible(false);
	}

	/**
	 * Both buttons only dismiss; callers pass null as the second text.
	 */
	private void showConfirmDialog(String title, String message, String firstBtnText, String secondBtnText) {
		showDialog(new BaseDialog.DialogBuilder(AppLockActivity2.this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(firstBtnText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton(secondBtnText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create());
	}

	private void logPasswordInput(boolean succeed) {
		// Records whether the entered password or pattern was right or wrong under one event name.
		if (succeed) {
			AnalyticsFacade.logEventWithParams("AppLock_PageUnlockOnOtherApp_InputPassword", "InputResult", "Right");
		} else {
			AnalyticsFacade.logEventWithParams("AppLock_PageUnlockOnOtherApp_InputPassword", "InputResult", "Wrong");
		}
	}
}
