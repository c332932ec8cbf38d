/*
 * Row view for a junk scan list that inflates its layout into itself. It exposes setters for the
 * title and size text and for whether the progress bar and three-state check box show.
 */
package com.bridazo.test.module.junkclean.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.ThreeStatesCheckBox;
import com.velvovex.security.apps.antivirus.R;

public class JunkScanItemView extends RelativeLayout {

    private TextView titleView, sizeView;
    private ProgressBar progressBar;
    private ThreeStatesCheckBox checkBox;

    public JunkScanItemView(Context context) {
        super(context);
        initView(context);
    }

    public JunkScanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JunkScanItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gx, this, true);
        titleView = (TextView) findViewById(R.id.a9k);
        sizeView = (TextView) findViewById(R.id.a9j);
        progressBar = (ProgressBar) findViewById(R.id.a9m);
        checkBox = (ThreeStatesCheckBox) findViewById(R.id.a9l);
        // Every new row starts with the check box in state 2.
        checkBox.setCheckedState(2);
    }

    public void setItemText(CharSequence text) {
        titleView.setText(text);
    }

    public void setJunkSize(CharSequence text) {
        sizeView.setText(text);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the bar keeps its space and the row does not
     * reflow when it toggles.
     */
    public void setVisibilityOfProgressBar(boolean show) {
        if (show) {
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(INVISIBLE);
        }
    }

    /**
     * As with the progress bar, a hidden check box still takes up its space.
     */
    public void setVisibilityOfCheckBox(boolean show) {
        if (show) {
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setVisibility(INVISIBLE);
        }
    }
}
