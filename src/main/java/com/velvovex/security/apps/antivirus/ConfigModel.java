package com.velvovex.security.apps.antivirus;

/**
 * A config object that a JsonConverter2 builds from JSON and writes back.
 */
public interface ConfigModel {
}
