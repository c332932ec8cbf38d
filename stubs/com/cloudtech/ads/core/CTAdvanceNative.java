// Stand-in for the CloudTech ads SDK's native ad: fixed local placeholder texts and click areas.
package com.cloudtech.ads.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cloudtech.ads.callback.CTAdEventListener;

public class CTAdvanceNative extends CTNative {
    private boolean shown;

    CTAdvanceNative(Context context, CTAdEventListener listener) {
        super(context, listener, null);
    }

    public String getTitle() {
        return "Sponsored";
    }

    public String getDesc() {
        return "Placeholder ad";
    }

    public String getButtonStr() {
        return "Open";
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getAdChoiceIconUrl() {
        return null;
    }

    public String getAdChoiceLinkUrl() {
        return "about:blank";
    }

    /** Puts the app's ad layout inside this view, in place of the placeholder. */
    public void addADLayoutToADContainer(View layout) {
        removeAllViews();
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        addView(layout);
    }

    /** Clicks on the view count as ad clicks. */
    public void registeADClickArea(View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked();
            }
        });
    }

    public void notifySdkAdClicked() {
        onClicked();
    }

    public void notifySdkAdShowed() {
        shown = true;
    }

    public boolean isAdShown() {
        return shown;
    }
}
