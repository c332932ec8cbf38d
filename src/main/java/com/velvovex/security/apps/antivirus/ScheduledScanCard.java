/*
 * A settings list row that shows the scheduled scan frequency and lets the user change it.
 * bindViewHolder sets the title and subtitle from ScanSettings' stored frequency and opens
 * showFrequencyDialog when the row is tapped. That dialog preselects the stored value in four
 * mutually exclusive radio rows. On confirm it saves the new value, logs analytics including
 * on/off transitions, may reschedule the scan, refreshes the row subtitle and shows a confirmation
 * toast. The dialog field holds the most recently built dialog so that release can close it.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

public class ScheduledScanCard implements ListItemDelegate {
    /**
     * Each tap overwrites this with a new dialog; release dismisses it if it is showing and drops
     * the reference.
     */
    private BaseDialog dialog;

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewHolderContext viewHolderContext, ViewGroup parent) {
        return createCardViewHolder(context, viewHolderContext, parent);
    }

    @Override
    public boolean isVisible() {
        // ScanFeatureChecker alone decides whether the row appears in the list.
        return ScanFeatureChecker.isEnabled();
    }

    @Override
    public int getLayoutId() {
        return TextItemHolder.getLayoutId();
    }

    public TextItemHolder createCardViewHolder(Context context, ViewHolderContext viewHolderContext, ViewGroup parent) {
        // Only the context is used to inflate the holder; the parent and the view holder context
        // are not passed on.
        return new TextItemHolder(TextItemHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, ViewHolderContext viewHolderContext, RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of any other type are left untouched.
        if (viewHolder instanceof TextItemHolder) {
            final TextItemHolder textHolder = (TextItemHolder) viewHolder;
            textHolder.title.setText(context.getResources().getString(R.string.a17));
            // Stored values 1, 2 and 3 mean a scan every that many days, and 0 means off.
            // getFrequencyText maps them to labels.
            int rawTimes = ScanSettings.getFrequency();
            final String frequencyText = getFrequencyText(context, rawTimes);
            textHolder.subtitle.setText(frequencyText);
            textHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFrequencyDialog(context, textHolder);
                }
            });
        }
    }

    @Override
    public void release() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Any value other than 1, 2 or 3, including 0, falls to the "off" label, so an unexpected
     * stored value still displays.
     */
    private String getFrequencyText(Context context, int rawTimes) {
        switch (rawTimes) {
            case 1:
                return context.getString(R.string.a8r);
            case 2:
                return context.getString(R.string.a8v);
            case 3:
                return context.getString(R.string.a8t);
            default:
                return context.getString(R.string.a0g);
        }
    }

    /**
     * Builds the frequency dialog, keeps it in the dialog field and shows it. The radio rows and
     * the holder are captured by the listeners, so confirming updates this holder's subtitle
     * directly without a rebind.
     */
    private void showFrequencyDialog(final Context context, final TextItemHolder holder) {
        final BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder(context);
        builder.setTitle(context.getString(R.string.a0o));
        View contentView = LayoutInflater.from(context).inflate(R.layout.ma, null);
        final RadioButton everyDay = (RadioButton) contentView.findViewById(R.id.aqn);
        final RadioButton every2Days = (RadioButton) contentView.findViewById(R.id.aqp);
        final RadioButton every3Days = (RadioButton) contentView.findViewById(R.id.aqr);
        final RadioButton offButton = (RadioButton) contentView.findViewById(R.id.aql);
        final View everyDayContainer = contentView.findViewById(R.id.aqm);
        final View every2DaysContainer = contentView.findViewById(R.id.aqo);
        final View every3DaysContainer = contentView.findViewById(R.id.aqq);
        final View offContainer = contentView.findViewById(R.id.aqk);
        int rawTimes = ScanSettings.getFrequency();
        // The default branch covers 0 and unknown values, so exactly one radio is checked when the
        // dialog opens.
        switch (rawTimes) {
            case 1:
                everyDay.setChecked(true);
                every2Days.setChecked(false);
                every3Days.setChecked(false);
                offButton.setChecked(false);
                break;
            case 2:
                everyDay.setChecked(false);
                every2Days.setChecked(true);
                every3Days.setChecked(false);
                offButton.setChecked(false);
                break;
            case 3:
                everyDay.setChecked(false);
                every2Days.setChecked(false);
                every3Days.setChecked(true);
                offButton.setChecked(false);
                break;
            default:
                everyDay.setChecked(false);
                every2Days.setChecked(false);
                every3Days.setChecked(false);
                offButton.setChecked(true);
                break;
        }
        // The value from before the change is kept so the confirm handler can tell whether
        // scheduling was switched on or off.
        final int oldRawTimes = rawTimes;
        builder.setView(contentView);

        builder.setPositiveButton(context.getString(R.string.sl), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // The toast's content view is built from the application context; only its text
                // label changes in the branches below.
                View contentView = LayoutInflater.from((AppContext.getAppContext()))
                        .inflate(R.layout.hl, null);
                // The checks run from one day to off, and if no radio is checked the final else
                // treats the choice as off (0).
                int rawTimes = 0;
                if (everyDay.isChecked()) {
                    ((TextView) contentView.findViewById(R.id.aal))
                            .setText(context.getString(R.string.a8s));
                    rawTimes = 1;
                    AnalyticsFacade.logEventWithParams(
                            "ScheduledScan_Frequency",
                            "Frequency",
                            "Every day");
                } else if (every2Days.isChecked()) {
                    ((TextView) contentView.findViewById(R.id.aal)).setText(context.getString(R.string.a8w));
                    rawTimes = 2;
                    AnalyticsFacade.logEventWithParams(
                            "ScheduledScan_Frequency",
                            "Frequency",
                            "Every 2 days");
                } else if (every3Days.isChecked()) {
                    ((TextView) contentView.findViewById(R.id.aal)).setText(context.getString(R.string.a8u));
                    rawTimes = 3;
                    AnalyticsFacade.logEventWithParams(
                            "ScheduledScan_Frequency",
                            "Frequency",
                            "Every 3 days");
                } else {
                    ((TextView) contentView.findViewById(R.id.aal)).setText(context.getString(R.string.a0h));
                    rawTimes = 0;
                    AnalyticsFacade.logEventWithParams(
                            "ScheduledScan_Frequency",
                            "Frequency",
                            "Off");
                }
                //record the turning on action and the turning off action
                if (isTurningOn(oldRawTimes,rawTimes)){
                    AnalyticsFacade.logEventWithParams("ScheduledScan_Switch",
                            "switch","open");
                }else if (isTurningOff(oldRawTimes,rawTimes)){
                    AnalyticsFacade.logEventWithParams("ScheduledScan_Switch",
                            "switch","close");
                }

                // The choice is stored before scheduling, so the scheduler and later binds read
                // the new value.
                ScanSettings.setFrequency(rawTimes);
                // The activation event is logged once, on the first confirm while the pending flag
                // is set, and clearing the flag stops it from repeating.
                if (ScanSettings.isActivationPending()) {
                    AnalyticsFacade.logEvent("ScheduledScan_Active");
                    ScanSettings.clearActivationPending();
                }
                // The scheduler is called only when this gate returns false for "ScheduledScan".
                // Otherwise the new frequency is stored but not scheduled from here.
                if (!FeatureGate2.shouldShowExternalAds("ScheduledScan")) {
                    ScanScheduler.schedule(context, rawTimes);
                }
                String frequencyText = getFrequencyText(context, rawTimes);
                holder.subtitle.setText(frequencyText);
                // A toast with a custom view replaces the default text toast; the view shows the
                // confirmation text chosen above.
                Toast toast = new Toast(AppContext.getAppContext());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(contentView);
                toast.show();
            }
        });
        // Cancel does nothing, so the stored frequency and subtitle stay as they were.
        builder.setNegativeButton(context.getString(R.string.fa), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {

            }
        });
        dialog = builder.create();
        // The row click handlers and button colours are set when the dialog shows. Each row click
        // checks its own radio and unchecks the other three, keeping the choice exclusive when the
        // user taps the row outside the radio itself.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                everyDayContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        everyDay.setChecked(true);
                        every2Days.setChecked(false);
                        every3Days.setChecked(false);
                        offButton.setChecked(false);
                    }
                });
                every2DaysContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        everyDay.setChecked(false);
                        every2Days.setChecked(true);
                        every3Days.setChecked(false);
                        offButton.setChecked(false);
                    }
                });
                every3DaysContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        everyDay.setChecked(false);
                        every2Days.setChecked(false);
                        every3Days.setChecked(true);
                        offButton.setChecked(false);
                    }
                });
                offContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        everyDay.setChecked(false);
                        every2Days.setChecked(false);
                        every3Days.setChecked(false);
                        offButton.setChecked(true);
                    }
                });
                ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                        ColorUtils.getColor(AppContext.getAppContext(), R.color.jq));
                ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                        ColorUtils.getColor(AppContext.getAppContext(), R.color.jp));
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    /**
     * For example, 0 to 2 counts as turning on, 2 to 0 as turning off, and 2 to 3 as neither, so
     * no switch event is logged.
     */
    private boolean isTurningOn(int oldRawTimes,int rawTimes){
        return  oldRawTimes == 0 && rawTimes != 0;
    }

    private boolean isTurningOff(int oldRawTimes,int rawTimes){
        return  oldRawTimes != 0 && rawTimes == 0;
    }
}
