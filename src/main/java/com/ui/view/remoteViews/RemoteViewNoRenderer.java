/*
 * Builds the remote panel shown without a video renderer. Construction inflates a layout, looks up
 * the overlay views, styles the settings button, then sizes the logo for the current orientation.
 * That order matters because updateView reads the logo field, which is null until createOutlets
 * has run. setPageViewVisibility stores a mode and applies it at once to five overlay views. A
 * layout listener starts the noise animation on the first layout pass, when the image width is
 * known.
 */
package com.ui.view.remoteViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.OneShotPreDrawListener;

import com.ui.buttons.BorderedButtonLayout;
import com.ui.view.AnimatedLogoView;
import com.ui.view.OnlineUsersView;
import com.ui.view.RestartScreenView;
import com.ui.view.pageView.PageViewVisibility;
import com.utils.AnimationUtils;
import com.utils.VersionChecker;

import telnolia.tv.R;

public class RemoteViewNoRenderer extends BaseRemoteView {

    public View mainView = null;

    public ImageView noiseImageView = null;
    public AnimatedLogoView logo;
    public BorderedButtonLayout sexButton;
    public BorderedButtonLayout countryButton;
    public OnlineUsersView onlineUsersView;
    public ImageButton settingImageButton;
    public RestartScreenView reconnectScreen;
    public View startScreen;

    private PageViewVisibility pageViewVisibility = PageViewVisibility.FULL_VISIBILITY;

    public RemoteViewNoRenderer(@NonNull Context context) {
        super(context);
        init();
    }

    public RemoteViewNoRenderer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteViewNoRenderer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mainView = inflate(getContext(), R.layout.norenderer_remote_view_layout, null);
        addView(mainView);

        createOutlets();

        updateView();
    }

    /**
     * Adjusts the logo layout to the current orientation.
     */
    public void updateView() {
        // The value 2 is Configuration.ORIENTATION_LANDSCAPE.
        boolean isInLandscape = this.getResources().getConfiguration().orientation == 2;
        // The cast requires the logo's parent to be a LinearLayout; the params object is changed
        // in place, so a new layout pass is needed for the change to show.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) logo.getLayoutParams();
        // This is the height of this view, not of the screen, and it is 0 before the first layout.
        int screenHeightPx = this.getHeight();

        if (isInLandscape) {
            layoutParams.topMargin = (int) this.getResources().getDimension(R.dimen.tablet_top_padding);
            // One fifth of the view height, for example 1000 px gives a 200 px logo.
            layoutParams.height = screenHeightPx / 5;
            // Before the first layout the height is 0: the logo is sized again once it is laid out.
            if (screenHeightPx == 0) OneShotPreDrawListener.add(this, () -> { updateView(); logo.requestLayout(); });
            // Returning here keeps the portrait margin and height below from overwriting the
            // landscape values.
            return;
        }

        layoutParams.topMargin = (int) this.getResources().getDimension(R.dimen.tablet_top_padding_portrait);
        // -1 is MATCH_PARENT, so in portrait the logo fills its parent's height.
        layoutParams.height = -1;
    }

    /**
     * Sets the visibility mode of the overlay views.
     *
     * @param pageViewVisibility the status of those views
     */
    public void setPageViewVisibility(PageViewVisibility pageViewVisibility) {
        this.pageViewVisibility = pageViewVisibility;
        updatePageVisibility();
    }

    /**
     * ONLY_NOISE hides all five views with GONE, so they also give up their layout space; any
     * other mode shows them.
     */
    private void updatePageVisibility() {
        int visibility = pageViewVisibility == PageViewVisibility.ONLY_NOISE ? View.GONE : View.VISIBLE;
        onlineUsersView.setVisibility(visibility);
        countryButton.setVisibility(visibility);
        sexButton.setVisibility(visibility);
        logo.setVisibility(visibility);
        settingImageButton.setVisibility(visibility);
    }

    /**
     * Each lookup searches the inflated mainView, and an id missing from that layout leaves its
     * field null. That null then fails in updateView, updatePageVisibility or the styling below.
     */
    private void createOutlets() {
        {   // Getting objects by id pattern

            { // noiseImageView
                noiseImageView = mainView.findViewById(R.id.noiseImageView);
            }

            {   // onlineUsersView
                onlineUsersView = mainView.findViewById(R.id.onlineUsersView);

            }

            {   // countryButton
                countryButton = mainView.findViewById(R.id.countryButton);
            }

            {   // sexButton
                sexButton = mainView.findViewById(R.id.sexButton);
            }

            {   // logo
                logo = mainView.findViewById(R.id.logoImageView);
            }

            {   // settingImageButton
                settingImageButton = mainView.findViewById(R.id.settingImageButton);
            }

            {   // shadowLayout
                shadowLayout = mainView.findViewById(R.id.shadowLayer);
            }

        }

        {   // colors

            // Lollipop and newer get the ripple background plus padding; older versions get the
            // fullAlpha color and keep their padding.
            if (VersionChecker.checkIsLollipopOrUp()) {

                settingImageButton.setBackgroundResource(R.drawable.ripple_effect);

                // 8 dp is converted to pixels by screen density, for example a density of 2.0
                // gives 16 px.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
                settingImageButton.setPadding(padding, padding, padding, padding);

            } else {
                settingImageButton.setBackgroundResource(R.color.fullAlpha);
            }


        }

        {   // Animate noiseImageView with noise

            // The global layout listener fires on every layout pass and is never removed, so the
            // flag below limits the work to the first pass.
            ViewTreeObserver vto = noiseImageView.getViewTreeObserver();

            final RemoteViewNoRenderer self = this; // Helper for lambda's

            final boolean[] firstPass = {false};
            vto.addOnGlobalLayoutListener(() -> {

                // Lambda's ensure that you can't assign anything to the variable in the outside so I made a Boolean array to act as the variable
                // This is NOT thread safe! Make sure the listener is only called from the same thread each time

                if (firstPass[0]) {
                    return;
                }

                // The measured width exists only after layout; one sixth of it is passed, for
                // example 600 px gives 100.
                AnimationUtils.addProgrammaticNoiseAnimationToImageView(noiseImageView, noiseImageView.getWidth() / 6, self.getContext());
                // This flips the flag from false to true, so every later pass returns early.
                firstPass[0] = !firstPass[0];

            });

        }

    }

}
