/*
 * A done-page card that promotes a file scan and opens ScanGuideActivity when tapped. Its texts
 * are built once, in the constructor. The action label is tinted over its full length with the
 * theme's primary color. The subtitle shows used storage, computed as total minus available and
 * formatted by MemorySizeFormatter. isValid hides the card once a scan has been recorded, and
 * bindViewHolder fills only IconTextViewHolder instances, attaching one click listener to both the
 * card and its action text.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

public class ScanFileCard implements DonePageListItem {
    /**
     * Guards the view analytics event so it fires only on this instance's first bind.
     */
    private boolean shown;
    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence actionText;

    public ScanFileCard() {
        String actionText = com.velvovex.security.apps.antivirus.AppContext.getAppContext().getString(com.velvovex.security.apps.antivirus.R.string.u_);
        SpannableString spannable = new SpannableString(actionText);
        spannable.setSpan(new ForegroundColorSpan(com.velvovex.security.apps.antivirus.ThemeColors.getPrimaryColor()), 0, actionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        MemorySizeFormatter usedMemory = new MemorySizeFormatter(DeviceInfoUtils.getTotalStorageSize() - DeviceInfoUtils.getAvailableStorageSize());
        this.title = com.velvovex.security.apps.antivirus.AppContext.getAppContext().getString(com.velvovex.security.apps.antivirus.R.string.ub);
        this.subtitle = com.velvovex.security.apps.antivirus.AppContext.getAppContext().getString(com.velvovex.security.apps.antivirus.R.string.ua, usedMemory.formatted);
        this.actionText = spannable;
    }

    @Override
    public String getName() {
        return "ScanFile";
    }

    /**
     * ScanGuideActivity sets the has-ever-scanned flag when a scan finishes, and from then on the
     * card is no longer valid.
     */
    @Override
    public boolean isValid() {
        return !BrowsingHistoryCounter.hasEverScanned(com.velvovex.security.apps.antivirus.AppContext.getAppContext());
    }

    @Override
    public int getLayoutId() {
        return com.velvovex.security.apps.antivirus.IconTextViewHolder.getLayoutId();
    }

    @Override
    public BaseDonePageHolder createViewHolder(Context context, com.velvovex.security.apps.antivirus.CardListAdapter adapter, ViewGroup parent) {
        return newViewHolder(context, adapter, parent);
    }

    public com.velvovex.security.apps.antivirus.IconTextViewHolder newViewHolder(Context context, com.velvovex.security.apps.antivirus.CardListAdapter adapter, ViewGroup parent) {
        return new com.velvovex.security.apps.antivirus.IconTextViewHolder(com.velvovex.security.apps.antivirus.IconTextViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, com.velvovex.security.apps.antivirus.CardListAdapter adapter, BaseDonePageHolder holder, int pos) {
        // Holders of other types are left untouched.
        if (holder instanceof com.velvovex.security.apps.antivirus.IconTextViewHolder) {
            com.velvovex.security.apps.antivirus.IconTextViewHolder simpleHolder = (com.velvovex.security.apps.antivirus.IconTextViewHolder) holder;
            simpleHolder.iconView.setImageResource(com.velvovex.security.apps.antivirus.R.drawable.k2);
            simpleHolder.titleView.setText(title);
            simpleHolder.subtitleView.setText(subtitle);
            simpleHolder.extraView.setText(actionText);
            // The container's background must be a GradientDrawable, or the cast on the next line
            // throws; its fill color is then changed in place.
            simpleHolder.cardView.setCardBackgroundColor(ColorUtils.getColorFromRes(context, com.velvovex.security.apps.antivirus.R.color.i7));
            ((GradientDrawable) simpleHolder.container.getBackground()).setColor(ColorUtils.getColorFromRes(context, com.velvovex.security.apps.antivirus.R.color.i8));
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tags the hosting activity's own intent with the origin "CardList"; contexts
                    // that are not a BaseActivity skip this step.
                    if (context instanceof com.velvovex.security.apps.antivirus.BaseActivity) {
                        Intent intent = ((com.velvovex.security.apps.antivirus.BaseActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    AnalyticsFacade.logEventWithParams("Security_FileScan_Entered", "Entrance", "PromoteCard");
                    Intent intent = new Intent(context, com.velvovex.security.apps.antivirus.ScanGuideActivity.class);
                    // NEW_TASK allows starting from a context that is not an activity. CLEAR_TOP
                    // together with SINGLE_TOP reuses an existing ScanGuideActivity in the task
                    // and removes anything above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    AnalyticsFacade.logEventWithParams("DoneCards_Clicked", "CardName", getName());
                }
            };
            simpleHolder.cardView.setOnClickListener(clickListener);
            simpleHolder.extraView.setOnClickListener(clickListener);

            // The view event is logged here rather than in onShown, which does nothing.
            if (!shown) {
                shown = true;
                AnalyticsFacade.logEventWithParams("DonePage_Card_Viewed", "CardName", getName());
            }
        }
    }

    @Override
    public void onShown() {}
}
