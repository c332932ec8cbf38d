/*
 * Declares an empty final class with no fields or methods.
 */
package com.velvovex.security.apps.antivirus;

public final class BillingHelper {

}
