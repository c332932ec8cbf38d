/*
 * Decides whether to offer deletion of a stored APK file for the package named by the content key.
 * If the removal setting is off, it reports false right away. Otherwise it starts loading an
 * UninstallAlertAdView, then asks CommonFileScanner for every file with the apk extension. When
 * the scan succeeds, the first file whose APK package name equals the key gets an
 * InstalledApkFileDeletionView with the ad view attached, and the callback gets true. A scan
 * failure, an empty result or no matching file reports false.
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.bridazo.test.module.junkclean.installedapkfiledeletion.InstalledApkFileDeletionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InstalledApkFileChecker implements ToastPlacementListener{

    private static final String TAG = "InstalledContent";

    @Override
    public String getContentKey() {
        return "InstalledApkFileDeletion";
    }

    @Override
    public void loadContent(@Nullable String contentKey, final AsyncContent.Callback callback) {
        if (!SettingsProvider.isApkRemovalOpened(MainApplication.getAppContext())) {
            callback.onResult(false);
        } else {
            Logger2.debug(TAG, "checkDeleteInstalledApkFile(), packageName = " + contentKey);
            // The ad starts loading before the scan begins, so it can load while storage is being
            // scanned; it is only attached to a dialog if a matching file turns up.
            final UninstallAlertAdView adView = new UninstallAlertAdView(MainApplication.getAppContext());
            adView.loadAd();

            CommonFileScanner util = CommonFileScanner.getInstance();
            // A double-brace initializer that builds a list holding only "apk"; that same string
            // is the key read back from the result map in onSucceeded.
            ArrayList<String> fileExtensions = new ArrayList<String>() {{
                add("apk");
            }};
            // Copied into a final local so the anonymous scan listener can read it.
            final String packageName = contentKey;
            util.scanFiles(fileExtensions, new CommonFileScanner.ScanListener() {
                @Override
                public void onStarted() {

                }

                @Override
                public void onProgress(int processedCount, int totalCount, HSCommonFileCache file) {

                }

                @Override
                public void onFailed(int err, String errMsg) {
                    Log.e(TAG, "onFailed no apk file");
                    callback.onResult(false);
                }

                @Override
                public void onSucceeded(Map<String, List<HSCommonFileCache>> resultMap, long totalSize) {
                    Logger2.debug(TAG, "scan apk file finish");
                    // A null or empty result map means nothing was found, so the callback reports
                    // false and no dialog is built.
                    if (null == resultMap || resultMap.isEmpty()) {
                        callback.onResult(false);
                        return;
                    }
                    // The result is keyed by extension, so only the list under "apk" is searched;
                    // null or empty also reports false.
                    List<HSCommonFileCache> apklist =resultMap.get("apk");
                    if(null==apklist || apklist.isEmpty()) {
                        callback.onResult(false);
                        return;
                    }
                    Logger2.debug(TAG, "checkDeleteInstalledApkFile  onSucceeded(), get apk files list  size  "+apklist.size());
                    // The files are checked in list order and the loop returns on the first match.
                    // If two stored APKs have the same package name, only the first one is offered
                    // for deletion.
                    for (HSCommonFileCache cache : apklist) {
                        if (packageName.equals(cache.getApkInfo().getPackageName())) {

                            Logger2.debug(TAG, "checkDeleteInstalledApkFile onSucceeded(), file path = " + cache.getPath());
                            InstalledApkFileDeletionView dialogView = (InstalledApkFileDeletionView) LayoutInflater
                                    .from(MainApplication.getAppContext())
                                    .inflate(R.layout.i_, null);
                            dialogView.setPlaceHandleView(adView);
                            dialogView.show(cache);

                            // The view event is logged only after the dialog's show call, and only
                            // on the matching path.
                            Analytics.logEvent("App_Install_Windows_Viewed");
                            callback.onResult(true);
                            return;
                        }
                    }
                    // Reached when APK files exist but none belongs to the requested package.
                    Log.e(TAG, "scan success no apk file");
                    callback.onResult(false);

                }
            });

        }
    }
}
