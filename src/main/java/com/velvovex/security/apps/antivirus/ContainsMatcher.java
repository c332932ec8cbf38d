/*
 * Filter matcher that accepts a value when the filter text occurs anywhere within it, using
 * String.contains.
 */
package com.velvovex.security.apps.antivirus;

final class ContainsMatcher implements Filterable.FilterMatcher {
    @Override
    public final boolean matches(String data, String filter) {
        boolean contains = data.contains(filter);
        return contains;
    }
}
