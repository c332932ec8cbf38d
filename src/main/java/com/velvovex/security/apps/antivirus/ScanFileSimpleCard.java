/*
 * The compact version of the file-scan promotion card, which ScanCardFactory chooses when the
 * compact layout is on. It shares the full card's texts, validity rule, click behaviour and
 * analytics. It differs in three ways: it keeps the action label as plain text, binds into a
 * MultiImageViewHolder, and colors the holder through setTintColor instead of setting card and
 * container colors.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

public class ScanFileSimpleCard implements DonePageListItem {
    private boolean shown;
    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence actionText;

    public ScanFileSimpleCard() {
        String actionText = com.velvovex.security.apps.antivirus.AppContext.getAppContext().getString(com.velvovex.security.apps.antivirus.R.string.u_);
        // Used storage is total minus available; for example, 64 GB total with 20 GB free puts 44
        // GB, as formatted by MemorySizeFormatter, into the subtitle.
        MemorySizeFormatter usedMemory = new MemorySizeFormatter(DeviceInfoUtils.getTotalStorageSize() - DeviceInfoUtils.getAvailableStorageSize());
        this.title = com.velvovex.security.apps.antivirus.AppContext.getAppContext().getString(com.velvovex.security.apps.antivirus.R.string.ub);
        this.subtitle = com.velvovex.security.apps.antivirus.AppContext.getAppContext().getString(com.velvovex.security.apps.antivirus.R.string.ua, usedMemory.formatted);
        this.actionText = actionText;
    }

    @Override
    public String getName() {
        return "ScanFile";
    }

    @Override
    public boolean isValid() {
        // False once ScanGuideActivity has recorded a finished scan.
        return !BrowsingHistoryCounter.hasEverScanned(com.velvovex.security.apps.antivirus.AppContext.getAppContext());
    }

    @Override
    public int getLayoutId() {
        return com.velvovex.security.apps.antivirus.MultiImageViewHolder.getLayoutId();
    }

    @Override
    public BaseDonePageHolder createViewHolder(Context context, com.velvovex.security.apps.antivirus.CardListAdapter adapter, ViewGroup parent) {
        return newViewHolder(context, adapter, parent);
    }

    public com.velvovex.security.apps.antivirus.MultiImageViewHolder newViewHolder(Context context, com.velvovex.security.apps.antivirus.CardListAdapter adapter, ViewGroup parent) {
        return new com.velvovex.security.apps.antivirus.MultiImageViewHolder(com.velvovex.security.apps.antivirus.MultiImageViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, com.velvovex.security.apps.antivirus.CardListAdapter adapter, BaseDonePageHolder holder, int pos) {
        // Only a MultiImageViewHolder is filled, and that is the type createViewHolder returns.
        if (holder instanceof com.velvovex.security.apps.antivirus.MultiImageViewHolder) {
            com.velvovex.security.apps.antivirus.MultiImageViewHolder simpleHolder = (com.velvovex.security.apps.antivirus.MultiImageViewHolder) holder;
            simpleHolder.iconView.setImageResource(com.velvovex.security.apps.antivirus.R.drawable.k2);
            simpleHolder.titleView.setText(title);
            simpleHolder.subtitleView.setText(subtitle);
            simpleHolder.extraView.setText(actionText);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tags the hosting activity's intent with the origin before starting the scan
                    // screen.
                    if (context instanceof com.velvovex.security.apps.antivirus.BaseActivity) {
                        Intent intent = ((com.velvovex.security.apps.antivirus.BaseActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    AnalyticsFacade.logEventWithParams("Security_FileScan_Entered", "Entrance", "PromoteCard");
                    Intent intent = new Intent(context, com.velvovex.security.apps.antivirus.ScanGuideActivity.class);
                    // NEW_TASK allows a non-activity context; CLEAR_TOP with SINGLE_TOP reuses an
                    // existing ScanGuideActivity and removes anything above it.
                    intent.addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    AnalyticsFacade.logEventWithParams("DoneCards_Clicked", "CardName", getName());
                }
            };
            simpleHolder.cardView.setOnClickListener(clickListener);
            simpleHolder.extraView.setOnClickListener(clickListener);

            // A fixed tint color, the same on every bind.
            simpleHolder.setTintColor(0xFFFF8528);

            // Logs the view once for each card instance.
            if (!shown) {
                shown = true;
                AnalyticsFacade.logEventWithParams("DonePage_Card_Viewed", "CardName", getName());
            }
        }
    }

    @Override
    public void onShown() {}
}
