/*
 * Declares a final class with no fields, methods or constructors.
 */
package com.velvovex.security.apps.antivirus;

public final class UsageUtils {
}
