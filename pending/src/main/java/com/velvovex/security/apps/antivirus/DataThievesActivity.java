package com.velvovex.security.apps.antivirus;

import android.os.Bundle;

import com.bridazo.test.module.whostealdata.WhoStealDataDetailView;

/**
 * The data thieves screen: which apps used mobile data in the background, and stopping them.
 */
public class DataThievesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new WhoStealDataDetailView(this));
    }
}
