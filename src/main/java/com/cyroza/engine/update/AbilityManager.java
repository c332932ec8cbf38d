/*
 * Keeps the selected ability id in Preferences and hands out one AbilityEnvironment built for that
 * id, replacing it when the id changes. It also stores one result string per ability for switch
 * attempts. With a null ConfigSource there are no preferences, so getEnvironment returns null,
 * getAbilityId reports 1, and writes are ignored.
 */
package com.cyroza.engine.update;

import com.cyroza.engine.core.ConfigSource;
import com.cyroza.engine.core.Preferences;

/**
 * 环境管理器
 */
public final class AbilityManager {

    private final ConfigSource config;
    private Preferences preferences;
    private volatile AbilityEnvironment environment;

    public AbilityManager(ConfigSource config) {
        this.config = config;
        if (this.config != null) {
            this.preferences = this.config.getPreferences();
        }
    }

    public final synchronized AbilityEnvironment getEnvironment() {
        if (this.environment == null) {
            if (this.preferences == null) {
                return null;
            }
            int abilityId = this.preferences.getInt("avl_ability_id");
            this.environment = new AbilityEnvironment(this.config, abilityId);
        }
        return this.environment;
    }

    public final synchronized void setAbilityId(int abilityId) {
        if (this.preferences != null) {
            this.preferences.putInt("avl_ability_id", abilityId);
            // The environment is rebuilt only when one exists and the id differs; if none exists
            // yet, the next getEnvironment reads the newly stored id.
            if (this.environment != null && abilityId != this.environment.getAbilityId()) {
                this.environment = new AbilityEnvironment(this.config, abilityId);
            }
        }
    }

    public final synchronized void saveSwitchResult(int abilityId, String result) {
        if (this.preferences != null) {
            // The key embeds the id, so ability 2 uses ability_switch_2_result.
            String switchKey = String.format("ability_switch_%d_result", abilityId);
            this.preferences.putString(switchKey, result);
        }
    }

    public final synchronized int getAbilityId() {
        return this.preferences == null ? 1 : this.preferences.getInt("avl_ability_id");
    }

    public final synchronized String getSwitchResult(int abilityId) {
        if (this.preferences != null) {
            String switchKey = String.format("ability_switch_%d_result", abilityId);
            // Returns null when nothing has been saved for this id.
            return this.preferences.getString(switchKey, null);
        }
        return null;
    }
}
