package com.velvovex.security.apps.antivirus;

import java.util.LinkedHashMap;

/**
 * A map that keeps its entries in insertion order.
 */
public class csn<K, V> extends LinkedHashMap<K, V> {
}
