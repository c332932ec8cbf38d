/*
 * Declares a final class with no fields, methods or nested types.
 */
package com.velvovex.security.apps.antivirus;

public final class BillingConstants {
}
