/*
 * Hands out a fixed Account over binder only to callers that pass the Play Services UID check.
 * Static helpers build an accessor from an account name and read the account back from any
 * accessor.
 */
package com.velvovex.security.apps.antivirus;

import android.accounts.Account;
import android.content.Context;
import android.os.Binder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

public class AccountAccessor extends RemoteAccountAccessor.Stub {
    private Account account;
    /**
     * Last UID that passed the check, so repeat calls from that UID skip the check. It is -1 until
     * one passes and is overwritten when a different UID passes.
     */
    private int callerUid = -1;
    private Context context;

    public AccountAccessor(Context context, Account account) {
        this.context = context.getApplicationContext();
        this.account = account;
    }

    @Override
    public Account getAccount() {
        int uid = Binder.getCallingUid();
        if (uid == this.callerUid) {
            return this.account;
        }
        if (!PlayServicesUtils.isGooglePlayServicesUid(this.context, uid)) {
            throw new SecurityException("Caller is not GooglePlayServices");
        }
        this.callerUid = uid;
        return this.account;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccountAccessor)) {
            return false;
        }
        Account other = ((AccountAccessor) o).account;
        // Equality depends only on the wrapped account, and two null accounts count as equal.
        return this.account == null ? other == null : this.account.equals(other);
    }

    public static Account getAccountFromAccessor(RemoteAccountAccessor accessor) {
        Account account = null;
        if (accessor != null) {
            // With the identity cleared, a local accessor sees this process's own UID as its
            // caller. The finally block restores the identity even if the call throws, and a
            // RemoteException leaves the result null.
            long identity = Binder.clearCallingIdentity();
            try {
                account = accessor.getAccount();
            } catch (RemoteException e) {
                Log.w("AccountAccessor", "Remote account accessor probably died");
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        }
        return account;
    }

    public static AccountAccessor fromAccountName(Context context, String accountName) {
        Account account;
        // A null or empty name gives an accessor whose account is null.
        if (TextUtils.isEmpty(accountName)) {
            account = null;
        } else {
            account = new Account(accountName, "com.google");
        }
        return new AccountAccessor(context, account);
    }
}
