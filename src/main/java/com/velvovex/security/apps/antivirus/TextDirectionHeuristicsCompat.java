package com.velvovex.security.apps.antivirus;

import android.support.v4.text.TextDirectionHeuristicCompat;

/**
 * Text direction rules: FIRSTSTRONG_LTR takes the first strong character and defaults to
 * left-to-right, FIRSTSTRONG_RTL does the same but defaults to right-to-left.
 */
public final class TextDirectionHeuristicsCompat {

    private TextDirectionHeuristicsCompat() {
    }

    public interface Heuristic {
        /** Whether the given range of text reads right to left. */
        boolean isRtl(CharSequence text, int start, int count);
    }

    public static final Heuristic FIRSTSTRONG_LTR = wrap(android.support.v4.text.TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR);

    public static final Heuristic FIRSTSTRONG_RTL = wrap(android.support.v4.text.TextDirectionHeuristicsCompat.FIRSTSTRONG_RTL);

    private static Heuristic wrap(final TextDirectionHeuristicCompat heuristic) {
        return new Heuristic() {
            @Override
            public boolean isRtl(CharSequence text, int start, int count) {
                return heuristic.isRtl(text, start, count);
            }
        };
    }
}
