/*
 * Hosts a FastBoostView as the whole screen of this activity, even over the lock screen. The view
 * is filled from intent extras (a type, a title and a message) and a button label taken from
 * resources. When the view reports an ad click or a dismissal, the activity notifies observers of
 * the content URI passed in an extra, if there is one, and then finishes with no transition
 * animation. The back key does nothing, so the view's callbacks are the way out. The view is
 * stopped in onDestroy.
 */
package com.velvovex.security.apps.antivirus;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

public class BoostAlertActivity extends BaseActivity {

    public static final String EXTRA_BOOST_TITLE_KEY = "EXTRA_BOOST_TITLE";
    public static final String EXTRA_BOOST_MESSAGE_KEY = "EXTRA_BOOST_MESSAGE";
    public static final String EXTRA_KEY_TYPE_FROM = "EXTRA_KEY_TYPE_FROM";

    private FastBoostView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        contentView = new FastBoostView(this);

        // On ad click, notify the content URI passed in the intent and close.
        contentView.setAdListener(new FastBoostView.AdListener() {
            @Override
            public void onAdClicked() {
                // The extra key is a literal string, not one of the constants above. If the value
                // is null or empty, the notification is skipped, but finish still runs.
                String uriStr = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(uriStr)) {
                    getContentResolver().notifyChange(Uri.parse(uriStr), null);
                }
                finish();
            }
        });

        setContentView(contentView);

        String title = getIntent().getStringExtra(EXTRA_BOOST_TITLE_KEY);
        String boostBtnText = getString(R.string.sp);
        String type = getIntent().getStringExtra(EXTRA_KEY_TYPE_FROM);
        // A missing type becomes an empty string, so show never receives null for it.
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        contentView.show(type, title, boostBtnText, new FastBoostView.DismissListener() {
            @Override
            public void onDismiss() {
                String uriStr = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(uriStr)) {
                    getContentResolver().notifyChange(Uri.parse(uriStr), null);
                }
                finish();
            }

            // Left empty to match onBackPressed: back never dismisses the view.
            @Override
            public void onBack() {

            }
        });
        contentView.setMessage(getIntent().getStringExtra(EXTRA_BOOST_MESSAGE_KEY));

        WindowUtils.onActivityCreated(this);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the view after the base teardown, so it does not outlive the activity.
        contentView.stop();
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.m8;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero resources after finish turns off the exit animation.
        overridePendingTransition(0, 0);
    }
}
