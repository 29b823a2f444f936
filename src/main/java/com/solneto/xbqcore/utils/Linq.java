/*
 * Wraps an array for predicate queries. all reports whether every element matches, and returns
 * true for an empty array, as allMatch does.
 */
package com.solneto.xbqcore.utils;

import java.util.Arrays;
import java.util.function.Predicate;

public class Linq<T> {

    private final T[] items;

    private Linq(T[] items) {
        this.items = items;
    }

    public static <T> Linq<T> of(T[] items) {
        return new Linq<>(items);
    }

    /**
     * 是否所有元素都满足条件
     */
    public boolean all(Predicate<T> predicate) {
        return Arrays.stream(items).allMatch(predicate);
    }
}
