/*
 * Shows the ignore list kept by AppWhitelistManager as a swipeable list. The user adds apps
 * through AppPickerActivity and drops one by clicking its row. onResume rebuilds the whole list
 * each time the screen returns, so apps added in the picker appear, and it removes packages that
 * are no longer installed from the stored list. The packageNames field mirrors the adapter's items
 * in the same order, and onItemClick relies on that to map a row position back to a package. When
 * nothing is left, a text view is shown in place of the list and no adapter is built.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends BaseActivity implements ItemAdapter.ClickListener {
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ItemAdapter adapter;
    /**
     * Holds the same order as the adapter's items after pruning, so index i here is row i on
     * screen.
     */
    ArrayList<String> packageNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitle(getResources().getString(R.string.nx));
        toolbar.setBackgroundColor(getResources().getColor(R.color.jt));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.fu);
        emptyView = (TextView) findViewById(R.id.fv);
        Button addButton = (Button) findViewById(R.id.fw);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppListActivity.this, AppPickerActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        List<AppItem> items = new ArrayList<>();
        // Re-read on every resume so that changes saved by the picker show up.
        packageNames = AppWhitelistManager.getIgnoreList(this);
        // Stays null unless some package is missing, so the usual case allocates nothing.
        ArrayList<String> removedPackages = null;
        for (String pkg : packageNames) {
            ApplicationInfo info = AppLabelProvider.getInstance().getApplicationInfo(pkg);
            if (info == null) {
                // this is an uninstalled app
                if (removedPackages == null) {
                    removedPackages = new ArrayList<>();
                }
                removedPackages.add(pkg);
                continue;
            }
            String name = AppLabelProvider.getInstance().getAppName(info);
            AppItem item = new AppItem(name, pkg);
            items.add(item);
        }
        // Removal waits until the loop ends because removing from packageNames while the for-each
        // loop walks it would throw ConcurrentModificationException. Example: stored [a, b, c]
        // with b uninstalled gives items [a, c] and packageNames [a, c], so both lists stay
        // aligned.
        if (removedPackages != null) {
            for (String pkg : removedPackages) {
                packageNames.remove(pkg);
                AppWhitelistManager.removeFromIgnoreList(this, pkg);
            }
        }

        // No adapter is built in this case, so after a first resume with an empty list the adapter
        // field stays null and onItemClick does nothing.
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // A new adapter is built on each resume, replacing any one from an earlier visit.
            adapter = new ItemAdapter<>(items, this);
            recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new ItemAnimator());
            adapter.setAnimationEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        packageNames.clear();
    }

    @Override
    public void onItemClick(int pos, int id) {
        if (adapter != null) {
            // pos indexes both the adapter and packageNames, which hold the same packages in the
            // same order; clicking row 1 of [a, c] removes c from the view, from the stored ignore
            // list and from packageNames.
            adapter.removeItem(pos);
            AppWhitelistManager.removeFromIgnoreList(this, packageNames.get(pos));
            packageNames.remove(pos);
            // Only the empty text is shown here; the list view itself stays visible.
            if (packageNames.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int pos) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The toolbar's up arrow, enabled in onCreate, closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public int getCurrentTheme() {
        return R.style.fs;
    }

    /**
     * One ignored app; it can be swiped but not dragged.
     */
    class AppItem extends FlexibleItem<AppViewHolder> {
        private String appName;
        private String packageName;

        public AppItem(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;
            setDraggable(false);
            setSwipeable(true);
        }

        @Override
        public int getLayoutId() {
            return R.layout.ka;
        }

        @Override
        public boolean equals(Object o) {
            // Two items are equal when they name the same package, whatever their labels.
            return (this == o) || (o instanceof AppItem && ((AppItem) o).packageName.equals(packageName));
        }

        @Override
        public AppViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new AppViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
        }

        @Override
        public void bindViewHolder(ItemAdapter adapter, AppViewHolder holder, int position, List payloads) {
            holder.nameView.setText(appName);
            ImageLoader.createRequest(MainApplication.getAppContext())
                    .load(packageName)
                    .into(holder.icon);
        }
    }

    class AppViewHolder extends BaseViewHolder {
        private ImageView icon;
        private TextView nameView;

        public AppViewHolder(View view, ItemAdapter adapter) {
            super(view, adapter, true);
            icon = (ImageView) view.findViewById(R.id.yy);
            nameView = (TextView) view.findViewById(R.id.yz);
        }
    }
}
