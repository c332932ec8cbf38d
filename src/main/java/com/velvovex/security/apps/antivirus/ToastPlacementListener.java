/*
 * Marker subtype of AsyncContent that adds no members.
 */
package com.velvovex.security.apps.antivirus;

public interface ToastPlacementListener extends AsyncContent {
}
