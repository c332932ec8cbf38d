/*
 * Shows incoming message alerts as full-screen overlays stacked in one activity. Each MessageInfo
 * from the launching intent or a later one becomes a MessageAssistantLayout, added over the
 * content and filed under its phone number. Any action on a layout removes it and releases its
 * ads, and the activity finishes once every number's list is empty. Pressing back or home also
 * closes it, and onDestroy releases the ads of any layouts still shown.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bridazo.test.module.callassistant.messageassistant.MessageAssistantLayout;
import com.bridazo.test.module.callassistant.messageassistant.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageAlertActivity extends ThemedActivity {

    public static final String EXTRA_MESSAGE_INFO = "EXTRA_MESSAGE_INFO";

    private BroadcastReceiver homeKeyReceiver;
    /**
     * Maps a phone number to its open layouts; several messages from one number share a list, and
     * a number has an entry only while its list is non-empty.
     */
    private Map<String, List<MessageAssistantLayout>> layoutsByKey = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mh);

        MessageInfo msgInfo = getIntent().getParcelableExtra(EXTRA_MESSAGE_INFO);
        if (msgInfo == null) {
            finish();
        }
        showMessage(msgInfo);

        homeKeyReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // The system broadcasts CLOSE_SYSTEM_DIALOGS with reason "homekey" when home is
                // pressed; other reasons are ignored.
                if (TextUtils.equals(reason, "homekey")) {
                    finish();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(homeKeyReceiver, intentFilter);

        AdSdkHelper.onActivityCreated(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered in onCreate, so it is unregistered here before the remaining
        // layouts release their ads.
        unregisterReceiver(homeKeyReceiver);

        for (String phoneNubmer : layoutsByKey.keySet()) {
            List<MessageAssistantLayout> messageLayouts = layoutsByKey.get(phoneNubmer);
            for (MessageAssistantLayout layout : messageLayouts) {
                layout.releaseAds();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MessageInfo info = intent.getParcelableExtra(EXTRA_MESSAGE_INFO);
        showMessage(info);

    }

    private void showMessage(MessageInfo info) {
        // Messages with no phone number are skipped, since the number is the key for grouping and
        // removal.
        if (info != null && !TextUtils.isEmpty(info.getPhoneNumber())) {

            final MessageAssistantLayout messageLayout = (MessageAssistantLayout) LayoutInflater.from(this).inflate(R.layout.lq, null);
            // The tag stores the phone number so removeLayout can find this layout's list.
            messageLayout.setTag(info.getPhoneNumber());
            messageLayout.setMessageInfo(info);
            messageLayout.setListener(new MessageAssistantLayout.ActionListener() {

                @Override
                public void onSmsClicked() {
                    removeLayout(messageLayout);
                }

                @Override
                public void onActionClicked() {
                    removeLayout(messageLayout);
                }

                @Override
                public void onReplySent() {
                    removeLayout(messageLayout);
                }
            });

            if (layoutsByKey.containsKey(info.getPhoneNumber())) {
                List<MessageAssistantLayout> layouts = layoutsByKey.get(info.getPhoneNumber());
                layouts.add(messageLayout);
            } else {
                // Double-brace initialisation: an anonymous ArrayList subclass seeded with this
                // first layout.
                layoutsByKey.put(info.getPhoneNumber(), new ArrayList<MessageAssistantLayout>() {{
                    add(messageLayout);
                }});
            }

            // Each layout is added as another full-size content view, so a newer message sits
            // above the earlier ones.
            addContentView(messageLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Removes one message's layout; the alert finishes once no message is left. */
    private void removeLayout(MessageAssistantLayout messageLayout) {
        // Looked up by the tag set in showMessage; a layout whose list is already gone is ignored.
        List<MessageAssistantLayout> layouts = layoutsByKey.get(messageLayout.getTag().toString());
        if (layouts != null) {
            layouts.remove(messageLayout);
            if (layouts.isEmpty()) {
                layoutsByKey.remove(messageLayout.getTag().toString());
            }
            ((ViewGroup) messageLayout.getParent()).removeView(messageLayout);
            messageLayout.releaseAds();
            if (layoutsByKey.isEmpty()) {
                finish();
            }
        }
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.m9;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Back finishes the whole alert, closing every open message at once, and consumes the
            // key.
            case KeyEvent.KEYCODE_BACK:
                finish();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
