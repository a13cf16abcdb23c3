/*
 * Base for the app's screens: it reapplies the saved locale on creation and on each configuration
 * change, gives every closing screen the same slide-from-right exit animation, and can attach a
 * Slidr swipe-to-close gesture that subclasses switch on or off through setSwipeBackEnable.
 * Subclasses override updateView to redo their layout for a new configuration.
 */
package telnolia.tv;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.syvitra.locale.LocaleManager;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.r0adkll.slidr.model.SlidrListener;
import com.r0adkll.slidr.model.SlidrPosition;

public class BaseActivity extends AppCompatActivity {


    /**
     * slidr
     */
    SlidrInterface slidrInterface;

    /**
     * init finish activity by swipe back
     */
    private void initSwipeBackFinish() {
        // Slidr setup: the drag starts from the left and a black scrim fades from 0.8 alpha to 0
        // as it moves. A release closes the screen once it passes a quarter of the width or is
        // flung faster than 2400. edge(false) lets the drag begin anywhere, not only near the
        // edge.
        slidrInterface = Slidr.attach(BaseActivity.this, new SlidrConfig.Builder()
                .position(SlidrPosition.LEFT)
                .sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(2400)
                .distanceThreshold(.25f)
                .edge(false)
                .edgeSize(0.18f) // The % of the screen that counts as the edge
                .listener(new SlidrListener() {
                    @Override
                    public void onSlideStateChanged(int state) {

                    }

                    @Override
                    public void onSlideChange(float percent) {

                    }

                    @Override
                    public void onSlideOpened() {

                    }

                    @Override
                    public boolean onSlideClosed() {

                        // Returning false leaves finishing the activity to Slidr itself.
                        return false;
                    }
                })
                .build());
    }

    /**
     * The first call with true attaches Slidr once. A false before that attaches nothing, and
     * later calls only lock or unlock the existing attachment. Nothing happens at API level N or
     * below. The Boolean is unboxed, so it must not be null.
     */
    public void setSwipeBackEnable(Boolean swipeBackEnable) {

        //slidr
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {

            if (slidrInterface == null) {
                if (swipeBackEnable) {
                    initSwipeBackFinish();
                }
            } else {
                if (swipeBackEnable) {
                    slidrInterface.unlock();
                } else {
                    slidrInterface.lock();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so that every subclass calling finish() leaves with the
        // same slide-from-right transition.
        overridePendingTransition(R.anim.slide_from_right_in, R.anim.slide_from_right_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // update locale before inflate view
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate() but before a subclass inflates its layout, so subclass views
        // are built under the stored locale.
        LocaleManager.shared().updateLocaleFromSharedPref(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleManager.shared().updateLocaleFromSharedPref(this);
    }

    /**
     * child class should override this method to implement there own logic
     * @param newConfig should be called before update any view new logic
     */
    public void updateView(Configuration newConfig) {
    }
}
