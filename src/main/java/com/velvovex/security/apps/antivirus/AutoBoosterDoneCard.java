/*
 * Supplies a done-page card, drawn with MultiImageViewHolder, that lets the user turn on the auto
 * booster from a card list. The constructor reads the texts once, and isValid decides whether the
 * card belongs in the list. bindViewHolder fills a holder and wires a click that enables the
 * setting, tags the host intent and removes the card through the adapter.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class AutoBoosterDoneCard implements DonePageListItem {

    @Override
    public BaseDonePageHolder createViewHolder(Context context, CardListAdapter adapter, ViewGroup parent) {
        return createHolder(context, adapter, parent);
    }

    /**
     * These are filled once in the constructor, so the gate check and the string lookups are not
     * repeated on later binds.
     */
    private CharSequence headline, description, actionLabel;
    private boolean reported;

    public AutoBoosterDoneCard() {
        this.headline = AppContext.getAppContext().getString(R.string.tw);

        String descValue = AppContext.getAppContext().getString(R.string.tv);
        if(!FeatureGate2.shouldShowExternalAds("AutoBooster")){
            descValue += AppContext.getAppContext().getString(R.string.oq);
        }

        this.description = descValue;

        this.actionLabel = AppContext.getAppContext().getString(R.string.kk);
    }

    @Override
    public String getName() {
        return "AutoBooster";
    }

    @Override
    public boolean isValid() {
        // The remote flag defaults to false here, so a missing config entry hides the card.
        // Otherwise the card shows only while the flag is on and AppSettings reports the booster
        // as not yet opened.
        boolean switchIsOn = RemoteConfig.getBoolean(false, new String[]{"Application","Modules","AutoBooster", "SetSwitch"});
        boolean autoBoosterOpened = AppSettings.isAutoBoosterOpened(AppContext.getAppContext());
        return  !autoBoosterOpened && switchIsOn;

    }

    @Override
    public int getLayoutId() {
        return MultiImageViewHolder.getLayoutId();
    }

    @Override
    public void onShown() {

    }

    public MultiImageViewHolder createHolder(Context context, CardListAdapter adapter, ViewGroup parent) {
        // The adapter and parent are ignored; the holder inflates its own view from the context.
        return new MultiImageViewHolder(MultiImageViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, final CardListAdapter adapter, BaseDonePageHolder viewBinder, int position) {
        // A holder of any other type is left untouched, because the fields below exist only on
        // MultiImageViewHolder.
        if (! (viewBinder instanceof MultiImageViewHolder)) {
            return;
        }
        MultiImageViewHolder holder = (MultiImageViewHolder) viewBinder;
        holder.iconView.setImageResource(R.drawable.kb);
        holder.titleView.setText(headline);
        holder.subtitleView.setText(description);
        holder.extraView.setText(actionLabel);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags the hosting activity's intent with origin "CardList". This only happens
                // when the context is an BaseActivity with a non-null intent.
                if (context instanceof BaseActivity){
                    Intent intent = ((BaseActivity) context).getIntent();
                    if(intent != null){
                        intent.putExtra("EXTRA_ORIGIN_NAME","CardList");
                    }
                }

                AppSettings.setAutoBoosterSwitch(AppContext.getAppContext(),true);
                AnalyticsFacade.logEventWithParams("AutoBoost_On","From","DoneCardList");
                Toast.makeText(AppContext.getAppContext(), context.getString(R.string.tc), Toast.LENGTH_LONG) .show();
                // Removing the card from the adapter stops it from being offered again in this
                // list once the setting is on.
                adapter.removeCard(AutoBoosterDoneCard.this);
                AnalyticsFacade.logEventWithParams("DoneCards_Clicked","CardName",getName());
            }
        };
        // The whole card and the action label share one listener, so a tap on either does the same
        // work.
        holder.cardView.setOnClickListener(listener);
        holder.extraView.setOnClickListener(listener);

        holder.setTintColor(0xFFFF8528);

        // bindViewHolder can run several times for one card, so this flag limits the view event to
        // one per card instance.
        if (!reported) {
            reported = true;
            AnalyticsFacade.logEventWithParams("DonePage_Card_Viewed","CardName",getName());
        }
    }
}
