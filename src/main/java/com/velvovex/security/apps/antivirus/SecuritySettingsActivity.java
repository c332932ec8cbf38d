/*
 * Shows the ignored-apps list and lets the user swipe an app off it. onCreate reads the ignored
 * package names from SecurityProvider, turns each one with known application info into a labelled
 * IgnoreAppItem, and hands the items to IgnoreListAdapter. Swipes come back through onItemSwiped,
 * which removes the row, and with it the ignore entry, then shows the empty view once nothing is
 * left.
 */
package com.velvovex.security.apps.antivirus;

import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SecuritySettingsActivity extends BaseActivity implements ItemAdapter.SwipeListener {
    private static final String TAG = "SecurityIgnoreListActivity";
    private IgnoreListAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce);

        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitleTextColor(getResources().getColor(R.color.le));
        toolbar.setTitle(R.string.wp);
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.go, null);
        drawable.setColorFilter(getResources().getColor(R.color.le), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emptyView = (TextView) findViewById(R.id.rk);
        // Names come back as package names; labels are resolved through AppLabelProvider.
        List<String> ignoreAppList = SecurityProvider.getIgnoredApps(this);
        Logger2.info(TAG, "ignoreAppList=" + ignoreAppList);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rj);
        List<FlexibleItem> items = new ArrayList<>();
        for (String packageName : ignoreAppList) {
            ApplicationInfo info = AppLabelProvider.getInstance().getApplicationInfo(packageName);
            // A package with no ApplicationInfo is dropped from the ignore set rather than shown,
            // so the stored set shrinks to the apps that can be listed.
            if (info == null) {
                SecurityProvider.removeIgnoredApp(this, packageName);
            } else {
                String label = AppLabelProvider.getInstance().getLabel(info);
                items.add(new IgnoreListAdapter.IgnoreAppItem(label, packageName));
            }
        }
        // The empty view is only ever made visible here, never hidden again.
        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // The activity is passed as the listeners argument; it implements
        // ItemAdapter.SwipeListener, so the swipe callbacks below receive the adapter's events.
        adapter = new IgnoreListAdapter(items, this, this);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Swiping must be enabled on the adapter as well as on each item for onItemSwiped to fire.
        adapter.setSwipeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActionStateChanged(final RecyclerView.ViewHolder viewHolder, int actionState) {
    }

    @Override
    public void onItemSwiped(int position, int direction) {
        adapter.removeItem(position);
        // Checked after removeItem, so the empty view appears as soon as the last row is swiped
        // away.
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
