package com.ui.view.remoteViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ui.view.pageView.PageViewVisibility;
import com.utils.AnimationUtils;
import com.utils.VersionChecker;

import telnolia.tv.R;

import org.webrtc.AppRTCGLView;

/**
 * Layout manager for the remote view
 */
public class RemoteView extends BaseRemoteView {

    public View mainView = null;

    public ImageView noiseImageView = null;
    public ImageButton settingImageButton;
    public ImageButton reportAbuseButton;
    public AppRTCGLView remoteRenderer;
    public TextView noInterlocutorCameraTextView;
    public ImageView previewImageView;
    public FrameLayout connectedLayout;
    public FrameLayout remoteViewContainer;
    /** Set once a fresh hidden renderer stands in the container, until a stream uses it. */
    public boolean isClearRemoteRenderer = false;

    /**
     * Starts at full visibility. Only ONLY_NOISE hides anything.
     */
    private PageViewVisibility pageViewVisibility = PageViewVisibility.FULL_VISIBILITY;

    public RemoteView(@NonNull Context context) {
        super(context);
        init();
    }

    public RemoteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mainView = inflate(getContext(), R.layout.remote_view_layout, null);
        addView(mainView);

        createOutlets();
    }

    /**
     * Sets the visibility mode of the overlay views.
     * @param pageViewVisibility the status of those views
     */
    public void setPageViewVisibility(PageViewVisibility pageViewVisibility) {
        this.pageViewVisibility = pageViewVisibility;
        updatePageVisibility();
    }

    private void updatePageVisibility(){

        // Any mode except ONLY_NOISE shows the settings button. The report button is not touched
        // here.
        int visibility = pageViewVisibility == PageViewVisibility.ONLY_NOISE ? View.GONE : View.VISIBLE;
        settingImageButton.setVisibility(visibility);
    }

    /**
     * Must run after mainView is inflated. Every lookup assumes the id exists in
     * remote_view_layout, and later blocks use the fields set here.
     */
    private void createOutlets() {

        {   // Getting objects by id pattern

            {   // noiseImageView
                noiseImageView = mainView.findViewById(R.id.noiseImageView);
            }

            {   // settingImageButton
                settingImageButton = mainView.findViewById(R.id.settingImageButton);
            }

            {   // reportAbuseButton
                reportAbuseButton = mainView.findViewById(R.id.reportAbuseImageButton);
            }

            {   // shadowLayout
                shadowLayout = mainView.findViewById(R.id.shadowLayer);
            }

        }

        {   // colors

            // The ripple background needs Lollipop or later. Older versions get the fullAlpha
            // colour instead.
            if(VersionChecker.checkIsLollipopOrUp()){

                settingImageButton.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
                reportAbuseButton.setBackground(getResources().getDrawable(R.drawable.ripple_effect));

            }
            else{

                settingImageButton.setBackgroundResource(R.color.fullAlpha);
                reportAbuseButton.setBackgroundResource(R.color.fullAlpha);

            }

            // 8 dp converted for the screen density, e.g. 16 px at density 2.0. Only the report
            // button gets this padding.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
            reportAbuseButton.setPadding(padding, padding, padding, padding);

        }

        {   // remoteRenderer

            remoteRenderer = mainView.findViewById(R.id.renderer);
            // The renderer starts hidden, so the noise image shows until it is made visible
            // elsewhere.
            remoteRenderer.setVisibility(View.GONE);

        }

        {   // Animate noiseImageView with noise

            ViewTreeObserver vto = noiseImageView.getViewTreeObserver();

            final RemoteView self = this; // Helper for lambda's

            // The width is zero before layout, so the noise waits for the first global layout. The
            // flag makes the setup run once while the listener stays registered.
            final boolean[] firstPass = {false};
            vto.addOnGlobalLayoutListener(() -> {

                // Lambda's ensure that you can't assign anything to the variable in the outside so I made a Boolean array to act as the variable
                // This is NOT thread safe! Make sure the listener is only called from the same thread each time

                if(firstPass[0])    // only execute once
                    return;

                // The second argument is one sixth of the laid-out width, e.g. 720 px gives 120.
                AnimationUtils.addProgrammaticNoiseAnimationToImageView(noiseImageView, noiseImageView.getWidth() / 6, self.getContext());
                firstPass[0] = !firstPass[0];

            });

        }

    }

}
