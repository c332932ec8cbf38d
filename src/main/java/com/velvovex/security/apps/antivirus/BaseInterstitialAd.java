package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;

import net.vallara.ads.base.QuietInterstial.BackgroundActivity;

/**
 * A loaded full-screen ad. The show listener hears it shown, clicked and closed; subclasses show
 * it in scheduleShow().
 */
public abstract class BaseInterstitialAd extends BaseAd {

    public enum AnimationType {
        ANIM_NULL
    }

    public interface ShowListener {
        void onShown();

        void onClicked();

        void onClosed();

        void onShowFailed(CodedError error);
    }

    private ShowListener showListener;

    public BaseInterstitialAd(AdConfig config) {
        super(config);
    }

    public void setShowListener(ShowListener listener) {
        this.showListener = listener;
    }

    public void showWithAnimation(Context context, AnimationType animationType) {
        showAd();
    }

    public void showAd() {
        scheduleShow();
    }

    /** Shows the ad from an invisible activity of its own. */
    public void showQuietly() {
        BackgroundActivity.setPendingTask(this);
        Intent intent = new Intent(AppContext.getAppContext(), BackgroundActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getAppContext().startActivity(intent);
    }

    public abstract void scheduleShow();

    public void onCustomEvent(String event) {
    }

    public void onSecondaryEvent(String event) {
    }

    /** The ad is on screen. */
    protected void cancelExpire() {
        onShown();
        if (showListener != null) {
            showListener.onShown();
        }
    }

    /** The user clicked the ad and left for its page. */
    protected void startExpireTimer() {
        onClicked();
        reportClick();
        if (showListener != null) {
            showListener.onClicked();
        }
    }

    /** The user closed the ad. */
    protected void onExpired() {
        if (showListener != null) {
            showListener.onClosed();
        }
    }

    @Override
    public void destroy() {
        showListener = null;
        super.destroy();
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
