/*
 * Splits ViewPager's transform callback into three hooks by page position. Positions below -1 or
 * above 1 go to handleInvisiblePage, [-1, 0] goes to handleLeftPage, and (0, 1] goes to
 * handleRightPage.
 */
package com.ui.cube;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            //[-infinity,-1)<低于屏幕
            handleInvisiblePage(page, position);
        } else if (position <= 0) {
            //[-1,0]
            handleLeftPage(page, position);
        } else if (position <= 1) {
            //(0,1]
            handleRightPage(page, position);
        } else {
            //(1,+infinity)>高于屏幕
            handleInvisiblePage(page, position);
        }

    }

    public abstract void handleInvisiblePage(View page, float position);

    public abstract void handleLeftPage(View page, float position);

    public abstract void handleRightPage(View page, float position);
}
