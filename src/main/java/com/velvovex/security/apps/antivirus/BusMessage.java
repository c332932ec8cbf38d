/*
 * The payload type MessageBus hands to listeners; it adds nothing to DataBundle.
 */
package com.velvovex.security.apps.antivirus;

public class BusMessage extends DataBundle {
}
