package com.ui.view.remoteViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.AnimationUtils;

import telnolia.tv.R;

/**
 * Remote view that shows only the noise image and the shadow layer, with no controls.
 */
public class EmptyRemoteView extends BaseRemoteView {

    public ImageView noiseImageView = null;

    public View mainView = null;

    public EmptyRemoteView(@NonNull Context context) {
        super(context);
        init();
    }

    public EmptyRemoteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyRemoteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated without a parent and then added, so this view holds the layout root as its only
        // child.
        mainView = inflate(getContext(), R.layout.empty_remote_layout, null);
        addView(mainView);

        createOutlets();
    }

    private void createOutlets() {

        {

            noiseImageView = mainView.findViewById(R.id.noiseImageView);
            shadowLayout = mainView.findViewById(R.id.shadowLayer);


            final EmptyRemoteView self = this; // Helper for lambda's

            // Animate noiseImageView with noise
            ViewTreeObserver vto = noiseImageView.getViewTreeObserver();

            // The image width is zero until the first layout pass, so the noise is set up on the
            // first global layout. The flag stops later passes from adding it again; the listener
            // stays registered and returns early after that.
            final boolean[] firstPass = {false};
            vto.addOnGlobalLayoutListener(() -> {

                // Lambda's ensure that you can't assign anything to the variable in the outside so I made a Boolean array to act as the variable
                // This is NOT thread safe! Make sure the listener is only called from the same thread each time

                if(firstPass[0])
                    return;

                // The second argument is one sixth of the laid-out width, e.g. a 600 px wide image
                // gives 100.
                AnimationUtils.addProgrammaticNoiseAnimationToImageView(noiseImageView, noiseImageView.getWidth() / 6, self.getContext());
                firstPass[0] = !firstPass[0];

            });

        }

    }

}
