/*
 * Wraps one status message row: each constructor inflates bottom_status_item into this frame and
 * keeps its text view in the public textView field, which callers fill in directly after
 * construction.
 */
package com.ui.view.bottomStatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import telnolia.tv.R;

public class BottomStatusItem extends FrameLayout {

    private View mainView;
    public TextView textView;

    public BottomStatusItem(@NonNull Context context) {
        super(context);
        this.initView();
    }

    public BottomStatusItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public BottomStatusItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    private void initView() {
        // With a null parent the inflated root gets no parent layout params; addView then makes it
        // this frame's only child, and createOutlets must run after inflation because it searches
        // mainView.
        mainView = inflate(this.getContext() , R.layout.bottom_status_item, null);
        addView(mainView);
        this.createOutlets();
    }

    private void createOutlets() {
        textView = mainView.findViewById(R.id.textView);
    }
}
