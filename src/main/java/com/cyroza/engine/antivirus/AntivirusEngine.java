/*
 * Wraps the SDK context as a single shared engine instance, choosing the engine name from the
 * ability-id setting and delegating key checks to AVLA.
 */
package com.cyroza.engine.antivirus;

import com.cyroza.engine.config.EngineConfig;
import com.cyroza.engine.sdk.AvSdkContext;
import com.cyroza.engine.security.AVLA;

public final class AntivirusEngine extends AvSdkContext {
	private static AntivirusEngine instance;

	private AntivirusEngine(EngineConfig config) {
		super(config);
	}

	/**
	 * Builds the instance on the first call only; later calls return it and ignore the config they
	 * pass. The method is synchronized, so concurrent first calls create one instance.
	 */
	public static synchronized AntivirusEngine getInstance(EngineConfig config) {
		if(instance == null) {
			instance = new AntivirusEngine(config);
		}
		return instance;
	}

	@Override
	public final String getEngineName() {
		// An ability id of 1 keeps the parent's name; any other value returns the fixed literal.
		return getSettings().getInt("avl_ability_id") == 1
				? super.getEngineName() : "handi_avt";
	}

	@Override
	public final int checkKey() {
		return AVLA.checkKey();
	}
}
