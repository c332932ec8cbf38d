package com.velvovex.security.apps.antivirus;

/**
 * Listens to the scan engine SDK's setup; the app needs no callback from it.
 */
public class SdkListener {
}
