package com.velvovex.security.apps.antivirus;

import android.support.v4.util.SimpleArrayMap;

/**
 * An array-backed map whose entries can also be read by index.
 */
public class IndexedArrayMap<K, V> extends SimpleArrayMap<K, V> {
}
