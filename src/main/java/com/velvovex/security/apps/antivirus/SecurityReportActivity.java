package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** The security report: the newly installed apps found safe, as the report notification lists them. */
public class SecurityReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<CharSequence> packages = getIntent().getCharSequenceArrayListExtra(SecurityReportNotification.APP_LIST_EXTRA);
        List<String> appNames = new ArrayList<>();
        if (packages != null) {
            for (CharSequence packageName : packages) {
                appNames.add(AppLabelProvider.getInstance().getLabel(packageName.toString()));
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, appNames));
        setContentView(list);
        setTitle(R.string.security_report_title);
    }
}
