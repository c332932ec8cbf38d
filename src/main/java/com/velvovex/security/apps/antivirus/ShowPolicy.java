/*
 * Parses a show-policy map into two modes, a policy-breaking mode and an ad corner mode. create
 * returns null for a null map. Otherwise the constructor reads policybreaking_mode and
 * adcorner_mode as strings, and each enum's fromString matches them case-insensitively, falling
 * back to NONE and POLICY for missing or unknown values. Both modes are fixed once construction
 * finishes.
 */
package com.velvovex.security.apps.antivirus;

import java.util.HashMap;
import java.util.Map;

public class ShowPolicy {

    public enum PolicyBreakingMode {
        TOAST,
        MIDDLEPAGE,
        NONE;

        /**
         * Built once when the enum class loads, keyed by the uppercased constant name.
         */
        private static final HashMap<String, PolicyBreakingMode> nameLookup = new HashMap<>();
        static {
            for (PolicyBreakingMode mode : PolicyBreakingMode.values()) {
                nameLookup.put(mode.toString().toUpperCase(), mode);
            }
        }

        /**
         * Example: "toast" gives TOAST, while null, an empty string or "popup" give NONE.
         */
        public static PolicyBreakingMode fromString(String name) {
            PolicyBreakingMode result = NONE;

            if (name != null) {
                result = nameLookup.get(name.toUpperCase());
                if (result == null) {
                    result = NONE;
                }
            }

            return result;
        }
    }

    public enum AdCornerMode {
        POLICY,
        // 显示
        ALLSHOW,
        // 隐藏
        ALLHIDE;

        private static final HashMap<String, AdCornerMode> nameLookup = new HashMap<>();
        static {
            for (AdCornerMode mode : AdCornerMode.values()) {
                nameLookup.put(mode.toString().toUpperCase(), mode);
            }
        }

        /**
         * Matches the same way as PolicyBreakingMode but falls back to POLICY, so "allshow" gives
         * ALLSHOW and anything unrecognized gives POLICY.
         */
        public static AdCornerMode fromString(String name) {
            AdCornerMode result = POLICY;

            if (name != null) {
                result = nameLookup.get(name.toUpperCase());
                if (result == null) {
                    result = POLICY;
                }
            }

            return result;
        }
    }

    private PolicyBreakingMode policyMode = PolicyBreakingMode.NONE;
    private AdCornerMode adCornerMode = AdCornerMode.POLICY;

    private ShowPolicy(Map<String, ?> showpolicyMap) {
        // Missing keys read as an empty string, which matches no constant, so they end up as the
        // fallback modes.
        String policyMode = ConfigUtils.getString(showpolicyMap, "", "policybreaking_mode");
        String adCornerMode = ConfigUtils.getString(showpolicyMap, "", "adcorner_mode");

        this.policyMode = PolicyBreakingMode.fromString(policyMode);
        this.adCornerMode = AdCornerMode.fromString(adCornerMode);
    }

    /**
     * Returns null rather than a default policy when the map is null, so callers must check for
     * it.
     */
    public static ShowPolicy create(Map<String, ?> showpolicyMap) {
        ShowPolicy result = null;

        if (showpolicyMap != null) {
            result = new ShowPolicy(showpolicyMap);
        }

        return result;
    }

    public PolicyBreakingMode getPolicyMode() {
        return this.policyMode;
    }

    public AdCornerMode getAdCornerMode() {
        return this.adCornerMode;
    }

    @Override
    public String toString() {
        return super.toString() + ": { \n" +
                "\tpolicyMode=" + this.policyMode.toString() +
                "\n\tadCornerShow=" + this.adCornerMode.toString() +
                "\n" + "}";
    }

}
