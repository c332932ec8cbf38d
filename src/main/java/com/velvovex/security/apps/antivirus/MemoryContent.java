package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.notificationtoggle.MainUserPresentDynamicContent;

/**
 * Presenter for the "Memory" card: it shows how much memory is in use, and its button opens the
 * memory boost once the user unlocks, then notifies observers of contentUri.
 */
public class MemoryContent implements ContentPresenter {
    static final String PREFS_NAME = "optimizer_memory_content";
    static final String PREF_KEY_LAST_DISPLAY_TIME = "PREF_KEY_MEMORY_LAST_DISPLAY_TIMESTAMP";

    private final String contentUri;

    public MemoryContent(String contentUri) {
        this.contentUri = contentUri;
    }

    @Override
    @NonNull
    public String getContentKey() {
        return "Memory";
    }

    @Override
    @Nullable
    public View createContentView(@Nullable final StringListener listener) {
        Context context = AppContext.getAppContext();
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(PREF_KEY_LAST_DISPLAY_TIME, System.currentTimeMillis()).apply();
        View view = LayoutInflater.from(context).inflate(R.layout.js, null);
        ((ImageView) view.findViewById(R.id.i6)).setImageResource(R.drawable.c5);
        ((TextView) view.findViewById(R.id.i7)).setText(MemoryMonitor.getMemoryUsagePercent() + "%");
        ((TextView) view.findViewById(R.id.agh)).setText(R.string.boost_content_description);
        Button button = (Button) view.findViewById(R.id.i9);
        button.setText(R.string.boost_card_action);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentManager.registerDynamicContent(new MainUserPresentDynamicContent("EXTRA_VALUE_MEMORY"));
                AppContext.getAppContext().getContentResolver().notifyChange(Uri.parse(contentUri), null);
                if (listener != null) {
                    listener.onContentKey("Memory");
                }
            }
        });
        return view;
    }

    @Override
    public void startContent() {
    }

    @Override
    public void releaseContent() {
    }
}
