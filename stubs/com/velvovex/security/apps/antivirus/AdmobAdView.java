// Stand-in for the Google ads SDK's banner view: a plain local placeholder ad.
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Google ads SDK's banner view: shows a plain local placeholder ad; a click
 * opens the ad, which the listener hears as onAdOpened.
 */
public class AdmobAdView extends FrameLayout {
    private AdListener adListener;

    public AdmobAdView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.rgb(0x6a, 0x1b, 0x9a));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
