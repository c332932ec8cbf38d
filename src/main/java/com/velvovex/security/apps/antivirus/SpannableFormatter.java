/*
 * Formats a string with java.util.Formatter into a list of SpannableString pieces, one for each
 * append the Formatter makes, instead of one string. setTextColor and setTextSize give every piece
 * a default span, then override it on pieces whose text equals the string form of a format
 * argument; build joins the pieces in order. The constructor needs a non-null format and at least
 * one argument; otherwise no pieces exist, the style calls do nothing and build returns an empty
 * builder.
 */
package com.velvovex.security.apps.antivirus;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * 创建多样式的格式化文本
 *
 */
public class SpannableFormatter {

    /**
     * Pieces in output order, one per append the Formatter made. Null when the constructor skipped
     * formatting.
     */
    private List<SpannableString> spans;
    /**
     * Kept so that the style methods can match pieces against each argument's toString and check
     * that the style arrays line up one-to-one with the arguments.
     */
    private Object[] formatArgs;

    public SpannableFormatter(String format, Object... args) {
        this(Locale.getDefault(), format, args);
    }

    public SpannableFormatter(Locale locale, String format, Object... args) {
        if (format != null && args != null && args.length > 0) {
            this.formatArgs = args;
            SpanCollector spanCollector = new SpanCollector();
            Formatter formatter = new Formatter(spanCollector, locale);
            // Each append from the Formatter becomes its own piece, so literal text and converted
            // arguments can arrive as separate pieces that can be styled apart.
            formatter = formatter.format(format, args);

            this.spans = ((SpanCollector) formatter.out()).getSpans();
        }
    }

    public SpannableFormatter setTextColor(int resultColor, int... colors) {
        // Does nothing unless colors has exactly one entry per argument. For example, with args
        // (3, 10) and colors (red, blue), a piece "10" gets resultColor and then blue, while a
        // literal piece " of " keeps resultColor. Matching is by text, so a piece equal to two
        // arguments takes the first one's color.
        if (spans != null && colors != null && colors.length == this.formatArgs.length) {
            for (SpannableString spannableString : spans) {
                spannableString.setSpan(new ForegroundColorSpan(resultColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                for (int i = 0; i < this.formatArgs.length; i++) {
                    if (TextUtils.equals(spannableString, this.formatArgs[i].toString())) {
                        spannableString.setSpan(new ForegroundColorSpan(colors[i]), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                }
            }
        }
        return this;
    }

    public SpannableFormatter setTextSize(int resultSize, int... sizes) {
        // Matches pieces the same way as setTextColor but uses AbsoluteSizeSpan. The sizes are in
        // pixels, because the span is built without the dip flag.
        if (spans != null && sizes != null && sizes.length == this.formatArgs.length) {
            for (SpannableString spannableString : spans) {
                spannableString.setSpan(new AbsoluteSizeSpan(resultSize), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                for (int i = 0; i < this.formatArgs.length; i++) {
                    if (TextUtils.equals(spannableString, this.formatArgs[i].toString())) {
                        spannableString.setSpan(new AbsoluteSizeSpan(sizes[i]), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                }
            }
        }
        return this;
    }

    /**
     * Appends the pieces in order, so the result reads the same as the formatted string and
     * carries any spans set before this call.
     */
    public SpannableStringBuilder build() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (spans != null) {
            for (SpannableString span : spans) {
                builder.append(span);
            }
        }

        return builder;
    }

    /**
     * Appendable sink for Formatter. Every non-null CharSequence piece passed to append is kept
     * as its text.
     */
    class SpanCollector implements Appendable {
        private List<SpannableString> spans;

        private SpanCollector() {
            spans = new ArrayList<>();
        }

        @Override
        public Appendable append(CharSequence csq) throws IOException {
            if (csq != null) {
                spans.add(new SpannableString(csq.toString()));
            }
            return null;
        }

        @Override
        public Appendable append(CharSequence csq, int start, int end) throws IOException {
            // Ranged and single-character appends both go through append(CharSequence), so every
            // piece is stored the same way.
            append(csq.subSequence(start, end));
            return null;
        }

        @Override
        public Appendable append(char c) throws IOException {
            append(String.valueOf(c));
            return null;
        }

        List<SpannableString> getSpans() {
            return spans;
        }
    }
}
