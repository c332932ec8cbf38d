/*
 * Compact-layout counterpart of the data-monitor Done-page card, bound into a
 * MultiImageViewHolder. It uses the same visibility rule: below API 26 and with no monthly plan
 * saved. It uses the same tap routing to the main or guide screen and the same click and
 * first-view events. It differs by using plain hint text with no colour span, setting no card or
 * container background colours, and applying a fixed tint to the holder instead.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class DataMonitorCardVariant implements DonePageListItem {
    /**
     * Ensures the viewed event is sent on the first bind of this instance only.
     */
    private boolean cardShown;
    /**
     * Field initialisers read the strings from the application context when the card is
     * constructed.
     */
    private CharSequence title = MainApplication.getAppContext().getString(R.string.u5);
    private CharSequence summary = MainApplication.getAppContext().getString(R.string.u4);
    private CharSequence hint = MainApplication.getAppContext().getString(R.string.u3);

    @Override
    public String getName() {
        return "DataMonitor";
    }

    @Override
    public boolean isValid() {
        // Identical gate to the standard card, so either layout shows or hides under the same
        // conditions.
        return Build.VERSION.SDK_INT < 26 && !DataMonitorPrefs.hasMonthlyPlan();
    }

    @Override
    public int getLayoutId() {
        return MultiImageViewHolder.getLayoutId();
    }

    @Override
    public MultiImageViewHolder createViewHolder(Context context,
                                                 CardListAdapter adapter, ViewGroup parent) {
        return new MultiImageViewHolder(MultiImageViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, CardListAdapter adapter,
                               BaseDonePageHolder holder, int position) {
        // Holders of another type are left untouched.
        if (holder instanceof MultiImageViewHolder) {
            MultiImageViewHolder variantHolder = (MultiImageViewHolder) (holder);
            variantHolder.iconView.setImageResource(R.drawable.jy);
            variantHolder.titleView.setText(title);
            variantHolder.subtitleView.setText(summary);
            variantHolder.extraView.setText(hint);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the current activity's intent with the card-list origin before any
                    // screen is launched.
                    if (context instanceof BaseActivity) {
                        Intent intent = ((BaseActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }

                    // A plan of zero or less counts as unset here and sends the user to the guide.
                    if (DataMonitorPrefs.getMonthlyPlan() > 0) {
                        // 已设置限额才显示
                        context.startActivity(new Intent(context, DataMonitorMainActivity.class));
                    } else {
                        context.startActivity(new Intent(context, DataMonitorGuideActivity.class));
                    }
                    EventLogger.logEventWithParams("DoneCards_Clicked", "CardName", getName());
                }
            };
            variantHolder.cardView.setOnClickListener(listener);
            variantHolder.extraView.setOnClickListener(listener);

            // Opaque ARGB colour passed to the holder's setTintColor.
            variantHolder.setTintColor(0xFF009688);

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
