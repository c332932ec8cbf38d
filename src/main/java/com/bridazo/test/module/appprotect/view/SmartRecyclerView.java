package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that reports its vertical scroll position the way a ScrollView does, so that a
 * header can fade with it.
 */
public class SmartRecyclerView extends RecyclerView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener onScrollChangedListener;
    private int scrollY;

    public SmartRecyclerView(Context context) {
        super(context);
    }

    public SmartRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        int oldScrollY = scrollY;
        scrollY = computeVerticalScrollOffset();
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(0, scrollY, 0, oldScrollY);
        }
    }
}
