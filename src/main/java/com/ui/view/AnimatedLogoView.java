/*
 * Wraps a Lottie logo animation inflated from a layout and tracks its playback in animationState.
 * Construction starts the logo playing at once. pause, resume and the two stop methods then drive
 * imageView and update the state, and each guarded method returns early when the view is already
 * in the requested state. stop() works through a one-shot end listener, so the state only becomes
 * Stop when the current cycle ends.
 */
package com.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import telnolia.tv.R;

public class AnimatedLogoView extends FrameLayout {

    private View manView;
    public LottieAnimationView imageView;
    public AnimatedLogoViewState animationState = AnimatedLogoViewState.Unknown;

    public enum AnimatedLogoViewState {
        Unknown,
        Play,
        Pause,
        Stop
    }

    private TextView labelTextView;

    /**
     * Pending end listener installed by stop(). It is kept so a second stop() call can remove the
     * earlier one before adding a replacement.
     */
    private Animator.AnimatorListener stopListener;

    public AnimatedLogoView(@NonNull Context context) {
        super(context);
        init();
    }

    public AnimatedLogoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedLogoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        manView = inflate(getContext(), R.layout.logo_animation_layout, null);
        addView(manView);
        createOutlets();
        createAnimationDrawable();
    }

    private void createOutlets() {
        imageView = (LottieAnimationView) manView.findViewById(R.id.logoAnimationImageView);
        labelTextView =  (TextView) manView.findViewById(R.id.labelAnimation);

    }

    /**
     * Loads the JSON animation asset and starts it with a repeat count of 3, so the state is
     * already Play when the constructor returns.
     */
    private void createAnimationDrawable() {
        imageView.setAnimation("logo_animation.json");
        imageView.setRepeatCount(3);
        imageView.playAnimation();
        animationState = AnimatedLogoViewState.Play;
    }

    /**
     * Plays the logo from its current frame, telling the listener of this run's end.
     */
    public void playAnimation(Animator.AnimatorListener listener) {
        // Clearing all listeners also drops any pending stop listener, so a stop() in progress no
        // longer resets the frame. The repeat count is left as it was, so after stop() a new run
        // plays a single cycle.
        imageView.removeAllAnimatorListeners();
        imageView.addAnimatorListener(listener);
        imageView.playAnimation();
        animationState = AnimatedLogoViewState.Play;
    }

    public void pause() {
        if (animationState == AnimatedLogoViewState.Pause) {
            return;
        }

        imageView.pauseAnimation();
        animationState = AnimatedLogoViewState.Pause;
    }

    public void stopImmediately() {
        // Rewinds to the first frame and pauses in one step. It does not wait for the cycle to end
        // and has no state guard, unlike stop().
        imageView.setProgress(0);
        imageView.pauseAnimation();
        animationState = AnimatedLogoViewState.Stop;

    }

    public void stop() {
        if (animationState == AnimatedLogoViewState.Stop) {
            return;
        }

        // let the current cycle finish, then reset to the first frame
        imageView.setRepeatCount(0);

        if (stopListener != null) {
            imageView.removeAnimatorListener(stopListener);
        }
        // While the animation is paused its end is not reached, so this reset only happens after
        // resume() lets the cycle finish.
        stopListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd (Animator animation) {
                super.onAnimationEnd(animation);
                imageView.removeAnimatorListener(this);
                stopListener = null;
                imageView.setProgress(0);
                imageView.pauseAnimation();
                animationState = AnimatedLogoViewState.Stop;
            }
        };
        imageView.addAnimatorListener(stopListener);
    }

    public void resume() {
        if (animationState == AnimatedLogoViewState.Play) {
            return;
        }

        imageView.resumeAnimation();
        animationState = AnimatedLogoViewState.Play;
    }
}
