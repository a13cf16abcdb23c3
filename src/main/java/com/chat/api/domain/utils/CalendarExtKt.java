/*
 * Returns a zone's UTC offset in minutes without daylight saving by taking the smaller of the
 * offsets on 1 January and 1 July.
 */
package com.chat.api.domain.utils;

import java.util.Calendar;
import java.util.Date;

public final class CalendarExtKt {
    public static final int getTimeZoneOffset(Calendar $this$getTimeZoneOffset) {
        $this$getTimeZoneOffset.getClass();
        // Fields 2 and 5 are Calendar.MONTH and DAY_OF_MONTH; this changes the caller's calendar,
        // which is left on 1 July.
        $this$getTimeZoneOffset.set(2, 0);
        $this$getTimeZoneOffset.set(5, 1);
        Date januaryDate = $this$getTimeZoneOffset.getTime();
        $this$getTimeZoneOffset.set(2, 6);
        $this$getTimeZoneOffset.set(5, 1);
        Date julyDate = $this$getTimeZoneOffset.getTime();
        // 60 and 120 minutes give 60, in either hemisphere.
        return Math.min($this$getTimeZoneOffset.getTimeZone().getOffset(januaryDate.getTime()) / 60000, $this$getTimeZoneOffset.getTimeZone().getOffset(julyDate.getTime()) / 60000);
    }
}
