/*
 * Wraps at most one value and uses a null value field to mean absent, so every query branches on
 * value == null. Absent results are the shared empty instance, and ofNullable chooses between that
 * instance and of.
 */
package j$.util;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

public final class Optional<T> {
    public static final Optional empty = new Optional();
    public final T value;

    public Optional(T value) {
        this.value = (T) Objects.requireNonNull(value);
    }

    public Optional() {
        this.value = null;
    }

    public static <T> Optional<T> empty() {
        return empty;
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? empty() : of(value);
    }

    /**
     * Any two Optionals with equal values are equal, including two empty ones, because
     * Objects.equals compares the two values.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Optional)) {
            return false;
        }
        Optional optional = (Optional) obj;
        return Objects.equals(this.value, optional.value);
    }

    public T get() {
        T current = this.value;
        if (current == null) {
            throw new NoSuchElementException("No value present");
        }
        return current;
    }

    public int hashCode() {
        return Objects.hashCode(this.value);
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T current = this.value;
        if (current != null) {
            consumer.accept(current);
        }
    }

    public boolean isPresent() {
        return this.value != null;
    }

    /**
     * Returns empty both when this is empty and when function returns null, because the result
     * goes through ofNullable; function is not called when this is empty.
     */
    public <U> Optional<U> map(Function<? super T, ? extends U> function) {
        Objects.requireNonNull(function);
        return !isPresent() ? empty() : ofNullable(function.apply(this.value));
    }

    public T orElse(T other) {
        T current = this.value;
        return current != null ? current : other;
    }

    /**
     * A present value is formatted as Optional[value] through %s.
     */
    public final String toString() {
        T current = this.value;
        return current != null ? String.format("Optional[%s]", current) : "Optional.empty";
    }
}
