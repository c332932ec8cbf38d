/*
 * Adds and removes the overlay windows behind the lock page: the lock view, an optional disguise
 * cover, a first-unlock dialog, a relock-type dialog and an identity-check view. Calls may come
 * from any thread. Work off the main thread is posted to the Handler made in the constructor,
 * which binds to that thread's Looper, so the constructor must run on the main thread. Each view's
 * own flag (isLocked, isDisguised, isDialogShowing, isSuspended) guards against adding a view
 * twice or removing one that is not attached. Unlock results, sometimes delayed behind the
 * first-unlock dialog or the identity check, go back through FloatWindowListener. release nulls
 * lockView, so an instance must not be used after it.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bridazo.test.module.appprotect.disguise.DisguiseAppView;
import com.bridazo.test.module.appprotect.disguise.SlideBarView;
import com.bridazo.test.module.appprotect.lockscreen.LockAppView;
import com.bridazo.test.module.appprotect.lockscreen.LockPageAboveDialogView;
import com.bridazo.test.module.appprotect.settings.IdentifyView;

public class FloatWindowProcessor {

  private static final String TAG = "LockLog.FloatWindowProcessor";

  /**
   * Used to move window work onto the constructing thread when a caller is on another thread.
   */
  private Handler handler;
  private WindowManager windowManager;

  private FloatWindowListener listener;

  /**
   * Built once and reused each time the lock view is added.
   */
  private WindowManager.LayoutParams lockParams;
  private LockAppView lockView;
  private WindowManager.LayoutParams disguiseParams;
  private DisguiseAppView disguiseView;
  private LockPageAboveDialogView firstUnlockDialog;
  private LockPageAboveDialogView reLockTypeDialog;
  private IdentifyView identifyView;

  private WindowManager.LayoutParams dialogParams;

  private AppLockContent recommendCallback;

  FloatWindowProcessor(FloatWindowListener l) {
    handler = new Handler();

    listener = l;

    windowManager = (WindowManager) MainApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);

    lockParams = new WindowManager.LayoutParams();
    // SDK_INT above 25 means API 26 or later, where apps must use TYPE_APPLICATION_OVERLAY for
    // overlays; older releases get TYPE_PHONE.
    lockParams.type =
        Build.VERSION.SDK_INT > 25 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            : WindowManager.LayoutParams.TYPE_PHONE;
    lockParams.format = PixelFormat.RGBA_8888;
    lockParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
    if (Build.VERSION.SDK_INT >= 21) {
      // FLAG_NOT_FOCUSABLE keeps key focus off this window; the translucent status and navigation
      // flags exist only from API 21, so older releases get the shorter set below.
      lockParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
          | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
          | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
          | WindowManager.LayoutParams.FLAG_FULLSCREEN
          | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
          | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
          | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
    } else {
      lockParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
          | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
          | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
          | WindowManager.LayoutParams.FLAG_FULLSCREEN
          | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
    }
    lockParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    lockParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    lockParams.gravity = Gravity.TOP;

    // Inflated once and reused for every lock; only release destroys it.
    lockView = (LockAppView) View.inflate(MainApplication.getAppContext(), R.layout.ia, null);
    lockView.setOnUnlockSuccessListener(new LockAppView.UnlockListener() {
      @Override public void onAppUnlocked(String name) {
        LogUtils.debug(TAG, "FloatWindowProcessor onUnlockSuccess() unlockedPackageName = " + name);
        // The first unlock ever clears the flag for good. If the relock type is 1, the unlock is
        // held back and reported only when the dialog's OK is pressed; otherwise it is reported at
        // once.
        if (AppLockProvider.isFirstUnlock()) {
          AppLockProvider.setFirstUnlock(false);
          if (AppLockProvider.getRelockType() == 1) {
            showFirstUnlockDialog(name);
            return;
          }
        }
        listener.onUnlock(name);
        hideAllViews();
      }

      @Override public void onUnlockDone() {
        LogUtils.debug(TAG, "FloatWindowProcessor onShouldHideMe()");
        hideAllViews();
      }

      // The runnable runs only after the identity-check view reports success.
      @Override public void runAfterConfirm(Runnable runnable) {
        LogUtils.debug(TAG, "FloatWindowProcessor onNeedIdentify()");
        showIdentifyView(runnable);
      }

      @Override public void onLockRemoved(String pkg) {
        showDisguiseApp(pkg);
      }
    });
  }

  /**
   * Each hide step does nothing when its view is not showing, so this is safe to call at any time.
   */
  void hideAllViews() {
    LogUtils.debug(TAG, "FloatWindowProcessor hideAllView()");
    hideLockView();
    hideDisguiseApp();
    hideIdentifyView();
    hideFirstUnlockDialog();
    hideReLockTypeDialog();
  }

  //lock view
  void showLockView(final String appLabel, final String packageName, final int lockType) {
    // A view that is already attached is not added again.
    if (lockView.isLocked()) {
      return;
    }
    if (ThreadUtils.isMainThread()) {
      showLockViewNow(appLabel, packageName, lockType);
    } else {
      handler.post(new Runnable() {
        @Override public void run() {
          showLockViewNow(appLabel, packageName, lockType);
        }
      });
    }
  }

  private void showLockViewNow(String appLabel, String packageName, int lockType) {
    // If the window cannot be added, showLockedApp and all the analytics below are skipped.
    try {
      windowManager.addView(lockView, lockParams);
    } catch (SecurityException | IllegalStateException | WindowManager.BadTokenException e) {
      e.printStackTrace();
      return;
    }

    lockView.showLockedApp(appLabel, packageName, lockType);

    AnalyticsTracker.onLockPageShown();
    Analytics.onLockPageShown();
    EventLogger.logEvent("App_Started");
    EventLogger.logEventWithParams("AppLock_PageUnlock_OnOtherApps_Viewed", "Format",
        "FloatWindow", "WithAccessibility",
        PermissionUtils.isAccessibilityServiceEnabled() ? "Yes" : "No", "NetworkStatus",
        NetworkStatusUtils.isNetworkAvailable(MainApplication.getAppContext()) ? "Yes" : "No", "LockedCount",
        String.valueOf(AppLockProvider.getAllLockedAppCount()));
    MainPageEvents.reportEvent("applock_lockpage_viewed");

    // Logs the first lock page seen while the screen is on and reports the screen-on time.
    if (AppLockController.getInstance().isScreenOn()) {
      EventLogger.logEvent("AppLock_ScreenOn_First_Lock_Viewed");
      AppLockController.getInstance().reportScreenOnTime();
    }
  }

  private void hideLockView() {
    LogUtils.debug(TAG, "hideLockAppView()");
    // Only removes a view that reports it is locked, so removeViewImmediate is never called for a
    // detached lock view from here.
    if (!lockView.isLocked()) {
      return;
    }
    if (ThreadUtils.isMainThread()) {
      removeLockView();
    } else {
      handler.post(new Runnable() {
        @Override public void run() {
          removeLockView();
        }
      });
    }
  }

  private void removeLockView(){
    try {
      // Removed synchronously; hide, the content callback and analytics run only if removal
      // succeeds.
      windowManager.removeViewImmediate(lockView);
    } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
      e.printStackTrace();
      return;
    }

    lockView.hide();

    // The callback saved by showRecommendContent is released every time the lock view leaves the
    // screen.
    if (recommendCallback != null) {
      recommendCallback.release();
    }

    // Lock-page-hidden analytics are sent only while no session is active.
    if (!SessionTracker.isSessionActive()) {
      Analytics.onLockPageHidden();
    }
  }

  void showRecommendContent(View recommendView, String packageName, AppLockContent callback) {
    LogUtils.debug(TAG, "showRecommendContent() contentName = " + packageName);
    // Kept so removeLockView can release it when the lock view is removed.
    this.recommendCallback = callback;
    lockView.showRecommendContent(recommendView, packageName);
  }

  /**
   * The overlay-side names cross over: this calls addNormalAd, showContentAd calls showNormalAd,
   * and showAdCard calls showFullScreenAd.
   */
  void showFullScreenAd(NativeAdAdapter normalAd) {
    lockView.addNormalAd(normalAd);
  }

  boolean isLockViewShowing() {
    return lockView.isLocked();
  }

  void showContentAd(NativeAdAdapter normalAd) {
    lockView.showNormalAd(normalAd);
  }

  void showAdCard(NativeAdAdapter normalAd) {
    lockView.showFullScreenAd(normalAd);
  }

  /**
   * Pause and resume of the lock view stand in for clearing and delayed clearing of ads and
   * content.
   */
  void clearAdAndContent() {
    lockView.onPause();
  }

  void clearAdAndContentDelay() {
    lockView.onResume();
  }

  /**
   * Until this runs, disguiseView is null and showDisguiseApp does nothing; each call inflates a
   * fresh cover.
   */
  synchronized void initDisguisedFunction() {
    LogUtils.debug(TAG, "FloatWindowProcessor initDisguisedFunction()");
    disguiseView = (DisguiseAppView) View.inflate(MainApplication.getAppContext(), R.layout.hm, null);
    disguiseView.setSlideSuccessfullyListener(new SlideBarView.SlideListener() {
      @Override public void onSlideStart() {

      }

      // A successful slide removes the cover and reports onHide, which AppLockProcessor forwards
      // after its show-opportunity call.
      @Override public void onSlideSuccess() {
        hideDisguiseApp();
        listener.onHide();
        EventLogger.logEvent("DisguiseLock_PageCover_Unlock_Success");
      }

      @Override public void onSlideCancel() {

      }
    });

    // Same window settings as the lock view, so the cover fills the screen above it.
    disguiseParams = new WindowManager.LayoutParams();
    disguiseParams.type =
        Build.VERSION.SDK_INT > 25 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            : WindowManager.LayoutParams.TYPE_PHONE;
    disguiseParams.format = PixelFormat.RGBA_8888;
    disguiseParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
    if (Build.VERSION.SDK_INT >= 21) {
      disguiseParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
          | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
          | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
          | WindowManager.LayoutParams.FLAG_FULLSCREEN
          | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
          | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
          | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
    } else {
      disguiseParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
          | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
          | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
          | WindowManager.LayoutParams.FLAG_FULLSCREEN
          | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
    }

    disguiseParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    disguiseParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    disguiseParams.gravity = Gravity.TOP;
  }

  void showDisguiseApp(final String appLabel) {
    LogUtils.debug(TAG, "FloatWindowProcessor showDisguiseAppVew() appLabel = " + appLabel);
    if (disguiseView != null) {
      // A cover already on screen is removed first, so the new label replaces it rather than
      // adding a second window.
      if (disguiseView.isDisguised()) {
        hideDisguiseApp();
      }
      if (ThreadUtils.isMainThread()) {
        addDisguiseView(appLabel);
      } else {
        handler.post(new Runnable() {
          @Override public void run() {
            addDisguiseView(appLabel);
          }
        });
      }
    }
  }

  private void addDisguiseView(String appLabel) {
    try {
      windowManager.addView(disguiseView, disguiseParams);
    } catch (SecurityException | IllegalStateException e) {
      e.printStackTrace();
      return;
    } catch (Exception ex) {
      ex.printStackTrace();
      return;
    }
    disguiseView.showDisguisedApp(appLabel);
    EventLogger.logEventWithParams("DisguiseLock_PageCoverOnOtherApps_Viewed", "AppName",
        appLabel);
  }

  private void hideDisguiseApp() {
    if (disguiseView != null && disguiseView.isDisguised()) {
      if (ThreadUtils.isMainThread()) {
        removeDisguiseView();
      } else {
        handler.post(new Runnable() {
          @Override public void run() {
            removeDisguiseView();
          }
        });
      }
    }
  }

  private void removeDisguiseView() {
    try {
      windowManager.removeViewImmediate(disguiseView);
    } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
      e.printStackTrace();
      return;
    } catch (Exception ex) {
      ex.printStackTrace();
      return;
    }
    // Marks the cover as no longer shown, so later hide calls return early.
    disguiseView.hideDisguise();
  }

  private void showFirstUnlockDialog(final String unlockedPackageName) {
    LogUtils.debug(TAG, "FloatWindowProcessor showFirstUnlockSuccessDialogView() unlockedPackageName = " + unlockedPackageName);

    // A dialog already on screen is removed first; a new view is inflated on every call.
    if (firstUnlockDialog != null && firstUnlockDialog.isDialogShowing()) {
      hideFirstUnlockDialog();
    }

    firstUnlockDialog = (LockPageAboveDialogView) View.inflate(MainApplication.getAppContext(), R.layout.hd, null);
    firstUnlockDialog.setContent(MainApplication.getAppContext().getString(R.string.jx),
        MainApplication.getAppContext().getString(R.string.jw),
        MainApplication.getAppContext().getString(android.R.string.ok), null,
        new LockPageAboveDialogView.DialogListener() {
          // The unlock held back in onAppUnlocked is reported only here, then every overlay is
          // closed.
          @Override public void onPositiveClick() {
            listener.onUnlock(unlockedPackageName);
            hideAllViews();
          }

          @Override public void onNegativeClick() {

          }
        });

    // dialogParams is built once and shared by both dialogs. It uses TYPE_APPLICATION_OVERLAY on
    // API 26 and above, TYPE_SYSTEM_ALERT below, and dims the content behind to half.
    if (dialogParams == null) {
      dialogParams = new WindowManager.LayoutParams();
      dialogParams.type =
          Build.VERSION.SDK_INT > 25 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
              : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
      dialogParams.format = PixelFormat.RGBA_8888;
      dialogParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
      dialogParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
          | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
          | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
          | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
      dialogParams.dimAmount = 0.5f;
      dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
      dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
    if (ThreadUtils.isMainThread()) {
      addFirstUnlockDialogView();
    } else {
      handler.post(new Runnable() {
        @Override public void run() {
          addFirstUnlockDialogView();
        }
      });
    }
  }

  /**
   * show is called only after addView succeeds, so isDialogShowing tracks whether the view is
   * actually attached.
   */
  private void addFirstUnlockDialogView() {
    try {
      windowManager.addView(firstUnlockDialog, dialogParams);
    } catch (SecurityException | IllegalStateException e) {
      e.printStackTrace();
      return;
    } catch (Exception ex) {
      ex.printStackTrace();
      return;
    }
    firstUnlockDialog.show();
  }

  private void hideFirstUnlockDialog() {
    if (firstUnlockDialog == null || !firstUnlockDialog.isDialogShowing()) {
      return;
    }
    if (ThreadUtils.isMainThread()) {
      removeFirstUnlockDialogView();
    } else {
      handler.post(new Runnable() {
        @Override public void run() {
          removeFirstUnlockDialogView();
        }
      });
    }
  }

  private void removeFirstUnlockDialogView() {
    try {
      windowManager.removeViewImmediate(firstUnlockDialog);
    } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
      e.printStackTrace();
      return;
    } catch (Exception ex) {
      ex.printStackTrace();
      return;
    }
    // The field is nulled after a successful removal, so hideFirstUnlockDialog returns early until
    // a new dialog is made.
    firstUnlockDialog.hide();
    firstUnlockDialog = null;
  }

  void showReLockTypeDialog(final String packageName) {
    LogUtils.debug(TAG, "FloatWindowProcessor showChangeReLockTypeToScreenOffView() packageName = " + packageName);

    if (reLockTypeDialog != null && reLockTypeDialog.isDialogShowing()) {
      hideReLockTypeDialog();
    }

    // The preference records that this hint has appeared, and it is saved before the dialog is
    // shown.
    SettingsManager.create(MainApplication.getAppContext(), "optimizer_app_lock").putBoolean(
        "PREF_KEY_HAVE_POP_HINT_CHANGE_RELOCK_TYPE_TO_SCREEN_OFF_DIALOG", true);

    reLockTypeDialog = (LockPageAboveDialogView) View.inflate(MainApplication.getAppContext(), R.layout.hd, null);
    reLockTypeDialog.setContent(null, MainApplication.getAppContext().getString(R.string.jv),
        MainApplication.getAppContext().getString(R.string.sl),
        MainApplication.getAppContext().getString(R.string.fa),
        new LockPageAboveDialogView.DialogListener() {
          // The positive button closes the dialog and asks for identity. Only after success is
          // relock type 1 stored, the package sent through onDisguiseRequested and every overlay
          // closed.
          @Override public void onPositiveClick() {
            hideReLockTypeDialog();
            showIdentifyView(new Runnable() {
              @Override public void run() {
                AppLockProvider.setRelockType(1);
                listener.onDisguiseRequested(packageName);
                hideAllViews();
                ToastUtils.show(MainApplication.getAppContext().getString(R.string.ca));
              }
            });
          }

          @Override public void onNegativeClick() {
            hideReLockTypeDialog();
          }
        });

    // Reuses the same dialogParams if the first-unlock dialog already built them.
    if (dialogParams == null) {
      dialogParams = new WindowManager.LayoutParams();
      dialogParams.type =
          Build.VERSION.SDK_INT > 25 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
              : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
      dialogParams.format = PixelFormat.RGBA_8888;
      dialogParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
      dialogParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
          | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
          | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
          | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
      dialogParams.dimAmount = 0.5f;
      dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
      dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
    if (ThreadUtils.isMainThread()) {
      addReLockTypeDialogView();
    } else {
      handler.post(new Runnable() {
        @Override public void run() {
          addReLockTypeDialogView();
        }
      });
    }
  }

  private void addReLockTypeDialogView() {
    try {
      windowManager.addView(reLockTypeDialog, dialogParams);
    } catch (SecurityException | IllegalStateException e) {
      e.printStackTrace();
      return;
    } catch (Exception ex) {
      ex.printStackTrace();
      return;
    }
    reLockTypeDialog.show();
  }

  private void hideReLockTypeDialog() {
    if (reLockTypeDialog == null || !reLockTypeDialog.isDialogShowing()) {
      return;
    }
    if (ThreadUtils.isMainThread()) {
      removeReLockTypeDialogView();
    } else {
      // Takes the current dialog now, so the posted removal acts on this view even if
      // showReLockTypeDialog puts a new one in the field before the post runs.
      final LockPageAboveDialogView dialog = reLockTypeDialog;
      handler.post(new Runnable() {
        @Override public void run() {
          removeReLockTypeDialogView(dialog);
        }
      });
    }
  }

  private void removeReLockTypeDialogView() {
    removeReLockTypeDialogView(reLockTypeDialog);
  }

  private void removeReLockTypeDialogView(LockPageAboveDialogView dialog) {
    try {
      windowManager.removeViewImmediate(dialog);
    } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
      e.printStackTrace();
      return;
    } catch (Exception ex) {
      ex.printStackTrace();
      return;
    }
    dialog.hide();
    // The field is cleared only if it still points at the dialog that was removed, so a newer
    // dialog stays tracked.
    if (reLockTypeDialog == dialog) {
      reLockTypeDialog = null;
    }
  }

  //identify view
  private void showIdentifyView(final Runnable onSuccess) {
    LogUtils.debug(TAG, "showIdentifyView()");

    // A check view already on screen is removed before a new one is inflated.
    if (identifyView != null && identifyView.isSuspended()) {
      hideIdentifyView();
    }

    identifyView = (IdentifyView) View.inflate(MainApplication.getAppContext(), R.layout.i9, null);

    // Built on each call. Without FLAG_NOT_FOCUSABLE, unlike the other full-screen overlays, this
    // window can take key input.
    final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.type =
        Build.VERSION.SDK_INT > 25 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            : WindowManager.LayoutParams.TYPE_PHONE;
    params.format = PixelFormat.RGBA_8888;
    params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
    if (Build.VERSION.SDK_INT >= 21) {
      params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
          | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
          | WindowManager.LayoutParams.FLAG_FULLSCREEN
          | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
          | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
          | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
    } else {
      params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
          | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
          | WindowManager.LayoutParams.FLAG_FULLSCREEN
          | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
    }

    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    params.gravity = Gravity.TOP;

    // Both outcomes remove the view; onSuccess runs only on success and may be null.
    identifyView.setOnIdentitySuccessListener(new IdentifyView.OnIdentitySuccessListener() {
      @Override public void onSuccess() {
        hideIdentifyView();
        if (onSuccess != null) {
          onSuccess.run();
        }
      }

      @Override public void onCancel() {
        hideIdentifyView();
      }
    });

    if (ThreadUtils.isMainThread()) {
      addIdentifyView(params);
    } else {
      handler.post(new Runnable() {
        @Override public void run() {
          addIdentifyView(params);
        }
      });
    }
  }

  private void addIdentifyView(WindowManager.LayoutParams params) {
    try {
      windowManager.addView(identifyView, params);
    } catch (SecurityException | IllegalStateException e) {
      e.printStackTrace();
      return;
    } catch (Exception ex) {
      ex.printStackTrace();
      return;
    }
    // suspend marks the view as shown, and hideIdentifyView relies on that through isSuspended.
    identifyView.suspend();
  }

  private void hideIdentifyView() {
    if (identifyView == null || !identifyView.isSuspended()) {
      return;
    }
    if (ThreadUtils.isMainThread()) {
      removeIdentifyView();
    } else {
      handler.post(new Runnable() {
        @Override public void run() {
          removeIdentifyView();
        }
      });
    }
  }

  private void removeIdentifyView() {
    try {
      windowManager.removeViewImmediate(identifyView);
    } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
      e.printStackTrace();
      return;
    } catch (Exception ex) {
      ex.printStackTrace();
      return;
    }
    // resume clears the shown mark; the field is nulled so the next check starts with a fresh
    // view.
    identifyView.resume();
    identifyView = null;
  }

  /**
   * Refreshes text on the views that exist, after a language change.
   */
  void updateOnLanguageChanged() {
    if (lockView != null) {
      lockView.refresh();
    }
    if (disguiseView != null) {
      disguiseView.refreshText();
    }
  }

  /**
   * Each view is hidden before its field is nulled, and the lock view is also destroyed.
   */
  void release() {
    if (lockView != null) {
      hideLockView();
      lockView.onDestroy();
      lockView = null;
    }
    if (disguiseView != null) {
      hideDisguiseApp();
      disguiseView = null;
    }
    if (firstUnlockDialog != null) {
      hideFirstUnlockDialog();
      firstUnlockDialog = null;
    }
    if (reLockTypeDialog != null) {
      hideReLockTypeDialog();
      reLockTypeDialog = null;
    }
    if (identifyView != null) {
      hideIdentifyView();
      identifyView = null;
    }
  }

  /**
   * Implemented in AppLockProcessor, which forwards each call to its own listener.
   */
  interface FloatWindowListener {
    void onUnlock(String packageName);

    void onHide();

    void onDisguiseRequested(String packageName);
  }
}
