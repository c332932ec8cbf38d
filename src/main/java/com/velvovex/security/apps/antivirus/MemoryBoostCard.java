package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Done-page card that leads to the memory boost.
 */
public class MemoryBoostCard implements DonePageListItem {

    /**
     * Set on the first bind, so "DonePage_Card_Viewed" is logged once per card.
     */
    private boolean cardViewed;

    @Override
    public BaseDonePageHolder createViewHolder(Context context, CardListAdapter adapter, ViewGroup root) {
        return new MultiImageViewHolder(MultiImageViewHolder.inflate(context));
    }

    @Override
    public String getName() {
        return "MemoryBoost";
    }

    /**
     * Not offered right after a boost, while its result is still fresh.
     */
    @Override
    public boolean isValid() {
        return !MemoryBoostConfig.getInstance().isCacheFresh();
    }

    @Override
    public void onShown() {
    }

    @Override
    public int getLayoutId() {
        return MultiImageViewHolder.getLayoutId();
    }

    @Override
    public void bindViewHolder(final Context context, CardListAdapter adapter, BaseDonePageHolder holder, int position) {
        if (holder instanceof MultiImageViewHolder) {
            MultiImageViewHolder vh = (MultiImageViewHolder) holder;
            vh.iconView.setImageResource(R.drawable.c5);
            vh.titleView.setText(R.string.boost_card_title);
            vh.subtitleView.setText(R.string.boost_card_summary);
            vh.extraView.setText(R.string.boost_card_action);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, MemoryBoostCountdownActivity.class));
                    EventLogger.logEventWithParams("DoneCards_Clicked", "CardName", getName());
                }
            };
            vh.cardView.setOnClickListener(onClickListener);
            vh.extraView.setOnClickListener(onClickListener);
            if (!cardViewed) {
                cardViewed = true;
                EventLogger.logEventWithParams("DonePage_Card_Viewed", "CardName", getName());
            }
        }
    }
}
