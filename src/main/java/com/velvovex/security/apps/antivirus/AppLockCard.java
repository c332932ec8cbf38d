/*
 * Builds a done-page card that promotes app lock and previews up to three suggested apps, each
 * with an icon and a label. The constructor takes the suggestions from ColorExtractor once, so a
 * card instance shows the same apps on every bind. bindViewHolder fills a MixedImageViewHolder and
 * makes both the card body and the action text open AppGuideActivity. isValid hides the card once
 * an app lock password exists. A per-instance flag logs the view analytics event only on the first
 * bind.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AppLockCard implements DonePageListItem {

    /**
     * Package name and display label of one suggested app; the package name is also what the image
     * loader loads to get the app's icon.
     */
    public static class AppEntry {
        public String packageName;
        public CharSequence label;

        public AppEntry(String packageName, CharSequence label) {
            this.packageName = packageName;
            this.label = label;
        }
    }

    /**
     * Holds at most three entries, one for each image and label slot in the holder.
     */
    private List<AppEntry> recentApps = new ArrayList<>();
    /**
     * These texts are resolved from the application context when the card is created, not on each
     * bind.
     */
    private CharSequence titleText = AppContext.getAppContext().getString(R.string.tr);
    private CharSequence descriptionText = AppContext.getAppContext().getString(R.string.tn);
    private CharSequence actionText = AppContext.getAppContext().getString(R.string.tm);
    /**
     * Set on the first bind, so DonePage_Card_Viewed is logged once per card instance even when
     * the list rebinds the same card.
     */
    private boolean viewTracked;

    @Override
    public BaseDonePageHolder createViewHolder(Context context, CardListAdapter adapter, ViewGroup parent) {
        return createView(context, adapter, parent);
    }

    @Override
    public void onShown() {

    }

    public AppLockCard() {
        List<ApplicationInfo> apps = ColorExtractor.getSuggestedLockApps();
        for (ApplicationInfo app : apps) {
            // Stops after three accepted entries; for suggestions A, B (empty label), C, D the
            // list becomes A, C, D.
            if (recentApps.size() >= 3) {
                break;
            }
            String packageName = app.packageName;
            String label = AppNameManager.getInstance().getAppName(app);
            // Entries with an empty package name or label are skipped and do not count toward the
            // three.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(label)) {
                continue;
            }

            recentApps.add(new AppEntry(packageName, label));
        }
    }

    @Override
    public String getName() {
        return "AppLock";
    }

    @Override
    public boolean isValid() {
        return !AppNotificationPolicy.isPasswordAlreadySet();
    }

    @Override
    public int getLayoutId() {
        return MixedImageViewHolder.getLayoutId();
    }

    public MixedImageViewHolder createView(Context context, CardListAdapter adapter, ViewGroup parent) {
        return new MixedImageViewHolder(MixedImageViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, CardListAdapter adapter, BaseDonePageHolder holder, int position) {
        // Binding does nothing for any other holder type, so getLayoutId, createView and this
        // check must agree.
        if (!(holder instanceof MixedImageViewHolder)) {
            return;
        }
        MixedImageViewHolder viewHolder = (MixedImageViewHolder) holder;
        viewHolder.iconView.setImageResource(R.drawable.jt);
        viewHolder.titleView.setText(titleText);
        viewHolder.subtitleView.setText(descriptionText);
        viewHolder.extraView.setText(actionText);

        // A slot is filled only if that many apps were collected; otherwise its image and label
        // are hidden, so with two apps the third slot disappears.
        if (recentApps.size() > 0) {
            ImageLoader.createRequest(context).load(recentApps.get(0).packageName).into(viewHolder.image1);
            viewHolder.label1.setText(recentApps.get(0).label);
        } else {
            viewHolder.image1.setVisibility(View.GONE);
            viewHolder.label1.setVisibility(View.GONE);
        }

        if (recentApps.size() > 1) {
            ImageLoader.createRequest(context).load(recentApps.get(1).packageName).into(viewHolder.image2);
            viewHolder.label2.setText(recentApps.get(1).label);
        } else {
            viewHolder.image2.setVisibility(View.GONE);
            viewHolder.label2.setVisibility(View.GONE);
        }

        if (recentApps.size() > 2) {
            ImageLoader.createRequest(context).load(recentApps.get(2).packageName).into(viewHolder.image3);
            viewHolder.label3.setText(recentApps.get(2).label);
        } else {
            viewHolder.image3.setVisibility(View.GONE);
            viewHolder.label3.setVisibility(View.GONE);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a BaseActivity context has an intent to tag; the origin extra goes onto the
                // current activity's intent before the guide activity starts.
                if (context instanceof BaseActivity) {
                    Intent intent = ((BaseActivity) context).getIntent();
                    if (intent != null) {
                        intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                    }
                }
                context.startActivity(new Intent(context, AppGuideActivity.class)
                        .putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_DONE_CARD_LIST"));
                AnalyticsFacade.logEventWithParams("DoneCards_Clicked", "CardName", getName());
            }
        };
        // The card body and the action text share one listener, so both log the same click event.
        viewHolder.cardView.setOnClickListener(onClickListener);
        viewHolder.extraView.setOnClickListener(onClickListener);

        if (!viewTracked) {
            viewTracked = true;
            AnalyticsFacade.logEventWithParams("DonePage_Card_Viewed", "CardName", getName());
        }
    }

}
