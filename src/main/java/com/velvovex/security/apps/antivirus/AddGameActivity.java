/*
 * Lets the user choose which installed apps count as games for boosting. onCreate builds one
 * AppItem for each installed, non-system app other than this one. It pre-selects those already in
 * the second map returned by GameBoostRecorder.getPackageSets(), sorts them and hands them to a
 * RecyclerAdapter. Each row tap flips its item's selected flag and writes the change straight to
 * GameBoostRecorder, so there is no separate save step when the screen closes. The result is set
 * to RESULT_OK with an empty intent up front, so the caller receives OK however the screen is
 * closed.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class AddGameActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b9);
        // Clears the window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitle(getString(R.string.m6));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation icon, the home menu item and the back key all finish the activity the
        // same way.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView appList = (RecyclerView) findViewById(R.id.lj);

        appList.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
        // re-measuring itself when items change.
        appList.setHasFixedSize(true);

        // Index 1 of the recorder's array holds the packages already marked as games; only its
        // keys are used, and only to pre-select rows.
        Set<String> gamePackages = GameBoostRecorder.getPackageSets()[1].keySet();

        List<AppItem> appItems = new ArrayList<>();
        List<ApplicationInfo> allAppList = AppNameManager.getInstance().getInstalledApps();
        // Besides system apps, this loop drops packages that AdConfig reports as not installed and
        // this app's own package, so neither appears in the list.
        for (ApplicationInfo ai : allAppList) {
            // filter out system applications
            if (!AdConfig.isAppInstalled(this, ai.packageName) || TextUtils.equals(getPackageName(), ai.packageName) || (ai.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }

            String appName = AppNameManager.getInstance().getAppLabel(ai);

            AppItem appItem = new AppItem(appName, ai.packageName, gamePackages.contains(ai.packageName));
            appItems.add(appItem);
        }

        // Puts unselected apps first and already chosen games last, with ties ordered by title
        // using the case-sensitive String.compareTo. For example "Atlas" (unselected) comes before
        // "Chess" (selected), and among equals "Zoo" comes before "apple".
        Collections.sort(appItems, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem o1, AppItem o2) {
                if (!o1.selected && o2.selected) {
                    return -1;
                } else if (o1.selected && !o2.selected) {
                    return 1;
                } else {
                    return o1.title.compareTo(o2.title);
                }
            }
        });

        appList.setAdapter(new RecyclerAdapter<>(appItems));
        // Every row gets an empty offset except adapter position 0, which gets a top gap of
        // R.dimen.lq so the list does not start flush against the top.
        appList.addItemDecoration(new RecyclerView.ItemDecoration() {
            private Rect offsets = new Rect(0, 0, 0, 0);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(offsets);
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.top = AddGameActivity.this.getResources().getDimensionPixelOffset(R.dimen.lq);
                }
            }
        });

        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
        }

        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One row: the app's label, its package and whether it is currently a chosen game. selected is
     * mutable and is what the binder reads, so a rebound row shows the latest toggle.
     */
    class AppItem extends BaseFlexibleItem {
        String title;
        String packageName;
        boolean selected;

        @Override
        public void bindViewHolder(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            bindItemView(adapter, (AppViewHolder) holder, position, payloads);
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(RecyclerAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return inflateViewHolder(adapter, inflater, parent);
        }

        AppItem(String title, String packageName, boolean selected) {
            this.title = title;
            this.packageName = packageName;
            this.selected = selected;
        }

        /**
         * Two items are equal when their package names match, whatever their titles or selection
         * state.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof AppItem) {
                AppItem item = (AppItem) o;
                return item.packageName.equals(packageName);
            }

            return false;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.fn;
        }

        public AppViewHolder inflateViewHolder(RecyclerAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(getLayoutRes(), parent, false);
            return new AppViewHolder(view, adapter);
        }

        /**
         * Loads the icon by package name through ImageLoader, then mirrors selected onto the
         * checkbox and status label. For unselected rows the status label is set to GONE, so it
         * takes no space.
         */
        public void bindItemView(RecyclerAdapter adapter, final AppViewHolder holder, int position, List payloads) {
            ImageLoader.createRequest(AppContext.getAppContext()).load(packageName).into(holder.icon);

            holder.nameText.setText(title);

            if (selected) {
                holder.checkBox.setChecked(true);
                holder.statusText.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setChecked(false);
                holder.statusText.setVisibility(View.GONE);
            }

            // Each bind replaces the row's listener with one that captures this item and holder.
            // It flips selected, then updates the view and GameBoostRecorder in the same branch,
            // which keeps all three in step.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = !selected;
                    if (selected) {
                        holder.checkBox.setChecked(true);
                        holder.statusText.setVisibility(View.VISIBLE);
                        GameBoostRecorder.addGame(packageName);
                    } else {
                        holder.checkBox.setChecked(false);
                        holder.statusText.setVisibility(View.GONE);
                        GameBoostRecorder.removeGame(packageName);
                    }
                }
            });
        }
    }

    /**
     * Holds the four child views of a row so binding does not look them up again.
     */
    class AppViewHolder extends BaseViewHolder {
        ImageView icon;
        TextView nameText;
        AppCompatCheckBox checkBox;
        TextView statusText;

        AppViewHolder(View itemView, RecyclerAdapter adapter) {
            super(itemView, adapter);
            icon = (ImageView) itemView.findViewById(R.id.a5q);
            nameText = (TextView) itemView.findViewById(R.id.a5r);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.a5t);
            statusText = (TextView) itemView.findViewById(R.id.a5s);
        }
    }
}
