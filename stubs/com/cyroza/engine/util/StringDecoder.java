// Stand-in for the SDK's decoder of its hidden built-in strings: they are not decoded here, so a hidden value comes back as it was stored and a configured value has to be used instead.
package com.cyroza.engine.util;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String encoded) {
        return encoded;
    }
}
