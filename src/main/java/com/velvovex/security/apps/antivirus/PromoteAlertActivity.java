/*
 * Shows a full-screen promotion after a call, asking the user to turn on the call and message
 * reminder. updateContent reads the alert type, the occasion and the call idle info from the
 * intent, and picks the icon and button action for that type. It then records the promotion in
 * CallIdleStore and logs a viewed event. Each of the three actions first enables the reminder,
 * then shows a toast, dials the number or opens CallAssistantActivity, and finishes. The screen
 * ends on stop and ignores Back.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.callassistant.callidlealert.CallIdleActivityHelper;
import com.bridazo.test.view.FlashButton;

public class PromoteAlertActivity extends BaseActivity {

    /**
     * Alert types read from EXTRA_ALERT_TYPE; a missing extra falls back to ALERT_TYPE_SYN.
     */
    public static final int ALERT_TYPE_SYN = 0;
    public static final int ALERT_TYPE_MISS = 1;
    public static final int ALERT_TYPE_BLOCK = 2;

    /**
     * Occasion values that getOccasionScene maps to a scene name for analytics.
     */
    public static final String OCCASION_ANSWER_CONTACT_CALL = "PROMOTE_OCCASION_ANSWER_CONTACT_CALL";
    public static final String OCCASION_ANSWER_NONCONTACT_CALL = "PROMOTE_OCCASION_ANSWER_NONCONTACT_CALL";
    public static final String OCCASION_REJECTED_CALL = "PROMOTE_OCCASION_REJECTED_CALL";
    public static final String OCCASION_OUTGOING_CALL = "PROMOTE_OCCASION_OUTGOING_CALL";

    public static final String EXTRA_ALERT_TYPE = "EXTRA_PROMOTE_ALERT_TYPE";
    public static final String EXTRA_OCCASION = "EXTRA_PROMOTE_OCCASION";
    public static final String EXTRA_CALL_BACK = "EXTRA_CALL_BACK";
    public static final String EXTRA_CALL_IDLE_INFO = "EXTRA_CALL_IDLE_INFO";

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private FlashButton actionButton;

    private ImageView bannerIcon;

    @Override
    public int getCurrentTheme() {
        return R.style.f5;
    }

    protected void setStatusBarTranslucent() {
        // Translucent status bars need API 19, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarHelper.setTranslucentStatusBar(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dm);
        setStatusBarTranslucent();

        iconView = (ImageView) findViewById(R.id.zy);
        titleView = (TextView) findViewById(R.id.a00);
        subtitleView = (TextView) findViewById(R.id.a01);
        actionButton = (FlashButton) findViewById(R.id.m8);
        actionButton.setRepeatCount(10);
        actionButton.startShimmer();

        bannerIcon = (ImageView) findViewById(R.id.i4);
        Drawable icon = VectorDrawableCompat.create(getResources(), R.drawable.lg, null);
        // The banner icon is tinted and set only when the vector drawable loaded.
        if (icon != null) {
            icon.setColorFilter(ColorCompat.getColor(this, R.color.le), PorterDuff.Mode.SRC_ATOP);
            bannerIcon.setImageDrawable(icon);
        }

        View closeButton = findViewById(R.id.zz);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        updateContent();

        AdSdkHelper.onActivityCreated(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateContent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fade animation is applied as the screen leaves, matching the fade used when the
        // content is shown.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Because the activity finishes on stop, a promotion the user has left is never resumed.
     */
    @Override
    public void onStop() {
        super.onStop();
        finish();
    }

    /**
     * Back is swallowed, so the screen closes only through the close button, the action button or
     * being stopped.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onDestroy() {
        // The shimmer is stopped before the activity is torn down.
        actionButton.stopShimmer();
        super.onDestroy();
    }

    private void updateContent() {
        bannerIcon.setVisibility(View.VISIBLE);

        VectorDrawableCompat icon;

        Intent intent = getIntent();
        // EXTRA_CALL_IDLE_INFO is required: without it the parcelable is null and getNumber
        // throws. EXTRA_OCCASION is required too, because the switch in getOccasionScene throws
        // NullPointerException on a null string.
        int alertType = intent.getIntExtra(EXTRA_ALERT_TYPE, ALERT_TYPE_SYN);
        final String occasion = intent.getStringExtra(EXTRA_OCCASION);
        CallIdleActivityHelper.CallIdleInfo callIdleInfo = intent.getParcelableExtra(EXTRA_CALL_IDLE_INFO);
        final String number = callIdleInfo.getNumber();

        titleView.setText(R.string.en);
        subtitleView.setText(R.string.ep);

        switch (alertType) {
            case ALERT_TYPE_SYN:
                icon = VectorDrawableCompat.create(getResources(), R.drawable.d0, null);
                iconView.setImageDrawable(icon);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventLogger.logEventWithParams("CallAss_Spread_Button_Clicked", "SceneType", getOccasionScene(occasion), "AlertType", "Syn");
                        SettingsProvider.applyCallAndMessageReminder(PromoteAlertActivity.this, true);
                        Toast.makeText(getApplicationContext(), R.string.el, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                break;
            case ALERT_TYPE_MISS:
                icon = VectorDrawableCompat.create(getResources(), R.drawable.cz, null);
                iconView.setImageDrawable(icon);
                // With EXTRA_CALL_BACK set, the button text includes the number and a click dials
                // it. Without it, a click only shows the confirmation toast.
                final boolean callBack = intent.getBooleanExtra(EXTRA_CALL_BACK, false);
                if (callBack) {
                    actionButton.setText(getString(R.string.eo, number));
                }
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventLogger.logEventWithParams("CallAss_Spread_Button_Clicked", "SceneType", getOccasionScene(occasion), "AlertType", "Miss");
                        SettingsProvider.applyCallAndMessageReminder(PromoteAlertActivity.this, true);
                        if (callBack) {
                            CallAssistantUtils.callNumber(number);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.el, Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
                break;
            case ALERT_TYPE_BLOCK:
                icon = VectorDrawableCompat.create(getResources(), R.drawable.d0, null);
                iconView.setImageDrawable(icon);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventLogger.logEventWithParams("CallAss_Spread_Button_Clicked", "SceneType", getOccasionScene(occasion), "AlertType", "Block");
                        SettingsProvider.applyCallAndMessageReminder(PromoteAlertActivity.this, true);
                        Intent intent = new Intent(PromoteAlertActivity.this, CallAssistantActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
        }

        // This bookkeeping runs when the content is shown, before any click, so each display
        // counts as a promotion for this number and occasion. A type outside 0 to 2 gets no icon
        // and no button action, yet it is still recorded here and logs no viewed event.
        CallIdleStore.recordPromoteTime();
        CallIdleStore.setLastPromoteNumber(number);
        CallIdleStore.increaseCount(occasion);

        switch (alertType) {
            case ALERT_TYPE_SYN:
                EventLogger.logEventWithParams("CallAss_Spread_Viewed", "SceneType", getOccasionScene(occasion), "AlertType", "Syn");
                break;
            case ALERT_TYPE_MISS:
                EventLogger.logEventWithParams("CallAss_Spread_Viewed", "SceneType", getOccasionScene(occasion), "AlertType", "Miss");
                break;
            case ALERT_TYPE_BLOCK:
                EventLogger.logEventWithParams("CallAss_Spread_Viewed", "SceneType", getOccasionScene(occasion), "AlertType", "Block");
                break;
        }

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Answered calls map to CallIn whether or not the caller is a contact. Any other string gives
     * Unknown, while null throws.
     */
    private String getOccasionScene(String occasion) {
        String scene;
        switch (occasion) {
            case OCCASION_ANSWER_CONTACT_CALL:
            case OCCASION_ANSWER_NONCONTACT_CALL:
                scene = "CallIn";
                break;
            case OCCASION_OUTGOING_CALL:
                scene = "CallOut";
                break;
            case OCCASION_REJECTED_CALL:
                scene = "CallBlock";
                break;
            default:
                scene = "Unknown";
                break;
        }
        return scene;
    }

}
