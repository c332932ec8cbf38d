package com.velvovex.security.apps.antivirus;

/**
 * An ad event passed to AdEventListener.notifyEvent together with its detail text.
 */
public class AdEvent {
}
