/*
 * Checks one app or file record for viruses on a background task and returns the same record
 * filled in with the result. Apk files are parsed first. Unless the engine is in ability mode 2, a
 * stored result is reused when present, and a fresh scan is saved for later.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import com.cyroza.engine.AVLEngine;
import com.tormerio.device.clean.security.HSSecurityInfo;

import java.io.File;

public class AntivirusScanTask extends AsyncProcessor {
    public AntivirusScanTask(@NonNull Listener listener) {
        super(listener);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The argument array is cast to the record type, and only its first element is scanned.
        return scanInfos((HSSecurityInfo[]) objects);
    }

    protected HSSecurityInfo scanInfos(HSSecurityInfo... infos) {
        if (infos == null || infos.length == 0) {
            return null;
        }
        HSSecurityInfo info = infos[0];

        if (!TextUtils.isEmpty(info.getPath())) {
            info.loadFromApkFile(new File(info.getPath())).setInfoType(2);
            // A path that cannot be parsed as an apk is returned without scanning.
            if (!info.isApkParsed()) {
                return info;
            }
        }

        if (isRunning()) {
            // Mode 2 scans every time and neither reads nor writes stored results.
            if (AVLEngine.getAbilityMode() == 2) {
                scanInfo(info);
            } else {
                // Reuse a stored result when there is one, otherwise scan and store it
                if (!SecurityDatabase.getInstance().fillFromDatabase(info)) {
                    scanInfo(info);
                    SecurityDatabase.getInstance().insertAppInfo(info);
                } else if (!TextUtils.isEmpty(info.getVirusName())) {
                    info.setVirusDescriptions(AVLEngine.getDescriptionByVirusName(MainApplication.getAppContext(), info.getVirusName()));
                }
            }
        }

        return info;
    }

    private HSSecurityInfo scanInfo(HSSecurityInfo info) {
        if (info == null) {
            return null;
        }

        // File records are scanned by path and installed records by package name, and a different
        // flag is passed for each. A record matching neither is left unscanned, but it still gets
        // descriptions if it already has a virus name.
        if (info.isFileScan() && !TextUtils.isEmpty(info.getPath())) {
            info.loadFromScanResult(AVLEngine.Scan(info.getPath()), false);
        } else if (info.isInstalledScan() && !TextUtils.isEmpty(info.getPackageName())) {
            info.loadFromScanResult(AVLEngine.Scan(MainApplication.getAppContext(), info.getPackageName()), true);
        }

        if (!TextUtils.isEmpty(info.getVirusName())) {
            info.setVirusDescriptions(AVLEngine.getDescriptionByVirusName(MainApplication.getAppContext(), info.getVirusName()));
        }
        return info;
    }
}
