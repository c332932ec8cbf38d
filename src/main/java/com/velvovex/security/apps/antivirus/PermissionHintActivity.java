/*
 * Activity that shows a permission hint built from its intent extras and closes itself readily.
 * onCreate needs a non-null description and a tip type other than -1, or it finishes at once. Tip
 * type 1004 adds a banner to the root view; any other type adds a card to the content area that
 * closes after 5 seconds. Tapping the root, pressing back or reaching onStop all finish the
 * activity, finish suppresses the transition, and onDestroy stops whichever hint view was shown.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

public class PermissionHintActivity extends ThemedActivity {

    public static final String DESCRIPTION_EXTRA = "EXTRA_PERMISSION_HINT_DESCRIPTION";
    public static final String TIP_TYPE_EXTRA = "EXTRA_PERMISSION_HINT_TIP_TYPE";

    private PermissionHintView card;
    private FinishableBannerView banner;
    private NewHintBannerView newBanner;
    private HintBannerView defaultBanner;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            finish();
            return;
        }

        String text = getIntent().getStringExtra(DESCRIPTION_EXTRA);
        int tipType = getIntent().getIntExtra(TIP_TYPE_EXTRA, -1);
        // -1 is the default for a missing extra, so a missing tip type and an explicit -1 both
        // finish here.
        if (text == null || tipType == -1) {
            finish();
        } else {
            setContentView(R.layout.c2);
            StatusBarHelper.setup(this);

            ViewGroup root = (ViewGroup) findViewById(R.id.qd);
            // Taps on the root outside the hint view close the activity.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            ViewGroup content = (ViewGroup) findViewById(R.id.qe);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // 1004 attaches the banner to the root itself, not to the content container.
            if (1004 == tipType) {
                showBanner(root, text, tipType, params);
            } else {
                showCard(content, text, tipType, params);
                root.setClickable(true);
            }
        }
    }

    private void showCard(ViewGroup content, String text, int tipType, ViewGroup.LayoutParams params) {
        // The card always gets 1001, whatever tipType was received.
        card = new PermissionHintView(this, 1001);
        card.setDescription(text);
        content.addView(card, params);
        findViewById(R.id.aae).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Closes the activity 5000 ms after the card is posted, unless an earlier path has already
        // finished it.
        card.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 5000);
    }

    /**
     * Type 1004 gives a FinishableBannerView that finishes the activity when its own listener
     * fires. Other types choose by the authorized_notification_test remote value, which defaults
     * to "newbanner": that value gives NewHintBannerView, any other gives HintBannerView, and both
     * finish on tap.
     */
    private void showBanner(ViewGroup content, String text, int tipType, ViewGroup.LayoutParams params) {
        if (1004 == tipType) {
            banner = new FinishableBannerView(this);
            banner.setOnFinishedListener(new FinishableBannerView.OnFinishedListener() {
                        @Override
                        public void onFinished() {
                            finish();
                        }
                    }
            );
            banner.setDescription(text);
            content.addView(banner, params);
        } else if ("newbanner".equals(RemoteTopicConfig.getString("", "authorized_notification_test", "newbanner"))) {
            newBanner = new NewHintBannerView(this);
            newBanner.setDescription(text);
            newBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            content.addView(newBanner, params);
        } else {
            defaultBanner = new HintBannerView(this);
            defaultBanner.setDescription(text);
            defaultBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            content.addView(defaultBanner, params);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Finishing on stop means the hint does not outlive being covered or sent to the background; a
     * new launch is needed to show it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    /**
     * Every finish path goes through here, so none of them animates the exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.j7;
    }

    /**
     * showBanner sets at most one banner field, so the else-if chain stops the one in use; the
     * card is checked on its own. Each stop is wrapped so an exception is printed and the
     * remaining cleanup still runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (newBanner != null) {
            try {
                newBanner.stopAnimation();
                newBanner = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (defaultBanner != null) {
            try {
                defaultBanner.stopAnimation();
                defaultBanner = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (banner != null) {
            try {
                banner.stopAnimation();
                banner = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (card != null) {
            try {
                card.stopAnimation();
                card = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
