package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.SpannableString;

/**
 * 增加span能力
 */
public class SpanUtils {
    /**
     * 创建文本中的特定文字的样式文本
     *
     * @param resource   原文本（文本要求不能为null）
     * @param styleStr   要设置样式的特定文字（需要确保在原文本中存在）
     * @param styleSpan  样式
     * @param styleFlags 样式标志
     * @return return SpannableString
     */
    public static SpannableString createSpannedText(String resource, String styleStr, Object
            styleSpan, int styleFlags) {
        SpannableString spannableString = new SpannableString(resource);

        // Only the first occurrence is styled. For "a b a" with "a", only index 0 to 1 is styled.
        // If styleStr is absent, the text comes back unstyled.
        int start = resource.indexOf(styleStr);

        if (start >= 0) {
            spannableString.setSpan(styleSpan, start, start + styleStr.length(), styleFlags);
        }

        return spannableString;
    }

    /**
     * 创建文本中的特定文字的多个样式文本
     *
     * @param resource    原文本（文本要求不能为null）
     * @param styleStr    要设置样式的特定文字（需要确保在原文本中存在）
     * @param styleSpans  多个样式
     * @param styleFlags  样式标志
     * @return SpannableString
     */
    public static SpannableString createMultiSpannedText(String resource, String styleStr, Object[] styleSpans, int styleFlags) {
        SpannableString spannableString = new SpannableString(resource);

        int start = resource.indexOf(styleStr);
        if (start >= 0) {
            // Every span in the array covers the same single range.
            for (Object styleSpan : styleSpans) {
                spannableString.setSpan(styleSpan, start, start + styleStr.length(), styleFlags);
            }
        }
        return spannableString;
    }

    /**
     * Formats the string with the locale of the context's configuration.
     * If the context is null or some unpredicted errors occur, we will silently
     * use the default string format as a fallback solution.
     *
     * @param context context
     * @param format format
     * @param formatArgs formatArgs
     * @return the formatted string
     */
    public static String formatLocalized(Context context, String format, Object... formatArgs) {
        String result;
        if (context == null) {
            result = String.format(format, formatArgs);
        } else {
            try {
                Configuration configuration = context.getResources().getConfiguration();
                // From API 24 the first locale of the list is used. Older versions read the single
                // locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    result = String.format(configuration.getLocales().get(0), format, formatArgs);
                } else {
                    result = String.format(configuration.locale, format, formatArgs);
                }
            } catch (Exception e) {
                result = String.format(format, formatArgs);
            }
        }

        return result;
    }
}
