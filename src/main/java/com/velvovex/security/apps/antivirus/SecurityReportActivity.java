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
        List<CharSequence> appNames = getIntent().getCharSequenceArrayListExtra(SecurityReportNotification.APP_LIST_EXTRA);
        if (appNames == null) {
            appNames = new ArrayList<>();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, appNames));
        setContentView(list);
        setTitle(R.string.security_report_title);
    }
}
