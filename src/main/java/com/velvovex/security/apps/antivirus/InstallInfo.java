/*
 * Holds install attribution: a source that defaults to UNKNOWN, plus network and campaign strings
 * that start empty and that the setters keep non-null by turning null into "".
 */
package com.velvovex.security.apps.antivirus;

public class InstallInfo {
    public static enum AttributionSource {
        UNKNOWN,
        ORGANIC,
        NON_ORGANIC
    }

    public AttributionSource getSource() {
        return source;
    }

    /**
     * Unlike the string setters, this accepts null, which ConfigManager.setInstallInfo maps to an
     * empty source name.
     */
    public void setSource(AttributionSource value) {
        source = value;
    }

    public void setNetwork(String value) {
        network = value == null ? "" : value;
    }

    public String getNetwork() {
        return network;
    }

    public void setCampaign(String value) {
        campaign = value == null ? "" : value;
    }

    public String getCampaign() {
        return campaign;
    }

    private AttributionSource source = AttributionSource.UNKNOWN;
    private String network = "";
    private String campaign = "";
}
