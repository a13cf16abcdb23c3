package com.chat.api.data.videochat;


/** Packs an offset (upper 24 bits) and a count (low 8 bits) into one int. */
final class OffsetAndNum {
    private final int v;

    private OffsetAndNum(int v) {
        this.v = v;
    }

    public static final OffsetAndNum box_impl(int v) {
        return new OffsetAndNum(v);
    }

    public static final int component1_impl(int v) {
        return v >>> 8;
    }

    public static final int component2_impl(int v) {
        return v & 0xff;
    }

    public static int constructor_impl(int v) {
        return v;
    }

    public static boolean equals_impl(int v, Object other) {
        if (!(other instanceof OffsetAndNum)) {
            return false;
        }
        return v == ((OffsetAndNum) other).unbox_impl();
    }

    public static final boolean equals_impl0(int first, int second) {
        return first == second;
    }

    public static final boolean getEmpty_impl(int v) {
        return v == 0;
    }

    public static final int getNum_impl(int v) {
        return v & 0xff;
    }

    public static final int getOffset_impl(int v) {
        return v >>> 8;
    }

    public static int hashCode_impl(int v) {
        return v;
    }

    public static String toString_impl(int v) {
        return "OffsetAndNum(v=" + v + ")";
    }

    @Override
    public boolean equals(Object other) {
        return equals_impl(v, other);
    }

    @Override
    public int hashCode() {
        return hashCode_impl(v);
    }

    @Override
    public String toString() {
        return toString_impl(v);
    }

    public final int unbox_impl() {
        return v;
    }
}
