/*
 * A done-page card that offers junk cleaning in the full layout. The constructor resolves the
 * title, the subtitle and an accent-coloured highlight from app resources once. isValid hides the
 * card after a recent clean. bindViewHolder fills an IconTextViewHolder and attaches one click
 * handler to it. On a tap, the handler either opens a result page showing the cleaned size or
 * opens the junk clean screen. It logs each click and the card's first view.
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

public class JunkCleanCard implements DonePageListItem {
    private boolean shownOnce;
    private CharSequence titleText;
    private CharSequence subtitleText;
    private CharSequence highlightText;

    public JunkCleanCard() {
        String highlightContent = MainApplication.getAppContext().getString(R.string.um);
        SpannableString spanText = new SpannableString(highlightContent);
        // The span runs from 0 to the full length, so the whole highlight string takes the accent
        // colour; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from inheriting it.
        spanText.setSpan(new ForegroundColorSpan(ThemeColors.getAccentColor()), 0, highlightContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText = MainApplication.getAppContext().getString(R.string.uo);
        subtitleText = MainApplication.getAppContext().getString(R.string.un);
        highlightText = spanText;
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
        // The card is offered only while no recent clean is reported; the click handler checks the
        // same condition again.
        return !JunkCleanChecker.isRecentlyCleaned();
    }

    @Override
    public int getLayoutId() {
        return IconTextViewHolder.getLayoutId();
    }

    public IconTextViewHolder createCard(final Context context, CardListAdapter adapter, ViewGroup parent) {
        return new IconTextViewHolder(IconTextViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, CardListAdapter adapter, final BaseDonePageHolder holder, int position) {
        // Any other holder type is skipped silently, so getLayoutId and createCard must keep
        // producing an IconTextViewHolder for this card to render.
        if (holder instanceof IconTextViewHolder) {
            final IconTextViewHolder cardHolder = (IconTextViewHolder) holder;

            cardHolder.iconView.setImageResource(R.drawable.k5);
            cardHolder.titleView.setText(titleText);
            cardHolder.subtitleView.setText(subtitleText);
            cardHolder.extraView.setText(highlightText);
            cardHolder.cardView.setCardBackgroundColor(ColorCompat.getColor(context, R.color.hy));
            ((GradientDrawable)cardHolder.container.getBackground()).setColor(ColorCompat.getColor(context, R.color.hz));

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This tags the hosting activity's own launch intent with the origin, rather
                    // than the intent about to be started; contexts that are not a BaseActivity
                    // skip the tag.
                    if (context instanceof BaseActivity) {
                        Intent intent = ((BaseActivity)context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }

                    // The clean state is read at tap time, not bind time, so a clean finished
                    // after binding sends the user to the result page with JunkCleanChecker's
                    // cleaned size formatted into the subtitle.
                    if (JunkCleanChecker.isRecentlyCleaned()) {
                        Intent intent = new Intent(context, LabelDonePageActivity.class);

                        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", context.getString(R.string.gg));
                        intent.putExtra("EXTRA_KEY_LABEL_TITLE", context.getString(R.string.sp));
                        FileSizeFormatter sizeInfo = new FileSizeFormatter(JunkCleanChecker.getCleanedSize());
                        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", context.getString(R.string.ov, sizeInfo.formatted));
                        intent.putExtra("EXTRA_KEY_MODULE_NAME", "JunkClean");

                        context.startActivity(intent);
                    } else {
                        // CLEAR_TOP with SINGLE_TOP reuses a JunkCleanActivity already in the task
                        // and drops the activities above it, instead of stacking a second copy.
                        Intent intent = new Intent(context, JunkCleanActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                    EventLogger.logEventWithParams("DoneCards_Clicked", "CardName", getName());
                }
            };
            // The card body and the extra text share one listener, so tapping either behaves
            // identically.
            cardHolder.cardView.setOnClickListener(clickListener);
            cardHolder.extraView.setOnClickListener(clickListener);

            // shownOnce belongs to this card instance, so rebinding the same card, for example
            // after scrolling it off and back, logs the view event only once.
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
