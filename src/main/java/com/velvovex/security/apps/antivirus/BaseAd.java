/*
 * Base for ad objects holding a config, a cpm taken from it and an absolute expiry time in
 * seconds. Expiry runs in two stages: a timer armed from the constructor's posted task sends
 * onWillExpire, then a second 10-second timer sets the expired flag and sends onExpired. A show
 * timeout fires onTimeout once, showDelay milliseconds after a listener is set, provided showDelay
 * is not negative. Listener changes and teardown are posted to a main-looper handler; destroy
 * cancels both timers, drops the listeners and registers the object with the leak watcher.
 */
package com.velvovex.security.apps.antivirus;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import net.vallara.canary.Canary;

public abstract class BaseAd {
    private static final String TAG = BaseAd.class.getSimpleName();
    protected AdConfig config;
    private float cpm;
    private Throwable creationStack;
    private ExpiryListener expireListener;
    private DelayedTask expireTimer;
    private boolean expired;
    private boolean expiring;
    private Handler mainHandler;
    private boolean selected;
    private DelayedTask showTimer;
    private ShowTimeoutListener showListener;
    private boolean showPending;
    /**
     * Starts at -1, which makes setShowListener ignore every call until a subclass sets it to zero
     * or more.
     */
    protected int showDelay;
    private long expireTime;
    protected String vendorTag;

    public interface ExpiryListener {
        void onExpired(BaseAd baseAd);

        void onWillExpire(BaseAd baseAd);
    }

    public interface ShowTimeoutListener {
        void onTimeout(BaseAd baseAd);
    }

    @Override
    public abstract boolean equals(Object obj);

