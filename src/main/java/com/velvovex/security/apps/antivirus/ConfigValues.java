/*
 * Two public static strings, null until assigned, shared across the whole process.
 */
package com.velvovex.security.apps.antivirus;

public class ConfigValues {
    public static String primaryValue;
    public static String secondaryValue;
}
