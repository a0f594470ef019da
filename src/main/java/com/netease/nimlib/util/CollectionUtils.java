/*
 * Helpers that read, transform, filter, batch, sort, build and print collections. Many names are
 * aliases that forward to one implementation, so changes in behaviour belong in that
 * implementation. The transform, convert, mapList and collect variants call map. removeMatching
 * calls removeIf, toSingletonList calls toList, and asList calls listOf. The join, joinToString,
 * toString and toLogString variants end in the five-argument join. Returned lists and maps are
 * newly built, while removeIf changes the given collection in place and forEachBatch hands out
 * views of a given list.
 */
package com.netease.nimlib.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * 集合工具。所有方法接受 null 集合（视为空集合）。
 * <p>
 * 带 boolean ignoreNull 参数的变换方法在 ignoreNull 为 true 时丢弃变换结果为 null 的元素。
 */
public class CollectionUtils {

    /**
     * 一次请求里最多的元素个数，见 {@link #isWithinLimit(Collection)}
     */
    public static final int BATCH_LIMIT = 100;

    /**
     * 元素变换
     */
    public interface Transformer<F, T> {
        /**
         * Called once per element, in iteration order. It may return null, which the ignoreNull
         * variants can drop.
         */
        T transform(F from);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(Map<?, ?> map) {
        return map == null ? 0 : map.size();
    }

    /**
     * 元素个数不超过 {@link #BATCH_LIMIT}，可一次发出
     */
    public static boolean isWithinLimit(Collection<?> collection) {
        // A null collection has size 0 and passes. 100 elements pass and 101 do not.
        return size(collection) <= BATCH_LIMIT;
    }

    /* ---------------- 变换 ---------------- */

    public static <F, T> ArrayList<T> map(Collection<F> from, Transformer<? super F, ? extends T> transformer) {
        return map(from, false, transformer);
    }

    public static <F, T> ArrayList<T> map(Collection<F> from, boolean ignoreNull, Transformer<? super F, ? extends T> transformer) {
        // The capacity is the input size; a null input returns this empty list.
        ArrayList<T> result = new ArrayList<>(size(from));
        if (from == null) {
            return result;
        }
        for (F item : from) {
            T to = transformer.transform(item);
            // If "b" maps to null, mapping ["a", "b"] gives ["A", null], or ["A"] with ignoreNull.
            if (to != null || !ignoreNull) {
                result.add(to);
            }
        }
        return result;
    }

    public static <F, T> ArrayList<T> transform(Collection<F> from, Transformer<? super F, ? extends T> transformer) {
        return map(from, false, transformer);
    }

    public static <F, T> ArrayList<T> transform(Collection<F> from, boolean ignoreNull, Transformer<? super F, ? extends T> transformer) {
        return map(from, ignoreNull, transformer);
    }

    public static <F, T> ArrayList<T> convert(Collection<F> from, Transformer<? super F, ? extends T> transformer) {
        return map(from, false, transformer);
    }

    public static <F, T> ArrayList<T> convert(Collection<F> from, boolean ignoreNull, Transformer<? super F, ? extends T> transformer) {
        return map(from, ignoreNull, transformer);
    }

    public static <F, T> ArrayList<T> mapList(Collection<F> from, Transformer<? super F, ? extends T> transformer) {
        return map(from, false, transformer);
    }

    public static <F, T> ArrayList<T> mapList(Collection<F> from, boolean ignoreNull, Transformer<? super F, ? extends T> transformer) {
        return map(from, ignoreNull, transformer);
    }

    public static <F, T> ArrayList<T> collect(Collection<F> from, boolean ignoreNull, Transformer<? super F, ? extends T> transformer) {
        return map(from, ignoreNull, transformer);
    }

