/*
 * Dialog that shows a formatted message naming an app, with the app name coloured inside that
 * message, and two buttons. The confirm button dismisses the dialog and then runs the optional
 * action passed to the constructor. The close button only dismisses, so the action never runs on
 * that path.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class AppLockHintDialog extends BaseDialog {
    private Context context;
    private Runnable onDismissAction;
    private String appName;

    public AppLockHintDialog(@NonNullArg Context context, Runnable onDismissAction, String name) {
        super(context);

        this.context = context;
        this.onDismissAction = onDismissAction;
        appName = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ew);
        findViewById(R.id.a31).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // A null action is allowed, and the button then only dismisses.
                if (onDismissAction != null) {
                    onDismissAction.run();
                }
            }
        });

        String description = context.getString(R.string.jz, appName);
        // Only the first occurrence of the name in the formatted text is coloured. For example,
        // with the text "Lock Chat now" and the name "Chat", start is 5 and end is 9, so the span
        // covers exactly the name. If the text does not contain the name, indexOf gives -1 and end
        // is never used.
        int start = description.indexOf(appName);
        int end = start + appName.length();

        TextView textView = (TextView) findViewById(R.id.a30);
        // A span needs a non-negative start, so a missing name falls back to plain text.
        if (start >= 0) {
            SpannableString span = new SpannableString(description);
            span.setSpan(
                    new ForegroundColorSpan(BitmapUtils.getColor(R.color.ac)),
                    start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(span);

        } else {
            textView.setText(description);
        }

        AppCompatImageView closeButton = (AppCompatImageView) findViewById(R.id.a2z);
        // The close icon is tinted from a colour resource, so its drawable does not need a
        // baked-in colour.
        closeButton.setColorFilter(context.getResources().getColor(R.color.l8));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
