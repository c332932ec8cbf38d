package com.velvovex.security.apps.antivirus;

/**
 * Day and age checks on times in milliseconds; all of them are TimeUtils'.
 */
public class DateChecker extends TimeUtils {
}
