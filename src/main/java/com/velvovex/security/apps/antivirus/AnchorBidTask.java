/*
 * Holds one bid that was won earlier. When it runs, it succeeds at once without creating an
 * adapter, so SingleAdLoader passes that one bid to its callback.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;

import java.util.ArrayList;

public class AnchorBidTask extends SingleVendorLoadTask {
    public AnchorBidTask(Context context, AdConfig placement,
                         BaseAd bidResult) {
        super(context, placement);
        this.bidResults = new ArrayList<>();
        this.bidResults.add(bidResult);
    }

    @Override
    protected void loadAd() {
        AdLog.logVerbose("biddingTest", "Anchor Bidding Task executed. Returns immediately.");
        succeed();
    }
}
