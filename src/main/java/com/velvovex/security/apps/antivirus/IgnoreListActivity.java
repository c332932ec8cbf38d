/*
 * Lists the apps on the ignore list with swipeable rows and a button that opens AddIgnoreActivity.
 * The list is rebuilt in onResume, so apps added on the other screen appear when the user comes
 * back. Packages without application info are left out and removed from the list obtained from
 * PackageListProvider. The removeItem callback drops the package from the ignore list and the row
 * from the adapter, and shows the empty text once the adapter is empty.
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

public class IgnoreListActivity extends BaseActivity implements RecyclerAdapter.ClickListener {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private RecyclerAdapter<IgnoredAppItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ak);
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitle(getResources().getString(R.string.nx));
        toolbar.setBackgroundColor(getResources().getColor(R.color.jt));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.fu);
        emptyView = (TextView) findViewById(R.id.fv);
        Button whiteListButton = (Button) findViewById(R.id.fw);
        whiteListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IgnoreListActivity.this, AddIgnoreActivity.class);
                startActivity(intent);
            }
        });
        // The adapter starts with no data. Each onResume fills it through updateDataSet.
        adapter = new RecyclerAdapter<>(null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh item list is built on every resume, so repeated resumes do not duplicate rows.
        List<IgnoredAppItem> items = new ArrayList<>();
        List<String> ignoreList = PackageListProvider.getIgnoreList();
        List<String> toRemoveList = null;
        // Missing packages are collected first and removed after the loop, because removing from
        // the list inside this for-each would throw a ConcurrentModificationException.
        for (String packageName : ignoreList) {
            ApplicationInfo info = AppNameManager.getInstance().getApplicationInfo(packageName);
            // Packages that are no longer installed are dropped from the list
            if (info == null) {
                if (toRemoveList == null) {
                    toRemoveList = new ArrayList<>();
                }
                toRemoveList.add(packageName);
            } else {
                String label = AppNameManager.getInstance().getAppLabel(info);
                items.add(new IgnoredAppItem(label, packageName));
            }
        }
        if (toRemoveList != null) {
            for (String packageName : toRemoveList) {
                ignoreList.remove(packageName);
            }
        }
        // With no items the recycler view is hidden, and the adapter keeps whatever data it was
        // last given.
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            adapter.updateDataSet(items);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The layout manager, adapter and animator are set again on every resume that has
            // items.
            recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new ItemAnimator());
            adapter.setAnimationOnScrolling(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void removeItem(int position, int action) {
        // The item is read before removeItemAt, while the position still refers to it.
        IgnoredAppItem item = adapter.getItem(position);
        PackageListProvider.removeAppFromIgnoreList(item.packageName);
        adapter.removeItemAt(position);
        // Only the empty text is shown here. The recycler view's visibility is left as it was.
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemReleased(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            processed = true;
        } else {
            processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }

    class IgnoredAppItem extends FlexibleItem {
        private String appName;
        private String packageName;

        @Override
        public void bindViewHolder(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            bindHolder(adapter, (IgnoredAppHolder) holder, position, payloads);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(RecyclerAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
            return newHolder(adapter, layoutInflater, parent);
        }

        public IgnoredAppItem(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;
            // Rows can be swiped but not dragged.
            setDraggable(false);
            setSwipeable(true);
        }

        @Override
        public boolean equals(Object o) {
            // Two items with the same package name are equal whatever their labels.
            return this == o ||
                    o instanceof IgnoredAppItem && ((IgnoredAppItem) o).packageName.equals(packageName);
        }

        public IgnoredAppHolder newHolder(RecyclerAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new IgnoredAppHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
        }

        public void bindHolder(RecyclerAdapter adapter, IgnoredAppHolder holder, int position, List payloads) {
            holder.label.setText(appName);
            ImageLoader.createRequest(MainApplication.getAppContext()).load(packageName).into(holder.icon);
        }

        @Override
        public int getLayoutId() {
            return R.layout.dc;
        }
    }

    class IgnoredAppHolder extends BaseViewHolder {
        private ImageView icon;
        private TextView label;

        IgnoredAppHolder(View itemView, RecyclerAdapter adapter) {
            super(itemView, adapter, true);
            icon = (ImageView) itemView.findViewById(R.id.yy);
            label = (TextView) itemView.findViewById(R.id.yz);
        }
    }
}
