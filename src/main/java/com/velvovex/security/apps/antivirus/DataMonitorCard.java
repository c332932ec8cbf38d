/*
 * Done-page card that promotes data monitoring. It offers itself only on API levels below 26 and
 * only when no monthly plan is saved. It binds into an IconTextViewHolder with a highlighted hint
 * line. A tap on the card or the hint opens the main data-monitor screen if a positive monthly
 * plan exists, otherwise the guide screen. Clicks and the first bind are each reported through
 * EventLogger.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

public class DataMonitorCard implements DonePageListItem {
    /**
     * Per-instance flag so the view event is logged on the first bind only, not on every rebind
     * while scrolling.
     */
    private boolean cardShown;
    private CharSequence title;
    private CharSequence summary;
    private CharSequence highlightedHint;

    /**
     * Strings are read from the application context once at construction. The hint text is wrapped
     * in a span that colours its whole length with the theme highlight colour.
     */
    public DataMonitorCard() {
        String context = MainApplication.getAppContext().getString(R.string.u3);
        SpannableString highlighted = new SpannableString(context);
        highlighted.setSpan(new ForegroundColorSpan(ThemeColors.getHighlightColor()), 0,
                context.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title = MainApplication.getAppContext().getString(R.string.u5);
        summary = MainApplication.getAppContext().getString(R.string.u4);
        highlightedHint = highlighted;
    }

    @Override
    public String getName() {
        return "DataMonitor";
    }

    @Override
    public boolean isValid() {
        // Hidden on Android 8.0 (API 26) and above, and once a monthly plan is recorded.
        return Build.VERSION.SDK_INT < 26 && !DataMonitorPrefs.hasMonthlyPlan();
    }

    @Override
    public int getLayoutId() {
        return IconTextViewHolder.getLayoutId();
    }

    @Override
    public IconTextViewHolder createViewHolder(Context context,
                                               CardListAdapter adapter, ViewGroup parent) {
        return new IconTextViewHolder(IconTextViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, CardListAdapter adapter,
                               BaseDonePageHolder holder, int position) {
        // Any other holder type is ignored, so nothing is bound or logged for it.
        if (holder instanceof IconTextViewHolder) {
            IconTextViewHolder typedHolder = (IconTextViewHolder) holder;
            typedHolder.iconView.setImageResource(R.drawable.jy);
            typedHolder.titleView.setText(title);
            typedHolder.subtitleView.setText(summary);
            typedHolder.extraView.setText(highlightedHint);
            typedHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.le));
            // Assumes the container's background is a GradientDrawable; the cast throws if the
            // layout supplies a different drawable type.
            GradientDrawable background = (GradientDrawable) (typedHolder.container.getBackground());
            background.setColor(ContextCompat.getColor(context, R.color.hu));

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tags the hosting activity's own intent with the origin before navigating,
                    // when the context is a BaseActivity.
                    if (context instanceof BaseActivity) {
                        Intent intent = ((BaseActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }

                    // Uses getMonthlyPlan() > 0 rather than hasMonthlyPlan(), so a stored plan of
                    // zero or less still routes to the guide.
                    if (DataMonitorPrefs.getMonthlyPlan() > 0) {
                        // 已设置限额才显示
                        context.startActivity(new Intent(context, DataMonitorMainActivity.class));
                    } else {
                        context.startActivity(new Intent(context, DataMonitorGuideActivity.class));
                    }
                    EventLogger.logEventWithParams("DoneCards_Clicked", "CardName", getName());
                }
            };
            // The same listener serves both the card and the hint, so both taps share one
            // navigation and one click event.
            typedHolder.cardView.setOnClickListener(listener);
            typedHolder.extraView.setOnClickListener(listener);

            if (!cardShown) {
                cardShown = true;
                EventLogger.logEventWithParams("DonePage_Card_Viewed", "CardName", getName());
            }
        }
    }

    @Override
    public void onShown() {
    }
}
