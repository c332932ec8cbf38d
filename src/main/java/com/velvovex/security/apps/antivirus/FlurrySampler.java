/*
 * Assigns each device a persisted random number from 1 to 100 and treats it as sampled when that
 * number is at most flurrySamplingRate, which defaults to 10.
 */
package com.velvovex.security.apps.antivirus;

public class FlurrySampler {
    private static int DEFAULT_SAMPLING_RATE = 10;
    private static int deviceSamplingRate = -1;

    public static void initDeviceSampling() {
        deviceSamplingRate = PreferenceStore.getInstance().getInt("PREF_KEY_FLURRY_DEVICE_SAMPLING", -1);
        if (deviceSamplingRate <= 0) {
            deviceSamplingRate = (int) (Math.random() * 100) + 1;  // [1, 100]
            PreferenceStore.getInstance().putInt("PREF_KEY_FLURRY_DEVICE_SAMPLING", deviceSamplingRate);
        }
    }

    /**
     * Returns false until initDeviceSampling has run, because the rate starts at -1.
     */
    public static boolean isSampled() {
        return deviceSamplingRate > 0 && deviceSamplingRate <= AdConfigReader.getInt(DEFAULT_SAMPLING_RATE, "flurrySamplingRate");
    }
}
