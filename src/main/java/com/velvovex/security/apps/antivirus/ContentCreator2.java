package com.velvovex.security.apps.antivirus;

/**
 * A content creator the smart-lock placement can pick, with a presenter per content name.
 */
public interface ContentCreator2 extends PagePresenterProvider {
}
