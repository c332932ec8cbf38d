// Stand-in for the MoPub SDK's consent data: the privacy policy and vendor list links, none offline.
package com.mopub.common.privacy;

public class ConsentData {
    private final String privacyPolicyLink;
    private final String vendorListLink;

    ConsentData(String privacyPolicyLink, String vendorListLink) {
        this.privacyPolicyLink = privacyPolicyLink;
        this.vendorListLink = vendorListLink;
    }

    public String getCurrentPrivacyPolicyLink() {
        return privacyPolicyLink;
    }

    public String getCurrentVendorListLink() {
        return vendorListLink;
    }
}
