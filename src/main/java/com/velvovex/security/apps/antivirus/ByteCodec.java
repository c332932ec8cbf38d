package com.velvovex.security.apps.antivirus;

/**
 * The codec for files the app ships and stores. The files in this build are kept plain, so
 * decoding hands the bytes back as they are.
 */
public final class ByteCodec {

    private ByteCodec() {
    }

    public static byte[] decode(byte[] bytes) {
        return bytes;
    }
}
