/*
 * Page container that inflates page_layout once, exposes its chat list, bottom and input-hiding
 * slots, and lets callers attach child views and switch both linear layouts between horizontal and
 * vertical. Every constructor runs initView, so the outlets are set before any attach or
 * orientation call.
 */
package com.ui.view.pageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import telnolia.tv.R;

public class PageView extends FrameLayout {
    public FrameLayout chatListFrameLayout;
    public FrameLayout bottomUIUnscrollableContainer;
    public LinearLayout unscrollableContainer;
    /**
     * Public so code holding the page can reach this view directly.
     */
    public LinearLayout hideInputView;
    /** Whether the soft keyboard is up over this page. */
    public boolean imeVisible = false;
    public View mainView = null;
    private LinearLayout pageLinearLayout;
    private FrameLayout tabletFrameLayout;

    public PageView(@NonNull Context context) {
        super(context);
        this.initView();
    }

    public PageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public PageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    public void attachBottomView(View view) {
        this.bottomUIUnscrollableContainer.addView(view);
    }

    public void attachChatListView(View view) {
        this.chatListFrameLayout.addView(view);
    }

    private void initView() {
        // Inflation happens only while mainView is still null, so a second initView call leaves
        // the existing layout in place.
        if (mainView == null) {
            mainView = inflate(this.getContext() , R.layout.page_layout, null);
            addView(mainView);
            this.createOutlets();
        }
    }

    public void setOrientation(int orientation) {
        this.unscrollableContainer.setOrientation(orientation);
        this.pageLinearLayout.setOrientation(orientation);
    }

    private void createOutlets() {
        // Searched from this view; the match works because mainView was added just before
        // createOutlets ran.
        this.chatListFrameLayout = (FrameLayout) findViewById(R.id.chatListPageLayout);
        this.bottomUIUnscrollableContainer = (FrameLayout) findViewById(R.id.bottomUIUnscrollableContainer);
        this.unscrollableContainer = mainView.findViewById(R.id.unscrollableContainer);
        this.pageLinearLayout = mainView.findViewById(R.id.pageLinearLayout);
        this.hideInputView = mainView.findViewById(R.id.hideInputView);
        // Found by the bottomViewContainer id in this layout.
        this.tabletFrameLayout = mainView.findViewById(R.id.bottomViewContainer);
    }
}
