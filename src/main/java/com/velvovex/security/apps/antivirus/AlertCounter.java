package com.velvovex.security.apps.antivirus;

/**
 * Counts the external alerts sent and clicked; ExternalAlert keeps the counts.
 */
public class AlertCounter extends ExternalAlert {
}
