/*
 * A dialog that walks the user through turning on accessibility access in two steps, and that the
 * user cannot dismiss by touching outside it or pressing back. onCreate fills the title and
 * message passed to the constructor. If PermissionManager already reports accessibility enabled,
 * it moves straight to the second step through showSecondStep; otherwise it logs a step-one view
 * event. The style chosen at construction sets the main button's text and whether it shimmers.
 * Both button clicks go to the listener given to setActionListener, which is expected to be set
 * before the user can click.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

public class AccessibilityGuideDialog extends AppCompatDialog {
    public static final String TAG = "AccessibilityDialog";
    /**
     * Values for style: STYLE_STATIC gives a plain button and STYLE_FLASHING a shimmering one; any
     * other value leaves both views without click handlers, because the switch in onCreate has no
     * default case.
     */
    static final int STYLE_STATIC = 0;
    public static final int STYLE_FLASHING = 1;
    private String title;
    private String message;
    private int style;

    /**
     * Receives the dialog's two clicks; none of the click handlers here dismiss the dialog, so
     * closing it is left to the implementation.
     */
    interface OnDialogActionListener {
        /**
         * Called when the user clicks the main action button.
         */
        void onPrimaryAction();

        /**
         * Called when the user clicks the secondary action view.
         */
        void onSecondaryAction();
    }

    private OnDialogActionListener listener;

    /**
     * A value of 1 selects the battery analytics events and 2 the CPU events; any other value logs
     * nothing for either step.
     */
    private int pageType;

    AccessibilityGuideDialog(Context context, String title, String message, int style, int pageType) {
        super(context);
        this.title = title;
        this.message = message;
        this.style = style;
        this.pageType = pageType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la);

        ((TextView) (findViewById(R.id.y))).setText(title);
        ((TextView) (findViewById(R.id.a4f))).setText(message);

        // The check is made once, when the dialog is created, so a dialog built while access is
        // already on opens at step two and logs only the step-two event.
        if (PermissionManager.getInstance().isAccessibilityEnabled()) {
            showSecondStep();
        } else {
            if (1 == pageType) {
                Analytics.logEvent("Page_Battery_Access_Step1_Viewed");
            }
            if (2 == pageType) {
                Analytics.logEvent("Page_CPU_Access_Step1_Viewed");
            }
        }

        switch (style) {
            case STYLE_STATIC: {
                // Together with the empty onBackPressed, this means the user has no built-in way
                // to dismiss the dialog.
                setCanceledOnTouchOutside(false);

                findViewById(R.id.a49).setVisibility(View.VISIBLE);

                FlashButton okBtn = (FlashButton) findViewById(R.id.am2);
                okBtn.setText(getContext().getString(R.string.sl));
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is the only handler that checks for a missing listener; the other
                        // three handlers call it directly.
                        if (null != listener) {
                            listener.onPrimaryAction();
                        }
                    }
                });

                findViewById(R.id.a46).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSecondaryAction();
                    }
                });
                break;
            }
            case STYLE_FLASHING: {

                setCanceledOnTouchOutside(false);
                findViewById(R.id.a49).setVisibility(View.VISIBLE);

                FlashButton enableButton = (FlashButton) findViewById(R.id.am2);
                enableButton.setText(getContext().getString(R.string.su));
                enableButton.setRepeatCount(5);
                enableButton.startShimmer();

                enableButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPrimaryAction();
                    }
                });

                findViewById(R.id.a46).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSecondaryAction();
                    }
                });
            }
        }
    }

    void setActionListener(OnDialogActionListener l) {
        listener = l;
    }

    /**
     * Replaces the illustration, background, title and message with the second-step content and
     * logs step two for the current pageType. It looks up views inflated by onCreate's
     * setContentView, so it relies on onCreate having run first.
     */
    public void showSecondStep(){
        ImageView illustrationImg = (ImageView) findViewById(R.id.am0);
        ImageView imagBgView = ((ImageView) findViewById(R.id.am1));
        TextView titelTxtView = (TextView) findViewById(R.id.y);
        TextView mesgTxtView = (TextView) findViewById(R.id.a4f);

        illustrationImg
                .setImageDrawable(getContext().getResources().getDrawable(R.drawable.sb));
        // setBackground exists only from API 16, one level above ICE_CREAM_SANDWICH_MR1; older
        // devices use the deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            imagBgView.setBackground(getContext().getResources().getDrawable(R.drawable.bz));
        } else {
            //noinspection deprecation
            imagBgView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bz));
        }
        // The foreground image is cleared so that only the new background drawable shows in this
        // view.
        imagBgView.setImageDrawable(null);
        titelTxtView.setText(getContext().getString(R.string.a7d));
        // The second string is passed as the format argument of the first.
        mesgTxtView.setText(getContext().getString(R.string.a6q, getContext().getString(R.string.a6s)));

        if (1 == pageType) {
            Analytics.logEvent("Page_Battery_Access_Step2_Viewed");
        }
        if (2 == pageType) {
            Analytics.logEvent("Page_CPU_Access_Step2_Viewed");
        }
    }

    /**
     * An empty override, so the back key leaves the dialog open.
     */
    @Override public void onBackPressed() {}
}
