/*
 * Static factories for lists, sets and maps. Overloads with a leading fixedSize, and the mutable
 * ones, return the bare collection; most others wrap it read-only or return a shared Collections
 * empty or singleton instance. Every hash-based set or map comes from the private newSet, newMap,
 * newLinkedSet or newLinkedMap helpers, which take an expected size and an allowGrowth flag. The
 * flag picks load factor 0.75 (true) or 1.0 (false), and for unordered types also the size limit
 * (128 or 256) up to which CompactSet or CompactMap is used instead of HashSet or HashMap.
 * Array-based map builders call checkLengths before putEntries walks the arrays by index.
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.Nullable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CollectionFactory {

    /**
     * Holds only static members; the private constructor prevents instances.
     */
    private CollectionFactory() {
    }

    @Deprecated
    public static <T> List<T> emptyList() {
        // Returns the shared immutable empty list from java.util.Collections, so adding to it
        // throws UnsupportedOperationException; newArrayList is the mutable counterpart.
        return java.util.Collections.emptyList();
    }

    public static <T> List<T> newList(int expectedSize) {
        // Zero uses the no-argument ArrayList constructor and any other value becomes the initial
        // capacity, so a negative size makes ArrayList throw IllegalArgumentException.
        return expectedSize == 0 ? newArrayList() : newListWithCapacity(expectedSize, true);
    }

    public static <T> List<T>  listOf(int fixedSize, T e1) {
        // The capacity is never below the element count: fixedSize 0 gives capacity 1, and
        // fixedSize 8 gives capacity 8 with one element stored, leaving room for seven more before
        // the list grows.
        List<T> list = newListWithCapacity(Math.max(fixedSize, 1), true);
        list.add(e1);
        return list;
    }

    public static <T> List<T>  listOf(int fixedSize, T e1, T e2) {
        List<T> list = newListWithCapacity(Math.max(fixedSize, 2), true);
        list.add(e1);
        list.add(e2);
        return list;
    }

    private static <T> List<T> newListWithCapacity(int expectedSize, boolean allowGrowth) {
        return new ArrayList<>(expectedSize);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T>  listOf(int fixedSize, T... elements) {
        // The list is sized for whichever is larger, the requested size or the number of elements
        // actually passed.
        int finalSize = Math.max(fixedSize, elements.length);
        List<T> list;
        // Nothing requested and nothing passed gives a default-capacity empty list.
        if (finalSize == 0) {
            list = newArrayList();
        } else if (elements.length == 0) {
            // Only a size was given, e.g. fixedSize 5 with no elements gives an empty list with
            // capacity 5.
            list = newList(fixedSize);
        } else if (elements.length == finalSize) {
            // fixedSize is not above the element count, e.g. fixedSize 2 with three elements gives
            // a three-element list copied from the array, so later writes to the array do not show
            // up in it.
            list = new ArrayList<>(Arrays.asList(elements));
        } else {
            // fixedSize exceeds the element count, e.g. fixedSize 10 with three elements gives
            // capacity 10 and size 3.
            list = newListWithCapacity(finalSize, true);
            list.addAll(Arrays.asList(elements));
        }
        return list;
    }

    @Deprecated
    public static <T> List<T>  listOf(T element) {
        // A singleton list is fixed at one element, so set and add both throw
        // UnsupportedOperationException.
        return java.util.Collections.singletonList(element);
    }

    public static <T> List<T>  listOf(T e1, T e2) {
        // Unlike the one-element and varargs overloads, this returns a mutable ArrayList with
        // capacity 2.
        return listOf(2, e1, e2);
    }

    @SafeVarargs
    @Deprecated
    public static <T> List<T>  listOf(T... elements) {
        // Zero and one elements map to shared Collections instances; two or more wrap
        // Arrays.asList over the caller's array, so the list reads through to that array and later
        // writes to it show up in the list.
        return (elements.length == 0) ? emptyList() :
            (elements.length == 1) ? listOf(elements[0]) :
                java.util.Collections.unmodifiableList(Arrays.asList(elements));
    }

    public static <K, V> Map<K, V> mapOf(int fixedSize, K k1, V v1, K k2, V v2) {
        // Any size goes through newMap with allowGrowth true, so up to 128 it is a CompactMap and
        // above that a HashMap with load factor 0.75.
        Map<K, V> map = newMap(Math.max(fixedSize, 2), true);
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }

    public static <K, V> Map<K, V> mapOf(int fixedSize, K k1, V v1, K k2, V v2, K k3, V v3) {
        Map<K, V> map = newMap(Math.max(fixedSize, 3), true);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        return map;
    }

    private static <K, V> Map<K, V> fillMap(int mapSize, boolean existingMap, K[] keys, V[] values) {
        // Keys and values must already have matching lengths; every caller runs checkLengths
        // first, because putEntries reads values[i] for each key index.
        return putEntries(newMap(mapSize, existingMap), keys, values);
    }

    public static <K, V> Map<K, V> mapOf(int fixedSize, K[] keys, V[] values) {
        // Checked before any sizing, so a mismatch throws IllegalArgumentException before a map is
        // built.
        checkLengths(keys, values);
        int finalSize = Math.max(fixedSize, keys.length);
        // fixedSize 0 with no keys gives a default CompactMap; fixedSize 4 with no keys gives
        // newMap(4); fixedSize 4 with two keys gives a map sized 4 holding those two entries.
        return (finalSize == 0) ? newCompactMap() :
            (keys.length == 0) ? newMap(fixedSize) :
                fillMap(finalSize, true, keys, values);
    }

    public static <K, V> Map<K, V>  mapOf(K k1, V v1, K k2, V v2, K k3, V v3) {
        // With allowGrowth false the compact limit is 256, so this fixed three-entry map is a
        // CompactMap sized 3 before it is wrapped read-only.
        Map<K, V> map = newMap(3, false);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        return java.util.Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V>  mapOf(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4) {
        Map<K, V> map = newMap(4, false);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        return java.util.Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V>  mapOf(K k1, V v1, K k2, V v2, K k3, V v3,
                                         K k4, V v4, K k5, V v5) {
        Map<K, V> map = newMap(5, false);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        return java.util.Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> mapOf(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) {
        Map<K, V> map = newMap(6, false);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        map.put(k6, v6);
        return java.util.Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> mapOf(K[] keys, V[] values) {
        checkLengths(keys, values);
        // Two or more keys are copied into a new map sized to the key count with allowGrowth
        // false: up to 256 keys give a CompactMap, more give a HashMap with load factor 1.0. Since
        // entries are copied, later writes to the arrays do not reach the map.
        return (keys.length == 0) ? emptyMap() :
            (keys.length == 1) ? singletonMap(keys[0], values[0]) :
                java.util.Collections.unmodifiableMap(fillMap(keys.length, false, keys, values));
    }

    private static <T> Set<T> fillSet(int setSize, boolean existingSet, T[] elements) {
        Set<T> set = newSet(setSize, existingSet);
        Collections.addAll(set, elements);
        return set;
    }

    @Deprecated
    public static <T> Set<T> setOf(T e1, T e2, T e3) {
        // Three elements with allowGrowth false stay under the 256 limit, so the backing set is
        // CompactSet(3), then wrapped read-only.
        Set<T> set = newSet(3, false);
        set.add(e1);
        set.add(e2);
        set.add(e3);
        return java.util.Collections.unmodifiableSet(set);
    }

    @Deprecated
    public static <T> Set<T> setOf(T e1, T e2, T e3, T e4) {
        Set<T> set = newSet(4, false);
        set.add(e1);
        set.add(e2);
        set.add(e3);
        set.add(e4);
        return java.util.Collections.unmodifiableSet(set);
    }

    private static <K, V> Map<K, V> putEntries(Map<K, V> map, K[] keys, V[] values) {
        // Walks by key index, so keys longer than values would run past the values array; callers
        // prevent that with checkLengths.
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }

    public static boolean isNullOrEmpty(@Nullable Collection<?> collection) {
        // Treats null and an empty collection alike, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> List<T> newArrayList(){
        return new ArrayList<>();
    }

    public static <T> List<T> mutableListOf(T e1){
        // Delegates to listOf(1, e1), giving a mutable ArrayList of capacity 1 holding e1.
        return listOf(1,e1);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T>  mutableListOf(T... elements) {
        // Copies the elements into a new ArrayList, so the list is independent of the passed array
        // and can grow.
        return elements.length == 0 ?  newArrayList() :
                new ArrayList<>(Arrays.asList(elements));
    }

    public static <K, V> Map<K, V> linkedMapOf(int fixedSize, K k1, V v1, K k2, V v2) {
        // Always a LinkedHashMap: entries iterate in put order, and a repeated key keeps its first
        // position but takes the later value.
        Map<K, V> map = newLinkedMap(Math.max(fixedSize, 2), true);
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }

    public static <K, V> Map<K, V> linkedMapOf(int fixedSize, K k1, V v1, K k2, V v2, K k3, V v3) {
        Map<K, V> map = newLinkedMap(Math.max(fixedSize, 3), true);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        return map;
    }

    private static <K, V> Map<K, V> fillLinkedMap(int mapSize, boolean existingMap, K[] keys, V[] values) {
        return putEntries(newLinkedMap(mapSize, existingMap), keys, values);
    }

    public static <K, V> Map<K, V> linkedMapOf(int fixedSize, K[] keys, V[] values) {
        checkLengths(keys, values);
        int finalSize = Math.max(fixedSize, keys.length);
        // Same branching as the unordered array overload: fixedSize 0 with no keys gives a default
        // LinkedHashMap, no keys with fixedSize 6 gives linkedMapOf(6), otherwise the keys fill a
        // LinkedHashMap sized max(fixedSize, keys.length).
        return (finalSize == 0) ? newLinkedMap() :
                (keys.length == 0) ? linkedMapOf(finalSize) :
                        fillLinkedMap(finalSize, true, keys, values);
    }

    public static <K, V> Map<K, V>  linkedMapOf(K k1, V v1, K k2, V v2, K k3, V v3) {
        // Sized to three entries with load factor 1.0, since no further puts can happen through
        // the read-only wrapper; iteration keeps argument order.
        Map<K, V> map = newLinkedMap(3, false);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        return java.util.Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V>  linkedMapOf(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4) {
        Map<K, V> map = newLinkedMap(4, false);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        return java.util.Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V>  linkedMapOf(K k1, V v1, K k2, V v2, K k3, V v3,
                                          K k4, V v4, K k5, V v5) {
        Map<K, V> map = newLinkedMap(5, false);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        return java.util.Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> linkedMapOf(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) {
        Map<K, V> map = newLinkedMap(6, false);
        map.put(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        map.put(k6, v6);
        return java.util.Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> linkedMapOf(K[] keys, V[] values) {
        checkLengths(keys, values);
        int finalSize = keys.length;
        // Zero and one keys return the shared Collections empty and singleton maps through
        // emptyMap2 and singletonMap2; from two keys on, the entries go into a LinkedHashMap with
        // load factor 1.0 that keeps array order.
        return (finalSize == 0) ? emptyMap2() :
                (finalSize == 1) ? singletonMap2(keys[0], values[0]) :
                        java.util.Collections.unmodifiableMap(fillLinkedMap(keys.length, false, keys, values));
    }

    public static <T> Set<T> newSet(int expectedSize) {
        // Zero returns a default CompactSet; other sizes take the growable path, so 128 or less
        // gives CompactSet(expectedSize) and 129 or more a HashSet with load factor 0.75.
        return (expectedSize == 0) ? newCompactSet() : newSet(expectedSize, true);
    }

    public static <T> Set<T>  setOf(int fixedSize, T e1) {
        Set<T> set = newSet(Math.max(fixedSize, 1), true);
        set.add(e1);
        return set;
    }

    public static <T> Set<T>  setOf(int fixedSize, T e1, T e2) {
        Set<T> set = newSet(Math.max(fixedSize, 2), true);
        set.add(e1);
        set.add(e2);
        return set;
    }

    private static <T> Set<T> newSet(int expectedSize, boolean allowGrowth) {
        float loadFactor = allowGrowth ? 0.75f : 1.0f;
        // Small sets use the compact implementation, larger ones fall back to HashSet.
        int compactSize = allowGrowth ? 128 : 256;
        // Worked cases: expectedSize 200 with allowGrowth true exceeds 128 and yields HashSet(200,
        // 0.75f); the same size with allowGrowth false is within 256 and yields CompactSet(200).
        // The load factor only reaches the HashSet branch.
        return (expectedSize <= compactSize) ?
                new CompactSet<>(expectedSize) :
                new HashSet<>(expectedSize, loadFactor);
    }

    private static <T> Set<T> fillLinkedSet(int setSize, boolean existingSet, T[] elements) {
        Set<T> set = newLinkedSet(setSize, existingSet);
        Collections.addAll(set, elements);
        return set;
    }

    @SuppressWarnings("unchecked")
    public static <T> Set<T>  setOf(int fixedSize, T... elements){
        int finalSize = Math.max(fixedSize, elements.length);
        // fixedSize 0 with no elements gives a default CompactSet; fixedSize 5 with no elements
        // gives newSet(5); otherwise the set is sized max(fixedSize, elements.length) and filled
        // in array order.
        return (finalSize == 0) ? newCompactSet() :
            (elements.length == 0) ? newSet(fixedSize) : fillSet(finalSize, true, elements);
    }

    @Deprecated
    public static <T> Set<T>  setOf(T e1, T e2) {
        Set<T> set = newSet(2, false);
        set.add(e1);
        set.add(e2);
        return java.util.Collections.unmodifiableSet(set);
    }

    public static <T> Set<T>  linkedSetOf(T e1, T e2, T e3) {
        // A LinkedHashSet sized 3 with load factor 1.0 keeps argument order; a duplicate is kept
        // once, at its first position.
        Set<T> set = newLinkedSet(3, false);
        set.add(e1);
        set.add(e2);
        set.add(e3);
        return java.util.Collections.unmodifiableSet(set);
    }

    public static <T> Set<T>  linkedSetOf(T e1, T e2, T e3, T e4) {
        Set<T> set = newLinkedSet(4, false);
        set.add(e1);
        set.add(e2);
        set.add(e3);
        set.add(e4);
        return java.util.Collections.unmodifiableSet(set);
    }

    public static <K, V> Map<K, V>  mapOf(K k1, V v1, K k2, V v2) {
        Map<K, V> map = newMap(2, false);
        map.put(k1, v1);
        map.put(k2, v2);
        return java.util.Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> mutableMapOf(K k1, V v1, K k2, V v2, K k3, V v3) {
        return mapOf(3, k1, v1, k2, v2, k3, v3);
    }

    public static <K, V> Map<K, V> mutableMapOf(K[] keys, V[] values) {
        checkLengths(keys, values);
        int finalSize = keys.length;
        // Zero keys give a default CompactMap, so even the empty result is mutable; otherwise the
        // map is sized to the key count with allowGrowth true.
        return (finalSize == 0) ? newCompactMap() :
                fillMap(keys.length, true, keys, values);
    }

    @Deprecated
    public static <T> Set<T> emptySet(){
        return java.util.Collections.emptySet();
    }

    public static <T> Set<T> newLinkedSet(int expectedSize) {
        // Zero uses the default LinkedHashSet constructor; other sizes use load factor 0.75, and a
        // negative size makes LinkedHashSet throw IllegalArgumentException.
        return (expectedSize == 0) ? newLinkedSet() : newLinkedSet(expectedSize, true);
    }

    public static <T> Set<T>  linkedSetOf(int fixedSize, T e1) {
        Set<T> set = newLinkedSet(Math.max(fixedSize, 1), true);
        set.add(e1);
        return set;
    }

    public static <T> Set<T>  linkedSetOf(int fixedSize, T e1, T e2) {
        Set<T> set = newLinkedSet(Math.max(fixedSize, 2), true);
        set.add(e1);
        set.add(e2);
        return set;
    }

    private static <T> Set<T> newLinkedSet(int expectedSize, boolean allowGrowth) {
        float loadFactor = allowGrowth ? 0.75f : 1.0f;
        // Unlike newSet, there is no compact branch: every size becomes a LinkedHashSet, and
        // allowGrowth only picks the load factor.
        return new LinkedHashSet<>(expectedSize, loadFactor);
    }

    @SuppressWarnings("unchecked")
    public static <T> Set<T>  linkedSetOf(int fixedSize, T... elements){
        int finalSize = Math.max(fixedSize, elements.length);
        return (finalSize == 0) ? newCompactSet() :
            (elements.length == 0) ? newLinkedSet(fixedSize) : fillLinkedSet(finalSize, true, elements) ;
    }

    @Deprecated
    public static <T> Set<T>  setOf(T e1) {
        return Collections.singleton(e1);
    }

    public static <T> Set<T>  linkedSetOf(T e1, T e2) {
        Set<T> set = newLinkedSet(2, false);
        set.add(e1);
        set.add(e2);
        return java.util.Collections.unmodifiableSet(set);
    }

    @SafeVarargs
    @Deprecated
    public static <T> Set<T>  linkedSetOf(T... elements){
        // Built through the setOf overloads and fillSet, not a LinkedHashSet: zero and one element
        // give shared Collections sets, two to four give read-only CompactSets, and more give
        // fillSet with allowGrowth false.
        return (elements.length == 0) ? emptySet() :
            (elements.length == 1) ? setOf(elements[0]) :
            (elements.length == 2) ? setOf(elements[0], elements[1]) :
            (elements.length == 3) ? setOf(elements[0], elements[1], elements[2]) :
            (elements.length == 4) ? setOf(elements[0], elements[1], elements[2], elements[3]) :
            java.util.Collections.unmodifiableSet(fillSet(elements.length, false, elements));
    }

    public static <K, V> Map<K, V>  newMap(int expectedSize) {
        // Mirrors newSet(int): zero gives a default CompactMap, and other sizes go through newMap
        // with allowGrowth true.
        return (expectedSize == 0) ? newCompactMap() : newMap(expectedSize, true);
    }

    public static <K, V>  Map<K, V>  mapOf(int fixedSize, K k1, V v1) {
        Map<K, V> map = newMap(Math.max(fixedSize, 1), true);
        map.put(k1, v1);
        return map;
    }

    private static <K, V> Map<K, V> newMap(int expectedSize, boolean allowGrowth) {
        float loadFactor = allowGrowth ? 0.75f : 1.0f;
        // Small maps use the compact implementation, larger ones fall back to HashMap.
        int compactSize = allowGrowth ? 128 : 256;
        // Worked cases: expectedSize 100 gives CompactMap(100) either way; expectedSize 300 gives
        // HashMap(300, 0.75f) when growable and HashMap(300, 1.0f) when not.
        return (expectedSize <= compactSize) ?
                new CompactMap<>(expectedSize) :
                new HashMap<>(expectedSize, loadFactor);
    }

    public static <K, V>  Map<K, V>  linkedMapOf(K k1, V v1, K k2, V v2) {
        Map<K, V> map = newLinkedMap(2, false);
        map.put(k1, v1);
        map.put(k2, v2);
        return java.util.Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> mutableLinkedMapOf(K k1, V v1, K k2, V v2, K k3, V v3) {
        return linkedMapOf(3, k1, v1, k2, v2, k3, v3);
    }

    public static <K, V> Map<K, V> mutableLinkedMapOf(K[] keys, V[] values) {
        checkLengths(keys, values);
        int finalSize = keys.length;
        return (finalSize == 0) ? newLinkedMap() :
                fillLinkedMap(keys.length, true, keys, values);
    }

    public static <T> Set<T> emptySet2(){
        return emptySet();
    }

    public static <T> Set<T> singletonSet(T e1){
        return setOf(e1);
    }

    public static <T> Set<T>  mutableSetOf(T e1, T e2) {
        // Goes through setOf(2, e1, e2) with allowGrowth true, so the mutable result is a
        // CompactSet(2).
        return setOf(2, e1 , e2);
    }

    @SuppressWarnings("unchecked")
    public static <T> Set<T>  setOf(T... elements){
        // Java binds calls with two to four separate reference-typed elements to the fixed-arity
        // setOf overloads before this one, so these branches serve arrays and zero or five-plus
        // arguments. Two or more elements give a read-only LinkedHashSet in array order, one gives
        // Collections.singleton, none the shared empty set.
        return (elements.length == 0) ? emptySet2() :
                (elements.length == 1) ? singletonSet(elements[0]) :
                        (elements.length == 2) ? linkedSetOf(elements[0], elements[1]) :
                                (elements.length == 3) ? linkedSetOf(elements[0], elements[1], elements[2]) :
                                        (elements.length == 4) ? linkedSetOf(elements[0], elements[1], elements[2], elements[3]) :
                                                Collections.unmodifiableSet(fillLinkedSet(elements.length, false, elements));
    }

    public static <K, V> Map<K, V>  linkedMapOf(int expectedSize) {
        // Zero gives a default LinkedHashMap; other sizes give a LinkedHashMap with load factor
        // 0.75.
        return (expectedSize == 0) ? newLinkedMap() : newLinkedMap(expectedSize, true);
    }

    public static <K, V>  Map<K, V>  linkedMapOf(int fixedSize, K k1, V v1) {
        Map<K, V> map = newLinkedMap(Math.max(fixedSize, 1), true);
        map.put(k1, v1);
        return map;
    }

    private static <K, V> Map<K, V> newLinkedMap(int expectedSize, boolean allowGrowth) {
        float loadFactor = allowGrowth ? 0.75f : 1.0f;
        // Every size becomes a LinkedHashMap; allowGrowth picks load factor 0.75 for maps that may
        // grow and 1.0 for fixed ones.
        return new LinkedHashMap<>(expectedSize, loadFactor);
    }

    public static <K, V>  Map<K, V>  mutableMapOf(K k1, V v1, K k2, V v2) {
        return mapOf(2, k1, v1, k2, v2);
    }

    public static <T> Set<T> newCompactSet() {
        return new CompactSet<>();
    }

    public static <T> Set<T>  mutableSetOf(T e1) {
        return setOf(1, e1);
    }

    public static <T> Set<T>  mutableLinkedSetOf(T e1, T e2) {
        return linkedSetOf(2, e1, e2);
    }

    @SafeVarargs
    public static <T> Set<T> mutableSetOf(T... elements){
        // No elements give a default CompactSet; otherwise the set is sized to the element count
        // with allowGrowth true, so up to 128 elements stay compact.
        return elements.length == 0 ? newCompactSet() : fillSet(elements.length, true, elements);
    }

    private static <K, V> void checkLengths(K[] keys, V[] values) {
        // Runs before any map is built; a null array fails here with NullPointerException when its
        // length is read.
        if (keys.length != values.length) {
            // Example message for three keys and two values: Key and values array lengths not
            // equal: 3 != 2.
            String message = new StringBuilder(66)
                    .append("Key and values array lengths not equal: ")
                    .append(keys.length).append(" != ")
                    .append(values.length)
                    .toString();
            throw new IllegalArgumentException(message);
        }
    }

    public static <K, V>  Map<K, V>  singletonMap(K key, V value) {
        // Returns the immutable Collections singleton map, so put and remove throw
        // UnsupportedOperationException.
        return java.util.Collections.singletonMap(key, value);
    }

    public static <K, V>  Map<K, V>  mutableLinkedMapOf(K k1, V v1, K k2, V v2) {
        return linkedMapOf(2, k1, v1, k2, v2);
    }

    public static <T> Set<T> newLinkedSet() {
        return new LinkedHashSet<>();
    }

    public static <T> Set<T>  linkedSetOf(T e1) {
        // Delegates to linkedSetOf(1, e1), so the result is a mutable LinkedHashSet sized 1, not a
        // read-only set.
        return linkedSetOf(1, e1);
    }

    @SuppressWarnings("unchecked")
    public static <T> Set<T>  mutableLinkedSetOf(T... elements){
        // Empty input still returns a mutable LinkedHashSet; otherwise one sized to the element
        // count, filled in array order.
        return (elements.length == 0) ? newLinkedSet() :
                fillLinkedSet(elements.length, true, elements);
    }

    public static <K, V>  Map<K, V>  emptyMap() {
        return java.util.Collections.emptyMap();
    }

    public static <K, V>  Map<K, V>  singletonMap2(K key, V value) {
        return singletonMap(key, value);
    }

    public static <K, V>  Map<K, V>  emptyMap2() {
        return emptyMap();
    }

    public static <K, V>  Map<K, V>  mapOf(K k1, V v1) {
        // Goes through mapOf(1, k1, v1), so unlike the longer fixed overloads the result is a
        // mutable CompactMap, not a read-only wrapper.
        return mapOf(1, k1, v1);
    }

    public static <K, V>  Map<K, V>  newCompactMap() {
        return new CompactMap<>();
    }

    public static <K, V>  Map<K, V>  linkedMapOf(K k1, V v1) {
        // Delegates to linkedMapOf(1, k1, v1), giving a mutable LinkedHashMap sized 1.
        return linkedMapOf(1, k1, v1);
    }

    public static <K, V> Map<K, V> newLinkedMap() {
        return new LinkedHashMap<>();
    }
}
