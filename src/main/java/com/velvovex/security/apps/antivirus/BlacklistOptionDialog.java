package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The ways to add numbers to the call blocker's blacklist: type one in, pick contacts, or pick
 * recent calls. The listener's caller closes the dialog.
 */
public class BlacklistOptionDialog extends BaseDialog {

    public interface BlacklistOptionListener {
        void onAddManually();

        void onImportContacts();

        void onImportRecentCalls();
    }

    private BlacklistOptionListener listener;

    public BlacklistOptionDialog(Context context, int themeResId) {
        super(context, themeResId);
        setTitle(R.string.calls_blacklist_add_title);
        ListView options = new ListView(context);
        options.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{
                context.getString(R.string.calls_blacklist_add_manually),
                context.getString(R.string.calls_blacklist_add_contacts),
                context.getString(R.string.calls_blacklist_add_recent_calls)}));
        options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                if (position == 0) {
                    listener.onAddManually();
                } else if (position == 1) {
                    listener.onImportContacts();
                } else {
                    listener.onImportRecentCalls();
                }
            }
        });
        setView(options);
    }

    public void setListener(BlacklistOptionListener listener) {
        this.listener = listener;
    }
}
