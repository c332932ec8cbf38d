/*
 * Formats messages about view attributes that are unsupported or have a bad value or type, and
 * sends them through AdLog.logError with this class's full name as the tag, so they appear only
 * when AdLog logging is on.
 */
package com.velvovex.security.apps.antivirus;

import android.view.View;

class AttributeErrorLogger {
    AttributeErrorLogger() {
    }

    static void logUnsupportedAttribute(View view, ViewAttribute attr) {
        logError(String.format("Unsupported attribute for %s : %s", view.getClass().getSimpleName(), attr.getName()));
    }

    static void logInvalidValue(ViewAttribute attr) {
        logError(String.format("Invalid attribute value : %s", attr.toString()));
    }

    static void logInvalidValueWithReason(ViewAttribute attr, String reason) {
        logError(String.format("Invalid attribute value : %s : %s", attr.toString(), reason));
    }

    private static void logError(String msg) {
        AdLog.logError(AttributeErrorLogger.class.getName(), msg);
    }

    static void logInvalidType(ViewAttribute attr) {
        logError(String.format("Invalid attribute type : %s", attr.toString()));
    }

    static void logFontNotFound(ViewAttribute attr) {
        // A missing font is reported as an invalid value with the reason appended.
        logInvalidValueWithReason(attr, "Font not found");
    }
}
