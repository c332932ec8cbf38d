package com.velvovex.security.apps.antivirus;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists numbers for the call blocker, by EXTRA_MODE_TYPE: 2 the numbers of recent calls and 3 the
 * contacts' numbers, to pick and add to the blacklist; 4 the calls that were blocked.
 */
public class BlacklistModeActivity extends BaseActivity {
    public static final int MODE_RECENT_CALLS = 2;
    public static final int MODE_CONTACTS = 3;
    public static final int MODE_BLOCKED_CALLS = 4;

    private final List<String> numbers = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra("EXTRA_MODE_TYPE", MODE_RECENT_CALLS);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        List<String> rows = new ArrayList<>();
        if (mode == MODE_BLOCKED_CALLS) {
            setTitle(R.string.calls_blocked_calls_title);
            for (CallAssistantUtils.CallLogEntry entry : BlacklistPrefs.getIncomingBlockedCalls()) {
                rows.add(entry.number + "  " + DateFormat.format("yyyy-MM-dd HH:mm", entry.callTimeMillis));
            }
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        } else {
            setTitle(mode == MODE_CONTACTS ? R.string.calls_blacklist_add_contacts : R.string.calls_blacklist_add_recent_calls);
            numbers.addAll(mode == MODE_CONTACTS ? loadContactNumbers() : loadRecentNumbers());
            numbers.removeAll(BlacklistPrefs.getBlackList());
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, numbers));
            Button blockButton = new Button(this);
            blockButton.setId(R.id.calls_block_button);
            blockButton.setText(R.string.calls_block);
            blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> picked = getPickedNumbers();
                    if (!picked.isEmpty()) {
                        BlacklistPrefs.addToBlackList(picked);
                    }
                    finish();
                }
            });
            root.addView(blockButton);
        }
        setContentView(root);
    }

    private List<String> getPickedNumbers() {
        List<String> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < numbers.size(); i++) {
            if (checked.get(i)) {
                picked.add(numbers.get(i));
            }
        }
        return picked;
    }

    private List<String> loadRecentNumbers() {
        Set<String> result = new LinkedHashSet<>();
        for (CallAssistantUtils.CallLogEntry entry : CallAssistantUtils.getAllCallLogs()) {
            if (!TextUtils.isEmpty(entry.number)) {
                result.add(entry.number);
            }
        }
        return new ArrayList<>(result);
    }

    private List<String> loadContactNumbers() {
        Set<String> result = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (!TextUtils.isEmpty(number)) {
                    result.add(number);
                }
            }
        } catch (SecurityException e) {
            // Without contacts permission the list stays empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(result);
    }
}
