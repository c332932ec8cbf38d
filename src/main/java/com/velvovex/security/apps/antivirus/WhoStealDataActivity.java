package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.bridazo.test.module.whostealdata.WhoStealDataDetailView;

import java.util.ArrayList;

/**
 * The data thieves page: the apps that used mobile data in the background, to trust or stop. The
 * list comes with the intent, or is read from the usage monitor. Stopping apps leads to the done
 * page on the main screen.
 */
public class WhoStealDataActivity extends BaseActivity {

    private WhoStealDataDetailView detailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_wifi_who_steal_data);
        Toolbar toolbar = (Toolbar) findViewById(R.id.data_wifi_toolbar);
        toolbar.setTitle(R.string.a5t);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        detailView = (WhoStealDataDetailView) findViewById(R.id.data_wifi_detail_view);
        ArrayList<AppBackgroundUsageInfo> usageList = getIntent().getParcelableArrayListExtra("EXTRA_DETAIL_DATA");
        detailView.setData(usageList, new WhoStealDataDetailView.OnItemsStoppedListener() {
            @Override
            public void onStopped(int stoppedCount) {
                Intent intent = new Intent(WhoStealDataActivity.this, MainPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(MainPageActivity.EXTRA_JUMP_TO_DATA_THIEVES_CLEAN_DONE_PAGE, stoppedCount);
                startActivity(intent);
                finish();
            }
        });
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
    protected void onDestroy() {
        super.onDestroy();
        detailView.release();
    }
}
