/*
 * FrameLayout wrapper that inflates one layout, adds it as its only child, and exposes the
 * AppRTCGLView found in it as localViewRenderer.
 */
package com.ui.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import telnolia.tv.R;

import org.webrtc.AppRTCGLView;

public class LocalViewFragment extends FrameLayout {

    public AppRTCGLView localViewRenderer;

    public LocalViewFragment(@NonNull Context context) {
        super(context);
        init();
    }

    public LocalViewFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocalViewFragment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

   /**
    * Public, so a second call inflates and adds another copy of the layout and points
    * localViewRenderer at the new renderer.
    */
   public void init() {
        final View _view = inflate(getContext(), R.layout.local_view_fragment, null);

       localViewRenderer = (AppRTCGLView)_view.findViewById(R.id.localViewRenderer);
       addView(_view);
   }
}
