/*
 * Callbacks that the important-notification list and settings views fire; each activity decides
 * which of the four it acts on.
 */
package com.velvovex.security.apps.antivirus;

public interface VitalNotificationListener{

    void onClose();

    void onOpenSettings();

    void onCancel();

    void onIgnore();
}
