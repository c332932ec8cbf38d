package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.Button;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.AuthAccountRequest;
import com.google.android.gms.common.internal.ResolveAccountRequest;
import com.google.android.gms.signin.internal.CheckServerAuthResult;
import com.google.android.gms.signin.internal.RecordConsentRequest;
import com.google.android.gms.signin.internal.SignInRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The sign-in service and callback binders, called through their proxies as another process
 * would: each call must reach the method of the same name on the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInServiceTest {

    /** Hides the local interface, so asInterface wraps the binder in its proxy. */
    private static IBinder remote(final IBinder binder) {
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return binder.transact(code, data, reply, flags);
            }
        };
    }

    private static class RecordingService extends SignInService.Stub {
        final List<String> calls = new ArrayList<>();

        @Override
        public void setVersion(int version) {
            calls.add("setVersion " + version);
        }

        @Override
        public void saveDefaultAccount(int sessionId, Account account, SignInCallbacks callbacks) {
            calls.add("saveDefaultAccount " + sessionId + " " + account.name + " " + (callbacks != null));
        }

        @Override
        public void authAccount(AuthAccountRequest request, SignInCallbacks callbacks) {
            calls.add("authAccount");
        }

        @Override
        public void resolveAccount(ResolveAccountRequest request, ResolveAccountCallbacks callbacks) {
            calls.add("resolveAccount");
        }

        @Override
        public void onCheckServerAuth(CheckServerAuthResult result) {
            calls.add("onCheckServerAuth");
        }

        @Override
        public void recordConsent(RecordConsentRequest request, SignInCallbacks callbacks) {
            calls.add("recordConsent");
        }

        @Override
        public void signIn(SignInRequest request, SignInCallbacks callbacks) {
            calls.add("signIn");
        }

        @Override
        public void requestAuthInfo(RemoteAccountAccessor accessor, int sessionId, boolean flag) {
            calls.add("requestAuthInfo " + sessionId + " " + flag + " " + (accessor != null));
        }

        @Override
        public void setCallbacks(SignInCallbacks callbacks) {
            calls.add("setCallbacks");
        }

        @Override
        public void setAutoSignIn(boolean enabled) {
            calls.add("setAutoSignIn " + enabled);
        }

        @Override
        public void setForceSignIn(boolean enabled) {
            calls.add("setForceSignIn " + enabled);
        }
    }

    @Test
    public void proxyCallsReachTheSameMethodsWithTheirArguments() throws RemoteException {
        RecordingService service = new RecordingService();
        SignInService proxy = SignInService.Stub.asInterface(remote(service));
        assertNotSame(service, proxy);

        proxy.setVersion(3);
        proxy.saveDefaultAccount(7, new Account("user@example.com", "com.google"), new SignInCallbacksAdapter());
        proxy.requestAuthInfo(new AccountAccessor(org.robolectric.RuntimeEnvironment.getApplication(), null), 9, true);
        proxy.setAutoSignIn(true);
        proxy.setForceSignIn(false);

        assertEquals("setVersion 3", service.calls.get(0));
        assertEquals("saveDefaultAccount 7 user@example.com true", service.calls.get(1));
        assertEquals("requestAuthInfo 9 true true", service.calls.get(2));
        assertEquals("setAutoSignIn true", service.calls.get(3));
        assertEquals("setForceSignIn false", service.calls.get(4));
    }

    @Test
    public void callbacksProxyDeliversStatusesToTheirOwnMethods() throws RemoteException {
        final List<String> heard = new ArrayList<>();
        SignInCallbacksAdapter callbacks = new SignInCallbacksAdapter() {
            @Override
            public void onStatusResult(Status status) {
                heard.add("status " + status.getStatusCode() + " " + status.getStatusMessage());
            }

            @Override
            public void onRevokeAccessComplete(Status status) {
                heard.add("revoke " + status.getStatusCode());
            }
        };
        SignInCallbacks proxy = SignInCallbacks.Stub.asInterface(remote(callbacks));

        proxy.onStatusResult(new Status(8, "internal", null));
        proxy.onRevokeAccessComplete(new Status(0));

        assertEquals(2, heard.size());
        assertEquals("status 8 internal", heard.get(0));
        assertEquals("revoke 0", heard.get(1));
    }

    @Test
    public void unknownTransactionIsRefused() throws RemoteException {
        RecordingService service = new RecordingService();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInService");
        assertFalse(service.transact(6, data, reply, 0));
        assertTrue(service.calls.isEmpty());
        data.recycle();
        reply.recycle();
    }

    @Test
    public void theSignInButtonShowsItsPlaceholderUnderTheAppsTheme() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SignInButton button = new SignInButton(activity);
        Button placeholder = (Button) button.getChildAt(0);
        assertEquals("Sign in", placeholder.getText().toString());
    }
}
