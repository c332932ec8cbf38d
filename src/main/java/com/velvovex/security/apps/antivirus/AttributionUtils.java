package com.velvovex.security.apps.antivirus;

import org.json.JSONObject;

/**
 * The install attribution that AppsFlyerTracker caches, kept in memory for readers. refresh
 * reloads it from the cache after new conversion data arrived.
 */
public final class AttributionUtils {

    private static volatile AttributionInfo attributionInfo;

    private AttributionUtils() {
    }

    public static void refresh() {
        attributionInfo = AppsFlyerTracker.buildAttributionInfo(LaunchInfoManager.getContext());
    }

    /** Where the install came from: media source, campaign, ad set, audience and raw data. */
    public static class AttributionInfo {

        public enum AcquisitionType {
            UNKNOWN, ORGANIC, NON_ORGANIC
        }

        public enum Gender {
            UNKNOWN, MALE, FEMALE
        }

        private AcquisitionType acquisitionType = AcquisitionType.UNKNOWN;
        private Gender gender = Gender.UNKNOWN;
        private String mediaSource = "";
        private String campaignId = "";
        private String campaign = "";
        private String agency = "";
        private String adGroup = "";
        private String adGroupId = "";
        private String channel = "";
        private String adSetAge = "";
        private String salePoint = "0";
        private String adId = "";
        private String adSet = "";
        private String adSetId = "";
        private boolean paid;
        private boolean facebook;
        private boolean search;
        private boolean valid;
        private JSONObject rawData;


        public void setAcquisitionType(AcquisitionType acquisitionType) {
            this.acquisitionType = acquisitionType;
        }


        public void setGender(Gender gender) {
            this.gender = gender;
        }


        public void setMediaSource(String mediaSource) {
            this.mediaSource = mediaSource;
        }


        public void setCampaignId(String campaignId) {
            this.campaignId = campaignId;
        }


        public void setCampaign(String campaign) {
            this.campaign = campaign;
        }

        public void setAgency(String agency) {
            this.agency = agency;
        }

        public void setAdGroup(String adGroup) {
            this.adGroup = adGroup;
        }

        public void setAdGroupId(String adGroupId) {
            this.adGroupId = adGroupId;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setAdSetAge(String adSetAge) {
            this.adSetAge = adSetAge;
        }

        public void setSalePoint(String salePoint) {
            this.salePoint = salePoint;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public void setAdSet(String adSet) {
            this.adSet = adSet;
        }

        public void setAdSetId(String adSetId) {
            this.adSetId = adSetId;
        }

        public void setPaid(boolean paid) {
            this.paid = paid;
        }

        public void setFacebook(boolean facebook) {
            this.facebook = facebook;
        }

        public void setSearch(boolean search) {
            this.search = search;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public void setRawData(JSONObject rawData) {
            this.rawData = rawData;
        }
    }
}
