package com.cyroza.engine;

/** Progress of a scan of all installed apps, called by the engine. */
public interface AVLScanListener {
    void scanStart();

    void scanCount(int total);

    void scanSingleIng(String name);

    void scanSingleIngEx(String path, String version);

    void scanSingleEnd(int result, String virusName, String packageName, String appName, String md5);

    void scanSingleEndEx(int result, String virusName, String packageName, String appName, String md5, String extra);

    void scanFinished();

    void scanStop();

    void onCrash();
}
