package com.velvovex.security.apps.antivirus;

/**
 * AutopilotLog's log calls under the name the placement and done-page code uses.
 */
public class SystemLog extends AutopilotLog {
}
