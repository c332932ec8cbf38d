/*
 * Contract for buffers that can be narrowed by a text query, plus three shared matcher strategies:
 * prefix, word prefix and substring; filterByQuery is the form of filter that takes no matcher
 * argument.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;

public interface Filterable {
    public static final FilterMatcher STARTS_WITH = new PrefixMatcher();
    public static final FilterMatcher WORD_PREFIX = new WordPrefixMatcher();
    static final FilterMatcher CONTAINS = new ContainsMatcher();

    void filter(Context context, FilterMatcher filterMatcher, String filter);

    void filterByQuery(Context context, String query);

    public interface FilterMatcher {
        boolean matches(String operand1, String operand2);
    }
}
