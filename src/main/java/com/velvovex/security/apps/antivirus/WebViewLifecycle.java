package com.velvovex.security.apps.antivirus;

/**
 * A host that lives as long as its web view.
 */
public interface WebViewLifecycle {
}
