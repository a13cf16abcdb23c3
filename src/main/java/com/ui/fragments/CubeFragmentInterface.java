/*
 * Contract of void callbacks for paging, message clicks, search, input visibility, camera
 * switching, stop, next and first-frame rendering; implementers supply all behaviour.
 */
package com.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

public interface CubeFragmentInterface {
    void onStop();
    void onNext();
    void showSearch();
    void onPageScrolled();
    void onCurrentPageScrollStopAfterDragging(int pos);
    void onMessageClicked(AdapterView<?> parent, View view, int position, long id);

    void needImageForScrollView();
    void onFirstFrameRendered();
    void swhowInput(Boolean show);
    void switchCamera();

}
