package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.view.View;

/**
 * A hint banner that reports when the user is done with it: a tap on it finishes it.
 */
public class FinishableBannerView extends HintBannerView {

    public interface OnFinishedListener {
        void onFinished();
    }

    private OnFinishedListener onFinishedListener;

    public FinishableBannerView(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAnimation();
                if (onFinishedListener != null) {
                    onFinishedListener.onFinished();
                }
            }
        });
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        this.onFinishedListener = listener;
    }
}
