/*
 * Filter matcher that accepts a value only when it begins with the filter text, using
 * String.startsWith.
 */
package com.velvovex.security.apps.antivirus;

final class PrefixMatcher implements Filterable.FilterMatcher {
    @Override
    public final boolean matches(String data, String filter) {
        boolean startsWith = data.startsWith(filter);
        return startsWith;
    }
}
