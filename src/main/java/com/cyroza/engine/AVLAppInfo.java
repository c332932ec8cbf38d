package com.cyroza.engine;

/** An app or file as the engine reports it after a scan. */
public interface AVLAppInfo {
    String getAppName();

    int getDangerLevel();

    String getPackageName();

    String getPath();

    String getVirusName();
}
