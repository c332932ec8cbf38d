/*
 * Builds the security card for the done-page card list and offers it only while the security state
 * is not all safe; the class also acts as its own producer. The constructor computes the texts
 * once. The subtitle depends on the days since the last scan, and an extra text is coloured with a
 * span. bindViewHolder puts the texts on an IconTextViewHolder, recolours the card and wires
 * clicks to start a security scan, logging the viewed event once per instance.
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

public class SecurityCardFactory implements DonePageListItem, DonePageListItemProducer {

    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence highlightText;
    /**
     * Set on the first bind, so rebinding the same instance does not log the viewed event again.
     */
    private boolean cardViewed;

    public SecurityCardFactory() {
        String subtitle;
        // A last scan time of 0 selects its own string instead of a day count.
        if (SecurityProvider.getLastScanTime(AppContext.getAppContext()) == 0) {
            subtitle = AppContext.getAppContext()
                    .getString(R.string.ug);
        } else {
            int daysPast = TimeUtils.daysSince(
                    SecurityProvider
                            .getLastScanTime(
                                    AppContext.getAppContext()));
            // The day count picks the string: 0 or less uses one text, and exactly 1 and 2 or more
            // use separate strings, each formatted with the count. For example, 5 days gives
            // getString(R.string.ue, 5).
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

        String highlightString = AppContext.getAppContext().getString(R.string.uc);
        // The span covers the whole string, so all of it takes R.color.hl.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either end.
        SpannableString highlightedText = new SpannableString(highlightString);
        highlightedText.setSpan(
                new ForegroundColorSpan(
                        ColorCompat.getColor(AppContext.getAppContext(), R.color.hl)),
                0,
                highlightString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title = AppContext.getAppContext().getString(R.string.uh);

        this.subtitle = subtitle;
        this.highlightText = highlightedText;
    }

    @Override
    public String getName() {
        return "Security";
    }

    @Override
    public String getKey() {
        return getName();
    }

    @Override
    public DonePageListItem createItem() {
        // A fresh instance reads the scan time and resources again rather than reusing this one's
        // texts.
        return new SecurityCardFactory();
    }

    @Override
    public boolean isValid() {
        boolean allSafe = SecurityProvider.isAllSafe(AppContext.getAppContext());
        return !allSafe;
    }

    @Override
    public int getLayoutId() {
        return IconTextViewHolder.getLayoutId();
    }

    public IconTextViewHolder createHolder(Context context, CardListAdapter adapter, ViewGroup parent) {
        return new IconTextViewHolder(IconTextViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(Context context, CardListAdapter adapter, BaseDonePageHolder holder, int position) {
        // Holders of any other type are ignored, so binding only takes effect on the holder from
        // createHolder.
        if (holder instanceof IconTextViewHolder) {
            IconTextViewHolder textIconHolder = (IconTextViewHolder) holder;
            textIconHolder.iconView.setImageResource(R.drawable.k3);
            textIconHolder.titleView.setText(title);
            textIconHolder.subtitleView.setText(subtitle);
            textIconHolder.extraView.setText(highlightText);

            // The container's background must be a GradientDrawable, or the cast in the next
            // statement throws. It is recoloured in place.
            textIconHolder.cardView
                    .setCardBackgroundColor(ColorCompat.getColor(context, R.color.i9));
            ((GradientDrawable) textIconHolder.container.getBackground())
                    .setColor(ColorCompat.getColor(context, R.color.i_));


            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scan starts only when the context is a BaseActivity, whose intent is
                    // first tagged with CardList as origin. The click event is logged either way.
                    if (context instanceof BaseActivity) {
                        Intent intent = ((BaseActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                        SecurityScanLauncher
                                .startSecurityScan(context);
                    }
                    EventLogger.logEventWithParams(
                            "DoneCards_Clicked", "CardName", getName());
                }
            };
            textIconHolder.cardView.setOnClickListener(clickListener);
            textIconHolder.extraView.setOnClickListener(clickListener);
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
