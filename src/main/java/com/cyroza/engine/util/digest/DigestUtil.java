package com.cyroza.engine.util.digest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex, of bytes, strings and files; null when the input can't be read. */
public final class DigestUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private DigestUtil() {
    }

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    public static String md5(byte[] data) {
        return data == null ? null : hex(newMd5().digest(data));
    }

    public static String md5(String text) {
        return text == null ? null : md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5Hex(byte[] data) {
        return md5(data);
    }

    public static String hash(byte[] data) {
        return md5(data);
    }

    public static String fileDigest(String path) {
        if (path == null) {
            return null;
        }
        MessageDigest md = newMd5();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
        } catch (IOException e) {
            return null;
        }
        return hex(md.digest());
    }

    public static String fileChecksum(String path) {
        return fileDigest(path);
    }

    public static String digestFile(String path) {
        return fileDigest(path);
    }

    public static String getFileMd5(String path) {
        return fileDigest(path);
    }
}
