/*
 * Measures elapsed time across pause and resume cycles. Each running stretch is timed from a
 * monotonic mark and added to accumulated on pause, and elapsed() adds the live stretch while
 * running. Every state change is synchronized on the instance.
 */
package com.utils.extensions

import kotlin.time.Duration
import kotlin.time.TimeMark
import kotlin.time.TimeSource

class Stopwatch(startRunning: Boolean = false) {
        private var started: TimeMark
        private var accumulated: Duration = Duration.ZERO
        private var _running = false

        /** Current run state. */
        val isRunning: Boolean
                get() = _running

        init {
                started = TimeSource.Monotonic.markNow()
                if (startRunning) start()
        }

        @Synchronized
        fun start() {
                if (_running) return
                started = TimeSource.Monotonic.markNow()
                _running = true
        }

        /** Alias for start() when previously paused. */
        @Synchronized
        fun resume() = start()

        @Synchronized
        fun pause() {
                if (!_running) return
                // Folds the current stretch into the total. Since started is re-marked on the next
                // start, time spent paused is never counted.
                accumulated = accumulated + started.elapsedNow()
                _running = false
        }

        @Synchronized
        fun reset() {
                accumulated = Duration.ZERO
                _running = false
                started = TimeSource.Monotonic.markNow()
        }

        @Synchronized
        fun elapsed(): Duration {
                return if (_running) accumulated + started.elapsedNow() else accumulated
        }
}
