package com.tormerio.device.accessibility.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;

import com.tormerio.devicemonitor.accessibility.HSAccessibilityService;
import com.velvovex.security.apps.antivirus.AccEventListener;
import com.velvovex.security.apps.antivirus.AccService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HSAccPartnerServiceTest {

    private ServiceController<HSAccessibilityService> accessibility;

    @After
    public void tearDown() {
        if (accessibility != null) {
            accessibility.destroy();
        }
    }

    private HSAccessibilityService connectAccessibilityService() throws Exception {
        accessibility = Robolectric.buildService(HSAccessibilityService.class).create();
        Method connected = HSAccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(accessibility.get());
        return accessibility.get();
    }

    private AccService bindPartner() {
        HSAccPartnerService partner = Robolectric.setupService(HSAccPartnerService.class);
        return AccService.Stub.asInterface(partner.onBind(new Intent()));
    }

    @Test
    public void binderReportsTheAccessibilityServiceAndRunsGlobalActions() throws Exception {
        AccService binder = bindPartner();
        assertFalse(binder.isAvailable());
        assertFalse(binder.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK));

        HSAccessibilityService service = connectAccessibilityService();
        assertTrue(binder.isAvailable());
        assertTrue(binder.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK));
        assertEquals(AccessibilityService.GLOBAL_ACTION_BACK,
                (int) shadowOf(service).getGlobalActionsPerformed().get(0));

        accessibility.destroy();
        accessibility = null;
        assertFalse(binder.isAvailable());
    }

    @Test
    public void registeredListenersHearEventsUntilUnregistered() throws Exception {
        HSAccessibilityService service = connectAccessibilityService();
        AccService binder = bindPartner();
        final List<Integer> heard = new ArrayList<>();
        int id = binder.registerListener(new AccEventListener.Stub() {
            @Override
            public void onAccessibilityEvent(AccessibilityEvent event) {
                heard.add(event.getEventType());
            }
        });

        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        binder.unregisterListener(id);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED));

        assertEquals(1, heard.size());
        assertEquals(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, (int) heard.get(0));
    }

    @Test
    public void destroyedPartnerServiceBindsToNothing() {
        ServiceController<HSAccPartnerService> controller = Robolectric.buildService(HSAccPartnerService.class).create();
        assertNotNull(controller.get().onBind(new Intent()));
        controller.destroy();
        assertNull(controller.get().onBind(new Intent()));
    }

    @Test
    public void providerAnswersAvailabilityUnderTheMethodName() throws Exception {
        AccessibilityProvider provider = Robolectric.setupContentProvider(AccessibilityProvider.class);
        Bundle off = provider.call(AccessibilityProvider.ACCESSIBILITY_AVAILABLE_KEY, null, null);
        assertFalse(off.getBoolean(AccessibilityProvider.ACCESSIBILITY_AVAILABLE_KEY, true));

        connectAccessibilityService();
        Bundle on = provider.call(AccessibilityProvider.ACCESSIBILITY_AVAILABLE_KEY, null, null);
        assertTrue(on.getBoolean(AccessibilityProvider.ACCESSIBILITY_AVAILABLE_KEY));

        assertTrue(provider.call("unknown", null, null).isEmpty());
    }
}
