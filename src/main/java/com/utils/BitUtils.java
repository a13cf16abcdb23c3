package com.utils;

/** Bit flags in an int. */
public class BitUtils {

    /** value with bit number position set (on) or cleared. */
    public static int setBit(int value, int position, boolean on) {
        return on ? value | (1 << position) : value & ~(1 << position);
    }
}
