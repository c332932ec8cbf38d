// Stand-in for the CloudTech ads SDK's ad view: a plain local placeholder that reports its clicks.
package com.cloudtech.ads.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cloudtech.ads.callback.CTAdEventListener;

public class CTNative extends FrameLayout {
    protected final CTAdEventListener listener;
    private final String errorsMsg;

    CTNative(Context context, CTAdEventListener listener, String errorsMsg) {
        super(context);
        this.listener = listener;
        this.errorsMsg = errorsMsg;
        if (errorsMsg == null) {
            TextView label = new TextView(context);
            label.setText("Ad");
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClicked();
                }
            });
        }
    }

    /** Why loading failed, or null for a loaded ad. */
    public String getErrorsMsg() {
        return errorsMsg;
    }

    void onClicked() {
        if (listener != null) {
            listener.onAdviewClicked(this);
        }
    }
}
