/*
 * Shows a one-screen popup after a phone call, built from a CallIdleInfo parcelable and extras in
 * the launching intent; without that parcelable the activity closes at once. onCreate binds the
 * views, registers a blacklist observer and calls bindIntent, which fills in the name or number,
 * the time, the contact and block buttons, the title for the call type, either a call-back or a
 * spam-tag action, and an optional ad. Spam tags are sent by reportNumber as a JSON POST to a URL
 * taken from remote config. The screen closes on back, on stop, on the turn-off menu, after a
 * call-back or add-contact tap, and whenever the watched blacklist key changes; onDestroy undoes
 * the observer, the ad and any queued handler work.
 */
package com.velvovex.security.apps.antivirus;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.callassistant.callidlealert.CallIdleActivityHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Values for EXTRA_IDLE_TYPE come from the IDLE_TYPE_* constants below; the other extras are read
 * with defaults, so a caller may leave them out.
 */
public class CallIdleAlertActivity extends BaseActivity {

    public static final String EXTRA_IDLE_TYPE = "EXTRA_IDLE_TYPE";
    public static final String EXTRA_CALL_IDLE_INFO = "EXTRA_CALL_IDLE_INFO";
    public static final String EXTRA_DATE = "EXTRA_DATE";
    public static final String EXTRA_CALL_DURATION = "EXTRA_CALL_DURATION";
    public static final String EXTRA_FROM_USER_PRESENT = "EXTRA_FROM_USER_PRESENT";
    /**
     * An intent without EXTRA_IDLE_TYPE is read as IDLE_TYPE_CALL_MISSED. IDLE_TYPE_UNKNOWN or any
     * unlisted value matches no branch in bindIntent, so the title and description keep their
     * current text, and getSceneType logs it as "Unknown".
     */
    public static final int IDLE_TYPE_UNKNOWN = -1;
    public static final int IDLE_TYPE_CALL_MISSED = 0;
    public static final int IDLE_TYPE_CALL_OUT = 1;
    public static final int IDLE_TYPE_CALL_IN = 2;
    public static final int IDLE_TYPE_CALL_BLOCK = 3;
    private TextView titleView;
    private View menuButton;
    private ImageView avatarView;
    private TextView numberView;
    private TextView timeView;
    private View actionButton;
    private TextView descView;
    private View dismissView;
    private View blockButton;
    private View contactButton;
    private ImageView contactIcon;
    private ImageView blockIcon;
    /**
     * Stays true for the life of this instance, so only the first tap on the tag button sends the
     * silent "Spam" report; later taps only reopen the input panel.
     */
    private boolean tagReported;
    private RelativeLayout tagPanel;
    private View inputPanel;
    private EditText tagInput;
    private ExpressAdView adView;
    /**
     * Created while the activity is being constructed, so it runs on the main thread. It carries
     * the contact photo load and the delayed keyboard request, and onDestroy clears whatever is
     * still queued on it.
     */
    private Handler handler = new Handler();
    /**
     * Any notified change to the watched blacklist key shows a toast and closes the popup,
     * whatever the change was.
     */
    private ContentObserver blackListObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Toast.makeText(getApplicationContext(), R.string.ex, Toast.LENGTH_SHORT).show();
            finish();
        }
    };
    @Override
    protected int getCurrentTheme() {
        return R.style.f5;
    }

    /**
     * Below API 19 the status bar keeps the theme's default look.
     */
    protected void enableTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.enableTransparent(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aq);
        enableTransparentStatusBar();
        View canvas = findViewById(R.id.gh);
        Resources resources = getResources();
        canvas.setBackgroundDrawable(resources.getDrawable(R.mipmap.ic_launcher));
        titleView = (TextView) findViewById(R.id.gi);
        menuButton = findViewById(R.id.gj);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTurnOffMenu();
            }
        });
        findViewById(R.id.gk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dismissView = findViewById(R.id.h3);
        // The overlay hides itself with INVISIBLE, which keeps its layout space, but removes the
        // tag panel with GONE, which frees the panel's space.
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissView.setVisibility(View.INVISIBLE);
                tagPanel.setVisibility(View.GONE);
            }
        });
        avatarView = (ImageView) findViewById(R.id.gm);
        numberView = (TextView) findViewById(R.id.gn);
        timeView = (TextView) findViewById(R.id.gp);
        actionButton = findViewById(R.id.gr);
        descView = (TextView) findViewById(R.id.gt);
        blockButton = findViewById(R.id.gw);
        contactButton = findViewById(R.id.gu);
        contactIcon = (ImageView) findViewById(R.id.gv);
        blockIcon = (ImageView) findViewById(R.id.gx);
        tagPanel = (RelativeLayout) findViewById(R.id.h4);
        inputPanel = findViewById(R.id.gy);
        tagInput = (EditText) findViewById(R.id.h1);
        tagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // && binds tighter than ||, so this reads as the IME "done" action, or a non-null
                // key event whose code is Enter. Returning true consumes the action; any other
                // action falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tagInput.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        // Registered before bindIntent so a blacklist change made while the screen is open is
        // seen; it is paired with the unregister in onDestroy.
        BlacklistPrefs.registerObserverForKey(blackListObserver, "PREF_KEY_BLACK_LIST");
        bindIntent();
        AdSdkHelper.init(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bindIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the fade used when the screen leaves the foreground, to match the fade set when it
        // is shown in bindIntent.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The popup never stays in the back stack: leaving it, for example to open the dialer or
        // the contact editor, ends it. Calling finish again after a button's own finish has no
        // further effect.
        finish();
    }

    @Override
    protected void onDestroy() {
        BlacklistPrefs.unregisterObserver(blackListObserver);
        if (adView != null) {
            adView.destroy();
        }
        // A null token removes every queued runnable, so a pending photo load or keyboard request
        // cannot touch views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        switch (keyCode) {
            // Back always closes the popup and reports the key as handled; every other key goes to
            // the default handling.
            case KeyEvent.KEYCODE_BACK:
            {
                finish();
                consumed = true;
            }
            break;
            default:
                consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    private void bindIntent() {
        Intent intent = getIntent();
        final CallIdleActivityHelper.CallIdleInfo info = intent.
                getParcelableExtra(EXTRA_CALL_IDLE_INFO);
        // A missing CallIdleInfo ends the activity in the else branch without showing or logging
        // anything.
        if (info != null) {
            String name = info.getName();
            final String number = info.getNumber();
            VectorDrawableCompat drawableCompat;
            // An empty name shows the raw number, uses the add-contact icon, and turns the contact
            // button into an insert screen pre-filled with the number as a mobile phone. If no app
            // can handle the insert intent, the error is ignored and the popup still closes.
            if (TextUtils.isEmpty(name)) {
                numberView.setText(number);
                drawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.bs, null);
                contactButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.logEventWithParams("CallAss_Alert_Button_Clicked", "ButtonType", "Contact");
                        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
                        intent.setType("vnd.android.cursor.dir/person");
                        intent.setType("vnd.android.cursor.dir/contact");
                        intent.setType("vnd.android.cursor.dir/raw_contact");
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                        finish();
                    }
                });
            } else {
                // With a name, the name replaces the number and the contact button only logs the
                // tap.
                numberView.setText(name);
                drawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ai, null);
                contactButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.logEventWithParams("CallAss_Alert_Button_Clicked", "ButtonType", "Contact");
                    }
                });
            }
            contactIcon.setImageDrawable(drawableCompat);
            // The time shown is when the popup is bound, not when the call ended, in 24-hour form
            // with the default locale, e.g. "14:05".
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            timeView.setText(getString(R.string.ez, format.format(System.currentTimeMillis())));
            List<String> blockList = BlacklistPrefs.getBlackList();
            boolean block = false;
            // PhoneNumberUtils.compare matches loosely, so a stored number with different
            // formatting can still match. The loop stops at the first match, and an empty
            // blacklist leaves block false.
            for (String blockedNumber : blockList) {
                if (PhoneNumberUtils.compare(blockedNumber, number)) {
                    block = true;
                    break;
                }
            }
            VectorDrawableCompat compat;
            // For a number already on the blacklist the block button only logs the tap. Otherwise
            // it opens a confirm dialog whose OK adds just this one number, and any exception
            // thrown while showing the dialog is swallowed.
            if (block) {
                compat = VectorDrawableCompat.create(getResources(), R.drawable.bv, null);
                blockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.logEventWithParams("CallAss_Alert_Button_Clicked", "ButtonType", "Block");
                    }
                });
            } else {
                compat = VectorDrawableCompat.create(getResources(), R.drawable.bu, null);
                blockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.logEventWithParams("CallAss_Alert_Button_Clicked", "ButtonType", "Block");
                        AlertDialog.Builder builder = new AlertDialog.Builder(CallIdleAlertActivity.this);
                        builder.setTitle(R.string.ew).setMessage(R.string.ev).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                List<String> blockList = new ArrayList<>();
                                blockList.add(number);
                                BlacklistPrefs.addToBlackList(blockList);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        try {
                            showDialog(builder.create());
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
            blockIcon.setImageDrawable(compat);

            // The photo URI lookup runs on a new background thread; the result is handed back
            // through handler so loadContactPhoto touches avatarView only on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String uri = CallAssistantUtils.getContactPhotoUri(number);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CallAssistantUtils.loadContactPhoto(avatarView, uri);
                        }
                    });
                }
            }).start();

            // Outgoing and incoming calls share the title eu but get different descriptions.
            // Missed and blocked calls get their own titles with description es.
            int idle_type = intent.getIntExtra(EXTRA_IDLE_TYPE, IDLE_TYPE_CALL_MISSED);
            if (idle_type == IDLE_TYPE_CALL_MISSED) {
                titleView.setText(R.string.f5);
                descView.setText(R.string.es);
            } else if (idle_type == IDLE_TYPE_CALL_OUT) {
                titleView.setText(R.string.eu);
                descView.setText(R.string.ek);
            } else if (idle_type == IDLE_TYPE_CALL_IN) {
                titleView.setText(R.string.eu);
                descView.setText(R.string.es);
            } else if (idle_type == IDLE_TYPE_CALL_BLOCK) {
                titleView.setText(R.string.f6);
                descView.setText(R.string.es);
            }
            // Hidden on every bind, so the tag input starts closed until the tag button is tapped.
            inputPanel.setVisibility(View.GONE);

            boolean show_tag = false;
            // The tag UI appears only when the call lasted longer than zero and the remote
            // CallSpamTag flag is on (default false). For example, a missed call arrives with
            // duration 0 (or no extra) and always gets the call-back button.
            long duration = getIntent().getLongExtra(EXTRA_CALL_DURATION, 0);
            if (duration > 0) {
                if (ScanServiceBase.getBooleanConfig(false, "Application", "Modules", "CallAssistant", "CallSpamTag")) {
                    show_tag = true;
                }
            }

            if (show_tag) {
                descView.setText(R.string.pq);
                ImageView actionImageView = (ImageView) findViewById(R.id.gs);
                actionImageView.setImageResource(R.drawable.ug);
                // The layout's word names the call back that the button makes without the tag UI.
                ((TextView) actionButton).setText(R.string.control_tag);

                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.logEventWithParams("CallAss_Alert_Button_Clicked", "ButtonType", "Tag");
                        // An empty tag with showToast false makes reportNumber send the tag "Spam"
                        // with no toast either way.
                        if (!tagReported) {
                            tagReported = true;
                            reportNumber(number, "", false);
                        }
                        inputPanel.setVisibility(View.VISIBLE);
                        tagInput.requestFocus();
                        // The 300 ms delay gives the panel time to become visible and take focus
                        // before the keyboard is forced open.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(tagInput, InputMethodManager.SHOW_FORCED);
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            }
                        }, 300);
                    }
                });

                View send = findViewById(R.id.h0);
                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Input that is only whitespace counts as empty: a toast is shown, nothing
                        // is sent, and the panel stays open. Non-empty input is sent untrimmed and
                        // closes the panel. In both cases the keyboard is hidden and the field is
                        // cleared.
                        if (TextUtils.isEmpty(tagInput.getText().toString().trim())) {
                            EventLogger.logEventWithParams("CallAss_Alert_Tag_UploadClicked", "TagValue", "Null");
                            Toast.makeText(MainApplication.getAppContext(), R.string.pr, Toast.LENGTH_SHORT).show();
                        } else {
                            String tag = tagInput.getText().toString();
                            EventLogger.logEventWithParams("CallAss_Alert_Tag_UploadClicked", "TagValue", tag);
                            reportNumber(number, tag, true);
                            inputPanel.setVisibility(View.GONE);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tagInput.getWindowToken(), 0);
                        tagInput.setText("");
                    }
                });


            } else {
                // Without the tag UI, the action button dials the number and closes the popup.
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.logEventWithParams("CallAss_Alert_Button_Clicked", "ButtonType", "Call");
                        CallAssistantUtils.callNumber(number);
                        finish();
                    }
                });
            }

            // The ad appears only when remove-ads has not been bought and the external-ads config
            // for CallAssistant is off; otherwise the ad container keeps its layout visibility.
            if (!IapManager.getInstance().isRemoveAdsPurchased() && !ExternalAdsConfig.shouldShowExternalAds("CallAssistant")) {
                ViewGroup adContainer = (ViewGroup) findViewById(R.id.h5);
                showAd(adContainer);
            }

            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // IfContact is derived from whether a name was present, ViewType from which action
            // button was set up, and FromUserPresent defaults to "False" when the extra is
            // missing.
            EventLogger.logEventWithParams("CallAss_Alert_Viewed",
                    "SceneType", getSceneType(), "IfContact", TextUtils.isEmpty(name) ? "No" : "YES",
                    "ViewType", show_tag ? "Tag" : "Recall",
                    "FromUserPresent", intent.getBooleanExtra(EXTRA_FROM_USER_PRESENT, false) ? "True" : "False");
            MainPageEvents.reportEvent("callassistant_alert_viewed");
        } else {
            finish();
        }
    }

    /**
     * Makes the container visible and fills it with a new ExpressAdView. The view is kept in
     * adView so onDestroy can release it, and its listener logs each view and click. Any earlier
     * child is removed from the container first, so only one ad view is ever attached.
     */
    private void showAd(final ViewGroup promote) {
        promote.setVisibility(View.VISIBLE);
        adView = new ExpressAdView(this, "LumenExpress");
        adView.setAutoSwitchAd(0);
        adView.setBackgroundResource(R.drawable.cx);
        adView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdShown(ExpressAdView acbExpressAdView) {
                EventLogger.logEventWithParams("CallAss_Alert_Ads_Viewed", "SceneType", getSceneType(), "FromUserPresent", getIntent().getBooleanExtra(EXTRA_FROM_USER_PRESENT, false) ? "True" : "False");
                MainPageEvents.reportEvent("callass_alert_ads_viewed");
            }

            @Override
            public void onAdClicked(ExpressAdView acbExpressAdView) {
                EventLogger.logEvent("CallAss_Alert_Ads_Clicked");
            }
        });
        promote.removeAllViews();
        // The ad keeps its own size in both directions.
        promote.addView(adView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView.switchAdNow();
    }

    /**
     * The menu's only action turns the call reminder setting off and closes the popup.
     */
    private void showTurnOffMenu() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.dp, null);
        rootView.findViewById(R.id.r_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent("CallAss_Alert_TurnOff_Clicked");
                SettingsProvider.setCallReminderSwitch(CallIdleAlertActivity.this, false);
                CallIdleAlertActivity.this.finish();
            }
        });
        // -2 is WRAP_CONTENT for both sides. The empty BitmapDrawable background together with
        // outside-touchable lets a tap outside the popup dismiss it. The menu is shifted 40 dp to
        // the left of the menu button.
        PopupWindow popupWindow = new PopupWindow(rootView, -2, -2);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(menuButton, -BitmapUtils.dipToPx(40), 0);
    }

    /**
     * Turns the idle type into the SceneType label for events. A missing extra maps to
     * "CallMissed"; -1 and any value not listed map to "Unknown".
     */
    private String getSceneType() {
        String sceneType;
        switch (getIntent().getIntExtra(EXTRA_IDLE_TYPE, IDLE_TYPE_CALL_MISSED)) {
            case IDLE_TYPE_UNKNOWN:
            default:
                sceneType = "Unknown";
                break;
            case IDLE_TYPE_CALL_MISSED:
                sceneType = "CallMissed";
                break;
            case IDLE_TYPE_CALL_OUT:
                sceneType = "CallOut";
                break;
            case IDLE_TYPE_CALL_IN:
                sceneType = "CallIn";
                break;
            case IDLE_TYPE_CALL_BLOCK:
                sceneType = "CallBlock";
                break;
        }
        return sceneType;
    }

    /**
     * Does nothing when the SpamCallReportUrl config is empty. When offline, a toast appears only
     * if showToast is set. Otherwise it POSTs one JSON object with the number, a country code, one
     * tag and app and device fields. showToast also controls the success toast; a failure is only
     * logged.
     */
    private void reportNumber(final String num, final String tag, final boolean showToast) {
        String url = ScanServiceBase.getStringConfig("", "Application", "CallAssistant", "SpamCallReportUrl");
        if (!TextUtils.isEmpty(url)) {
            if (!SystemUtils.isNetworkConnected()) {
                if (showToast) {
                    Toast.makeText(MainApplication.getAppContext(), getString(R.string.qu), Toast.LENGTH_SHORT).show();
                }
            } else {
                JSONObject rootJSON = new JSONObject();
                try {
                    // The country code comes from the SIM, then the network, both upper-cased, and
                    // finally the default locale. For example, an empty SIM ISO with network "de"
                    // gives "DE".
                    String countryCode = "";
                    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
                    if (telephonyManager != null) {
                        countryCode = telephonyManager.getSimCountryIso().toUpperCase(Locale.US);
                        if (TextUtils.isEmpty(countryCode)) {
                            countryCode = telephonyManager.getNetworkCountryIso().toUpperCase(Locale.US);
                        }
                    }

                    if (TextUtils.isEmpty(countryCode)) {
                        countryCode = Locale.getDefault().getCountry();
                    }

                    JSONArray tags = new JSONArray();
                    // An empty tag, as sent by the first tag-button tap, is reported as "Spam".
                    if (TextUtils.isEmpty(tag)) {
                        tags.put("Spam");
                    } else {
                        tags.put(tag);
                    }

                    rootJSON.put("phone_number", num);
                    rootJSON.put("country_code", countryCode);
                    rootJSON.put("tags", tags);

                    String email = MainApplication.getInstallationUuid();
                    rootJSON.put("unique_id", email);
                    //the appid in libcommon
                    rootJSON.put("app_id", ScanServiceBase.getStringConfig("808", "libCommons", "AppID"));
                    rootJSON.put("bundle_id", getPackageName());
                    rootJSON.put("app_version", "1.0.3");
                    rootJSON.put("os", "android");
                    rootJSON.put("os_version", Build.VERSION.RELEASE);
                    Logger2.log("xzx", "start report json:" + rootJSON.toString());
                } catch (Exception ignored) {
                }
                // An exception while building the JSON is swallowed, so the request still goes out
                // with the fields that were added before the failure.
                HttpRequest rep = new HttpRequest(url, HttpConstants.HttpMethod.POST, rootJSON);
                rep.setListener(new HttpConnection.ConnectionListener() {
                    @Override
                    public void onConnectionFinished(HttpConnection httpRequest) {
                        Logger2.log("xzx", "report  onConnectionFinished");
                        if (showToast) {
                            Toast.makeText(MainApplication.getAppContext(), getString(R.string.ps, getString(R.string.a6s)), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onConnectionFailed(HttpConnection httpRequest, HSError hsError) {
                        Logger2.log("xzx", "report  onConnectionFailed, hsError:" + hsError.toString());
                    }
                });
                rep.execute();
            }
        }
    }
}
