/*
 * A compact-layout variant of the junk clean done-page card. It binds a MultiImageViewHolder with
 * plain resource strings and a fixed tint. A tap either opens the result page with the cleaned
 * size or opens the junk clean screen, decided by the recent-clean state at tap time. Clicks are
 * logged on every tap, and the view event is logged once per card instance.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

public class JunkCleanLiteCard implements DonePageListItem {
    private boolean shownOnce;
    private CharSequence titleText;
    private CharSequence subtitleText;
    private CharSequence descriptionText;

    public JunkCleanLiteCard() {
        titleText = MainApplication.getAppContext().getString(R.string.uo);
        subtitleText = MainApplication.getAppContext().getString(R.string.un);
        // The description stays a plain string here, so this variant gets no accent span; its
        // colour comes from the holder's tint instead.
        descriptionText = MainApplication.getAppContext().getString(R.string.um);
    }

    @Override
    public BaseDonePageHolder createViewHolder(final Context context, CardListAdapter adapter, ViewGroup parent) {
        return createCard(context, adapter, parent);
    }

    @Override
    public String getName() {
        return "JunkClean";
    }

    @Override
    public boolean isValid() {
        // The card is hidden from the list once a recent clean is reported.
        return !JunkCleanChecker.isRecentlyCleaned();
    }

    @Override
    public int getLayoutId() {
        return MultiImageViewHolder.getLayoutId();
    }

    public MultiImageViewHolder createCard(final Context context, CardListAdapter adapter, ViewGroup parent) {
        return new MultiImageViewHolder(MultiImageViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, CardListAdapter adapter, final BaseDonePageHolder holder, int position) {
        // Holders of another type are left untouched, so the layout id and createCard must stay on
        // MultiImageViewHolder.
        if (holder instanceof MultiImageViewHolder) {
            final MultiImageViewHolder cardHolder = (MultiImageViewHolder) holder;

            cardHolder.iconView.setImageResource(R.drawable.k5);
            cardHolder.titleView.setText(titleText);
            cardHolder.subtitleView.setText(subtitleText);
            cardHolder.extraView.setText(descriptionText);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The origin extra goes onto the host activity's existing intent and is only
                    // set when the context is a BaseActivity.
                    if (context instanceof BaseActivity) {
                        Intent intent = ((BaseActivity)context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }

                    // The check is repeated here because cleaning may have finished after binding;
                    // the cleaned byte count is formatted by FileSizeFormatter into the subtitle.
                    if (JunkCleanChecker.isRecentlyCleaned()) {
                        Intent intent = new Intent(context, LabelDonePageActivity.class);

                        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", context.getString(R.string.gg));
                        intent.putExtra("EXTRA_KEY_LABEL_TITLE", context.getString(R.string.sp));
                        FileSizeFormatter sizeInfo = new FileSizeFormatter(JunkCleanChecker.getCleanedSize());
                        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", context.getString(R.string.ov, sizeInfo.formatted));
                        intent.putExtra("EXTRA_KEY_MODULE_NAME", "JunkClean");

                        context.startActivity(intent);
                    } else {
                        // These flags bring an existing JunkCleanActivity to the front, clearing
                        // whatever sits above it, rather than creating another.
                        Intent intent = new Intent(context, JunkCleanActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                    EventLogger.logEventWithParams("DoneCards_Clicked", "CardName", getName());
                }
            };
            cardHolder.cardView.setOnClickListener(clickListener);
            cardHolder.extraView.setOnClickListener(clickListener);
            // The tint is a fully opaque ARGB literal, since its alpha byte is FF.
            cardHolder.setTintColor(0xFFFDAE00);

            // This logs the view once per instance, however many times the adapter rebinds the
            // card.
            if (!shownOnce) {
                shownOnce = true;
                EventLogger.logEventWithParams("DonePage_Card_Viewed", "CardName", getName());
            }
        }
    }

    @Override
    public void onShown() {
        // nothing to do
    }
}
