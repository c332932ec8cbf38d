package com.velvovex.security.apps.antivirus;

/**
 * Counts the external alerts sent and clicked; ExternalAlert keeps the counts.
 */
public class AlertCounter extends ExternalAlert {

    public static void handleSendAction() {
        handleSendAction2();
    }

    public static void handleClickAction() {
        handleClickAction2();
    }
}
