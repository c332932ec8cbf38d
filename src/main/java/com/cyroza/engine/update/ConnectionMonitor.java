/*
 * Declares what an update run needs from the connection: a stability check and a way to apply a
 * package.
 */
package com.cyroza.engine.update;

public abstract interface ConnectionMonitor {
	public abstract boolean isStable();
	public abstract boolean applyPackage(AbilityEnvironment ability);
}
