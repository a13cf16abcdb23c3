/*
 * Converts a Date into an Instant built from two values derived from its millisecond time.
 */
package j$.util;

import j$.time.Instant;

import java.util.Date;

public final class DateRetargetClass {
    public static Instant toInstant(Date date) {
        long time = date.getTime();
        Instant instant = Instant.c;
        return Instant.u(j$.time.a.V(time, 1000L), ((int) (j$.time.a.U(time, 1000L))) * 1000000);
    }
}
