package com.velvovex.security.apps.antivirus;

/**
 * A loaded ad that shows as one view, as the banner adapters make it: an express ad view
 * (BaseAdView) under the name those ads extend.
 */
public abstract class AdItemBase extends BaseAdView {

    public AdItemBase(AdConfig config) {
        super(config);
    }
}
