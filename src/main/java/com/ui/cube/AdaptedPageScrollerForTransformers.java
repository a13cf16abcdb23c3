/*
 * A ViewPager that installs a duration-scaling scroller when it is built and reapplies a page
 * transform to a caller-supplied list of pages on every scroll step. Both constructors run
 * postInitViewPager, which uses reflection to read ViewPager's private scroller and interpolator
 * fields and put a ScrollerCustomDuration in their place. setScrollDurationFactor then stretches
 * or shortens scrolls started from code. onPageScrolled calls forceTransformPage, which callers
 * can also call directly to reapply the transform without scrolling.
 */
package com.ui.cube;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class AdaptedPageScrollerForTransformers extends ViewPager {

    public ViewPager.PageTransformer mPageTransformer = new CubeOutPageTransformer();
    /**
     * Pages to transform. It stays null until a caller assigns it, and forceTransformPage does
     * nothing while it is null.
     */
    public ArrayList<View> viewsFroTransform = null;

    private String TAG = "PageScroller";
    private ScrollerCustomDuration mScroller = null;

    public AdaptedPageScrollerForTransformers(@NonNull Context context) {
        super(context);
        postInitViewPager();
    }

    public AdaptedPageScrollerForTransformers(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }


    // reflection stuff - private fields of ViewPager
    private void postInitViewPager() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            // The scroller is given ViewPager's own static interpolator, so the easing stays the
            // same and only the duration changes. If either field lookup fails, the error is
            // logged and ViewPager keeps its default scroller.
            mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
            Log.e(TAG, "Could not install custom scroller", e);
        }
    }


    /**
     * Set the factor by which the duration will change
     */
    public void setScrollDurationFactor(double scrollFactor) {
        // Does nothing when the reflective setup left mScroller null.
        if (mScroller == null) {
            return;
        }
        mScroller.setScrollDurationFactor(scrollFactor);
    }


    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        forceTransformPage();

    }

    public void forceTransformPage() {
        if (viewsFroTransform == null || mPageTransformer == null) {
            return;
        }
        final int scrollX = getScrollX();
        final int childCount = viewsFroTransform.size();

        for (int i = 0; i < childCount; i++) {
            final View child = viewsFroTransform.get(i);
            final ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();

            // Decor views are skipped. Every view in the list must carry ViewPager.LayoutParams,
            // or the cast throws.
            if (lp.isDecor) continue;

            final float transformPos;
            // Gives the offset from the viewport in page widths. With a client width of 1080, a
            // page at left 1080 and scrollX 540 gets 0.5, half slid in from the right; 0 means
            // fully in view.
            transformPos = (float) (child.getLeft() - scrollX) / getClientWidth();
            mPageTransformer.transformPage(child, transformPos);
        }
    }

    /**
     * Retrieve the width available to this ViewPager's child views.
     *
     * @return The measured width minus horizontal padding
     */
    private int getClientWidth() {
        return this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
    }

}
