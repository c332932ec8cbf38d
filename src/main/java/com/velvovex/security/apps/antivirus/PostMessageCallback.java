package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The client's side of a post-message channel, passed across processes as a binder.
 */
public interface PostMessageCallback extends IInterface {

    abstract class Stub extends Binder implements PostMessageCallback {
        private static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object for a binder of this process, else a proxy for the remote one; null for null. */
        public static PostMessageCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PostMessageCallback) {
                return (PostMessageCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements PostMessageCallback {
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
