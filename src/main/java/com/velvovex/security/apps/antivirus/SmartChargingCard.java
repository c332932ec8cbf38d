/*
 * Done-page list card that offers to turn on smart charging. The adapter gets a holder through
 * createViewHolder, and bindViewHolder fills the texts and wires both click targets. A click
 * switches the setting on at once, and 300 ms later the card removes itself from the adapter and
 * shows a toast. The card qualifies only while the charging report has not been opened, and it
 * logs its viewed event at most once per instance.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class SmartChargingCard implements DonePageListItem {
    /**
     * The three texts are read from the application context when the card object is built, so an
     * existing card keeps them as they were then.
     */
    private CharSequence cardTitleText =
            MainApplication.getAppContext().getString(R.string.uk);

    private CharSequence cardBodyText =
            MainApplication.getAppContext().getString(R.string.ui);

    private CharSequence cardActionText =
            MainApplication.getAppContext().getString(R.string.kk);

    @Override
    public BaseDonePageHolder createViewHolder(Context context, CardListAdapter adapter, ViewGroup parent) {
        return newHolder(context, adapter, parent);
    }

    @Override
    public int getLayoutId() {
        return MultiImageViewHolder.getLayoutId();
    }

    /**
     * The holder's view comes from MultiImageViewHolder.inflate, which is given only the context.
     */
    public MultiImageViewHolder newHolder(Context context, CardListAdapter adapter, ViewGroup parent) {
        return new MultiImageViewHolder(MultiImageViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, final CardListAdapter adapter,
                               BaseDonePageHolder holder, int position) {
        // Holders of any other type are left untouched.
        if (holder instanceof MultiImageViewHolder) {
            MultiImageViewHolder holder1 = (MultiImageViewHolder) holder;
            holder1.iconView.setImageResource(R.drawable.k4);
            holder1.titleView.setText(cardTitleText);
            holder1.subtitleView.setText(cardBodyText);
            holder1.extraView.setText(cardActionText);
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The setting is applied immediately; only the card removal and the toast wait
                    // the 300 ms.
                    SettingsProvider.applySmartChargingSwitch(MainApplication.getAppContext(), true, 1);
                    // Looper.myLooper() is the looper of the thread that handles the click, so the
                    // removal runs back on that thread.
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            adapter.removeCard(SmartChargingCard.this);
                            Toast.makeText(context, context.getString(R.string.ul),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }, 300);
                    EventLogger.logEventWithParams("DoneCards_Clicked", "CardName", getName());
                }
            };
            holder1.cardView.setOnClickListener(clickListener);
            holder1.extraView.setOnClickListener(clickListener);
            holder1.setTintColor(0xFF5CBA22);

            // Binding the same card again does not log another view; a new card instance would log
            // one.
            if(!promoShown) {
                promoShown = true;

                EventLogger.logEventWithParams("DonePage_Card_Viewed", "CardName", getName());
            }
        }
    }

    @Override
    public void onShown() {
    }

    @Override
    public String getName() {
        return "SmartCharging";
    }

    @Override
    public boolean isValid() {
        // Valid only while the charging report is not opened; once it is opened, the card no
        // longer qualifies.
        return !SettingsProvider.isChargingReportOpened(MainApplication.getAppContext());
    }

    /**
     * Set on the first bind, so DonePage_Card_Viewed is logged once per instance.
     */
    private boolean promoShown;
}
