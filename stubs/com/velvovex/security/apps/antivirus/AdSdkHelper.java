// Stand-in for the ad and attribution SDKs' hooks: no SDK is started, activities need no setting up for ads, and no install is attributed.
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Context;

public class AdSdkHelper {
    private static final String TAG = "AdSdkHelper";

    /**
     * Where the install came from, as the attribution service tells it.
     */
    public static class AttributionData {
        public enum OrganicStatus {
            ORGANIC, NON_ORGANIC, UNKNOWN
        }

        private final OrganicStatus organicStatus;
        private final String mediaSource;
        private final String campaign;
        private final String campaignId;
        private final String agency;

        public AttributionData(OrganicStatus organicStatus, String mediaSource, String campaign,
                               String campaignId, String agency) {
            this.organicStatus = organicStatus;
            this.mediaSource = mediaSource;
            this.campaign = campaign;
            this.campaignId = campaignId;
            this.agency = agency;
        }

        public OrganicStatus getOrganicStatus() {
            return organicStatus;
        }

        public String getMediaSource() {
            return mediaSource;
        }

        public String getCampaign() {
            return campaign;
        }

        public String getCampaignId() {
            return campaignId;
        }

        public String getAgency() {
            return agency;
        }

        /**
         * Whether the service attributed the install at all.
         */
        public boolean isValid() {
            return organicStatus != OrganicStatus.UNKNOWN;
        }

        @Override
        public String toString() {
            return organicStatus + " " + mediaSource + " " + campaign + " " + campaignId + " " + agency;
        }
    }

    public static void init(Context context) {
        BaseLog.log(TAG, "no ad SDK to start");
    }

    public static void initAds(Activity activity) {
        init(activity);
    }

    public static void register(Activity activity) {
        BaseLog.log(TAG, "no ad SDK to register " + activity.getClass().getSimpleName() + " with");
    }

    public static void attach(Activity activity) {
        register(activity);
    }

    public static void onActivityCreated(Activity activity) {
        register(activity);
    }

    public static void applyActivityWindow(Activity activity) {
        register(activity);
    }

    /**
     * With no attribution service, the install is not attributed.
     */
    public static AttributionData getAttributionData(Context context) {
        return new AttributionData(AttributionData.OrganicStatus.UNKNOWN, "", "", "", "");
    }
}
