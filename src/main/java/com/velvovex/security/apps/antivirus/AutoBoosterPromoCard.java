/*
 * Supplies the non-compact auto-booster card on the done page, drawn with IconTextViewHolder. The
 * constructor prepares colored texts once, and isValid gates the card on a remote flag and the
 * stored booster state. bindViewHolder colors the holder and wires a click that turns the booster
 * on and removes the card from the adapter. Unlike AutoBoosterDoneCard, a click here does not tag
 * the host intent with an origin.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class AutoBoosterPromoCard implements DonePageListItem {

    @Override
    public BaseDonePageHolder createViewHolder(Context context, CardListAdapter adapter, ViewGroup parent) {
        return createHolder(context, adapter, parent);
    }

    private CharSequence headline, description, actionLabel;
    private boolean reported;

    public AutoBoosterPromoCard() {
        // Each span covers the whole string, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // any text added later at either edge from taking the color.
        String buttonTextValue = AppContext.getAppContext().getString(R.string.kk);
        SpannableString actionTextStyle = new SpannableString(buttonTextValue);
        actionTextStyle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getAppContext(), R.color.h8)), 0, buttonTextValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String titleValue = AppContext.getAppContext().getString(R.string.tw);
        SpannableString titleStyle = new SpannableString(titleValue);
        titleStyle.setSpan(new ForegroundColorSpan(0xDF000000), 0, titleValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String descValue = AppContext.getAppContext().getString(R.string.tv);
        // The gate is checked only here, so a change in its result shows only on a new card
        // instance.
        if(!FeatureGate2.shouldShowExternalAds("AutoBooster")){
            descValue += AppContext.getAppContext().getString(R.string.oq);
        }
        SpannableString descriptionStyle = new SpannableString(descValue);
        descriptionStyle.setSpan(new ForegroundColorSpan(0xDF000000), 0, descValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.headline = titleStyle;
        this.description = descriptionStyle;
        this.actionLabel = actionTextStyle;
    }

    @Override
    public String getName() {
        return "AutoBooster";
    }

    @Override
    public boolean isValid() {
        // The flag defaults to true here, so without a config entry the card shows whenever the
        // booster is not yet opened.
        boolean switchIsOn = RemoteConfig.getBoolean(true, new String[]{"Application","Modules","AutoBooster", "SetSwitch"});
        boolean autoBoosterOpened = AppSettings.isAutoBoosterOpened(AppContext.getAppContext());
        return  !autoBoosterOpened && switchIsOn;

    }

    @Override
    public int getLayoutId() {
        return IconTextViewHolder.getLayoutId();
    }

    @Override
    public void onShown() {

    }

    public IconTextViewHolder createHolder(Context context, CardListAdapter adapter, ViewGroup parent) {
        return new IconTextViewHolder(IconTextViewHolder.inflate(context));
    }

    /**
     * The method returns without binding when the holder is not an IconTextViewHolder, because the
     * fields used below exist only on that type.
     */
    @Override
    public void bindViewHolder(Context context, final CardListAdapter adapter, BaseDonePageHolder viewBinder, int position) {
        if (! (viewBinder instanceof IconTextViewHolder)) {
            return;
        }
        IconTextViewHolder holder = (IconTextViewHolder) viewBinder;
        holder.iconView.setImageResource(R.drawable.kb);
        holder.titleView.setText(headline);
        holder.subtitleView.setText(description);
        holder.extraView.setText(actionLabel);

        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.le));

        // The container's background must be a GradientDrawable; any other drawable makes this
        // cast throw ClassCastException.
        GradientDrawable drawable = (GradientDrawable) holder.container.getBackground();
        drawable.setColor(ContextCompat.getColor(context, R.color.h8));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a click the code stores the switch as on, logs, shows a toast, drops the card
                // from the adapter and then logs the click with the card name.
                AppSettings.setAutoBoosterSwitch(AppContext.getAppContext(),true);
                AnalyticsFacade.logEventWithParams("AutoBoost_On","From","DoneCardList");
                Toast.makeText(AppContext.getAppContext(), context.getString(R.string.tc), Toast.LENGTH_LONG) .show();
                adapter.removeCard(AutoBoosterPromoCard.this);
                AnalyticsFacade.logEventWithParams("DoneCards_Clicked","CardName",getName());
            }
        };
        holder.cardView.setOnClickListener(listener);
        holder.extraView.setOnClickListener(listener);

        // bindViewHolder can run many times for one card. The flag limits the view event to once
        // per card instance.
        if (!reported) {
            reported = true;
            AnalyticsFacade.logEventWithParams("DonePage_Card_Viewed","CardName",getName());
        }
    }
}
