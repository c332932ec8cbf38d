/*
 * Registers an account of the app's sync account type and turns on automatic and periodic sync for
 * it, each step on a background thread. The account name comes from the app_name string and the
 * type from sync_account_type. The same type string also serves as the sync authority.
 * removeSyncAccount() rebuilds the same Account from those two strings and removes it.
 */
package com.velvovex.security.apps.antivirus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.os.Bundle;

public class SyncAccountHelper {

    /**
     * Does nothing unless the LibDeviceConfig.syncAccountEnabled flag is set.
     */
    public static void startSyncIfEnabled () {
        if (LibDeviceConfig.syncAccountEnabled) {
            addAndEnableSyncAccount();
        }
    }

    public static void addAndEnableSyncAccount() {
        // Runs off the calling thread, and every exception is only printed, so callers get no
        // result or error.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AccountManager accountManager = AccountManager.get(MainApplication.getAppContext());
                    String accountType = MainApplication.getAppContext().getString(LibDeviceR.string.sync_account_type);
                    String authority = accountType;
                    Account[] accountsByType = accountManager.getAccountsByType(accountType);
                    String accountName = MainApplication.getAppContext().getString(LibDeviceR.string.app_name);
                    Account account = new Account(accountName, accountType);
                    Logger2.log("libDevice", "accountType:" + accountType + " accountsByType.length:" + accountsByType.length +
                            " authority:" + authority + " getIsSyncable:" + ContentResolver.getIsSyncable(account, authority));

                    // account not exist
                    if (accountsByType.length == 0) {

                        // Empty password and no user data; only a successful add is logged.
                        boolean addCurrentAccountSuc = accountManager.addAccountExplicitly(account, "", null);
                        if (addCurrentAccountSuc) {
                            Logger2.log("libDevice", "permanent add Sync account success");
                        }
                    }

                    //enable sync
                    ContentResolver.setIsSyncable(account, authority, 1);
                    ContentResolver.setMasterSyncAutomatically(true);
                    ContentResolver.setSyncAutomatically(account, authority, true);
                    // The period is given in seconds, so 60 asks for a sync about once a minute,
                    // with empty extras.
                    ContentResolver.addPeriodicSync(account, authority, new Bundle(), 60);
                    // Requests one sync right away instead of waiting for the first period.
                    ContentResolver.requestSync(account, authority, new Bundle());

                    Logger2.log("libDevice", "getIsSyncable:" + ContentResolver.getIsSyncable(account, authority));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void removeSyncAccount () {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AccountManager accountManager = AccountManager.get(MainApplication.getAppContext());
                    String accountType = MainApplication.getAppContext().getString(LibDeviceR.string.sync_account_type);
                    String accountName = MainApplication.getAppContext().getString(LibDeviceR.string.app_name);
                    Account account = new Account(accountName, accountType);
                    // Null callback and handler, so the removal runs asynchronously and this
                    // thread ends without checking the outcome.
                    accountManager.removeAccount(account, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
