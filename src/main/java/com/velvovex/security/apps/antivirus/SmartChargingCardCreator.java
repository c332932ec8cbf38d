/*
 * Builds a done-page card that offers to switch on smart charging. The constructor builds three
 * coloured texts once from string resources. bindViewHolder fills an IconTextViewHolder with them,
 * sets the card colours, and wires the card and its extra text to one listener. That listener
 * enables the switch, removes the card from the adapter after 300 ms, shows a toast and logs a
 * click. isValid keeps the card only while the charging report is not opened.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class SmartChargingCardCreator implements DonePageListItem {

    @Override
    public BaseDonePageHolder createViewHolder(Context context, CardListAdapter adapter, ViewGroup parent) {
        return createHolder(context, adapter, parent);
    }

    private CharSequence title;
    private CharSequence description;
    private CharSequence highlight;

    public SmartChargingCardCreator(){
        String highlightText = MainApplication.getAppContext().getString(R.string.kk);
        SpannableString highlightSpan = new SpannableString(highlightText);
        // Each span covers the whole string, so every text is drawn in a single colour.
        highlightSpan.setSpan(new ForegroundColorSpan(ColorCompat.getColor(MainApplication.getAppContext(), R.color.ia)), 0, highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String titleText = MainApplication.getAppContext().getString(R.string.uk);
        SpannableString titleSpan = new SpannableString(titleText);
        titleSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String descriptionText = MainApplication.getAppContext().getString(R.string.ui);
        SpannableString descSpan = new SpannableString(descriptionText);
        // 0xBBFFFFFF is white with alpha 0xBB (187 of 255), so the description is a dimmer white
        // than the title.
        descSpan.setSpan(new ForegroundColorSpan(0xBBFFFFFF), 0, descriptionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.title = titleSpan;
        this.description = descSpan;
        this.highlight = highlightSpan;
    }

    @Override
    public int getLayoutId() {
        return IconTextViewHolder.getLayoutId();
    }

    public IconTextViewHolder createHolder(Context context, CardListAdapter adapter, ViewGroup parent) {
        return new IconTextViewHolder(IconTextViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, final CardListAdapter adapter, BaseDonePageHolder holder, int position) {
        // Holders of any other type are left untouched.
        if (!(holder instanceof IconTextViewHolder)) {
            return;
        }

        IconTextViewHolder textViewHolder = (IconTextViewHolder) holder;
        textViewHolder.iconView.setImageResource(R.drawable.k4);
        textViewHolder.titleView.setText(title);
        textViewHolder.subtitleView.setText(description);
        textViewHolder.extraView.setText(highlight);
        textViewHolder.cardView.setCardBackgroundColor(ColorCompat.getColor(context, R.color.ib));
        // This requires the container background to be a GradientDrawable, otherwise the cast
        // throws. setColor changes that drawable in place.
        GradientDrawable gd = (GradientDrawable) textViewHolder.container.getBackground();
        gd.setColor(ColorCompat.getColor(context, R.color.ic));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsProvider.applySmartChargingSwitch(MainApplication.getAppContext(), true, 1);
                // The delay uses the looper of the click thread, which is the main thread, so the
                // adapter and the toast are touched on the UI thread.
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.removeCard(SmartChargingCardCreator.this);
                        Toast.makeText(context, context.getString(R.string.ul), Toast.LENGTH_SHORT).show();
                    }
                }, 300);
                EventLogger.logEventWithParams("DoneCards_Clicked", "CardName", getName());
            }
        };
        textViewHolder.cardView.setOnClickListener(listener);
        textViewHolder.extraView.setOnClickListener(listener);

        // The flag belongs to each instance, so the viewed event fires once per created card, not
        // once per bind.
        if (!doneCardShown) {
            doneCardShown = true;
            EventLogger.logEventWithParams("DonePage_Card_Viewed", "CardName", getName());
        }
    }

    private boolean doneCardShown;

    @Override
    public void onShown() {

    }

    @Override
    public String getName() {
        return "SmartCharging";
    }

    @Override
    public boolean isValid() {
        return !SettingsProvider.isChargingReportOpened(MainApplication.getAppContext());
    }
}
