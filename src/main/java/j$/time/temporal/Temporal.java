/*
 * Extends TemporalAccessor with five methods taking a field, unit, end Temporal or LocalDate
 * argument.
 */
package j$.time.temporal;

import j$.time.LocalDate;

public interface Temporal extends TemporalAccessor {
    Temporal d(long fieldValue, n field);

    Temporal e(long amount, TemporalUnit unit);

    long f(Temporal end, TemporalUnit unit);

    Temporal p(long amount, ChronoUnit unit);

    Temporal t(LocalDate date);
}
