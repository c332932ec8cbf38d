package com.velvovex.security.apps.antivirus;

/**
 * A config value that a JsonEncoder2 turns into JSON.
 */
public interface ConfigPayload {
}
