/*
 * A Scroller whose startScroll multiplies each requested duration by a settable factor, 1.0 by
 * default. Flings are not scaled.
 */
package com.ui.cube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollerCustomDuration extends Scroller {
    private double mScrollFactor = 1.00;

    public ScrollerCustomDuration(Context context) {
        super(context);

        //速度、时间。这里是默认

        mScrollFactor = 1.00;
    }

    public ScrollerCustomDuration(Context context, Interpolator interpolator) {
        super(context, interpolator);
        mScrollFactor = 1.00;
    }

    @SuppressLint("NewApi")
    public ScrollerCustomDuration(Context context, Interpolator interpolator, boolean flywheel) {
        // This constructor leaves the factor at its field default of 1.0.
        super(context, interpolator, flywheel);
    }


    public void setScrollDurationFactor(double scrollFactor) {
        mScrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated to int. A 600 ms scroll with factor 2.5 lasts 1500 ms, and a
        // factor of 0 gives a zero duration.
        super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
    }


}