    BaseAd(AdConfig conf) {
        this.showDelay = -1;
        this.config = conf;
        this.cpm = conf.getCpm();
        // getPlacementLoadType() is added as a number of seconds and the sum truncated: 3600 at
        // 1000.7 s gives an expireTime of 4600.
        this.expireTime = (long) (this.config.getPlacementLoadType() + System.currentTimeMillis() / 1000.0);
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Posting defers the first timer until construction, including subclass constructors, has
        // finished.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BaseAd.this.startExpireTimer();
            }
        });
    }

    /**
     * showPending stays true until cancelShow, so repeated calls arm only one timer; the listener
     * is read when the timer fires and skipped if it has been cleared.
     */
    private void scheduleShow() {
        if (!this.showPending) {
            this.showPending = true;
            this.showTimer = new DelayedTask();
            this.showTimer.startAfter(new Runnable() {
                @Override
                public void run() {
                    if (BaseAd.this.showListener != null) {
                        BaseAd.this.showListener.onTimeout(BaseAd.this);
                    }
                }
            }, (long) this.showDelay);
        }
    }

    private void cancelShow() {
        this.showPending = false;
        if (this.showTimer != null) {
            this.showTimer.cancel();
            this.showTimer = null;
        }
    }

    /**
     * onExpired stores its second timer in the same field, so this cancels whichever expiry stage
     * is pending.
     */
    private void cancelExpire() {
        this.expiring = false;
        if (this.expireTimer != null) {
            this.expireTimer.cancel();
            this.expireTimer = null;
        }
    }

    /**
     * Example: expireTime 4600 at now 1000 gives t = 3600, reduced to 3590, so the warning comes
     * after 3,590,000 ms and the expired flag at 4600.
     */
    private void startExpireTimer() {
        if (!this.expiring) {
            this.expiring = true;
            if (this.expireTimer != null) {
                this.expireTimer.cancel();
                this.expireTimer = null;
            }
            // Warn 10 seconds ahead of the expire time when there is room for it
            long t = this.expireTime - (System.currentTimeMillis() / 1000);
            if (t > 10) {
                t -= 10;
            }
            // With t of 10 or less nothing is subtracted, so the flag is set 10 s after t elapses;
            // a past expireTime clamps to 0 and the warning fires at once.
            if (t < 0) {
                t = 0;
            }
            this.expireTimer = new DelayedTask();
            this.expireTimer.startAfter(new Runnable() {
                @Override
                public void run() {
                    BaseAd.this.onExpired();
                }
            }, t * 1000);
            AdLog.logDebug(TAG, "StartExpiredTime");
        }
    }

    /**
     * Warns first, then replaces the expire timer with one that sets expired 10 s later, reading
     * the listener again at that point.
     */
    private void onExpired() {
        if (this.expireListener != null) {
            this.expireListener.onWillExpire(this);
            AdLog.logDebug(TAG, "onAdWillExpired");
        }
        if (this.expireTimer != null) {
            this.expireTimer.cancel();
        }
        this.expireTimer = new DelayedTask();
        this.expireTimer.startAfter(new Runnable() {
            @Override
            public void run() {
                BaseAd.this.expired = true;
                if (BaseAd.this.expireListener != null) {
                    BaseAd.this.expireListener.onExpired(BaseAd.this);
                    AdLog.logDebug(TAG, "onAdExpired");
                }
            }
        }, 10000);
    }

    /**
     * Throwables from the watcher are swallowed so teardown continues; subclasses override this to
     * release their views.
     */
    protected void watchForLeaks() {
        try {
            Canary.refWatcher.watch(this);
        } catch (Throwable e) {
        }
    }

    /**
     * In debug builds this records the stack of the destroy call itself, which getCreationStack
     * later returns.
     */
    public void destroy() {
        if (AdLog.isDebugBuild()) {
            this.creationStack = new Throwable();
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BaseAd.this.cancelExpire();
                BaseAd.this.cancelShow();
                BaseAd.this.expireListener = null;
                BaseAd.this.showListener = null;
                BaseAd.this.watchForLeaks();
            }
        });
    }

    public void setCpm(float cpm) {
        this.cpm = cpm;
    }

    /**
     * Posted, so it takes effect after tasks already queued, such as the constructor's timer
     * start.
     */
    public void setExpireListener(final ExpiryListener listener) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BaseAd.this.expireListener = listener;
            }
        });
    }

    /**
     * On the main thread, a null listener cancels a pending timeout and a non-null one arms it if
     * none is pending.
     */
    public void setShowListener(final ShowTimeoutListener listener) {
        if (this.showDelay >= 0) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseAd.this.showListener = listener;
                    if (listener == null) {
                        BaseAd.this.cancelShow();
                    } else {
                        BaseAd.this.scheduleShow();
                    }
                }
            });
        }
    }

    public PlacementKey getVendor() {
        return this.config.getPlacement();
    }

    public String getDisplayName() {
        return "";
    }

    public Throwable getCreationStack() {
        return this.creationStack;
    }

    public float getCpm() {
        return this.cpm;
    }

    public void setVendorTag(String tag) {
        this.vendorTag = tag;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    /**
     * True only after the second expiry stage has run; each call also logs.
     */
    public boolean isExpired() {
        AdLog.logDebug(TAG, "isExpired: " + this.expired);
        return this.expired;
    }

    public void onShown() {
    }

    public void onClicked() {
    }

    public String toDebugString() {
        return "vendor=" + getVendor() + ", cpm=" + getCpm() + ", expireTime=" + ((int) getExpireTime());
    }

    public AdConfig getConfig() {
        return this.config;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Logs the click through a content provider named from the app package, passing the vendor
     * name and id suffix; AdsAppContext must already hold a context.
     */
    public void reportClick() {
        AdLog.logDebug("AutoPilotClickEvent", getClass().getSimpleName() + ":" + getConfig().getPlacementName());
        Uri uri = Uri.parse("content://" + AdsAppContext.getContext().getPackageName() + ".net.vallara.autopilot.AutopilotProvider");
        Bundle extras = new Bundle();
        extras.putString("VendorName", getVendor().getName());
        extras.putString("VendorIds", getConfig().getIdsSuffix());
        EventBridge.call(uri, "CALL_LOG_AD_CLICK", null, extras);
    }
}
