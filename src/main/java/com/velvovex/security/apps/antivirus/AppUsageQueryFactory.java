package com.velvovex.security.apps.antivirus;

/**
 * The app filters of the scans and cleaners under another name; AppFilterLists makes them.
 */
public class AppUsageQueryFactory extends AppFilterLists {
}
