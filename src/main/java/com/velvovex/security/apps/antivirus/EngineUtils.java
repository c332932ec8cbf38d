/*
 * Provides engine helpers: a lowercase hex MD5 of a file's contents, and engine initialization,
 * which initEngine performs and maps to 1000 for success or 1001 for failure, with initAsync
 * running it on a background thread and logging the code.
 */
package com.velvovex.security.apps.antivirus;

import com.cyroza.engine.AVLEngine;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class EngineUtils {
    /**
     * Returns lowercase hex MD5, 32 digits, or null if file is not a regular file or reading fails.
     */
    public static String computeMd5(File file) {
        String hashValue = null;
        if (file.isFile()) {
            MessageDigest messageDigest;
            FileInputStream stream = null;
            byte[] buffer = new byte[1024];
            int length;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
                stream = new FileInputStream(file);
                while (true) {
                    // Reads up to 1024 bytes at a time until read returns -1, so files of any size
                    // are hashed without being loaded whole.
                    length = stream.read(buffer, 0, 1024);
                    if (length == -1) {
                        break;
                    }
                    messageDigest.update(buffer, 0, length);
                }
                stream.close();
                // Signum 1 keeps the digest positive, and %032x restores the leading zeros
                // BigInteger drops, so a digest starting with byte 0x00 still gives 32 digits.
                hashValue = String.format("%032x", new BigInteger(1, messageDigest.digest()));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return hashValue;
    }

    public static void initAsync() {
        Thread th = new Thread(new Runnable() {
            public void run() {
                Logger.log("libDevice", "init:" + EngineUtils.initEngine());
            }
        });
        // The engine starts at the lowest priority.
        th.setPriority(Thread.MIN_PRIORITY);
        th.start();
    }

    /**
     * Any init result other than 0, or any thrown Error or Exception, leaves result at a non-zero
     * value and gives 1001; only a 0 result sets language "en", enables networking and returns
     * 1000. Callers in CompetitorStats test only for 1001.
     */
    static int initEngine() {
        int result = -1;
        try {
            result = AVLEngine.init(AppContext.getAppContext());
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        if (result == 0) {
            AVLEngine.setLanguage(AppContext.getAppContext(), "en");
            AVLEngine.setNetworkEnabled(true);
            return 1000;
        }
        return 1001;
    }
}
