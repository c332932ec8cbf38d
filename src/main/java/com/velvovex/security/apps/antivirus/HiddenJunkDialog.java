/*
 * Shows a prompt over JunkCleanDetailActivity with two buttons, and each button logs how the
 * dialog closed. The confirm button hands a callback to the accessibility guide and dismisses at
 * once. When the guide later runs that callback, every SYSTEM_JUNK entry is checked, the activity
 * is told its selection changed, and the activity is brought back to the front.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.junkclean.model.JunkWrapper;

public class HiddenJunkDialog extends BaseDialog {

    private JunkCleanDetailActivity activity;

    public HiddenJunkDialog(JunkCleanDetailActivity context) {
        super(context);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc);
        TextView title = (TextView) findViewById(R.id.a4f);
        title.setText(getContext().getString(R.string.a4t, getContext().getString(R.string.a8y)));
        // Touches outside do not close the dialog, so it ends through one of its buttons or back.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.a_k).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.getInstance().startAccessibilityGuide(activity, new Runnable() {
                    @Override
                    public void run() {
                        // Only sets entries to checked; entries in other categories, or already
                        // checked, keep their state.
                        for (JunkWrapper wrapper : activity.getJunkWrappers()) {
                            if (wrapper.getCategory().equals("SYSTEM_JUNK")) {
                                wrapper.setChecked(true);
                            }
                        }
                        activity.onJunkSelectionChanged();
                        Intent intent = new Intent(activity, activity.getClass());
                        // CLEAR_TOP with SINGLE_TOP reuses the existing activity instance and
                        // clears anything above it in the task, rather than stacking a new copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                    }
                }, getContext().getString(R.string.gd), "Junk");
                // Logged and dismissed right away, before the guide calls the Runnable back.
                Analytics.logEvent("CleanDetail_HiddenJunkAlert_Disappear", "Ways", "Clean");
                dismiss();
            }
        });

        findViewById(R.id.a_j).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("CleanDetail_HiddenJunkAlert_Disappear", "Ways", "Not Now");
                dismiss();
            }
        });

    }
}
