package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.bridazo.test.main.ScreenControlsTest;
import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.Collections;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The scan result page under the manifest's application, which registers the cards. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

    @Test
    public void aThreatIsHeadlinedAndItsCardUninstallsOrIgnoresIt() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.trojan";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        HSSecurityInfo threat = new HSSecurityInfo("com.example.trojan");
        threat.setDangerLevel(20);
        SecurityInfoHolder.getInstance().clearThreats();
        SecurityInfoHolder.getInstance().clearIgnored();
        SecurityInfoHolder.getInstance().addThreat(threat);

        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent(app, ScanResultActivity.class).putExtra(ScanResultActivity.EXTRA_VIRUS_TYPE_KEY,
                        ScanResultActivity.TYPE_ANTIVIRUS)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Threats found", ((TextView) activity.findViewById(R.id.sc)).getText().toString());
        // The label agrees with the count (a JVM that started the app before holds its cards twice).
        boolean one = "1".equals(((TextView) activity.findViewById(R.id.se)).getText().toString());
        assertEquals(one ? "Threat" : "Threats", ((TextView) activity.findViewById(R.id.sf)).getText().toString());
        AppVirusViewHolder card = (AppVirusViewHolder) findCard(activity, holder -> holder instanceof AppVirusViewHolder);
        assertEquals("com.example.trojan", card.packageNameText.getText().toString());

        card.detailButton.performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.trojan", uninstall.getDataString());

        card.uninstallButton.performClick();
        // The ignore-list screen and the install check read the list the card writes.
        assertTrue(SecurityProvider.getIgnoredApps(app).contains("com.example.trojan"));
        assertFalse(SecurityInfoHolder.getInstance().getThreats().contains(threat));
    }

    @Test
    public void aThreatCardReusedFromOneWithoutDetailsShowsTheDetailsOfTheNext() {
        Application app = RuntimeEnvironment.getApplication();
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent(app, ScanResultActivity.class).putExtra(ScanResultActivity.EXTRA_VIRUS_TYPE_KEY,
                        ScanResultActivity.TYPE_ANTIVIRUS)).setup().get();
        HSSecurityInfo plain = new HSSecurityInfo("com.example.plain");
        HSSecurityInfo described = new HSSecurityInfo("com.example.trojan");
        described.setVirusDescriptions(new String[]{"pay:sends paid texts"});

        AppVirusViewHolder appCard = new VirusAppCard(plain).inflateViewHolder(activity);
        new VirusAppCard(plain).bindViewHolder(activity, appCard, 0, null);
        new VirusAppCard(described).bindViewHolder(activity, appCard, 0, null);
        assertEquals(View.VISIBLE, appCard.detailContainer.getVisibility());
        assertEquals(View.VISIBLE, appCard.labelOne.getVisibility());
        assertEquals(View.VISIBLE, appCard.detailOne.getVisibility());

        ApkVirusViewHolder apkCard = new VirusApkCard(plain).inflateViewHolder(activity);
        new VirusApkCard(plain).bindViewHolder(activity, apkCard, 0, null);
        new VirusApkCard(described).bindViewHolder(activity, apkCard, 0, null);
        assertEquals(View.VISIBLE, apkCard.detailContainer.getVisibility());
        assertEquals(View.VISIBLE, apkCard.labelOne.getVisibility());
        assertEquals(View.VISIBLE, apkCard.detailOne.getVisibility());
    }

    /** The card the test looks for, row by row, wherever the other cards put it. */
    private static RecyclerView.ViewHolder findCard(ScanResultActivity activity, Predicate<RecyclerView.ViewHolder> wanted) {
        RecyclerView list = activity.findViewById(R.id.sl);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 200);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && wanted.test(holder)) {
                return holder;
            }
        }
        throw new AssertionError("no such card");
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void theAppLockSuggestionShowsItsOwnButtonAloneWhichOpensTheLockGuide() {
        Application app = RuntimeEnvironment.getApplication();
        // The last scan found a threat, so the result shows the issues, the lock suggestion among them.
        SecurityProvider.addThreatPackage(app, "com.example.trojan");
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent(app, ScanResultActivity.class).putExtra(ScanResultActivity.EXTRA_VIRUS_TYPE_KEY,
                        ScanResultActivity.TYPE_ANTIVIRUS)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AutoBoosterViewHolder card = (AutoBoosterViewHolder) findCard(activity, holder -> holder instanceof AutoBoosterViewHolder
                && activity.getString(R.string.w_).equals(((AutoBoosterViewHolder) holder).titleView.getText().toString()));

        assertEquals(Collections.singleton("core_card_action"), ScreenControlsTest.shownButtons(card.itemView));
        ScreenControlsTest.tap(card.actionButton, "LOCK NOW");
        // The card is as wide as the list, so its title column holds the whole title.
        assertTrue(card.titleView.getWidth() >= card.titleView.getPaint().measureText(card.titleView.getText().toString()));
        assertEquals(AppGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClipboardThatHoldsTextIsNotReportedClean() {
        Application app = RuntimeEnvironment.getApplication();
        SecurityProvider.addThreatPackage(app, "com.example.trojan");
        // The user hid the clipboard issue for good; the copied text stays on the clipboard.
        SecurityUtils.hideIssueForever("SECURITY_ISSUE_TYPE_CLIPBOARD");
        ScanResultActivity activity = resultWithTextOnTheClipboard(app);

        boolean clean = true;
        try {
            findCard(activity, holder -> holder instanceof SafeCardViewHolder && activity.getString(R.string.security_clipboard_safe_title)
                    .equals(((SafeCardViewHolder) holder).titleView.getText().toString()));
        } catch (AssertionError noSuchCard) {
            clean = false;
        }
        assertFalse(clean);
    }

    @Test
    public void aClipboardThatHoldsTextShowsItsCardWithTheCount() {
        Application app = RuntimeEnvironment.getApplication();
        SecurityProvider.addThreatPackage(app, "com.example.trojan");
        ScanResultActivity activity = resultWithTextOnTheClipboard(app);

        findCard(activity, holder -> holder instanceof AutoBoosterViewHolder
                && "1 items in your clipboard".equals(((AutoBoosterViewHolder) holder).titleView.getText().toString()));
    }

    private static ScanResultActivity resultWithTextOnTheClipboard(Application app) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "4111 1111 1111 1111"));
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent(app, ScanResultActivity.class).putExtra(ScanResultActivity.EXTRA_VIRUS_TYPE_KEY,
                        ScanResultActivity.TYPE_ANTIVIRUS)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
