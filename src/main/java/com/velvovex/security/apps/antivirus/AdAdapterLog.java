package com.velvovex.security.apps.antivirus;

/**
 * The app's log under another name; all logging behaviour comes from Logger6.
 */
public class AdAdapterLog extends Logger6 {
}
