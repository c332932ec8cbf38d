package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.test.module.callassistant.callidlealert.CallIdleActivityHelper;

import java.util.List;

import net.vallara.spamreport.server.SpamReportServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The after-call alert's spam tag: the number is reported to the configured spam-report server. */
@RunWith(RobolectricTestRunner.class)
public class CallIdleAlertSpamReportTest {
    private SpamReportServer server;

    @Before
    public void setUp() throws Exception {
        server = new SpamReportServer(0);
        // The remote config turns the tag on and names the server (the defaults name port 18642).
        ((JSONObject) RemoteConfig.find("Application", "Modules", "CallAssistant")).put("CallSpamTag", true);
        ((JSONObject) RemoteConfig.find("Application", "CallAssistant")).put("SpamCallReportUrl", server.getReportUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        ReflectionHelpers.setStaticField(RemoteConfig.class, "config", null);
    }

    private List<JSONObject> awaitReports(int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.getReports().size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return server.getReports();
    }

    @Test
    public void taggingACallReportsItAsSpamThenWithTheUsersTag() throws Exception {
        Intent intent = new Intent()
                .putExtra(CallIdleAlertActivity.EXTRA_CALL_IDLE_INFO, new CallIdleActivityHelper.CallIdleInfo("", "+15550100"))
                .putExtra(CallIdleAlertActivity.EXTRA_CALL_DURATION, 42L);
        CallIdleAlertActivity alert = Robolectric.buildActivity(CallIdleAlertActivity.class, intent).setup().get();

        assertEquals("Tag", ((TextView) alert.findViewById(R.id.gr)).getText().toString());
        alert.findViewById(R.id.gr).performClick();
        List<JSONObject> reports = awaitReports(1);
        assertEquals(1, reports.size());
        assertEquals("+15550100", reports.get(0).getString("phone_number"));
        assertEquals("Spam", reports.get(0).getJSONArray("tags").getString(0));

        ((EditText) alert.findViewById(R.id.h1)).setText("Telemarketer");
        // A keyboard's Next key sends its action with no key event.
        ((EditText) alert.findViewById(R.id.h1)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        alert.findViewById(R.id.h0).performClick();
        reports = awaitReports(2);
        assertEquals(2, reports.size());
        assertEquals("Telemarketer", reports.get(1).getJSONArray("tags").getString(0));
    }
}
