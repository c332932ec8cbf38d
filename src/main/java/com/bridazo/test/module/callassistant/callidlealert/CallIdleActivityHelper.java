/*
 * Reads the latest call-log entry on a background thread after a call and decides what to show.
 * startCallCheck picks one of two paths from the call-reminder setting. handleRecentCall maps the
 * call type to an alert type, then either starts CallIdleAlertActivity at once or registers
 * content for when the user is present. handleMissedCall maps the call to a promotion occasion
 * key, and showPromoteAlert turns that key into a PromoteAlertActivity launch. CallIdleInfo
 * carries the name and number through intents and parcels.
 */
package com.bridazo.test.module.callassistant.callidlealert;

import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CallLog;
import android.text.TextUtils;

import com.bridazo.test.module.callassistant.content.CallIdleAlertDynamicContent;
import com.velvovex.security.apps.antivirus.CallAssistantUtils;
import com.velvovex.security.apps.antivirus.CallIdleAlertActivity;
import com.velvovex.security.apps.antivirus.CallIdleStore;
import com.velvovex.security.apps.antivirus.Logger2;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.PermissionUtils;
import com.velvovex.security.apps.antivirus.PromoteAlertActivity;
import com.velvovex.security.apps.antivirus.ScanServiceBase;
import com.velvovex.security.apps.antivirus.SettingsProvider;
import com.velvovex.security.apps.antivirus.UserPresentPlacementProvider;

import java.util.Calendar;

/**
 * Holds no state; each startCallCheck call starts its own thread, so overlapping calls can run at
 * the same time.
 */
public class CallIdleActivityHelper {

    private static final int RECENT_CALL_LIMIT = 2;

    /**
     * Does nothing without read permissions, and any exception on the worker thread is swallowed,
     * so failures are silent. The flag is passed unchanged to whichever handler runs.
     */
    public void startCallCheck(final boolean isUserPresentRegister) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (CallAssistantUtils.hasReadPermissions()) {
                    try {
                        if (SettingsProvider.isCallReminderOpened(MainApplication.getAppContext())) {
                            handleRecentCall(isUserPresentRegister);
                        } else {
                            handleMissedCall(isUserPresentRegister);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }).start();
    }

