/*
 * Watches the SMS provider and pops up MessageAlertActivity for newly received inbox messages. On
 * each change it reads the newest SMS; if that is an incoming message with a body and a sender,
 * and the body differs from the last one shown, it starts the alert and logs whether the sender is
 * a saved contact.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bridazo.test.module.callassistant.messageassistant.MessageInfo;

public class SmsObserver extends ContentObserver {

    private Context context;
    /**
     * Body of the last message alerted. A repeated change notification for the same message is
     * dropped by comparing against it, as is a new message whose body matches the previous one.
     */
    private String lastBody;

    public SmsObserver(Context context) {
        // With a null Handler, onChange runs on the thread that delivers the notification rather
        // than on a looper.
        super(null);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {

        // Checked on each change, so turning off the topic switch stops alerts even while the
        // observer stays registered.
        if (!CallAssistantUtils.isTopicSwitchOn()) {
            return;
        }

        MessageInfo msgInfo = queryLatestSms(context);
        if (msgInfo != null && !TextUtils.isEmpty(msgInfo.getMessageBody()) && !TextUtils.isEmpty(msgInfo.getPhoneNumber())) {
            if (!TextUtils.equals(msgInfo.getMessageBody(), lastBody)) {
                lastBody = msgInfo.getMessageBody();
                Intent intent = new Intent(MainApplication.getAppContext(), MessageAlertActivity.class);
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(MessageAlertActivity.EXTRA_MESSAGE_INFO, msgInfo);
                MainApplication.getAppContext().startActivity(intent);

                if (TextUtils.isEmpty(CallAssistantUtils.getContactName(msgInfo.getPhoneNumber()))) {
                    EventLogger.logEventWithParams("MessageAss_Alert_Viewed", "IfContact", "No");
                } else {
                    EventLogger.logEventWithParams("MessageAss_Alert_Viewed", "IfContact", "Yes");
                }

                AnalyticsTracker.logTopicEvent("topic-1523342672545-161", "assistant_alert_show");
            }
        }
    }

    private static final int TYPE_INBOX = 1;

    private MessageInfo queryLatestSms(Context context) {
        Cursor cursor = null;
        MessageInfo msgInfo = null;
        try {
            // Rows are sorted newest first, and only the first row is read.
            cursor = context.getContentResolver().query(Uri.parse("content://sms"), null, null, null, "date DESC");

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    // Only inbox rows (type 1) produce a result; if the newest row is any other
                    // type, the method returns null.
                    if (type == TYPE_INBOX) {
                        msgInfo = new MessageInfo();
                        String phoneNumber = cursor.getString(cursor.getColumnIndex("address"));
                        msgInfo.setPhoneNumber(phoneNumber);
                        String body = cursor.getString(cursor.getColumnIndex("body"));
                        msgInfo.setMessageBody(body);
                        long timestamp = cursor.getLong(cursor.getColumnIndex("date"));
                        msgInfo.setTimestamp(timestamp);
                    }
                }
            }
        } catch (Exception e) {
            // a failed query returns whatever was read so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgInfo;
    }
}
