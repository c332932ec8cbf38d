/*
 * Declares no members; everything it offers is inherited from ServiceBase.
 */
package com.velvovex.security.apps.antivirus;

public class ReceiverBase extends ServiceBase {
}
