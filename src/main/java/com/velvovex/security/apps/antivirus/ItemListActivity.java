/*
 * Displays a list screen whose rows come from the sections in MenuRegistry, shown through an
 * AntivirusAdapter in a vertical RecyclerView. The adapter is refreshed each time the screen
 * resumes and told to release its items when the screen is destroyed. The toolbar's up arrow
 * closes the screen.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class ItemListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private AntivirusAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ci);

        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitleTextColor(ColorCompat.getColor(this,R.color.le));
        toolbar.setTitle(getString(R.string.a1q));
        Drawable icon = VectorDrawableCompat.create(getResources(), R.drawable.go, null);
        icon.setColorFilter(ColorCompat.getColor(this, R.color.le), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(icon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new AntivirusAdapter(this, MenuRegistry.getInstance().getSections());

        recyclerView = (RecyclerView) findViewById(R.id.sq);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row so that state changed while the screen was hidden shows up again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's items once the activity is gone, so the adapter must not be used
        // after this.
        adapter.releaseItems();
    }

    /**
     * Replaces the base status bar color with this screen's own color resource.
     */
    @Override
    public void setStatusBarColor() {
        StatusBarHelper.setColor(this, ColorCompat.getColor(this, R.color.ju));
    }
}
