package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

/**
 * The publisher (install attribution) data that the remote-config requests send as audience
 * fields; AutopilotPrefs stores and loads it. A fresh one is the default: nothing attributed.
 */
public class AttributionData {

    public enum ProfileGender { UNKNOWN, MALE, FEMALE }

    public enum ProfileAcquisition { UNKNOWN, ORGANIC, NON_ORGANIC }

    private boolean isDefault = true;
    private boolean search;
    private String campaign = "";
    private String campaignId = "";
    private String adId = "";
    private String adset = "";
    private String adsetId = "";
    private String adsetSalePoint = "";
    private String agency = "";
    private String mediaSource = "";
    private String downloadChannel = "";
    private String uaAge = "";
    private ProfileGender uaGender = ProfileGender.UNKNOWN;
    private ProfileAcquisition installMode = ProfileAcquisition.UNKNOWN;

    /** True while nothing has been attributed: no source, campaign, channel or audience field. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(mediaSource) && TextUtils.isEmpty(campaign) && TextUtils.isEmpty(campaignId)
                && TextUtils.isEmpty(agency) && TextUtils.isEmpty(adId) && TextUtils.isEmpty(adset)
                && TextUtils.isEmpty(adsetId) && TextUtils.isEmpty(downloadChannel) && TextUtils.isEmpty(uaAge)
                && uaGender == ProfileGender.UNKNOWN && installMode == ProfileAcquisition.UNKNOWN;
    }

    /** The install's organic status (the install mode). */
    public ProfileAcquisition getAfStatus() {
        return installMode;
    }

    public boolean isDefault() { return isDefault; }
    public void setDefault(boolean value) { isDefault = value; }
    public boolean isSearch() { return search; }
    public void setSearch(boolean value) { search = value; }
    public String getCampaign() { return campaign; }
    public void setCampaign(String value) { campaign = value; }
    public String getCampaignId() { return campaignId; }
    public void setCampaignId(String value) { campaignId = value; }
    public String getAdId() { return adId; }
    public void setAdId(String value) { adId = value; }
    public String getAdset() { return adset; }
    public void setAdset(String value) { adset = value; }
    public String getAdsetId() { return adsetId; }
    public void setAdsetId(String value) { adsetId = value; }
    public String getAdsetSalePoint() { return adsetSalePoint; }
    public void setAdsetSalePoint(String value) { adsetSalePoint = value; }
    public String getAgency() { return agency; }
    public void setAgency(String value) { agency = value; }
    public String getMediaSource() { return mediaSource; }
    public void setMediaSource(String value) { mediaSource = value; }
    public String getDownloadChannel() { return downloadChannel; }
    public void setDownloadChannel(String value) { downloadChannel = value; }
    public String getUaAge() { return uaAge; }
    public void setUaAge(String value) { uaAge = value; }
    public ProfileGender getUaGender() { return uaGender; }
    public void setUaGender(ProfileGender value) { uaGender = value; }
    public ProfileAcquisition getInstallMode() { return installMode; }
    public void setInstallMode(ProfileAcquisition value) { installMode = value; }
}
