/*
 * Builds a dialog of four radio rows (off, economy, balanced, aggressive), preset from the stored
 * mode. Single selection is enforced by hand: each row sets its own button and clears the other
 * three. The positive button reports the checked mode and the negative button reports a cancel.
 * Nothing is saved here; the caller stores the mode.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.app.AlertDialog;
import android.support.v4.content.ContextCompat;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

public class BoostModeDialogFactory {
    /**
     * Returns the dialog unshown, so the caller must show it; listener may be null.
     */
    public static AlertDialog createModeDialog(Context context,
                                      final ModeSelectListener listener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(context.getString(R.string.d2));
        View contentView = LayoutInflater.from(context).inflate(R.layout.d6, null);
        final RadioButton rbOff = (RadioButton) contentView.findViewById(R.id.xq);
        final RadioButton rbEco = (RadioButton) contentView.findViewById(R.id.xs);
        final RadioButton rbBalanced = (RadioButton) contentView.findViewById(R.id.xu);
        final RadioButton rbCrazy = (RadioButton) contentView.findViewById(R.id.xw);
        final View wrapperOff = contentView.findViewById(R.id.xp);
        final View wrapperEco = contentView.findViewById(R.id.xr);
        final View wrapperBalanced = contentView.findViewById(R.id.xt);
        final View wrapperCrazy = contentView.findViewById(R.id.xv);
        // A stored value outside the four constants leaves every button unchecked.
        switch (BoostPrefs.getBoostMode()) {
            case BoostPrefs.MODE_OFF:
                rbOff.setChecked(true);
                rbEco.setChecked(false);
                rbBalanced.setChecked(false);
                rbCrazy.setChecked(false);
                break;
            case BoostPrefs.MODE_ECONOMY:
                rbOff.setChecked(false);
                rbEco.setChecked(true);
                rbBalanced.setChecked(false);
                rbCrazy.setChecked(false);
                break;
            case BoostPrefs.MODE_BALANCED:
                rbOff.setChecked(false);
                rbEco.setChecked(false);
                rbBalanced.setChecked(true);
                rbCrazy.setChecked(false);
                break;
            case BoostPrefs.MODE_AGGRESSIVE:
                rbOff.setChecked(false);
                rbEco.setChecked(false);
                rbBalanced.setChecked(false);
                rbCrazy.setChecked(true);
                break;
        }
        dialogBuilder.setView(contentView);
        dialogBuilder.setPositiveButton(context.getString(R.string.sl), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int selectedMode;
                // Checked in the order off, economy, balanced; anything else, including no button
                // checked, becomes MODE_AGGRESSIVE.
                if (rbOff.isChecked()) {
                    selectedMode = BoostPrefs.MODE_OFF;
                } else if (rbEco.isChecked()) {
                    selectedMode = BoostPrefs.MODE_ECONOMY;
                } else if (rbBalanced.isChecked()) {
                    selectedMode = BoostPrefs.MODE_BALANCED;
                } else {
                    selectedMode = BoostPrefs.MODE_AGGRESSIVE;
                }
                if (listener != null) {
                    listener.onModeSelected(selectedMode);
                }
            }
        });
        // Only this button calls onCancel; a dismiss by other means reports nothing.
        dialogBuilder.setNegativeButton(context.getString(R.string.fa), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        final AlertDialog dialog = dialogBuilder.create();
        // Row listeners and button colors are set in onShow because the dialog's buttons are only
        // available once it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // A click anywhere on a row selects its option, and each row clears the other
                // three itself.
                wrapperOff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rbOff.setChecked(true);
                        rbEco.setChecked(false);
                        rbBalanced.setChecked(false);
                        rbCrazy.setChecked(false);
                    }
                });
                wrapperEco.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rbOff.setChecked(false);
                        rbEco.setChecked(true);
                        rbBalanced.setChecked(false);
                        rbCrazy.setChecked(false);
                    }
                });
                wrapperBalanced.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rbOff.setChecked(false);
                        rbEco.setChecked(false);
                        rbBalanced.setChecked(true);
                        rbCrazy.setChecked(false);
                    }
                });
                wrapperCrazy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rbOff.setChecked(false);
                        rbEco.setChecked(false);
                        rbBalanced.setChecked(false);
                        rbCrazy.setChecked(true);
                    }
                });
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ThemeColors.getPrimaryColor());
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(AppContext.getAppContext(),
                                R.color.jp));
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        return dialog;
    }

    /**
     * onModeSelected receives one of the four BoostPrefs mode constants.
     */
    public interface ModeSelectListener {
        void onModeSelected(int selectedOption);

        void onCancel();
    }
}
