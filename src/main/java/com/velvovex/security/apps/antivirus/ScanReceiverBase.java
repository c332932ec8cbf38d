/*
 * Empty subclass that adds nothing to ReceiverBase's inherited behavior.
 */
package com.velvovex.security.apps.antivirus;

public class ScanReceiverBase extends ReceiverBase {
}