    /**
     * 按键分组，保持元素原来的先后；ignoreNull 为 true 时丢弃键为 null 的元素
     */
    public static <K, T> Map<K, ArrayList<T>> groupBy(Collection<T> from, boolean ignoreNull, Transformer<? super T, ? extends K> keyOf) {
        // Keys keep the order in which they are first seen. With ignoreNull false, a null key
        // forms its own group, which LinkedHashMap allows. For example, [1, 2, 3] keyed by parity
        // gives {odd=[1, 3], even=[2]}.
        Map<K, ArrayList<T>> result = new LinkedHashMap<>();
        if (from == null) {
            return result;
        }
        for (T item : from) {
            K key = keyOf.transform(item);
            if (key == null && ignoreNull) {
                continue;
            }
            ArrayList<T> group = result.get(key);
            if (group == null) {
                group = new ArrayList<>();
                result.put(key, group);
            }
            group.add(item);
        }
        return result;
    }

    /* ---------------- 查找、过滤 ---------------- */

    public static <T> T find(Collection<T> collection, Predicate<? super T> predicate) {
        // A null return means either no match or a matching null element.
        if (collection != null) {
            for (T item : collection) {
                if (predicate.test(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 第一个满足条件的元素的位置，没有时为 -1
     */
    public static <T> int indexOf(List<T> list, Predicate<? super T> predicate) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (predicate.test(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static <T> ArrayList<T> filter(Collection<T> collection, Predicate<? super T> predicate) {
        ArrayList<T> result = new ArrayList<>();
        if (collection != null) {
            for (T item : collection) {
                if (predicate.test(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * 原地删除满足条件的元素
     *
     * @return 是否删除了元素
     */
    public static <T> boolean removeIf(Collection<T> collection, Predicate<? super T> predicate) {
        boolean removed = false;
        if (collection != null) {
            // Removal goes through the iterator, so the collection must support it. A fixed-size
            // list such as one from Arrays.asList throws UnsupportedOperationException on a match.
            Iterator<T> it = collection.iterator();
            while (it.hasNext()) {
                if (predicate.test(it.next())) {
                    it.remove();
                    removed = true;
                }
            }
        }
        return removed;
    }

    public static <T> boolean removeMatching(Collection<T> collection, Predicate<? super T> predicate) {
        return removeIf(collection, predicate);
    }

    public static <T> void forEach(Collection<T> collection, Consumer<? super T> action) {
        if (collection != null) {
            for (T item : collection) {
                action.accept(item);
            }
        }
    }

    /**
     * 按每批至多 batchSize 个元素依次处理，例如 450 个元素、每批 200 个分为 200、200、50 三批
     */
    public static <T> void forEachBatch(Collection<T> collection, int batchSize, Consumer<List<T>> action) {
        // A List, or null, is used as is; other collections are copied so that subList can be
        // taken. The cast is unchecked but is applied only when the input is a List or null.
        List<T> list = collection == null || collection instanceof List ? (List<T>) collection : new ArrayList<>(collection);
        int size = size(list);
        // The loop only ends for a positive batchSize. A null or empty collection runs the action
        // zero times.
        for (int from = 0; from < size; from += batchSize) {
            // Each batch is a subList view, so for a List input, changes the action makes show in
            // the caller's list. Structural changes to that list during the loop invalidate the
            // views.
            action.accept(list.subList(from, Math.min(from + batchSize, size)));
        }
    }

    public static <T> boolean addAll(Collection<T> target, Collection<? extends T> items) {
        // Returns false without change when either side is null; otherwise returns whatever addAll
        // reports.
        if (target == null || items == null) {
            return false;
        }
        return target.addAll(items);
    }

    /* ---------------- 排序 ---------------- */

    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        // Null, empty and one-element lists are left untouched.
        if (list != null && list.size() > 1) {
            Collections.sort(list, comparator);
        }
    }

    /**
     * 合并两个已按 comparator 排好序的列表。limit 大于 0 时只保留前 limit 个，
     * 但与第 limit 个相等的元素一并保留，所以结果可能多于 limit 个。
     */
    public static <T> List<T> mergeSorted(List<T> first, List<T> second, int limit, Comparator<? super T> comparator) {
        // Null inputs act as empty lists, and neither input is changed. A limit of 0 or less keeps
        // every element.
        List<T> a = first == null ? Collections.<T>emptyList() : first;
        List<T> b = second == null ? Collections.<T>emptyList() : second;
        List<T> result = new ArrayList<>(a.size() + b.size());
        int i = 0;
        int j = 0;
        while (i < a.size() || j < b.size()) {
            T next;
            // On a tie the element from first goes first, so equal elements keep first-then-second
            // order.
            if (j >= b.size() || (i < a.size() && comparator.compare(a.get(i), b.get(j)) <= 0)) {
                next = a.get(i++);
            } else {
                next = b.get(j++);
            }
            // With limit 2, merged values 1, 2, 2, 3 add 1 and 2, then add the second 2 because it
            // equals the last kept element. The merge then stops at 3, giving [1, 2, 2].
            if (limit > 0 && result.size() >= limit
                    && comparator.compare(result.get(result.size() - 1), next) != 0) {
                break;
            }
            result.add(next);
        }
        return result;
    }

    /* ---------------- 构造 ---------------- */

    public static <T> ArrayList<T> toList(T item) {
        ArrayList<T> list = new ArrayList<>(1);
        // A null item gives a one-element list holding null.
        list.add(item);
        return list;
    }

    public static <T> ArrayList<T> toSingletonList(T item) {
        return toList(item);
    }

    @SafeVarargs
    public static <T> ArrayList<T> listOf(T... items) {
        // Copied into an ArrayList so the result can grow, unlike the fixed-size list from
        // Arrays.asList.
        return new ArrayList<>(Arrays.asList(items));
    }

    @SafeVarargs
    public static <T> ArrayList<T> asList(T... items) {
        return listOf(items);
    }

    /* ---------------- 比较、文字 ---------------- */

    /**
     * 元素依次相等（null 与空集合相等）
     */
    public static boolean contentEquals(Collection<?> a, Collection<?> b) {
        // If either side is null or empty, the two are equal only when both are.
        if (isEmpty(a) || isEmpty(b)) {
            return isEmpty(a) && isEmpty(b);
        }
        // Sizes are compared first so the two iterators stay in step. Iteration order decides the
        // answer, so two sets with the same elements can compare unequal.
        if (a.size() != b.size()) {
            return false;
        }
        Iterator<?> ia = a.iterator();
        Iterator<?> ib = b.iterator();
        while (ia.hasNext()) {
            if (!Objects.equals(ia.next(), ib.next())) {
                return false;
            }
        }
        return true;
    }

    public static String join(Collection<?> collection, String separator) {
        return join(collection, separator, String::valueOf);
    }

    public static <T> String join(Collection<T> collection, String separator, Transformer<? super T, ?> toText) {
        return join(collection, separator, "", "", toText);
    }

    /**
     * 例如 join([1, 2], ",", "[", "]", ...) 得 "[1,2]"
     */
    public static <T> String join(Collection<T> collection, String separator, String prefix, String suffix, Transformer<? super T, ?> toText) {
        // The separator is added before each element except the first. A single element gives
        // prefix, text and suffix, and a null collection gives only prefix and suffix.
        StringBuilder sb = new StringBuilder(prefix);
        if (collection != null) {
            boolean first = true;
            for (T item : collection) {
                if (!first) {
                    sb.append(separator);
                }
                first = false;
                sb.append(toText.transform(item));
            }
        }
        return sb.append(suffix).toString();
    }

    public static String joinToString(Collection<?> collection) {
        // For example, ["a", "b"] gives "[a, b]" and null gives "[]".
        return join(collection, ", ", "[", "]", String::valueOf);
    }

    public static String toString(Collection<?> collection) {
        // Unlike joinToString, a null collection prints "null" rather than "[]".
        return collection == null ? "null" : joinToString(collection);
    }

    /**
     * 日志用的描述：元素个数和元素，例如 "size=2 [a, b]"，null 为 "null"
     */
    public static String describe(Collection<?> collection) {
        return collection == null ? "null" : "size=" + collection.size() + " " + joinToString(collection);
    }

    public static String toLogString(Collection<?> collection) {
        return describe(collection);
    }
}
