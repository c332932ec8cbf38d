// Stand-in for the MoPub SDK's consent manager: keeps the consent the app grants or revokes.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    private Boolean gdprApplies;
    private boolean consentGranted;

    /** Whether GDPR applies to this user; null while unknown, as it stays offline unless set. */
    public Boolean gdprApplies() {
        return gdprApplies;
    }

    public void setGdprApplies(Boolean applies) {
        gdprApplies = applies;
    }

    public void grantConsent() {
        consentGranted = true;
    }

    public void revokeConsent() {
        consentGranted = false;
    }

    public boolean canCollectPersonalInformation() {
        return consentGranted || Boolean.FALSE.equals(gdprApplies);
    }

    public ConsentData getConsentData() {
        return new ConsentData(null, null);
    }
}
