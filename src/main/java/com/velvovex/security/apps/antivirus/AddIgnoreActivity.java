/*
 * Shows installed apps that can be added to the ignore list and saves the ones the user checks.
 * onCreate sets up the toolbar and list, then loadApps fills an AppSelectAdapter with installed
 * apps that are neither already ignored nor rejected by the ignore-list filter. The add button
 * reads the adapter's checked package names, passes them to PackageListProvider.addIgnoreList when
 * there are any, and closes the screen.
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

public class AddIgnoreActivity extends BaseActivity {

    private ListView appList;
    private AppSelectAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitle(getResources().getString(R.string.zl));
        toolbar.setBackgroundColor(getResources().getColor(R.color.jt));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appList = (ListView) findViewById(R.id.fa);
        // loadApps assigns the adapter field that the click listener below reads, so it runs
        // before the listener is installed.
        loadApps();
        Button addButton = (Button) findViewById(R.id.fb);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> packages = adapter.getCheckedPackages();
                // An empty selection skips the provider call but still closes the screen.
                if (!packages.isEmpty()) {
                    PackageListProvider.addIgnoreList(packages);
                }
                finish();
            }
        });
    }

    private void loadApps() {
        // The ignore list is read once, and each installed app is checked against it with a linear
        // contains scan.
        ArrayList<String> ignoreList = PackageListProvider.getIgnoreList();
        List<AppSelectAdapter.AppItem> configsList = new ArrayList<>();
        List<ApplicationInfo> installedApps = AppNameManager.getInstance().getInstalledApps();
        AppFilterLists.IgnoreListFilter filter = AppFilterLists.newFilter();
        // Offer only apps that are neither ignored already nor filtered out
        for (ApplicationInfo info : installedApps) {
            String label;
            if (!ignoreList.contains(info.packageName) && !(filter).isIgnoredApp(info)) {
                label = AppNameManager.getInstance().getAppLabel(info);
                configsList.add(new AppSelectAdapter.AppItem(label, info.packageName));
            }
        }
        // The adapter gets its own list of candidates, and its checked set starts empty.
        adapter = new AppSelectAdapter(this, configsList);
        appList.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;
        int itemId = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home and only closes the
        // screen; every other item goes to the base class.
        if (itemId == android.R.id.home) {
            finish();
            processed = true;
        } else {
            processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }
}
