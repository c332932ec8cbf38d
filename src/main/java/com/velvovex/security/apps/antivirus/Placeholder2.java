/*
 * Declares an empty final class with no members of its own.
 */
package com.velvovex.security.apps.antivirus;

public final class Placeholder2 {
}
