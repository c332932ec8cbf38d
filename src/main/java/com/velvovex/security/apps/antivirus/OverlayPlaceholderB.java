/*
 * Empty final class with no fields or methods.
 */
package com.velvovex.security.apps.antivirus;

public final class OverlayPlaceholderB {

}
