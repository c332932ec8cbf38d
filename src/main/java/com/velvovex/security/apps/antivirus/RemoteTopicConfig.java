package com.velvovex.security.apps.antivirus;

/**
 * Topic values (A/B tests) of the remote config: topic id, key, default.
 */
public class RemoteTopicConfig {

    public static boolean getBoolean(String topicId, String key, boolean defaultValue) {
        return RemoteConfig.getBoolean(topicId, key, defaultValue);
    }

    public static boolean getBooleanConfig(String topicId, String key, boolean defaultValue) {
        return getBoolean(topicId, key, defaultValue);
    }

    public static boolean getBooleanValueOrDefault(String topicId, String key, boolean defaultValue) {
        return getBoolean(topicId, key, defaultValue);
    }

    public static double getDouble(String topicId, String key, double defaultValue) {
        return RemoteConfig.getDouble(topicId, key, defaultValue);
    }

    public static double getDoubleConfig(String topicId, String key, double defaultValue) {
        return getDouble(topicId, key, defaultValue);
    }

    public static String getString(String topicId, String key, String defaultValue) {
        return RemoteConfig.toString(RemoteConfig.findTopicValue(topicId, key), defaultValue);
    }
}
