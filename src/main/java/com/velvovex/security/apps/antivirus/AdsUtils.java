/*
 * Final class with no declared members, so it holds no state.
 */
package com.velvovex.security.apps.antivirus;

public final class AdsUtils {
}
