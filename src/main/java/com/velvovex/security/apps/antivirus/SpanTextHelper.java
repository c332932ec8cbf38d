package com.velvovex.security.apps.antivirus;

import android.text.SpannableString;
import android.text.TextUtils;

/**
 * Marks a part of a text with a span.
 */
public class SpanTextHelper {

    /**
     * The span covers the first place where part occurs in text; when it doesn't occur, the text
     * comes back without it.
     */
    public static SpannableString createSpannedText(String text, String part, Object span, int flags) {
        SpannableString spannable = new SpannableString(text);
        int start = TextUtils.isEmpty(part) ? -1 : text.indexOf(part);
        if (start >= 0) {
            spannable.setSpan(span, start, start + part.length(), flags);
        }
        return spannable;
    }
}
