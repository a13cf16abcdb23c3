/*
 * A ViewPager with touch gating, direction limits, scaled scroll durations and an optional page
 * transform. Construction reads the touch slop and uses reflection to install a
 * ScrollerCustomDuration with a decelerate interpolator, so setScrollDurationFactor can stretch
 * scrolls started from code. Each scroll step records currentPositionOffset, runs transfrom when
 * transformEnabled is set, and pins unscrollableViews in place. Both touch handlers refuse all
 * events while blocked or cancelTouches is set. Otherwise they pass an event on only when
 * IsSwipeAllowed accepts it and paging is enabled.
 */
package com.ui.cube;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import telnolia.tv.R;

import org.webrtc.AppRTCGLView;

public class PageScroller extends ViewPager {

    public enum SwipeDirection {
        ALL,
        LEFT,
        RIGHT,
        NONE,
        /**
         * Starting value of preDirection before setAllowedSwipeDirection is first called.
         */
        unknow ,
    }

    private float lastX;
    private float lastY;
    private float xDistance;
    private float yDistance;
    private int mSlop;

    private SwipeDirection direction;
    /**
     * x of the last ACTION_DOWN, used as the reference for judging which way a move goes.
     */
    private float initialXValue;

    /**
     * Direction in force before the latest setAllowedSwipeDirection call, so a caller can restore
     * it.
     */
    public SwipeDirection preDirection = SwipeDirection.unknow;

    public ViewPager.PageTransformer mPageTransformer = new CubeOutPageTransformer();
    public ArrayList<View> unscrollableViews = new ArrayList<View>();
    public Boolean enabled = true;
    public Boolean blocked = false ;
    public Boolean transformEnabled = false;
    /** Landscape: the remote pages follow the cube at half its scroll. */
    public boolean isSpeedUpEnabled = false;
    /** Page index plus offset of the last scroll step: 1.0 is the dialog page at rest. */
    public float currentPositionOffset = 0f;
    private boolean cancelTouches = false;
    private double scrollDurationFactor = 1.0;

    private String TAG = "PageScroller";
    private ScrollerCustomDuration mScroller = null;

    public PageScroller(@NonNull Context context) {
        super(context);
        postInitViewPager();
    }

    public PageScroller(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }


    private void postInitViewPager() {
        final ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
        mSlop = configuration.getScaledTouchSlop();
        try {
            // Set before the reflective calls, so swipes are unrestricted even if those calls
            // fail.
            direction = SwipeDirection.ALL;

            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            // a decelerate interpolator is used instead of ViewPager's own
            DecelerateInterpolator sInterpolator = new DecelerateInterpolator();
            mScroller = new ScrollerCustomDuration(getContext(), sInterpolator);
            scroller.set(this, mScroller);
        } catch (Exception e) {
        }
    }

    /**
     * Set the factor by which the duration will change
     */
    public void setScrollDurationFactor(double scrollFactor) {
        // The reflective setup may have left mScroller null; the factor is still recorded.
        if (mScroller != null) {
            mScroller.setScrollDurationFactor(scrollFactor);
        }
        scrollDurationFactor = scrollFactor;
    }

    public double getScrollDurationFactor() {
        return scrollDurationFactor;
    }

    public void setTransformEnabled(boolean enabled) {
        transformEnabled = enabled;
    }

    /** A scroller that cancels touches only moves through code. */
    public void setCancelTouches(boolean cancel) {
        cancelTouches = cancel;
    }

    public void setUnscrollableViews(ArrayList<View> views) {
        unscrollableViews = views;
    }

    public boolean isPagingEnabled() {
        return enabled;
    }

    public boolean isPagingBlocked() {
        return blocked;
    }

    /** Locked while paging is disabled (a scroll settling, a ban or another blocking screen). */
    public boolean isLocked() {
        return !enabled;
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // For example, position 0 with offset 0.25 gives 0.25. When swiping back from page 1, the
        // pager reports position 0 with a large offset.
        currentPositionOffset = position + positionOffset;
        transfrom();
        updateUnscrollableViews();
    }


    // keeps these views fixed on screen while the pager scrolls
    private void updateUnscrollableViews() {
        final int childCount = unscrollableViews.size();
        for (int i = 0; i < childCount; i++) {
            final View child = unscrollableViews.get(i);
            // For a child of this pager, setting x to scrollX places it at the left of the visible
            // area, so it stays still while the pages move.
            child.setX(getScrollX());
        }
    }

    public void transfrom() {
        if (transformEnabled == false) {
            return;
        }

        if (mPageTransformer != null) {
            final int scrollX = getScrollX();
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);

                // Divides by the child's own width, and decor children are included. A child at
                // left 2160 with scrollX 1080 and width 1080 gets 1.0.
                final float transformPos = (float) (child.getLeft() - scrollX) / child.getWidth();
                mPageTransformer.transformPage(child, transformPos);

                // A page holding the renderer view is laid out and redrawn again after its
                // transform on each scroll step.
                AppRTCGLView child1 = child.findViewById(R.id.renderer);
                if (child1 != null) {
                   child1. requestLayout();
                  child1. invalidate();
              }

            }
        }
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPagingBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Blocked state or cancelled touches override everything else, and the event is
            // refused before ViewPager sees it.
            if (blocked || cancelTouches) {
                return (false);
            }

            // Disabled paging refuses the event even when the direction would allow it.
            if (enabled) {
                if (this.IsSwipeAllowed(ev)) {
                    return super.onTouchEvent(ev);
                }
            }
            return false;
        } catch (IllegalArgumentException ex) {
        }

        // Reached only when ViewPager throws IllegalArgumentException; the event is then reported
        // as unhandled.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (blocked || cancelTouches) {
                return (false);
            }

            // Direction is checked before enabled, so IsSwipeAllowed still records ACTION_DOWN
            // positions while paging is disabled.
            if (this.IsSwipeAllowed(ev)) {
                if (enabled) {
                    return super.onInterceptTouchEvent(ev);
                }
            } else {
                return false;
            }
        } catch (IllegalArgumentException ex) {
        }

        return false;
    }


    private boolean IsSwipeAllowed(MotionEvent ev) {
        // ALL and NONE decide at once without tracking the pointer.
        if (this.direction == SwipeDirection.ALL) return true;

        if (direction == SwipeDirection.NONE)//disable any swipe
            return false;

        // Secondary-pointer actions carry index bits, match neither check, and fall through to
        // true.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            initialXValue = ev.getX();
            return true;
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                float diffX = ev.getX() - initialXValue;
                // diffX is measured from the down point. RIGHT blocks moves to the right and LEFT
                // blocks moves to the left, and a move back past the start is allowed again. With
                // a down at 300 and a move to 340 under RIGHT, diffX is 40 and the move is
                // refused.
                if (diffX > 0 && direction == SwipeDirection.RIGHT)
                    return false;
                else if (diffX < 0 && direction == SwipeDirection.LEFT)
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public SwipeDirection getAllowedSwipeDirection() {
        return this.direction;
    }

    public void setAllowedSwipeDirection(SwipeDirection direction) {
        // preDirection is overwritten on every call, even when the direction does not change, so
        // only one step back is kept.
        preDirection = this.direction;
        this.direction = direction;
    }



}
