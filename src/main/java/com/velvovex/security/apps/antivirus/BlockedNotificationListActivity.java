package com.velvovex.security.apps.antivirus;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications the organizer took from the shade, newest first: the app, the title and the
 * text. The list follows the store while it is open, and opening it makes later ones "new".
 */
public class BlockedNotificationListActivity extends Activity {

    private ArrayAdapter<BlockedNotificationInfo> adapter;
    private TextView emptyView;

    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.dk);
        super.onCreate(savedInstanceState);
        setTitle(R.string.notifications_blocked_list_title);
        ListView listView = new ListView(this);
        listView.setId(R.id.notifications_blocked_list);
        emptyView = new TextView(this);
        emptyView.setText(R.string.notifications_blocked_list_empty);
        adapter = new ArrayAdapter<BlockedNotificationInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1,
                new ArrayList<BlockedNotificationInfo>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                BlockedNotificationInfo info = getItem(position);
                String label = AppNameManager.getInstance().getAppLabel(info.packageName);
                ((TextView) row.findViewById(android.R.id.text1)).setText(
                        TextUtils.isEmpty(info.title) ? label : label + ": " + info.title);
                ((TextView) row.findViewById(android.R.id.text2)).setText(info.text);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        android.widget.FrameLayout root = new android.widget.FrameLayout(this);
        root.addView(emptyView);
        root.addView(listView);
        setContentView(root);
        getContentResolver().registerContentObserver(AuthorizationState.getNotificationUri(this), true, observer);
        refresh();
        AuthorizationState.markListViewed();
    }

    private void refresh() {
        List<BlockedNotificationInfo> blocked = AuthorizationState.getBlockedNotifications(false);
        adapter.clear();
        adapter.addAll(blocked);
        emptyView.setVisibility(blocked.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }
}
