package com.velvovex.security.apps.antivirus;

/**
 * Builds a crf.
 */
public class crg {
    private boolean pretty;

    /** Output is indented. */
    public crg f() {
        pretty = true;
        return this;
    }

    /** The serializer. */
    public crf j() {
        return new crf(pretty);
    }
}
