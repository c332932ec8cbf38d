/*
 * Shows and removes the app-lock page through one shared controller, and decides once at
 * construction whether that page is a full-screen activity or a set of overlay windows. Every
 * request, whether to lock, show ads or content, show dialogs or clear, is sent to the front end
 * in use: AppLockActivity2, which registers itself after it starts, or a FloatWindowProcessor that
 * turnOnAppLock creates. performToLockApp records the app being locked and works out whether to
 * disguise it before that page appears. Unlock, hide and relock-hint events come back from either
 * front end and go to the single AppLockProcessorListener. That listener is used without a null
 * check, so setListener must be called before any lock page can report.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppLockProcessor {

  private static final String TAG = "LockLog.LockProcessor";

  /**
   * volatile so that the double-checked locking in getInstance never hands another thread a partly
   * built instance.
   */
  private static volatile AppLockProcessor instance;

  private String appLabel;
  private String packageName;
  private int lockType;
  /**
   * Only initDisguisedFunction sets this, and nothing in this class sets it back to false.
   */
  private AtomicBoolean disguiseEnabled = new AtomicBoolean();
  /**
   * Recomputed on every performToLockApp, so it always describes the most recently locked app.
   */
  private boolean shouldDisguise;

  private AppLockProcessorListener listener;

  /**
   * Set when the activity registers itself, and cleared by turnOffAppLock or by an unregister from
   * that same instance.
   */
  private AppLockActivity2 lockActivity;
  private FloatWindowProcessor floatWindow;

  /**
   * A single slot for work that needs the activity before it has registered; a later request
   * replaces an earlier one.
   */
  private Runnable pendingAction;
  /**
   * Written only by the constructor, so the mode chosen at first use lasts for the life of the
   * instance.
   */
  private boolean useLockActivity;

  public static AppLockProcessor getInstance() {
    if (instance == null) {
      synchronized (AppLockProcessor.class) {
        if (instance == null) {
          instance = new AppLockProcessor();
        }
      }
    }
    return instance;
  }

  private AppLockProcessor() {
    // On these two device brands the activity is always used; elsewhere overlays are used only if
    // overlay permission is already granted at construction time.
    if ("vivo".equalsIgnoreCase(Build.BRAND) || "oppo".equalsIgnoreCase(Build.BRAND)) {
      useLockActivity = true;
    } else {
      if (OverlayPermissionChecker.canDrawOverlays()) {
        useLockActivity = false;
      } else {
        useLockActivity = true;
      }
    }
  }

  public void setListener(AppLockProcessorListener l) {
    listener = l;
  }

  public void turnOnAppLock() {
    LogUtils.debug(TAG, "turnOnAppLock()");
    if (!useLockActivity) {
      // Overlay mode only; until this runs floatWindow is null and every overlay path below
      // silently does nothing.
      floatWindow = new FloatWindowProcessor(new FloatWindowProcessor.FloatWindowListener() {
        @Override public void onUnlock(String packageName) {
          listener.onUnlock(packageName);
        }

        @Override public void onHide() {
          // The overlay hide path and notifyHide below both call handleShowOpportunity before
          // onHide, so the two modes behave alike.
          AppLockPlacement.getInstance().handleShowOpportunity();
          listener.onHide();
        }

        @Override public void onDisguiseRequested(String packageName) {
          listener.onRelockHint(packageName);
        }
      });
    }
  }

  public void turnOffAppLock() {
    LogUtils.debug(TAG, "turnOffAppLock()");
    if (useLockActivity) {
      if (lockActivity != null) {
        lockActivity.closeActivity();
        lockActivity = null;
      }
    } else {
      if (floatWindow != null) {
        floatWindow.release();
        floatWindow = null;
      }
    }
  }

  /**
   * Runs any deferred action once, right after the field is set, because the deferred action reads
   * lockActivity.
   */
  void registerLockActivity(AppLockActivity2 a) {
    LogUtils.debug(TAG, "registerLockAppActivity() activity = " + a);
    lockActivity = a;
    if (pendingAction != null) {
      pendingAction.run();
      pendingAction = null;
    }
  }

  void unregisterLockActivity(AppLockActivity2 a) {
    LogUtils.debug(TAG, "unregisterLockAppActivity() activity = " + a);
    // Identity check, so a late unregister from an older activity cannot clear a newer one that
    // has already registered.
    if (a == lockActivity) {
      lockActivity = null;
    }
  }

  void notifyUnlocked(String name) {
    listener.onUnlock(name);
  }

  void notifyHide() {
    AppLockPlacement.getInstance().handleShowOpportunity();
    listener.onHide();
  }

  void notifyRelockHint(String pkg) {
    listener.onRelockHint(pkg);
  }

  public String getAppLabel() {
    return appLabel;
  }

  public String getPackageName() {
    return packageName;
  }

  boolean shouldDisguise() {
    return shouldDisguise;
  }

  public int getLockType() {
    return lockType;
  }

  /**
   * Returns true only in activity mode when the new top package is this app itself. Another
   * package sends the activity's task to the back and returns false. The screen-off action string
   * passed in place of a package returns false without touching the activity, and overlay mode
   * hides all views and returns false.
   */
  public boolean dispatchTopChanged(String pkg) {
    LogUtils.debug(TAG, "dispatchTopChangedEvent() packageName = " + pkg);
    if (useLockActivity) {
      if (!TextUtils.equals(pkg, MainApplication.getAppContext().getPackageName())) {
        if (TextUtils.equals(pkg, Intent.ACTION_SCREEN_OFF)) {
          return false;
        } else {
          if (lockActivity != null) {
            try {
              lockActivity.moveTaskToBack(true);
            } catch (NullPointerException e) {
              e.printStackTrace();
            }
          }
          return false;
        }
      }
      return true;
    } else {
      if (floatWindow != null) {
        floatWindow.hideAllViews();
      }
      return false;
    }
  }

  public void performToLockApp(String label, String pkg, int type) {
    appLabel = label;
    packageName = pkg;
    lockType = type;
    // Disguise needs both initDisguisedFunction and the per-app disguise setting.
    shouldDisguise = disguiseEnabled.get() && AppLockProvider.isAppDisguised(pkg);
    LogUtils.debug(TAG, "performToLockApp() appLabel = "
        + appLabel
        + " packageName = "
        + packageName
        + " shouldDisguiseThisApp = "
        + shouldDisguise);

    // The activity is also used in overlay mode when PermissionChecker reports that its permission
    // is missing.
    if (useLockActivity
        || !PermissionChecker.getInstance().isPermissionGranted(
        MainApplication.getAppContext())) {
      MainApplication.getAppContext().startActivity(
          new Intent(MainApplication.getAppContext(), AppLockActivity2.class).addFlags(
              Intent.FLAG_ACTIVITY_NEW_TASK));
    } else {
      // The disguise cover is added after the lock view, so in overlay mode it sits on top of it.
      if (floatWindow != null) {
        floatWindow.showLockView(label, pkg, type);
        if (shouldDisguise) {
          floatWindow.showDisguiseApp(label);
        }
      }
    }

    // For a disguised app this is deferred: the overlay path calls it through onHide once the
    // cover is slid away.
    if (!shouldDisguise) {
      AppLockPlacement.getInstance().handleShowOpportunity();
    }
  }

  public void updateOnLanguageChanged() {
    LogUtils.debug(TAG, "updateOnLanguageChanged()");
    if (!useLockActivity && floatWindow != null) {
      floatWindow.updateOnLanguageChanged();
    }
  }

  public synchronized void initDisguisedFunction() {
    LogUtils.debug(TAG, "initDisguisedFunction()");
    disguiseEnabled.set(true);
    if (!useLockActivity && floatWindow != null) {
      floatWindow.initDisguisedFunction();
    }
  }

  /**
   * In activity mode, if the activity has not registered yet, the dialog is queued in
   * pendingAction and shown when registerLockActivity runs.
   */
  public void hintUserChangeReLockType(final String packageName) {
    LogUtils.debug(TAG, "hintUserChangeReLockTypeToScreenOff() packageName = " + packageName);
    if (useLockActivity) {
      if (lockActivity != null) {
        lockActivity.showRelockHintDialog(packageName);
      } else {
        pendingAction = new Runnable() {
          @Override public void run() {
            lockActivity.showRelockHintDialog(packageName);
          }
        };
      }
    } else {
      if (floatWindow != null) {
        floatWindow.showReLockTypeDialog(packageName);
      }
    }
  }

  /**
   * Activity mode needs a registered activity that is in the foreground; overlay mode asks whether
   * the lock view is attached.
   */
  public boolean isLockPageShowing() {
    LogUtils.debug(TAG, "isLockPageShowing()");
    if (useLockActivity) {
      return lockActivity != null && lockActivity.isForeground();
    } else {
      return floatWindow != null && floatWindow.isLockViewShowing();
    }
  }

  /**
   * Activity mode destroys the ads; overlay mode pauses the lock view.
   */
  public void clearAdAndContent() {
    LogUtils.debug(TAG, "clearAdAndContent()");
    if (useLockActivity) {
      if (lockActivity != null) {
        lockActivity.destroyAds();
      }
    } else {
      if (floatWindow != null) {
        floatWindow.clearAdAndContent();
      }
    }
  }

  /**
   * Activity mode reloads the ads; overlay mode resumes the lock view.
   */
  public void clearAdAndContentDelay() {
    LogUtils.debug(TAG, "clearAdAndContentDelay()");
    if (useLockActivity) {
      if (lockActivity != null) {
        lockActivity.reloadAds();
      }
    } else {
      if (floatWindow != null) {
        floatWindow.clearAdAndContentDelay();
      }
    }
  }

  public void showFullScreenAd(NativeAdAdapter adAdapter) {
    LogUtils.debug(TAG, "showFullScreenAd()");
    if (useLockActivity) {
      if (lockActivity != null) {
        lockActivity.showFullScreenAd(adAdapter);
      }
    } else {
      if (floatWindow != null) {
        floatWindow.showAdCard(adAdapter);
      }
    }
  }

  public void showContentAd(NativeAdAdapter adAdapter) {
    if (useLockActivity) {
      if (lockActivity != null) {
        lockActivity.addNormalAd(adAdapter);
      }
    } else {
      if (floatWindow != null) {
        floatWindow.showContentAd(adAdapter);
      }
    }
  }

  /**
   * In overlay mode this reaches LockAppView.showFullScreenAd through
   * FloatWindowProcessor.showFullScreenAd and addNormalAd.
   */
  public void showAdCard(NativeAdAdapter normalAd) {
    if (useLockActivity) {
      if (lockActivity != null) {
        lockActivity.showNormalAd(normalAd);
      }
    } else {
      if (floatWindow != null) {
        floatWindow.showFullScreenAd(normalAd);
      }
    }
  }

  public void showRecommendContent(View recommendView, String packageName, AppLockContent callback) {
    if (useLockActivity) {
      if (lockActivity != null) {
        lockActivity.showRecommendContent(recommendView, packageName, callback);
      }
    } else {
      if (floatWindow != null) {
        floatWindow.showRecommendContent(recommendView, packageName, callback);
      }
    }
  }

  /**
   * Receives results from both front ends; onRelockHint is also what the overlay's
   * onDisguiseRequested becomes.
   */
  public interface AppLockProcessorListener {
    void onUnlock(String packageName);

    void onHide();

    void onRelockHint(String packageName);
  }
}
