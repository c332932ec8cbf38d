package com.velvovex.security.apps.antivirus;

import java.util.HashMap;
import java.util.Map;

abstract class ModeCheckedPreferences extends Preferences
{
    /**
     * Maps a preference file name to the first mode seen for it. It is static, so all instances in
     * the process share it.
     */
    private static Map<String, Boolean> usageModes = new HashMap<String, Boolean>();

    /**
     * Ensure consistent usage of the preferences defined by {@code key} across all clients that use it.
     * <p/>
     * To do this the method keeps a map of preference files and a flag indicating
     * whether their usage mode is interProcess=true or interProcess=false.
     * The check is only done when {@link BaseLog#isDebugging()} is true.
     *
     * @param key          The preferences file the caller wants to set/get.
     * @param interProcess Whether the caller wants to do an interProcess/stable access to the setting.
     * @param message      An error message explaining what should the caller do instead.
     * @throws RuntimeException if {@code interProcess != usageModes.get(key)}
     */
    protected static void enforceConsistentUsage(String key, boolean interProcess, String message)
    {
        // Outside debugging nothing is checked or recorded.
        if (!BaseLog.isDebugging())
            return;

        final Boolean mode = usageModes.get(key);

        // The first use of a file fixes its mode. Any later call with the other mode throws.
        if (mode == null)
        {
            usageModes.put(key, interProcess ? true : false);
        }
        else if (mode != interProcess)
            throw new RuntimeException(message);
    }
}
