package com.velvovex.security.apps.antivirus;

/**
 * A host that scripts in a web view can call into.
 */
public interface JavascriptBridge {
}
