/*
 * Lets the user type one phone number and saves it to either the blacklist or the whitelist,
 * chosen by a boolean intent extra that defaults to the blacklist. The keyboard's Done or Enter
 * action and the done button share the same save step. A non-empty text is wrapped in a
 * one-element list and passed to BlacklistPrefs. The screen then closes through onBackPressed,
 * which also hides the keyboard and plays the exit animation. The toolbar up arrow goes through
 * the same onBackPressed, and the keyboard is forced open 300 ms after creation.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AddBlacklistActivity extends BaseActivity {

    /**
     * Intent extra key read in onCreate: true or absent saves to the blacklist, false saves to the
     * whitelist.
     */
    public static final String EXTRA_BLACK_LIST_MODE_KEY = "EXTRA_IS_BLACK_LIST_MODE";

    private EditText inputField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bd);
        getWindow().setBackgroundDrawable(null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.gc);
        toolbar.setTitleTextColor(ColorUtils.getColor(this, R.color.le));
        toolbar.setTitle(getResources().getString(R.string.gr));

        VectorDrawableCompat navIcon = VectorDrawableCompat.create(getResources(), R.drawable.go, null);
        // VectorDrawableCompat.create can return null, in which case the toolbar keeps its default
        // navigation icon.
        if (navIcon != null) {
            navIcon.setColorFilter(ColorUtils.getColor(this, R.color.le), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(navIcon);
        }

        setSupportActionBar(toolbar);
        // getSupportActionBar may return null, and the catch turns the resulting exception into a
        // no-op rather than a crash.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            // no action bar available
        }

        // Read once and captured by both listeners below, so the target list stays fixed while the
        // screen is open.
        final boolean blackListMode = getIntent().getBooleanExtra(EXTRA_BLACK_LIST_MODE_KEY, true);

        inputField = (EditText) findViewById(R.id.m7);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent keyEvent) {

                // A save happens on the IME Done action or on a hardware Enter key. The event is
                // consumed (true) even when the text is empty, so an empty submit does nothing and
                // the screen stays open.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (!TextUtils.isEmpty(inputField.getText().toString())) {
                        List<String> numbers = new ArrayList<>();
                        // The text is stored exactly as typed, with no trimming or number
                        // normalization.
                        numbers.add(inputField.getText().toString());

                        if (blackListMode) {
                            BlacklistPrefs.addToBlackList(numbers);
                        } else {
                            BlacklistPrefs.addToWhiteList(numbers);
                        }
                        onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });
        inputField.requestFocus();
        // Runs 300 ms after focus was requested on the field and forces the soft keyboard open,
        // first with showSoftInput and then with toggleSoftInput.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 300L);

        View doneButton = findViewById(R.id.m8);
        doneButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shows the pressed state on any touch, and returns false so the click listener
                // below still fires.
                v.setPressed(true);
                return false;
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same save path as the Done/Enter action; an empty field makes the click do
                // nothing.
                if (!TextUtils.isEmpty(inputField.getText().toString())) {
                    List<String> numbers = new ArrayList<>();
                    numbers.add(inputField.getText().toString());
                    if (blackListMode) {
                        BlacklistPrefs.addToBlackList(numbers);
                    } else {
                        BlacklistPrefs.addToWhiteList(numbers);
                    }
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected void setStatusBarColor() {
        // On API 19 and above the status bar is made translucent, so the view found by that id
        // gets top padding equal to the status bar height to keep content below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarHelper.applyTranslucentStatus(this);
            StatusBarHelper.setStatusBarAlpha(this, 44);
            findViewById(R.id.gb).setPadding(0, StatusBarHelper.getStatusBarHeight((Context) this), 0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity; after that the keyboard is hidden with the
        // field's window token, and the activity's exit transition is replaced.
        super.onBackPressed();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        overridePendingTransition(R.anim.aa, R.anim.ac);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // The toolbar up arrow closes the screen the same way the back key does, and the event
            // still goes on to super.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
