/*
 * Implements the engine service stub in process as a lazily created singleton that holds one
 * CompetitorStats, one EngineScanner and one AppScanner at a time. Starting an engine scan, a list
 * scan or a filtered scan first cancels a running competitor-stats update, so those never overlap
 * with scans. A connectivity receiver registered in the constructor cancels a running stats update
 * when Wi-Fi is lost, unless the user started it.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppFilter;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class ScanManager extends EngineServiceManager.ServiceStub {
    private final ThreadPoolExecutor executor;
    public CompetitorStats competitorStats;
    private EngineScanner engineScanner;
    private AppScanner appScanner;

    public static ScanManager getInstance() {
        return SingletonHolder.instance;
    }

    private ScanManager() {
        // Pool size is half the processor count plus one: 8 processors give 8 / 2 + 1 = 5, and 1
        // processor gives 0 + 1 = 1.
        executor = ExecutorFactory.createExecutor(ExecutorFactory.getAvailableProcessors() / 2 + 1);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is not kept in a field, so nothing here can unregister it and it stays
        // registered on the application context.
        MainApplication.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A running update that the user did not start is dropped on connectivity loss
                if (!FeatureSwitches.isWifiConnected()) {
                    if (competitorStats != null && competitorStats.isUpdating() && !competitorStats.isUserTriggered()) {
                        competitorStats.cancel();
                    }
                }
            }
        }, filter);
    }

    @Override
    public void checkUpdate(SecurityEngineInfoListener listener) throws RemoteException {
        // A fresh CompetitorStats that is not stored in the field, so cancelCompetitorStats and
        // the connectivity receiver do not reach it.
        CompetitorStats manager = new CompetitorStats();
        manager.checkUpdate(listener);
    }

    @Override
    public void startEngineScan(int scanType, final EngineCallback callback) throws RemoteException {
        cancelCompetitorStats();
        // The old scanner is cancelled only if it is still switching; either way it is replaced
        // and no longer referenced here.
        stopEngineScan();
        engineScanner = new EngineScanner();
        engineScanner.addListener(callback);
        engineScanner.switchAbilityMode(scanType);
    }

    @Override
    public void stopEngineScan() throws RemoteException {
        if (engineScanner != null && engineScanner.isSwitching()) {
            engineScanner.cancelSwitch();
        }
    }

    @Override
    public void startCompetitorStats(boolean userTriggered, final IScanCallback listener) throws RemoteException {
        // A running update is reused: the new listener joins it and checkToUpdate is called again
        // with this caller's userTriggered flag.
        if (competitorStats != null && competitorStats.isUpdating()) {
            competitorStats.addListener(IScanCallback.asStatsListener(listener));
            competitorStats.checkToUpdate(userTriggered);
        } else {
            competitorStats = new CompetitorStats();
            competitorStats.addListener(IScanCallback.asStatsListener(listener));
            competitorStats.checkToUpdate(userTriggered);
            Logger2.log("libDevice", "HSCompetitorStatisticsManager.registerReceiver");
        }
    }

    @Override
    public void cancelCompetitorStats() throws RemoteException {
        if (competitorStats != null && competitorStats.isUpdating()) {
            competitorStats.cancel();
        }
    }

    @Override
    public void scanList(List<HSSecurityInfo> input, ScanCallback callback) throws RemoteException {
        cancelCompetitorStats();
        // List scans reuse the existing AppScanner, which may be the one created by a filtered
        // scan, and pass scan type 4.
        if (appScanner == null) {
            appScanner = new AppScanner();
        }
        appScanner.startScan(4, input, null, ScanCallback.asListener(callback));
    }

    @Override
    public void startFilteredScan(int scanType, HSAppFilter appFilter, ScanCallback callback) throws RemoteException {
        cancelCompetitorStats();
        // Unlike scanList, a filtered scan cancels a running scan and always replaces the
        // AppScanner.
        cancelFilteredScan();
        appScanner = new AppScanner();
        appScanner.startScan(scanType, null, appFilter, ScanCallback.asListener(callback));
    }

    @Override
    public void cancelFilteredScan() {
        if (appScanner != null && appScanner.isRunning()) {
            appScanner.cancel();
        }
    }

    @Override
    public void linkDeathRecipient(IBinder binder) throws RemoteException {
        try {
            // The recipient only logs; flags are 0, and a failure to link, such as a binder that
            // is already dead, is printed and ignored.
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    Logger2.log("libDevice", "---------binderDied----------");
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    static class SingletonHolder {
        /**
         * The holder defers construction, and with it executor creation and receiver registration,
         * until the first getInstance call; class initialisation runs it once.
         */
        private static final ScanManager instance = new ScanManager();

        private SingletonHolder() {
        }
    }
}
