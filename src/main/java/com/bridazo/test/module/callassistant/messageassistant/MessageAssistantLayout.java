/*
 * Drives the message-assistant view. setMessageInfo binds its buttons to a received MessageInfo
 * and fills in the time and body. When ads are not removed, it also loads an express ad, then
 * resolves the contact name and photo on a background thread and posts them back through the
 * handler. The reply panel lets the user type text, which sendReplySms splits and sends through
 * SmsManager. Meanwhile listenForSendResult registers a receiver for the sent broadcast that is
 * removed on the first result or by a five-second timeout, so the handler and smsResultReceiver
 * are shared between those paths. setMessageInfo needs the children already inflated, since every
 * bind step looks them up by id, and releaseAds cancels or destroys the ad objects.
 */
package com.bridazo.test.module.callassistant.messageassistant;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.percent.PercentRelativeLayout;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovex.security.apps.antivirus.AnalyticsFacade;
import com.velvovex.security.apps.antivirus.AdLoader;
import com.velvovex.security.apps.antivirus.BlockedNumberStore;
import com.velvovex.security.apps.antivirus.ExpressAdView;
import com.velvovex.security.apps.antivirus.FeatureGate2;
import com.velvovex.security.apps.antivirus.IapManager;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.NativeAdAdapter;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageAssistantLayout extends PercentRelativeLayout {

    /**
     * Kept from the constructor because bindSmsButton starts an activity from it and
     * showReplyPanel casts it to Activity; any other kind of context would throw
     * ClassCastException on send.
     */
    private Context context;
    /**
     * Non-null while a send result is awaited; it is cleared both when a result arrives and when
     * the timeout fires.
     */
    private BroadcastReceiver smsResultReceiver;
    private List<NativeAdAdapter> adItems = new ArrayList<>();
    private AdLoader adLoader;
    private ExpressAdView expressAdView;
    /**
     * Message code for the send-result timeout; handleMessage and listenForSendResult both key on
     * it.
     */
    private final int messageTimeoutWhat = 100;
    private LinearLayout contentLayout;
    private View dismissView;
    private View actionView;
    private ActionListener listener;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so the
     * timeout and the posted contact update both run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case messageTimeoutWhat:
                    // Timeout path: no result arrived within the delay, so the receiver is
                    // unregistered here and not left registered.
                    if (smsResultReceiver != null) {
                        MainApplication.getAppContext().unregisterReceiver(smsResultReceiver);
                        smsResultReceiver = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public MessageAssistantLayout(Context context) {
        super(context);
        this.context = context;
    }

    public MessageAssistantLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MessageAssistantLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setMessageInfo(final MessageInfo info) {

        bindReplyButton(info);
        bindSmsButton(info);
        bindActionView();
        bindDismissView();

        // Assigned after bindDismissView, but it is read only inside that click handler, which
        // cannot run before this method returns.
        contentLayout = (LinearLayout) findViewById(R.id.ano);
        // The ad loads only when remove-ads is not purchased and the feature gate returns false
        // for "MessageAssistant".
        if (!IapManager.getInstance().isRemoveAdsPurchased() && !FeatureGate2.shouldShowExternalAds("MessageAssistant")) {
            ViewGroup adContainer = (ViewGroup) findViewById(R.id.xo);
            loadExpressAd(adContainer);
        }


        ImageView photo = (ImageView) findViewById(R.id.gh);
        photo.setImageResource(R.mipmap.ic_launcher);

        TextView dateView = (TextView) findViewById(R.id.gp);
        // Formats the millisecond timestamp as 24-hour hours and minutes in the device time zone,
        // for example a message received at 1:05 pm shows as 13:05.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        dateView.setText(dateFormat.format(info.getTimestamp()));

        TextView bodyView = (TextView) findViewById(R.id.anl);
        // ScrollingMovementMethod lets a long message body scroll inside its fixed-size text view.
        bodyView.setMovementMethod(new ScrollingMovementMethod());
        bodyView.setText(info.getMessageBody());

        // Contact lookups run off the UI thread, and the views are touched only inside the
        // runnable posted back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String photoUri = BlockedNumberStore.getContactPhotoUri(info.getPhoneNumber());
                final String contactName = BlockedNumberStore.getContactName(info.getPhoneNumber());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final ImageView photo1 = (ImageView) findViewById(R.id.gm);
                        BlockedNumberStore.loadContactPhoto(photo1, photoUri);

                        TextView name = (TextView) findViewById(R.id.gn);

                        // With no contact name found, the raw phone number is shown instead.
                        if (TextUtils.isEmpty(contactName)) {
                            name.setText(info.getPhoneNumber());
                        } else {
                            name.setText(contactName);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 监听短信发送结果，超时后注销
     */
    private void listenForSendResult(String strAction) {
        // An existing receiver is reused rather than registered twice, but a new timeout message
        // is still queued on every call.
        if (smsResultReceiver == null) {
            smsResultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // getResultCode carries the outcome SmsManager reported for the sent
                    // PendingIntent, and any code other than RESULT_OK is treated as failure.
                    switch (getResultCode()) {
                        // 发送成功
                        case Activity.RESULT_OK:

                            ToastUtils.show(context.getString(R.string.qg));
                            break;
                        // 发送失败
                        default:
                            ToastUtils.show(context.getString(R.string.qf));
                            break;
                    }
                    // The pending timeout is removed first so handleMessage does not try to
                    // unregister a receiver that is already gone.
                    handler.removeMessages(messageTimeoutWhat);
                    if (smsResultReceiver != null) {
                        MainApplication.getAppContext().unregisterReceiver(smsResultReceiver);
                        smsResultReceiver = null;
                    }
                }
            };
            MainApplication.getAppContext().registerReceiver(smsResultReceiver, new IntentFilter(strAction));
        }
        // Delay of 5 * 1000 = 5000 ms before the timeout branch in handleMessage runs.
        handler.sendEmptyMessageDelayed(messageTimeoutWhat, 5 * 1000);
    }

    private void bindReplyButton(final MessageInfo info) {
        Button replyButton = (Button) findViewById(R.id.anm);
        replyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showReplyPanel(info);
                AnalyticsFacade.logEvent("MessageAss_Alert_Button_Clicked");
            }
        });
    }

    private void bindSmsButton(final MessageInfo info) {
        View smsButton = findViewById(R.id.ank);
        smsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                // The smsto: URI with ACTION_SENDTO opens a messaging app addressed to the
                // sender's number.
                intent.setData(Uri.parse("smsto:" + info.getPhoneNumber()));
                context.startActivity(intent);
                if (listener != null) {
                    listener.onSmsClicked();
                }
                AnalyticsFacade.logEvent("MessageAss_Alert_Record_Clicked");
            }
        });
    }

    private void bindActionView() {
        actionView = findViewById(R.id.gk);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClicked();
                }
            }
        });
    }

    private void bindDismissView() {
        dismissView = findViewById(R.id.ann);
        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the dismiss control's space in the layout, while GONE removes
                // the content block from the layout entirely.
                dismissView.setVisibility(INVISIBLE);
                contentLayout.setVisibility(GONE);
            }
        });
    }

    private void showReplyPanel(final MessageInfo info) {
        final FrameLayout replyPanel = (FrameLayout) findViewById(R.id.anp);
        replyPanel.setVisibility(View.VISIBLE);
        final ViewGroup contentView = (ViewGroup) replyPanel.findViewById(R.id.anq);
        // This empty listener consumes taps on the panel content, so they do not reach
        // replyPanel's own listener, which would close the panel.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        final EditText editText = (EditText) replyPanel.findViewById(R.id.anr);
        editText.setMovementMethod(new ScrollingMovementMethod());

        editText.setFocusable(true);
        // Focus is requested before showSoftInput because the keyboard is shown for the focused
        // editor.
        editText.requestFocus();
        final InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);

        // A tap on the panel outside its content closes the panel and hides the keyboard if one is
        // active.
        replyPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                replyPanel.setVisibility(View.GONE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        });
        View sendButton = replyPanel.findViewById(R.id.ans);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // Empty input is ignored and the panel stays open.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                sendReplySms(info.getPhoneNumber(), text);
                if (listener != null) {
                    listener.onReplySent();
                }
                replyPanel.setVisibility(View.GONE);
                Activity activity = (Activity) context;
                // Each check guards the chained getCurrentFocus calls, which can return null when
                // no view holds focus.
                if (inputMethodManager.isActive() && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    private void sendReplySms(String phone, String text) {
        // Appending the current time in milliseconds gives each send its own action, for example
        // ACTION_SMS_IS_SEND_123, so one send's broadcast does not reach another send's receiver.
        String strAction = "ACTION_SMS_IS_SEND_" + Long.toString(System.currentTimeMillis());
        // The receiver is registered before any part is sent, so the result broadcast cannot
        // arrive before something is listening.
        listenForSendResult(strAction);
        SmsManager manager = SmsManager.getDefault();
        // divideMessage splits the text into parts that each fit in one SMS.
        ArrayList<String> list = manager.divideMessage(text);
        PendingIntent sentPending = PendingIntent.getBroadcast(getContext(), 0, new Intent(strAction), 0);
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(list.get(i))) {
                continue;
            }
            try {
                // Only the last part carries sentPending, so the toast reports that part's result;
                // with three parts, only i == 2 gets it.
                if (i == list.size() - 1) {
                    manager.sendTextMessage(phone, null, list.get(i), sentPending, null);
                } else {
                    manager.sendTextMessage(phone, null, list.get(i), null, null);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The container is made visible, cleared, given the ad view at wrap-content size, and then the
     * ad is requested at once; shown and clicked events are logged through the listener.
     */
    private void loadExpressAd(ViewGroup adContainer) {
        adContainer.setVisibility(View.VISIBLE);
        expressAdView = new ExpressAdView(context, "LumenExpress");
        expressAdView.setAutoSwitchAd(0);
        expressAdView.setBackgroundResource(R.drawable.cx);
        expressAdView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdShown(ExpressAdView ad) {
                AnalyticsFacade.logEvent("MessageAss_Alert_Ads_Viewed");
            }

            @Override
            public void onAdClicked(ExpressAdView ad) {
                AnalyticsFacade.logEvent("MessageAss_Alert_Ads_Clicked");
            }
        });

        adContainer.removeAllViews();
        adContainer.addView(expressAdView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        expressAdView.switchAdNow();
    }

    /**
     * Every step is null-checked or loops over a list, so this can be called even when no ad was
     * loaded.
     */
    public void releaseAds() {
        if (adLoader != null) {
            adLoader.cancel();
        }
        for (NativeAdAdapter ad : adItems) {
            ad.destroy();
        }
        if (expressAdView != null) {
            expressAdView.destroy();
        }
    }

    /**
     * Callbacks to the host; each one is optional because every call site checks listener for
     * null.
     */
    public interface ActionListener {
        void onSmsClicked();
        void onActionClicked();
        void onReplySent();
    }
}
