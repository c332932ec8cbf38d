/*
 * Dialog-style panel laid over the lock page. setContent fills its title, message and two buttons
 * from strings and routes button clicks to a DialogListener. show and hide only toggle an
 * AtomicBoolean that isDialogShowing reads; they do not change the view's own visibility.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovex.security.apps.antivirus.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class LockPageAboveDialogView extends RelativeLayout
{

    private AtomicBoolean visible = new AtomicBoolean();

    public LockPageAboveDialogView(Context context)
    {
        super(context);
    }

    public LockPageAboveDialogView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LockPageAboveDialogView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * An empty or null title or message is set to GONE, while an empty button label makes that
     * button INVISIBLE so it keeps its space. A later call with text does not make hidden views
     * visible again. With a null listener, clicks do nothing.
     */
    public void setContent(
            String title,
            String content,
            String positiveButtonLabel,
            String negativeButtonLabel,
            final DialogListener listener) {

        TextView dialogTitle = (TextView) findViewById(R.id.a4l);
        if (TextUtils.isEmpty(title)) {
            dialogTitle.setVisibility(View.GONE);
        } else {
            dialogTitle.setText(title);
        }

        TextView contentText = (TextView) findViewById(R.id.a4m);
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(content);
        }

        TextView btnPositive = (TextView) findViewById(R.id.a4n);
        if (TextUtils.isEmpty(positiveButtonLabel)) {
            btnPositive.setVisibility(View.INVISIBLE);
        } else {
            btnPositive.setText(positiveButtonLabel);
            btnPositive.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onPositiveClick();
                }
            });
        }

        TextView btnNegative = (TextView) findViewById(R.id.a4o);
        if (TextUtils.isEmpty(negativeButtonLabel)) {
            btnNegative.setVisibility(View.INVISIBLE);
        } else {
            btnNegative.setText(negativeButtonLabel);
            btnNegative.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onNegativeClick();
                }
            });
        }
    }

    public void show()
    {
        visible.set(true);
    }

    public void hide()
    {
        visible.set(false);
    }

    public boolean isDialogShowing()
    {
        return visible.get();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

    }

    /**
     * Each callback fires only for a button that was given a label in setContent.
     */
    public interface DialogListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
