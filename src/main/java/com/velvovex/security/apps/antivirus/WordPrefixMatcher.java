/*
 * Filter matcher that accepts a value starting with the filter, or containing a space followed by
 * it, so any word may match.
 */
package com.velvovex.security.apps.antivirus;

final class WordPrefixMatcher implements Filterable.FilterMatcher {
    @Override
    public final boolean matches(String data, String filter) {
        if (data.startsWith(filter)) {
            return true;
        } else {
            String spacePrefix = String.valueOf(filter);
            return data.contains(spacePrefix.length() != 0 ? " ".concat(spacePrefix) : new String(" "));
        }
    }
}
