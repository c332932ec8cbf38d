package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up of the alert screens that show over other apps, and where the install came from.
 */
public class WindowUtils {

    /**
     * The install's attribution as AdConfig reports it; AdSdkHelper's data.
     */
    public static class AttributionInfo {
        private final AdSdkHelper.AttributionData data;

        AttributionInfo(AdSdkHelper.AttributionData data) {
            this.data = data;
        }

        /**
         * True when the install was not attributed.
         */
        public boolean isDefault() {
            return !data.isValid();
        }

        public AdSdkHelper.AttributionData.OrganicStatus getInstallMode() {
            return data.getOrganicStatus();
        }

        public String getMediaSource() {
            return data.getMediaSource();
        }

        public String getCampaignName() {
            return data.getCampaign();
        }

        public String getCampaignId() {
            return data.getCampaignId();
        }
    }

    public static AttributionInfo getAttributionInfo(Context context) {
        return new AttributionInfo(AdSdkHelper.getAttributionData(context));
    }

    /**
     * The alert fills the screen's width over a dimmed background, below a transparent status bar.
     */
    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        StatusBarHelper.setTranslucentStatusBar(activity);
    }

    public static void applyWindowStyle(Activity activity) {
        setupWindow(activity);
    }

    public static void onActivityCreated(Activity activity) {
        setupWindow(activity);
    }

    public static void setStatusBarTranslucent(Activity activity) {
        StatusBarHelper.setTranslucentStatusBar(activity);
    }
}
