/*
 * Queues an anchor task that delivers a bid already received, instead of loading a new ad. It is
 * tagged "bidding" so that stop() calls can remove it while it waits.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;

public class AnchorBidLoadTask extends SingleAdLoader {

    protected AnchorBidLoadTask(Context context, AdConfig config,
                                BaseAd bidEvent) {
        super(new AnchorBidTask(context, config, bidEvent), config);
        setTag("bidding");
    }
}
