package com.velvovex.security.apps.antivirus;

/**
 * An ad error made from a code of the ad library, or reported by an ad network.
 */
public class AdError extends CodedError {
    /** The code of an error that an ad network reported. */
    public static final int CODE_THIRD_PARTY = 12;

    public AdError(int code, String message) {
        super(code, message);
    }

    public static AdError createError(int code, String message) {
        return new AdError(code, message);
    }

    /**
     * The error with the code's own message.
     */
    public static AdError createErrorByCode(int code) {
        return new AdError(code, messageOf(code));
    }

    /**
     * An error that the named ad network reported with its message.
     */
    public static AdError thirdPartyError(String network, String message) {
        return new AdError(CODE_THIRD_PARTY, network + ": " + message);
    }

    static String messageOf(int code) {
        switch (code) {
            case 1:
                return "No network";
            case 2:
                return "Load cancelled";
            case 4:
                return "Load timed out";
            case CODE_THIRD_PARTY:
                return "Ad network error";
            default:
                return "Ad error " + code;
        }
    }
}
