package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The locked apps, each with a check for whether it opens disguised as a stopped app.
 */
public class DisguiseLockSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.dk);
        super.onCreate(savedInstanceState);
        setTitle(R.string.applock_disguise_apps_title);
        final List<String> packages = AppLockProvider.getAllLockedAppList();
        List<String> labels = new ArrayList<>();
        for (String packageName : packages) {
            labels.add(AppNameManager.getInstance().getAppLabel(packageName));
        }
        final ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < packages.size(); i++) {
            listView.setItemChecked(i, AppLockProvider.isAppDisguised(packages.get(i)));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position)) {
                    AppLockProvider.addDisguisedApp(packages.get(position));
                } else {
                    AppLockProvider.removeDisguisedApp(packages.get(position));
                }
            }
        });
        setContentView(listView);
    }
}
