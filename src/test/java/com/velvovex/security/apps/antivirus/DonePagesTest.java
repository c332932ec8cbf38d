package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The done pages that follow a finished feature: the entrance plays, then the content shows. */
@RunWith(RobolectricTestRunner.class)
public class DonePagesTest {

    @Test
    public void aFinishedFeatureOpensTheCardListAfterTheEntrance() {
        // no done-page promotion is due, so the card list opens
        ((JSONObject) RemoteConfig.find("Application", "ContentRecommendRule")).remove("PlacementsA");
        Activity feature = Robolectric.buildActivity(Activity.class).setup().get();
        PromoteUtil.startPromoteActivity(feature, "BatterySaver", "Battery", "Extended", "by 20 min");
        Intent opened = shadowOf(feature).getNextStartedActivity();
        assertEquals(DonePageActivity3.class.getName(), opened.getComponent().getClassName());

        DonePageActivity3 page = Robolectric.buildActivity(DonePageActivity3.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        ViewGroup entrance = page.findViewById(R.id.km);
        assertEquals("Extended", ((TextView) entrance.findViewById(R.id.ami)).getText().toString());
        RecyclerView cards = page.findViewById(R.id.kk);
        assertTrue(cards.getAdapter().getItemCount() > 0);
    }

    @Test
    public void theChargingReportDonePageTurnsTheReportOn() throws Exception {
        // The remote config puts the charging-report promotion on the done pages, shown once.
        JSONObject rule = (JSONObject) RemoteConfig.find("Application", "ContentRecommendRule");
        rule.put("PlacementsA", new JSONObject().put("DonePage", new JSONObject().put("Priority", new JSONObject().put("ChargingReport", 10))));
        rule.getJSONObject("Content").getJSONObject("ChargingReport").put("Enable", true).put("DisplayCountLimit", 1);
        try {
            Activity feature = Robolectric.buildActivity(Activity.class).setup().get();
            AppSettings.setChargingReportSwitch(feature, false);
            PromoteUtil.startPromoteActivity(feature, "BatterySaver", "Battery", "Extended", "by 20 min");
            Intent opened = shadowOf(feature).getNextStartedActivity();
            assertEquals(ChargingDoneActivity.class.getName(), opened.getComponent().getClassName());
            // Shown once: the next finished feature gets the card list.
            assertFalse(ChargingReportContentUtils.isAvailable());

            ChargingDoneActivity page = Robolectric.buildActivity(ChargingDoneActivity.class, opened).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            ViewGroup holder = page.findViewById(R.id.qm);
            assertEquals(1, holder.getChildCount());
            holder.findViewById(R.id.qy).performClick();
            assertTrue(AppSettings.isChargingReportOpened(page));
            assertEquals(page.getString(R.string.hc), ShadowToast.getTextOfLatestToast());
            assertTrue(page.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(RemoteConfig.class, "config", null);
        }
    }

    @Test
    public void theAppLockDonePageAddsItsCardWhenTheEntranceExits() {
        Intent intent = new Intent().putExtra(DonePageBaseActivity.EXTRA_MODULE_NAME, "Security")
                .putExtra(DonePageBaseActivity.EXTRA_LABEL_SUBTITLE, "Safe");
        DonePageActivity page = Robolectric.buildActivity(DonePageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // A lone subtitle becomes the entrance title; the card sits in its holder after the exit.
        assertEquals("Safe", ((TextView) page.findViewById(R.id.ami)).getText().toString());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.qm)).getChildCount());
    }

    @Test
    public void theAutoBoosterPageTurnsAutoBoostOnInThePickedMode() {
        AutoBoosterSpreadActivity page = Robolectric.buildActivity(AutoBoosterSpreadActivity.class).setup().get();
        AppSettings.setAutoBoosterSwitch(page, false);
        page.findViewById(R.id.qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.isAutoBoosterOpened(page));
        assertTrue(page.isFinishing());
    }
}
