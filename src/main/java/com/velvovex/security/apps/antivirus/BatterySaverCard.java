/*
 * A done-page card that promotes the battery saver and opens the battery scan screen when tapped.
 * Its texts, including a line coloured in the theme colour, are built once in the constructor.
 * bindViewHolder fills an IconTextViewHolder with them, wires the click and logs a view event on
 * the first bind. isValid hides the card once a clean is valid in the current session.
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

public class BatterySaverCard implements DonePageListItem {

    private CharSequence title;
    private CharSequence message;
    private CharSequence highlightedMessage;
    /**
     * Set on the first bind, so the view event is logged once per card instance even when the list
     * rebinds it.
     */
    private boolean cardViewed;

    /**
     * The whole highlighted string gets one colour span, and the theme colour is read only here,
     * when the card is created.
     */
    public BatterySaverCard() {

        String highlightedText = AppContext.getAppContext().getString(R.string.tx);
        SpannableString spannableString = new SpannableString(highlightedText);
        spannableString.setSpan(new ForegroundColorSpan(ThemeColors.getColor()), 0, highlightedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.title = AppContext.getAppContext().getString(R.string.tz);
        this.message = AppContext.getAppContext().getString(R.string.ty);
        this.highlightedMessage = spannableString;
    }

    @Override
    public String getName() {
        return "BatterySaver";
    }

    @Override
    public boolean isValid() {
        return !PackageListProvider.getCleanValidInCurrentSession();
    }

    @Override
    public int getLayoutId() {
        return IconTextViewHolder.getLayoutId();
    }

    /**
     * Nothing happens here; view logging is done in bindViewHolder instead.
     */
    @Override
    public void onShown() {
    }

    @Override
    public BaseDonePageHolder createViewHolder(Context context, CardListAdapter adapter, ViewGroup parent) {
        return createCardHolder(context, adapter, parent);
    }

    public IconTextViewHolder createCardHolder(Context context, CardListAdapter adapter, ViewGroup parent) {
        return new IconTextViewHolder(IconTextViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, CardListAdapter adapter, BaseDonePageHolder holder, int position) {
        // Holders of any other type are left untouched.
        if (!(holder instanceof IconTextViewHolder)) {
            return;
        }

        IconTextViewHolder batterySaverHolder = (IconTextViewHolder) holder;
        batterySaverHolder.iconView.setImageResource(R.drawable.jv);
        batterySaverHolder.titleView.setText(title);
        batterySaverHolder.subtitleView.setText(message);
        batterySaverHolder.extraView.setText(highlightedMessage);
        batterySaverHolder.cardView.setCardBackgroundColor(ColorUtils.getColor(context, R.color.le));
        ((GradientDrawable) batterySaverHolder.container.getBackground()).setColor(ColorUtils.getColor(context, R.color.hq));
        // One listener serves both the card and the highlighted line.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags the host activity's own intent with a CardList origin before leaving; this
                // only happens when the context is a BaseActivity with an intent.
                if (context instanceof BaseActivity) {
                    Intent intent = ((BaseActivity) context).getIntent();
                    if (intent != null) {
                        intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                    }
                }
                Intent batteryScanActivityIntent = new Intent(AppContext.getAppContext(), BatteryScanActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing scan screen in the task rather than
                // stacking another.
                batteryScanActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(batteryScanActivityIntent);
                Analytics.logEventWithParams("DoneCards_Clicked", "CardName", getName());
            }
        };
        batterySaverHolder.cardView.setOnClickListener(onClickListener);
        batterySaverHolder.extraView.setOnClickListener(onClickListener);

        // The flag is checked before logging, which makes the event fire once.
        if (!cardViewed) {
            cardViewed = true;
            Analytics.logEventWithParams("DonePage_Card_Viewed", "CardName", getName());
        }
    }
}
