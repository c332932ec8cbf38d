package com.velvovex.security.apps.antivirus;

/**
 * A config object that a ConfigModelJsonConverter builds from JSON and writes back.
 */
public interface ConfigModel {
}
