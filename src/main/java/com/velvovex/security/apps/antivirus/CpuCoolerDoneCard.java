/*
 * A card for the done-page list that leads to the CPU cooler screens. The constructor reads its
 * three texts once, and isValid hides the card while BatteryEstimator reports a recent cooling.
 * bindViewHolder fills a MultiImageViewHolder and gives the card body and the action text the same
 * click handler, which opens the intro or done screen depending on the cooling state at click
 * time. A viewed event is logged on the first bind of each card instance only.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

/**
 * the cpucooler card
 */
public class CpuCoolerDoneCard implements DonePageListItem {

    /**
     * Per-instance flag, so rebinding the same card while scrolling logs the viewed event only
     * once.
     */
    private boolean cardViewed;
    private CharSequence title;
    private CharSequence summary;
    private CharSequence actionText;

    /**
     * The strings are resolved once from the application context, so
     * MainApplication.getAppContext() must be available before the card is constructed.
     */
    public CpuCoolerDoneCard() {
        title = MainApplication.getAppContext().getString(R.string.u2);
        summary = MainApplication.getAppContext().getString(R.string.u1);
        actionText = MainApplication.getAppContext().getString(R.string.u0);
    }

    @Override
    public BaseDonePageHolder createViewHolder(Context context, CardListAdapter adapter, ViewGroup root) {
        return newViewHolder(context, adapter, root);
    }

    @Override
    public String getName() {
        return "CpuCooler";
    }

    @Override
    public boolean isValid() {
        // The card counts as valid only while no recent cooling is reported; after that it is left
        // out.
        return !BatteryEstimator.getInstance().isRecentlyCooled();
    }

    @Override
    public void onShown() {
        // do nothing
    }

    @Override
    public int getLayoutId() {
        // Must name the layout that newViewHolder's holder inflates, or the adapter's view type
        // and holder would not match.
        return MultiImageViewHolder.getLayoutId();
    }

    public MultiImageViewHolder newViewHolder(Context context, CardListAdapter adapter, ViewGroup root) {
        // The adapter and root arguments are not used; the holder is inflated from the context
        // alone.
        return new MultiImageViewHolder(MultiImageViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, CardListAdapter adapter, BaseDonePageHolder holder, int position) {

        // Any other holder type is ignored without binding.
        if (holder instanceof MultiImageViewHolder) {
            MultiImageViewHolder vh = (MultiImageViewHolder) holder;

            vh.iconView.setImageResource(R.drawable.jx);
            vh.titleView.setText(title);
            vh.subtitleView.setText(summary);
            vh.extraView.setText(actionText);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This tags the current activity's own intent with the origin, not the intent
                    // started below, and only when the context is a BaseActivity.
                    if (context instanceof BaseActivity) {
                        Intent intent = ((BaseActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    // The intro screen opens until the CPU has been cooled in this session, and
                    // the done screen opens after that.
                    if (!BatteryEstimator.getInstance().isRecentlyCooled()) {
                        Intent intent = new Intent(context, CoolerIntroActivity.class);
                        context.startActivity(intent);
                    } else {
                        context.startActivity(new Intent(context, CoolerDoneActivity.class));
                    }

                    // The click is logged after the activity is started, under the same card name
                    // used for the viewed event.
                    EventLogger.logEventWithParams("DoneCards_Clicked", "CardName", getName());
                }
            };
            vh.cardView.setOnClickListener(onClickListener);
            vh.extraView.setOnClickListener(onClickListener);

            // Opaque ARGB colour: alpha FF, then the RGB value 5FBBF9.
            vh.setTintColor(0xFF5FBBF9);

            if (!cardViewed) {
                cardViewed = true;
                EventLogger.logEventWithParams("DonePage_Card_Viewed", "CardName", getName());
            }
        }
    }
}
