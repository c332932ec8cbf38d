package com.velvovex.security.apps.antivirus;

/**
 * A content creator the smart-lock placement can pick, with a presenter per content name.
 */
public interface SmartLockContentCreator extends PagePresenterProvider {
}
