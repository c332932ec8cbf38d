/*
 * Shows the charging report promotion as a non-cancelable dialog hosted by this activity. The i9
 * view enables the feature and logs a click, the i4 view only dismisses, and both paths finish the
 * activity. Back presses are ignored and finish always suppresses the transition animation, so the
 * user leaves through the dialog's views.
 */
package com.velvovex.security.apps.antivirus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

public class ChargingAlertActivity extends BaseAppActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setTranslucent(this);

        // Inflated with a null parent because the dialog, not the activity, hosts this view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dt, null);
        View adLayoutView = contentView.findViewById(R.id.i_);
        if (FeatureGate2.shouldShowExternalAds("ChargingReport")) {
            adLayoutView.setVisibility(View.GONE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(contentView);
        final Dialog dialog = builder.create();
        // Being non-cancelable, the dialog cannot be dismissed by back or outside touches while
        // the activity stays open.
        dialog.setCancelable(false);

        showDialog(dialog);

        contentView.findViewById(R.id.i9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null placement makes applyPromotion skip its Content_Clicked event; this path
                // logs ChargingAlert_Clicked instead.
                ChargingReportContentUtils.applyPromotion(null);
                dialog.dismiss();
                finish();

                AnalyticsFacade.logEvent("ChargingAlert_Clicked");
            }
        });

        contentView.findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        AnalyticsFacade.logEvent("ChargingAlert_Viewed");

        WindowUtils.setupWindow(this);
    }

    /**
     * Empty override swallows back presses, so the activity is not left while the dialog is
     * showing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.lm;
    }

}
