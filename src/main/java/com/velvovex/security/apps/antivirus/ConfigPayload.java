package com.velvovex.security.apps.antivirus;

/**
 * A config value that a ConfigPayloadJsonEncoder turns into JSON.
 */
public interface ConfigPayload {
}
