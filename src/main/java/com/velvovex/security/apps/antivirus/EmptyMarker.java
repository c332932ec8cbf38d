/*
 * Declares an empty final class with no members or behaviour.
 */
package com.velvovex.security.apps.antivirus;

public final class EmptyMarker {}
