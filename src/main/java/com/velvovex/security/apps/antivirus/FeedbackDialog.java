/*
 * Rating dialog with three answers and a close button. A good answer opens the market page for
 * this app's package, and the other two answers compose a feedback email. onCreate marks the
 * dialog as shown in FeedbackPrefs and wires the four buttons. Analytics events are logged only
 * while the remote DownloadQuestionSwitch setting is on, and it is on by default. Each button
 * dismisses the dialog after its action.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class FeedbackDialog extends BaseDialog {
    /**
     * Kept for the click handlers, to read the package name and strings and to show the toast.
     */
    private Context context;

    public FeedbackDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f5);

        // Marked as shown as soon as the dialog is created, before any choice, so closing it still
        // counts as shown.
        FeedbackPrefs.markShown();

        View great = findViewById(R.id.a3x);
        View justFine = findViewById(R.id.a3y);
        View notWorking = findViewById(R.id.a3z);
        View cancel = findViewById(R.id.a3w);

        if (isFeedbackEnabled()) {
            AnalyticsFacade.logEvent("DownloadQuestion_Alert_Viewed");
        }

        great.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFeedbackEnabled()) {
                    AnalyticsFacade.logEvent("DownloadQuestion_GoodExperience_Clicked");
                    Analytics.logEvent("good_experience_clicked");
                }

                // Only the good answer leads to the market page; both other answers go to
                // sendFeedback.
                MarketUtils.openMarketPage(context.getPackageName());
                dismiss();
            }
        });

        justFine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFeedbackEnabled()) {
                    AnalyticsFacade.logEvent("DownloadQuestion_JustFine_Clicked");
                    Analytics.logEvent("just_fine_clicked");
                }

                sendFeedback();
                dismiss();
            }
        });

        notWorking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFeedbackEnabled()) {
                    AnalyticsFacade.logEvent("DownloadQuestion_BadExperience_Clicked");
                    Analytics.logEvent("bad_experience_clicked");
                }

                sendFeedback();
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFeedbackEnabled()) {
                    AnalyticsFacade.logEvent("DownloadQuestion_Close_Clicked");
                }
                dismiss();
            }
        });

        // Only the buttons close the dialog; a touch outside it does not.
        setCanceledOnTouchOutside(false);
    }

    private boolean isFeedbackEnabled() {
        // Reads Application/Modules/DownloadQuestionSwitch from config and uses true when the
        // value is absent.
        return ScanServiceBase.getBooleanValueOrDefault(true, new String[]{"Application", "Modules", "DownloadQuestionSwitch"});
    }

    private void sendFeedback() {
        String subject = context.getString(R.string.a8d);
        String content = context.getString(R.string.a8c);

        // The recipient comes from Application/Modules/FeedBackURL, with a built-in default when
        // that value is absent.
        String feedbackUrl = ScanServiceBase.getStringValueOrDefault("feedback@mail.example", new String[]{"Application", "Modules", "FeedBackURL"});

        boolean success = SystemUtils.sendEmail(context, feedbackUrl, subject, content);
        // When the email could not be started, a long toast tells the user.
        if (!success) {
            Toast.makeText(context, context.getString(R.string.qx), Toast.LENGTH_LONG).show();
        }
    }
}
