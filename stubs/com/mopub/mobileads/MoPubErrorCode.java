// Stand-in for the MoPub SDK's banner error codes.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID,
    NO_FILL,
    INTERNAL_ERROR
}
