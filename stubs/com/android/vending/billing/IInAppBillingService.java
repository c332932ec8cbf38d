// Stand-in for the Play Store billing service interface (API 3 and 5), with its binder stub and proxy.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IInAppBillingService extends IInterface {
    /** isBillingSupported: 0 when the item type is supported at that API version. */
    int a(int apiVersion, String packageName, String type) throws RemoteException;

    /** getPurchases: the owned items of the type, from the continuation token on. */
    Bundle a(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /** getSkuDetails: the details of the items named under ITEM_ID_LIST. */
    Bundle a(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /** consumePurchase: 0 when the purchase with that token was consumed. */
    int b(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type,
                                     String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        static final int IS_BILLING_SUPPORTED = IBinder.FIRST_CALL_TRANSACTION;
        static final int GET_SKU_DETAILS = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int GET_BUY_INTENT = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int GET_PURCHASES = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int CONSUME_PURCHASE = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int GET_BUY_INTENT_TO_REPLACE_SKUS = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < IS_BILLING_SUPPORTED || code > GET_BUY_INTENT_TO_REPLACE_SKUS) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int apiVersion = data.readInt();
            String packageName = data.readString();
            switch (code) {
                case IS_BILLING_SUPPORTED: {
                    int result = a(apiVersion, packageName, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case GET_SKU_DETAILS: {
                    String type = data.readString();
                    Bundle result = a(apiVersion, packageName, type, data.readBundle(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeBundle(result);
                    return true;
                }
                case GET_BUY_INTENT: {
                    Bundle result = getBuyIntent(apiVersion, packageName, data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeBundle(result);
                    return true;
                }
                case GET_PURCHASES: {
                    String type = data.readString();
                    Bundle result = a(apiVersion, packageName, type, data.readString());
                    reply.writeNoException();
                    reply.writeBundle(result);
                    return true;
                }
                case CONSUME_PURCHASE: {
                    int result = b(apiVersion, packageName, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case GET_BUY_INTENT_TO_REPLACE_SKUS: {
                    List<String> oldSkus = data.createStringArrayList();
                    Bundle result = getBuyIntentToReplaceSkus(apiVersion, packageName, oldSkus, data.readString(),
                            data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeBundle(result);
                    return true;
                }
                default:
                    return false;
            }
        }

        private static class Proxy implements IInAppBillingService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            private static Parcel start(int apiVersion, String packageName) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                data.writeString(packageName);
                return data;
            }

            private static int readInt(Parcel reply) {
                int value = reply.readInt();
                reply.recycle();
                return value;
            }

            private static Bundle readBundle(Parcel reply) {
                Bundle value = reply.readBundle(Proxy.class.getClassLoader());
                reply.recycle();
                return value;
            }

            @Override
            public int a(int apiVersion, String packageName, String type) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                return readInt(call(IS_BILLING_SUPPORTED, data));
            }

            @Override
            public Bundle a(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                data.writeString(continuationToken);
                return readBundle(call(GET_PURCHASES, data));
            }

            @Override
            public Bundle a(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                data.writeBundle(skusBundle);
                return readBundle(call(GET_SKU_DETAILS, data));
            }

            @Override
            public int b(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(purchaseToken);
                return readInt(call(CONSUME_PURCHASE, data));
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(sku);
                data.writeString(type);
                data.writeString(developerPayload);
                return readBundle(call(GET_BUY_INTENT, data));
            }

            @Override
            public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                                    String type, String developerPayload) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeStringList(oldSkus);
                data.writeString(newSku);
                data.writeString(type);
                data.writeString(developerPayload);
                return readBundle(call(GET_BUY_INTENT_TO_REPLACE_SKUS, data));
            }
        }
    }
}
