/*
 * Null-tolerant helpers for collections and maps: emptiness checks treat null as empty, and the
 * add and clearAndSet methods skip a null destination or source. The set operations build new
 * HashSets, so their results lose order and duplicates. The clearAndSet methods reuse addAll and
 * addIfNotNull and so share their null rules, and distinct is built from union and intersect.
 */
package com.dortevan.android.core.util;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CollectionUtils {
    public static boolean isEmpty(Collection<?> input) {
        return input == null || input.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> input) {
        return !isEmpty(input);
    }

    public static boolean isEmpty(Map<?, ?> input) {
        return input == null || input.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> input) {
        return !isEmpty(input);
    }

    /**
     * Copies only the values, in index order, and drops the keys; a null array gives null rather
     * than an empty list.
     */
    public static <T> List<T> asList(SparseArray<T> input) {
        List<T> result;
        if (input == null) {
            result = null;
        } else {
            result = new ArrayList<>(input.size());
            for (int i = 0; i < input.size(); i++) {
                result.add(input.valueAt(i));
            }
        }
        return result;
    }

    /**
     * Returns the union of two collections.
     * @param coll1 first collection
     * @param coll2 second collection
     * @param <T> type
     * @return union of two collections
     */
    public static <T> Collection<T> union(Collection<T> coll1, Collection<T> coll2) {
        // Copying both inputs into hash sets merges them without duplicates, e.g. [1,2,2] and
        // [2,3] give {1,2,3}.
        Set<T> result = new HashSet<>(coll1);
        result.addAll(new HashSet<>(coll2));
        return result;
    }

    /**
     * Returns the common elements of two collections.
     * @param coll1 first collection
     * @param coll2 second collection
     * @param <T> type
     * @return common elements of two collections
     */
    public static <T> Collection<T> intersect(Collection<T> coll1, Collection<T> coll2) {
        // Keeps only elements found in both, e.g. [1,2,3] and [2,3,4] give {2,3}.
        Set<T> result = new HashSet<>(coll1);
        result.retainAll(new HashSet<>(coll2));
        return result;
    }

    /**
     * Returns the distinct elements of two collections.
     * @param coll1 first collection
     * @param coll2 second collection
     * @param <T> type
     * @return the distinct elements of two collections
     */
    public static <T> Collection<T> distinct(Collection<T> coll1, Collection<T> coll2) {
        // Union minus intersection, so [1,2,3] and [2,3,4] give {1,4}.
        Collection<T> result = union(coll1, coll2);
        result.removeAll(intersect(coll1, coll2));
        return result;
    }

    public static <V> List<V> emptyIfNull(List<V> arg) {
        // Null yields the shared immutable empty list, so callers must not add to the result.
        return arg == null ? Collections.<V>emptyList() : arg;
    }

    public static <V> Set<V> emptyIfNull(Set<V> arg) {
        return arg == null ? Collections.<V>emptySet() : arg;
    }

    public static <K, V> Map<K, V> emptyIfNull(Map<K, V> arg) {
        return arg == null ? Collections.<K, V>emptyMap() : arg;
    }

    public static <V> void addAll(Collection<V> dest, Collection<V> src) {
        if (src != null && dest != null) {
            dest.addAll(src);
        }
    }

    public static <K, V> void addAll(Map<K, V> dest, Map<K, V> src) {
        if (src != null && dest != null) {
            dest.putAll(src);
        }
    }

    public static <V> void addIfNotNull(Collection<V> dest, V item) {
        if (dest != null && item != null) {
            dest.add(item);
        }
    }

    public static <K, V> void addIfNotNull(Map<K, V> dest, K key, V item) {
        // Both key and item must be non-null, or nothing is put.
        if (dest != null && key != null && item != null) {
            dest.put(key, item);
        }
    }

    public static <V> void clearAndSet(Collection<V> dest, Collection<V> src) {
        // Dest is cleared even when src is null, leaving it empty.
        if (dest != null) {
            dest.clear();
            addAll(dest, src);
        }
    }

    public static <V> void clearAndSet(Collection<V> dest, V item) {
        if (dest != null) {
            dest.clear();
            addIfNotNull(dest, item);
        }
    }

    public static <K, V> void clearAndSet(Map<K, V> dest, Map<K, V> src) {
        if (dest != null) {
            dest.clear();
            addAll(dest, src);
        }
    }

    public static <K, V> void clearAndSet(Map<K, V> dest, K key, V item) {
        // A null key or item leaves the map cleared and empty.
        if (dest != null) {
            dest.clear();
            addIfNotNull(dest, key, item);
        }
    }

    public static <V> void purgeNullValues(Collection<V> cleanIt) {
        if (cleanIt != null) {
            // Collection.remove drops one null per call and returns true while it found one, so
            // the loop ends once no null is left.
            while (cleanIt.remove(null)) {
                // Nothing to do here; the while-remove idiom does it all
            }
        }
    }

    public static <V> void insertAt(List<V> input, int index, V item) {
        if (input != null && item != null) {
            // A null list or item is ignored; the index passes through RangeUtils.snapToRange with
            // 0 and the list size before insertion.
            final int positionToUse = RangeUtils.snapToRange(0, index, input.size());
            input.add(positionToUse, item);
        }
    }
}
