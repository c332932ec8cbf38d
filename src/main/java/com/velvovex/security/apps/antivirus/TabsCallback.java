package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A custom tabs session of the client, passed across processes as a binder.
 */
public interface TabsCallback extends IInterface {

    abstract class CallbackStub extends Binder implements TabsCallback {
        private static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";

        public CallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object for a binder of this process, else a proxy for the remote one; null for null. */
        public static TabsCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof TabsCallback) {
                return (TabsCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements TabsCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
