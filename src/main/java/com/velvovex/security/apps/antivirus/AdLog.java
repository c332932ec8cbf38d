/*
 * Gates logcat output behind one switch whose default is whether the app is signed with a debug
 * certificate. Every logX overload passes a priority (2 verbose, 3 debug, 4 info, 5 warning, 6
 * error, the android.util.Log values) and a tag, or "DefaultTag", to printLog, which prints only
 * when isEnabled is true. setEnabled overrides that default only on debug builds, so a release
 * build never logs. isDebugBuild reads the signing certificate lazily and caches the answer once a
 * read succeeds.
 */
package com.velvovex.security.apps.antivirus;

import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class AdLog {
    /**
     * Set only after a successful certificate read; any failure leaves it false, so the next
     * isDebugBuild call tries the read again.
     */
    private static boolean initialized = false;
    private static boolean debugBuild = false;
    /**
     * NOT_SET means follow isDebugBuild; ENABLED and DISABLED come only from setEnabled.
     */
    private static LogState logState = LogState.NOT_SET;

    enum LogState {
        NOT_SET,
        ENABLED,
        DISABLED
    }

    private static void printLog(int priority, String tag, String msg) {
        if (isEnabled()) {
            Log.println(priority, tag, msg);
        }
    }

    public static void logVerbose(String msg) {
        printLog(2, "DefaultTag", msg);
    }

    public static void logVerbose(String tag, String msg) {
        printLog(2, tag, msg);
    }

    /**
     * On a release build this does nothing, so logState stays NOT_SET and isEnabled keeps
     * returning false.
     */
    public static void setEnabled(boolean enabled) {
        if (isDebugBuild()) {
            logState = enabled ? LogState.ENABLED : LogState.DISABLED;
        }
    }

    public static boolean isEnabled() {
        return logState == LogState.NOT_SET ? isDebugBuild() : logState == LogState.ENABLED;
    }

    public static void logDebug(String msg) {
        printLog(3, "DefaultTag", msg);
    }

    public static void logDebug(String tag, String msg) {
        printLog(3, tag, msg);
    }

    // A debug build is recognised by the issuer of the signing certificate.
    public static boolean isDebugBuild() {
        if (!initialized) {
            try {
                // Reads the first signing certificate of this package. This needs AdsAppContext to
                // hold a context first.
                byte[] certBytes = AdsAppContext.getContext().getPackageManager().getPackageInfo(AdsAppContext.getContext().getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                ByteArrayInputStream bais = new ByteArrayInputStream(certBytes);
                X509Certificate cert = (X509Certificate) cf.generateCertificate(bais);
                // Matches by substring of the issuer name, so any issuer containing "Android
                // Debug" counts as a debug build.
                debugBuild = cert.getIssuerDN().toString().contains("Android Debug");
                initialized = true;
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e2) {
                e2.printStackTrace();
            } catch (CertificateException e3) {
                e3.printStackTrace();
            }
        }
        // Returns false while the read keeps failing, which keeps logging off.
        return debugBuild;
    }

    public static void logInfo(String msg) {
        printLog(4, "DefaultTag", msg);
    }

    public static void logInfo(String tag, String msg) {
        printLog(4, tag, msg);
    }

    public static void logWarning(String msg) {
        printLog(5, "DefaultTag", msg);
    }

    public static void logWarning(String tag, String msg) {
        printLog(5, tag, msg);
    }

    public static void logError(String msg) {
        printLog(6, "DefaultTag", msg);
    }

    public static void logError(String tag, String msg) {
        printLog(6, tag, msg);
    }
}
