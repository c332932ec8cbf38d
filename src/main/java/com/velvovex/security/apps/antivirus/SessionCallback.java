package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The binder a client session hands to a bound service so that the service can tell sessions
 * apart.
 */
public interface SessionCallback extends IInterface {

    abstract class Stub extends Binder implements SessionCallback {
        private static final String DESCRIPTOR = "com.velvovex.security.apps.antivirus.SessionCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SessionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SessionCallback) {
                return (SessionCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements SessionCallback {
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
