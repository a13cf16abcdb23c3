package com.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/** List helpers. */
public class ArrayUtils {

    /** A copy of list without repeated items, each kept at its first place. */
    public static <T> ArrayList<T> removeDuplicates(ArrayList<T> list) {
        return new ArrayList<>(new LinkedHashSet<>(list));
    }
}
