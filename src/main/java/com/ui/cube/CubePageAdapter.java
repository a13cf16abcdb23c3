/*
 * Serves pages from a caller-supplied list and reports a count of three, or two after
 * disable3rdPage(true), whatever the list's size. instantiateItem adds the list's own view to the
 * container and returns it as the key. isViewFromObject and getItemPosition match that key by
 * identity. Both the container and the page are passed to ViewUtils.disableClipOnParents.
 */
package com.ui.cube;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.utils.ViewUtils;

import java.util.List;

public class CubePageAdapter extends PagerAdapter {


    List<View> views;
    /**
     * The list must hold at least this many views, because positions index it directly.
     */
    private int pages = 3;

    public CubePageAdapter(List<View> views) {
        this.views = views;
    }

    public View getView(int view_id) {
        return views.get(view_id);
    }

    public void disable3rdPage(Boolean enable) {

        // A null argument throws when it is unboxed.
        if (enable == true) {
            pages = 2;
        } else {
            pages = 3;
        }
    }

    @Override
    public int getCount() {
        return pages;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        View page = views.get(position);

        container.addView(page);
        ViewUtils.disableClipOnParents(container);
        ViewUtils.disableClipOnParents(page);

        return page;
    }

    @Override
    public int getItemPosition(Object object) {
        // Only the first getCount() views are searched. A view past the count, such as the third
        // while it is disabled, gets POSITION_NONE and is dropped on notifyDataSetChanged.
        for (int i = 0; i < getCount(); i++) {
            if (object == views.get(i)) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "View " + (position + 1);
    }
}
