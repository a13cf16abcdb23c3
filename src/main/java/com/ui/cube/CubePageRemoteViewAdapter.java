/*
 * Serves pages the same way as CubePageAdapter: a count of three or two over a caller-supplied
 * list, with each view used as its own key. Here instantiateItem only adds the view to the
 * container.
 */
package com.ui.cube;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class CubePageRemoteViewAdapter extends PagerAdapter {

    private int pages=3;

    List<View> views;

    public CubePageRemoteViewAdapter(List<View> views) {
        this.views = views;
    }

    public View getView(int view_id) {
        return views.get(view_id);
    }

    public void disable3rdPage(Boolean enable){

        // true drops the count to 2, and false restores 3. A null argument throws when it is
        // unboxed.
        if (enable == true){
            pages=2;
        }
        else{
            pages=3;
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
        // Removes by position from the list and ignores object. The two match because
        // instantiateItem returns the list's view.
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View page = views.get(position);

        container.addView(page);


        return page;
    }

    @Override
    public int getItemPosition(Object object) {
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
