/*
 * Compact-layout version of the done-page app lock card. It keeps AppLockCard's texts, validity
 * rule and click behaviour but has no per-app previews, and it binds a MultiImageViewHolder with a
 * fixed tint. The card is dropped once an app lock password is set. The view event is logged only
 * on the card's first bind.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

public class AppLockSimpleCard implements DonePageListItem {

    private CharSequence titleText = AppContext.getAppContext().getString(R.string.tr);
    private CharSequence descriptionText = AppContext.getAppContext().getString(R.string.tn);
    private CharSequence actionText = AppContext.getAppContext().getString(R.string.tm);

    /**
     * Per-instance flag, so repeated binds log DonePage_Card_Viewed only once.
     */
    private boolean viewTracked;

    @Override
    public BaseDonePageHolder createViewHolder(Context context, CardListAdapter adapter, ViewGroup parent) {
        return createView(context, adapter, parent);
    }

    @Override
    public void onShown() {

    }

    @Override
    public String getName() {
        return "AppLock";
    }

    @Override
    public boolean isValid() {
        return !AppNotificationPolicy.isPasswordAlreadySet();
    }

    @Override
    public int getLayoutId() {
        return MultiImageViewHolder.getLayoutId();
    }

    public MultiImageViewHolder createView(Context context, CardListAdapter adapter, ViewGroup parent) {
        return new MultiImageViewHolder(MultiImageViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, CardListAdapter adapter, BaseDonePageHolder holder, int position) {
        // Other holder types are ignored, so getLayoutId and createView must keep producing a
        // MultiImageViewHolder.
        if (!(holder instanceof MultiImageViewHolder)) {
            return;
        }
        MultiImageViewHolder viewHolder = (MultiImageViewHolder) holder;
        viewHolder.iconView.setImageResource(R.drawable.jt);
        viewHolder.titleView.setText(titleText);
        viewHolder.subtitleView.setText(descriptionText);
        viewHolder.extraView.setText(actionText);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current activity's intent gets an origin extra before the guide activity
                // opens; contexts that are not a BaseActivity skip this step.
                if (context instanceof BaseActivity) {
                    Intent intent = ((BaseActivity) context).getIntent();
                    if (intent != null) {
                        intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                    }
                }
                context.startActivity(new Intent(context, AppGuideActivity.class)
                        .putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_DONE_CARD_LIST"));
                AnalyticsFacade.logEventWithParams("DoneCards_Clicked", "CardName", AppLockSimpleCard.this.getName());
            }
        };
        viewHolder.cardView.setOnClickListener(onClickListener);
        viewHolder.extraView.setOnClickListener(onClickListener);

        // A fixed ARGB tint, applied on every bind.
        viewHolder.setTintColor(0xFF009688);

        if (!viewTracked) {
            viewTracked = true;
            AnalyticsFacade.logEventWithParams("DonePage_Card_Viewed", "CardName", getName());
        }
    }

}
