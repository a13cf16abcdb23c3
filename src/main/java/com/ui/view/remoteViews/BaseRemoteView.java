/*
 * Common FrameLayout base for the remote panels; each constructor only forwards its arguments to
 * FrameLayout, and the class adds one shared field.
 */
package com.ui.view.remoteViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseRemoteView extends FrameLayout {

    /**
     * Stays null until a subclass assigns its shadowLayer view after inflating.
     */
    public FrameLayout shadowLayout = null;

    public BaseRemoteView(@NonNull Context context) {
        super(context);
    }

    public BaseRemoteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRemoteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
