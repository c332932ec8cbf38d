/*
 * Lets the user pick installed apps to add to the ignore list. loadInstalledApps runs once in
 * onCreate and lists only apps that are not already ignored and that the AppFilterLists filter
 * does not reject; the adapter records which ones the user checks. The bottom button writes the
 * checked packages to the ignore list and closes, while the toolbar's up arrow closes without
 * saving.
 */
package com.velvovex.security.apps.antivirus;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AppPickerActivity extends BaseActivity {
    private ListView listView;
    private AppPickerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.af);
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitle(getResources().getString(R.string.zl));
        toolbar.setBackgroundColor(getResources().getColor(R.color.jt));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.fa);
        loadInstalledApps();

        Button cancelButton = (Button) findViewById(R.id.fb);
        // Pressing this button adds the adapter's checked packages to the ignore list, then
        // closes.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppWhitelistManager.addToIgnoreList(AppPickerActivity.this, adapter.getSelectedPackages());
                finish();
            }
        });
    }

    private void loadInstalledApps() {
        ArrayList<String> hadIgnored = AppWhitelistManager.getIgnoreList(this);
        List<AppPickerAdapter.PickerItem> items = new ArrayList<>();

        List<ApplicationInfo> appList = AppLabelProvider.getInstance().getInstalledApps();
        // Built once and reused for every app in the loop.
        AppFilterLists.IgnoreListFilter filter = AppFilterLists.newFilter();
        for (ApplicationInfo info : appList) {
            // Skips packages already ignored, so an app cannot be listed twice, and also skips
            // apps the filter marks as ignored.
            if (!hadIgnored.contains(info.packageName) && !filter.isIgnoredApp(info)) {
                String appName = AppLabelProvider.getInstance().getAppName(info);
                AppPickerAdapter.PickerItem item = new AppPickerAdapter.PickerItem(appName, info.packageName);
                items.add(item);
            }
        }
        adapter = new AppPickerAdapter(this, items);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Leaving by the up arrow finishes without touching the ignore list.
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
}
