package net.vallara.common.preference;

/**
 * The preference provider under the name the common preference classes import; it is the
 * autopilot provider itself, with the same authority and calls.
 */
public class PreferenceProvider extends net.vallara.autopilot.preference.PreferenceProvider {
}
