package com.velvovex.security.apps.antivirus;

/**
 * EventLogger's events under the name the external contents use.
 */
public class EventAnalytics extends EventLogger {
}
