package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bridazo.test.main.ScreenControlsTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The call blocker and call log: the blocking switches are kept, and the chosen calls are deleted from the log. */
@RunWith(RobolectricTestRunner.class)
public class CallAssistantActivityTest {

    /** The phone's call log with two calls; it keeps the ids the app deletes. */
    public static class CallLogProvider extends ContentProvider {
        static final List<String> deleted = Collections.synchronizedList(new ArrayList<String>());
        static String[] lastArgs;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            long now = System.currentTimeMillis();
            if (!deleted.contains("1")) {
                cursor.addRow(new Object[]{1, "+15550100", "", now - 60000, CallLog.Calls.INCOMING_TYPE});
            }
            if (!deleted.contains("2")) {
                cursor.addRow(new Object[]{2, "+15550111", "", now - 120000, CallLog.Calls.MISSED_TYPE});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            deleted.add(args[0]);
            lastArgs = args;
            return 1;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manifest's application does not build yet; the contexts it would set are set here.
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        CallLogProvider.deleted.clear();
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    /** Lets the list's worker thread and the main looper run until the list shows a row with the text. */
    private static View waitForRow(RecyclerView list, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 480, list.getMeasuredHeight());
            for (int c = 0; c < list.getChildCount(); c++) {
                ArrayList<View> found = new ArrayList<>();
                list.getChildAt(c).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) {
                    return list.getChildAt(c);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void theBlockingSwitchesAreKeptAndABlacklistedNumberIsListed() throws Exception {
        BlacklistPrefs.addToBlackList(Arrays.asList("+15550199"));
        CallAssistantActivity activity = Robolectric.buildActivity(CallAssistantActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.a4q);

        waitForRow(list, "+15550199");
        waitForRow(list, app.getString(R.string.t7)).performClick();
        waitForRow(list, app.getString(R.string.bh)).performClick();

        assertTrue(BlacklistPrefs.isBlockPrivateNumbers());
        assertTrue(BlacklistPrefs.isBlockAllNumbers());
        assertFalse(BlacklistPrefs.isBlockUnknownNumbers());
    }

    @Test
    public void theChosenCallsAreDeletedAndTheDonePageOpens() throws Exception {
        CallAssistantActivity activity = Robolectric.buildActivity(CallAssistantActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.core_call_assistant_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.a4t);

        waitForRow(list, "+15550111");
        list.getChildAt(0).findViewById(R.id.a0j).performClick();
        activity.findViewById(R.id.a4x).performClick();

        for (int i = 0; i < 100 && CallLogProvider.deleted.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("1", "2"), new ArrayList<>(CallLogProvider.deleted));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertNotNull(done);
        assertTrue(DonePageBaseActivity.class.isAssignableFrom(Class.forName(done.getComponent().getClassName())));
        assertEquals("CallAssistant", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertTrue(activity.isFinishing());
    }

    /** The view of the call assistant's tab that shows the fragment of the given class. */
    private static View tab(CallAssistantActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void theBlacklistsButtonUnderThreeNumbersOffersTheWaysToAddOne() throws Exception {
        BlacklistPrefs.addToBlackList(Arrays.asList("+15550197", "+15550198", "+15550199"));
        CallAssistantActivity activity = Robolectric.buildActivity(CallAssistantActivity.class).setup().get();
        View blacklist = tab(activity, BlacklistFragment.class);
        // the Recent group is open on the first showing, above the three numbers
        waitForRow(blacklist.findViewById(R.id.a4q), app.getString(R.string.t7));
        waitForRow(blacklist.findViewById(R.id.a4q), "+15550199");

        ScreenControlsTest.tap(blacklist.findViewById(R.id.a4r), "Add to blacklist");
        assertTrue(ShadowDialog.getLatestDialog() instanceof BlacklistOptionDialog);
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void theMissedCallsClearDeletesTheChosenCallsAndTheirEmptiedDay() throws Exception {
        CallAssistantActivity activity = Robolectric.buildActivity(CallAssistantActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.core_call_assistant_pager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View missed = tab(activity, MissedCallsFragment.class);

        // the rows' checks choose the day's two calls
        for (String number : new String[]{"+15550111", "+15550100"}) {
            ScreenControlsTest.tap(waitForRow(missed.findViewById(R.id.a4q), number).findViewById(R.id.a07), null);
        }
        ScreenControlsTest.tap(missed.findViewById(R.id.a4r), "Clear");
        assertEquals(2, CallLogProvider.deleted.size());
        // the emptied day's header goes with them
        assertEquals(0, ((RecyclerView) missed.findViewById(R.id.a4q)).getAdapter().getItemCount());
    }

    @Test
    public void clearingTheDayTheClocksGoForwardLeavesTheNextDaysCalls() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // 10 March 2024 has 23 hours in New York; its calls run up to midnight, 04:00 UTC.
            Calendar day = Calendar.getInstance();
            day.set(2024, Calendar.MARCH, 10, 12, 0, 0);
            CallAssistantUtils.deleteCallLogsOfDay("", day.getTimeInMillis());
            assertEquals(Arrays.asList("1710046800000", "1710129600000"), Arrays.asList(CallLogProvider.lastArgs));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
