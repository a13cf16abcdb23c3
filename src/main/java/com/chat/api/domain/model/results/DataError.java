/*
 * Abstract base for data errors, carrying an int code and an optional message through getCode and
 * getMessage. The three nested errors are stateless singletons that take the defaults, code 0 and
 * a null message. Each compares equal by type alone and has a fixed hash code and a toString of
 * its own name.
 */
package com.chat.api.domain.model.results;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class DataError implements Error {
    private final int code;
    private final String message;

    /**
     * Default-argument constructor: bit 1 of i2 replaces the code with 0 and bit 2 replaces the
     * message with null. The subclasses pass 3, so both defaults apply whatever i and str hold.
     */
    public DataError(int i, String str, int i2, DefaultConstructorMarker marker) {
        this((i2 & 1) != 0 ? 0 : i, (i2 & 2) != 0 ? null : str, null);
    }

    private DataError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Forwards code and message unchanged; the marker is not read.
     */
    public DataError(int i, String str, DefaultConstructorMarker marker) {
        this(i, str);
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public static final class MultipleFacesDetected extends DataError {
        public static final MultipleFacesDetected INSTANCE = new MultipleFacesDetected();

        private MultipleFacesDetected() {
            super(0, null, 3, null);
        }

        /**
         * Equality is by type, which matches the constant hash code below and the single INSTANCE
         * allowed by the private constructor.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return other instanceof MultipleFacesDetected;
        }

        @Override
        public int hashCode() {
            return 569054862;
        }

        @Override
        public String toString() {
            return "MultipleFacesDetected";
        }
    }

    public static final class NoFaceDetected extends DataError {
        public static final NoFaceDetected INSTANCE = new NoFaceDetected();

        private NoFaceDetected() {
            // Same defaults as the other singletons: code 0, null message.
            super(0, null, 3, null);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return other instanceof NoFaceDetected;
        }

        @Override
        public int hashCode() {
            return 1063623354;
        }

        @Override
        public String toString() {
            return "NoFaceDetected";
        }
    }

    public static final class GalleryImageSelectionLimitReached extends DataError {
        public static final GalleryImageSelectionLimitReached INSTANCE = new GalleryImageSelectionLimitReached();

        private GalleryImageSelectionLimitReached() {
            // Mask 3 again gives code 0 and a null message.
            super(0, null, 3, null);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return other instanceof GalleryImageSelectionLimitReached;
        }

        @Override
        public int hashCode() {
            return -1302029696;
        }

        @Override
        public String toString() {
            return "GalleryImageSelectionLimitReached";
        }
    }
}
