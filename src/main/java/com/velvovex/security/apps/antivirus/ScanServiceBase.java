/*
 * Empty subclass that inherits all of its behavior from ServiceBase.
 */
package com.velvovex.security.apps.antivirus;

public class ScanServiceBase extends ServiceBase {
}
