/*
 * Compact-layout counterpart of SecurityCardFactory, created by SecurityCardFactoryProvider when
 * LayoutSwitch reports the compact layout. It keeps the same validity test and subtitle choice but
 * uses plain summary text, a MultiImageViewHolder and a tint colour instead of card and background
 * colours. The constructor computes the texts once. bindViewHolder sets them, wires card and
 * summary clicks to a security scan, and logs the viewed event once per instance.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

public class SimpleSecurityCardFactory implements DonePageListItem {

    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence summary;
    /**
     * Set on the first bind, so the viewed event is logged once per instance even when the list
     * rebinds.
     */
    private boolean cardViewed;

    public SimpleSecurityCardFactory() {
        String subtitle;
        // A last scan time of 0 takes its own string. Otherwise the days since the last scan
        // choose among three strings: 0 or less, exactly 1, and more. The last two are formatted
        // with the count, e.g. 3 days gives getString(R.string.ue, 3).
        if (SecurityProvider.getLastScanTime(AppContext.getAppContext()) == 0) {
            subtitle = AppContext.getAppContext()
                    .getString(R.string.ug);
        } else {
            int daysPast = TimeUtils.daysSince(
                    SecurityProvider
                            .getLastScanTime(
                                    AppContext.getAppContext()));
            if (daysPast <= 0) {
                subtitle = AppContext.getAppContext().getString(R.string.uf);
            } else if (daysPast == 1) {
                subtitle = AppContext.getAppContext()
                        .getString(R.string.ud, daysPast);
            } else {
                subtitle = AppContext.getAppContext()
                        .getString(R.string.ue, daysPast);
            }
        }

        title = AppContext.getAppContext().getString(R.string.uh);

        this.subtitle = subtitle;
        // Unlike the full card, the summary carries no colour span.
        this.summary = AppContext.getAppContext().getString(R.string.uc);
    }

    @Override
    public String getName() {
        return "Security";
    }

    @Override
    public boolean isValid() {
        boolean allSafe = SecurityProvider.isAllSafe(AppContext.getAppContext());
        return !allSafe;
    }

    @Override
    public int getLayoutId() {
        return MultiImageViewHolder.getLayoutId();
    }

    public MultiImageViewHolder createHolder(Context context, CardListAdapter adapter, ViewGroup parent) {
        return new MultiImageViewHolder(MultiImageViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(Context context, CardListAdapter adapter, BaseDonePageHolder holder, int position) {
        // Holders of any other type are left untouched.
        if (holder instanceof MultiImageViewHolder) {
            MultiImageViewHolder multiImageHolder = (MultiImageViewHolder) holder;
            multiImageHolder.iconView.setImageResource(R.drawable.k3);
            multiImageHolder.titleView.setText(title);
            multiImageHolder.subtitleView.setText(subtitle);
            multiImageHolder.extraView.setText(summary);


            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the click event is logged before the scan starts. The scan launches
                    // only when the context is a BaseActivity, after its intent is tagged with
                    // CardList.
                    EventLogger.logEventWithParams(
                            "DoneCards_Clicked", "CardName", getName());

                    if (context instanceof BaseActivity) {
                        Intent intent = ((BaseActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                        SecurityScanLauncher
                                .startSecurityScan((BaseActivity) context);
                    }
                }
            };

            multiImageHolder.cardView.setOnClickListener(clickListener);
            multiImageHolder.extraView.setOnClickListener(clickListener);

            // The fixed ARGB tint is applied on every bind.
            multiImageHolder.setTintColor(0xFFFF8528);

            if (!cardViewed) {
                cardViewed = true;
                EventLogger.logEventWithParams(
                        "DonePage_Card_Viewed", "CardName", getName());
            }
        }
    }

    @Override
    public BaseDonePageHolder createViewHolder(Context context, CardListAdapter adapter, ViewGroup parent) {
        return createHolder(context, adapter, parent);
    }

    @Override
    public void onShown() {
    }
}
