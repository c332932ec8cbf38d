package com.cyroza.engine.core;

/** State of the SDK's initialisation: a negative level means it is not (or failed to be) initialised. */
public interface EnvProvider {
    boolean isEnabled();

    String getEnvName();

    int getEnvLevel();
}
