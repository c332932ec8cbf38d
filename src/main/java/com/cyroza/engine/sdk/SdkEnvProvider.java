/*
 * Stateless EnvProvider that reads all three answers from the static EnvConfig on every call. As a
 * result, all instances agree and reflect later EnvConfig changes at once.
 */
package com.cyroza.engine.sdk;

import com.cyroza.engine.core.EnvConfig;
import com.cyroza.engine.core.EnvProvider;

final class SdkEnvProvider implements EnvProvider {

    @Override
    public final boolean isEnabled() {
        return EnvConfig.isEnabled();
    }

    @Override
    public final String getEnvName() {
        return EnvConfig.getEnvName();
    }

    @Override
    public final int getEnvLevel() {
        return EnvConfig.getEnvLevel();
    }
}
