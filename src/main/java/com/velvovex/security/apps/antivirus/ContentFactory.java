package com.velvovex.security.apps.antivirus;

/**
 * A module whose content view the residual-junk and other view placements show.
 */
public interface ContentFactory extends ContentViewProvider {
}