    private void handleRecentCall(boolean isUserPresentRegister) {
        // 1. read call log 2. form call idle info 3. show call idle alert
        if (PermissionUtils.hasPermission(PermissionUtils.PHONE_PERMISSIONS[0])) {
            // Queries every column in the provider's default order, newest call first, so the
            // first row dated before now is the most recent finished call.
            Cursor cursor = MainApplication.getAppContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                try {
                    boolean found = false;
                    // Skips rows dated in the future and leaves the cursor on the first row that
                    // passes; every read below uses that row.
                    while (cursor.moveToNext()) {
                        // call time must be older than current time
                        if (cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)) < System.currentTimeMillis()) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // Returning here still runs finally, so the cursor is closed on this path
                        // as well as on errors.
                        return;
                    }

                    int callType = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                    String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                    String rawNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    // Falls back to a contact lookup by number when the log has no cached name.
                    if (TextUtils.isEmpty(name)) {
                        name = CallAssistantUtils.getContactName(rawNumber);
                    }

                    // Alert type codes set below: 0 missed, 1 outgoing, 2 incoming with the flag
                    // set, 3 incoming without the flag or rejected. -1 means no alert, and any
                    // other call type stays at -1.
                    int mCallLogType = -1;
                    if (callType == CallLog.Calls.MISSED_TYPE) {
                        mCallLogType = 0;
                    } else if (callType == CallLog.Calls.INCOMING_TYPE) {
                        if (isUserPresentRegister) {
                            // A named caller gets type 2 only when CallIdleStore allows it for
                            // this number, and that showing is recorded. An unnamed caller gets
                            // type 2 with nothing recorded. A named caller that is not allowed
                            // stays at -1.
                            if (!TextUtils.isEmpty(name)
                                    && CallIdleStore.canShowCallIdle(rawNumber, true)) {
                                mCallLogType = 2;
                                CallIdleStore.recordCallIdleShown(rawNumber, true);
                            } else if (TextUtils.isEmpty(name)) {
                                mCallLogType = 2;
                            }
                        } else {
                            mCallLogType = 3;
                        }
                    } else if (callType == CallLog.Calls.OUTGOING_TYPE) {
                        // Same rule as for incoming calls, using the store's outgoing flag
                        // (false).
                        if (!TextUtils.isEmpty(name)
                                && CallIdleStore.canShowCallIdle(rawNumber, false)) {
                            mCallLogType = 1;
                            CallIdleStore.recordCallIdleShown(rawNumber, false);
                        } else if (TextUtils.isEmpty(name)) {
                            mCallLogType = 1;
                        }
                    } else if (callType == CallLog.Calls.REJECTED_TYPE) {
                        mCallLogType = 3;
                    }

                    long callTime = 0;
                    if (isUserPresentRegister) {
                        // The call length is read only when the flag is set; otherwise 0 is passed
                        // on.
                        callTime = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
                    }
                    if (mCallLogType != -1) {
                        // True only when the remote setting OnlyShowWhenPresent is on (default
                        // false) and the user is not present. In that case the alert is deferred
                        // rather than launched.
                        boolean shouldShowAlert = ScanServiceBase.getBooleanValueOrDefault(false, "Application", "Modules",
                                        "CallAssistant", "CallIdleAlert", "OnlyShowWhenPresent")
                                && !UserPresentPlacementProvider.isUserPresented();
                        if (shouldShowAlert) {
                            Logger2.log("LumenOptimize", "UserPresented false");

                            CallIdleAlertDynamicContent content = new CallIdleAlertDynamicContent(mCallLogType,
                                    cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE))
                                    , callTime, new CallIdleInfo(name, rawNumber));

                            UserPresentPlacementProvider.registerDynamicContentEverLasting(content, true);
                        } else {
                            Logger2.log("LumenOptimize", "UserPresented true");

                            Intent activityIntent = new Intent(MainApplication.getAppContext(), CallIdleAlertActivity.class);

                            // Needed because the launch uses the application context, which has no
                            // task of its own.
                            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activityIntent.putExtra("EXTRA_IDLE_TYPE", mCallLogType);
                            activityIntent.putExtra("EXTRA_CALL_IDLE_INFO", new CallIdleInfo(name, rawNumber));
                            activityIntent.putExtra("EXTRA_DATE", cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
                            activityIntent.putExtra("EXTRA_CALL_DURATION", callTime);
                            MainApplication.getAppContext().startActivity(activityIntent);
                        }
                    }
                } catch (Exception ignored) {

                } finally {
                    cursor.close();
                }
            }
        }
    }


    private void handleMissedCall(boolean isUserPresentRegister) {
        // 1. read call log 2. form call idle info 3. show promote alert
        if (PermissionUtils.hasPermission(PermissionUtils.PHONE_PERMISSIONS[0])) {
            // From midnight to 04:59 no promotion is shown; at other hours one is shown only when
            // CallIdleStore reports it due.
            int powerfulHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (powerfulHour >= 0 && powerfulHour < 5) {
                //no promote, it's sleeptime.
            } else if (CallIdleStore.isPromoteDue()) {
                Cursor cursor = MainApplication.getAppContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                        null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
                if (cursor != null) {
                    try {
                        boolean found = false;
                        while (cursor.moveToNext()) {
                            // call time must be older than current time
                            if (cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)) < System.currentTimeMillis()) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            return;
                        }

                        int callType = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                        String rawNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));

                        if (CallIdleStore.isDifferentFromLastPromote(rawNumber)) {
                            // Missed calls and any other type match none of these branches, so
                            // they show nothing.
                            if (callType == CallLog.Calls.INCOMING_TYPE) {
                                if (isUserPresentRegister) {
                                    String callName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                                    // Both sides of the ternary test for emptiness. With no cached
                                    // name the contact lookup decides; with a cached name the test
                                    // is false. So the call counts as non-contact only when both
                                    // the cached name and the lookup are empty.
                                    if (TextUtils.isEmpty(callName) ? TextUtils.isEmpty(CallAssistantUtils.getContactName(rawNumber)) : TextUtils.isEmpty(callName)) {
                                        showPromoteAlert("PROMOTE_OCCASION_ANSWER_NONCONTACT_CALL", rawNumber);
                                    } else {
                                        showPromoteAlert("PROMOTE_OCCASION_ANSWER_CONTACT_CALL", rawNumber);
                                    }
                                } else {
                                    // An incoming call without the flag uses the rejected-call
                                    // occasion.
                                    showPromoteAlert("PROMOTE_OCCASION_REJECTED_CALL", rawNumber);
                                }
                            } else if (callType == CallLog.Calls.REJECTED_TYPE) {
                                showPromoteAlert("PROMOTE_OCCASION_REJECTED_CALL", rawNumber);
                            } else if (callType == CallLog.Calls.OUTGOING_TYPE) {
                                showPromoteAlert("PROMOTE_OCCASION_OUTGOING_CALL", rawNumber);
                            }
                        }
                    } catch (Exception ignored) {
                    } finally {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * Shows an alert only while the stored count for key is 0 or 1, and picks the alert type from
     * the count and the occasion. On count 0, rejected gets 2 and the rest get 0. On count 1,
     * contact gets 1, rejected gets 0, and non-contact and outgoing get 2. An unknown key leaves
     * mPromoteType at -1, so nothing starts. The count is only read here.
     */
    private void showPromoteAlert(String key, String rawNumber) {
        int mPromoteType = -1;
        int count = CallIdleStore.getCount(key);
        if (count < 2) {
            Intent activityIntent = new Intent(MainApplication.getAppContext(), PromoteAlertActivity.class);
            // Built from the number alone, so the name is empty.
            activityIntent.putExtra("EXTRA_CALL_IDLE_INFO", new CallIdleInfo(rawNumber));
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (count == 0) {
                //first time show
                switch (key) {
                    case "PROMOTE_OCCASION_ANSWER_CONTACT_CALL":
                        mPromoteType = 0;
                        break;
                    case "PROMOTE_OCCASION_ANSWER_NONCONTACT_CALL":
                        mPromoteType = 1;
                        break;
                    case "PROMOTE_OCCASION_REJECTED_CALL":
                        mPromoteType = 2;
                        break;
                    case "PROMOTE_OCCASION_OUTGOING_CALL":
                        mPromoteType = 3;
                        break;
                }
                // Each case writes back the same occasion string it came from, so the extra always
                // equals key.
                switch (mPromoteType) {
                    case 0:
                        activityIntent.putExtra("EXTRA_PROMOTE_OCCASION", "PROMOTE_OCCASION_ANSWER_CONTACT_CALL");
                        activityIntent.putExtra("EXTRA_PROMOTE_ALERT_TYPE", 0);
                        MainApplication.getAppContext().startActivity(activityIntent);
                        break;

                    case 1:
                        activityIntent.putExtra("EXTRA_PROMOTE_OCCASION", "PROMOTE_OCCASION_ANSWER_NONCONTACT_CALL");
                        activityIntent.putExtra("EXTRA_PROMOTE_ALERT_TYPE", 0);
                        MainApplication.getAppContext().startActivity(activityIntent);
                        break;

                    case 2:
                        activityIntent.putExtra("EXTRA_PROMOTE_OCCASION", "PROMOTE_OCCASION_REJECTED_CALL");
                        activityIntent.putExtra("EXTRA_PROMOTE_ALERT_TYPE", 2);
                        MainApplication.getAppContext().startActivity(activityIntent);
                        break;

                    case 3:
                        activityIntent.putExtra("EXTRA_PROMOTE_OCCASION", "PROMOTE_OCCASION_OUTGOING_CALL");
                        activityIntent.putExtra("EXTRA_PROMOTE_ALERT_TYPE", 0);
                        MainApplication.getAppContext().startActivity(activityIntent);
                        break;
                }
            } else if (count == 1) {
                switch (key) {
                    case "PROMOTE_OCCASION_ANSWER_CONTACT_CALL":
                        mPromoteType = 0;
                        break;
                    case "PROMOTE_OCCASION_ANSWER_NONCONTACT_CALL":
                        mPromoteType = 1;
                        break;
                    case "PROMOTE_OCCASION_REJECTED_CALL":
                        mPromoteType = 2;
                        break;
                    case "PROMOTE_OCCASION_OUTGOING_CALL":
                        mPromoteType = 3;
                        break;
                }

                switch (mPromoteType) {
                    case 0:
                        activityIntent.putExtra("EXTRA_PROMOTE_OCCASION", "PROMOTE_OCCASION_ANSWER_CONTACT_CALL");
                        activityIntent.putExtra("EXTRA_PROMOTE_ALERT_TYPE", 1);
                        MainApplication.getAppContext().startActivity(activityIntent);
                        break;

                    case 1:
                        activityIntent.putExtra("EXTRA_PROMOTE_OCCASION", "PROMOTE_OCCASION_ANSWER_NONCONTACT_CALL");
                        activityIntent.putExtra("EXTRA_PROMOTE_ALERT_TYPE", 2);
                        MainApplication.getAppContext().startActivity(activityIntent);
                        break;

                    case 2:
                        activityIntent.putExtra("EXTRA_PROMOTE_OCCASION", "PROMOTE_OCCASION_REJECTED_CALL");
                        activityIntent.putExtra("EXTRA_PROMOTE_ALERT_TYPE", 0);
                        MainApplication.getAppContext().startActivity(activityIntent);
                        break;

                    case 3:
                        activityIntent.putExtra("EXTRA_PROMOTE_OCCASION", "PROMOTE_OCCASION_OUTGOING_CALL");
                        activityIntent.putExtra("EXTRA_PROMOTE_ALERT_TYPE", 2);
                        MainApplication.getAppContext().startActivity(activityIntent);
                        break;
                }
            }
        }
    }


    /**
     * A name and number pair, parcelled in that order; the Parcel constructor must read them back
     * in the same order.
     */
    public static class CallIdleInfo implements Parcelable {
        private String name;
        private String number;

        public CallIdleInfo(String name, String number) {
            this.name = name;
            this.number = number;
        }

        /**
         * The name is an empty string rather than null.
         */
        public CallIdleInfo(String phoneNumber) {
            this.name = "";
            this.number = phoneNumber;
        }

        public CallIdleInfo(Parcel in) {
            this.name = in.readString();
            this.number = in.readString();
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.number);
        }

        public static final Parcelable.Creator<CallIdleInfo> CREATOR = new Parcelable.Creator<CallIdleInfo>() {
            @Override
            public CallIdleInfo createFromParcel(Parcel source) {
                return new CallIdleInfo(source);
            }

            @Override
            public CallIdleInfo[] newArray(int size) {
                return new CallIdleInfo[size];
            }
        };

        @Override
        public String toString() {
            // Returns only the class name, so printing an instance never shows the name or number.
            return getClass().getSimpleName();
        }
    }
}
