/*
 * Value wrapper for one packed int, with static _impl helpers that work on the raw int so callers
 * can decode it without boxing. Instances delegate equals, hashCode and toString to those helpers.
 */
package com.utils;

// packs an offset into the upper bits and a count into the lowest 8 bits of one int
final class OffsetAndNum {
    private final int v;

    OffsetAndNum(int v) {
        this.v = v;
    }

    public static String toString_impl(int i) {
        return "OffsetAndNum(v=" + i + ")";
    }

    public static final OffsetAndNum box_impl(int i) {
        return new OffsetAndNum(i);
    }

    /**
     * The unsigned shift keeps the offset non-negative, with 24 bits giving 0 to 16777215. For
     * example, 0x0305 gives offset 3, and component2_impl gives count 5.
     */
    public static final int component1_impl(int i) {
        return i >>> 8;
    }

    public static final int component2_impl(int i) {
        return i & 0xff;
    }

    public static int constructor_impl(int i) {
        return i;
    }

    /**
     * Equal only to another OffsetAndNum holding the same packed int, never to a raw Integer.
     */
    public static boolean equals_impl(int i, Object o) {
        if (!(o instanceof OffsetAndNum)) {
            return false;
        }
        return i == ((OffsetAndNum) o).unbox_impl();
    }

    public static final boolean equals_impl0(int i, int i1) {
        return i == i1;
    }

    /**
     * True only when the offset and the count are both zero.
     */
    public static final boolean getEmpty_impl(int i) {
        return i == 0;
    }

    public static final int getNum_impl(int i) {
        return i & 0xff;
    }

    public static final int getOffset_impl(int i) {
        return i >>> 8;
    }

    public static int hashCode_impl(int i) {
        return i;
    }

    @Override
    public boolean equals(Object o) {
        return equals_impl(v, o);
    }

    @Override
    public int hashCode() {
        return hashCode_impl(v);
    }

    @Override
    public String toString() {
        return toString_impl(v);
    }

    public final int getValue() {
        return v;
    }

    public final int unbox_impl() {
        return v;
    }
}
