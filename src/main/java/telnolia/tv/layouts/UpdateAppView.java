/*
 * Builds a full-screen popup that dims the screen with a translucent black layer and shows a white
 * panel holding one multi-line button; tapping the button passes the url taken from OriginInfo to
 * the host's updateAppClick. The constructor must run its steps in order: resetVisualconfig reads
 * the screen size, createMainWindow creates the background and panel frames, and createUI adds the
 * button to the panel and calls updateView, which needs all of them. updateView recomputes the
 * panel and button sizes from the current screen metrics, so it can be called again after an
 * orientation change.
 */
package telnolia.tv.layouts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import telnolia.tv.MainActivity;
import telnolia.tv.PublicHeaderDef;
import telnolia.tv.R;
import telnolia.tv.buttons.UIButton3;
import telnolia.tv.infos.OriginInfo;

public class UpdateAppView extends BasePopupView {
    private static final int MARGIN = 50;
    /**
     * Screen size in pixels, refreshed by resetVisualconfig at the start of each updateView so the
     * layout follows rotation.
     */
    private int height;
    private int width;
    private LinearLayout layout;
    private UIButton3 updateAppButton;
    private FrameLayout.LayoutParams updateButtonLayoutParams;

    private FrameLayout linLayout;
    private FrameLayout linLayoutBG;

    private int maxSize = 0;

    private Context context;
    private Typeface robotoMedium;
    private Typeface robotoRegular;
    private AppCompatActivity act;
    private String url = "";

    /**
     * Host callbacks; updateAppClick receives the url stored from OriginInfo when the button is
     * tapped.
     */
    public interface UpdateAppViewInteface {
        void reasonLinkClick();

        void updateAppClick(String url);

    }

    private UpdateAppViewInteface callback;

    /**
     * Creates the popup that asks the user to update the app
     *
     * @param context the application context
     */
    public UpdateAppView(AppCompatActivity act, Context context, OriginInfo originInfo1, UpdateAppViewInteface callback) {
        super(context);
        robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        this.url = originInfo1.url;
        this.callback = callback;
        layout = new LinearLayout(context);
        this.act = act;
        this.context = context;
        resetVisualconfig();
        createMainWindow();
        createUI();
    }

    /**
     * Reads the full display metrics through the activity's window manager rather than this view's
     * own size, so the values are screen pixels even before the popup has been laid out.
     */
    private void resetVisualconfig() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }

    @Override
    public int px(float dips) {
        final float DP = getResources().getDisplayMetrics().density;
        return (int) Math.round(dips * DP);
    }

    @Override
    public  void updateView(int orientation, boolean isForce) {
        Log.d("logapp", "update from ban info view");
        resetVisualconfig();

        // Padding steps are 8/12/24 dp on tablets and 5/10/15 dp otherwise; pad sets the button's
        // top and bottom margins in both orientations.
        int smallPad = px(8);
        int textPad = px(12);
        int pad = px(24);

        if (!MainActivity.isTablet) {
            smallPad = px(5);
            textPad = px(10);
            pad = px(15);
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int fontsize2 = 18;
            if (MainActivity.isTablet) fontsize2 = 36;

            // Landscape panel: with width 1920 and density 2, sideMargin = 240 + 14 = 254 and
            // contentWidth = 1920 - 508 = 1412.
            int sideMargin = width / 8 + px(7);
            int contentWidth = width - sideMargin * 2;
            int textMarginLr = (int) (sideMargin * 0.186311);
            int sideGap = (int) (sideMargin * 0.13688);
            int vertMargin = pad;
            if (MainActivity.isTablet)
                vertMargin *= 1;

            int scaledVertMargin = (int) (vertMargin * 1.3f);
            int sideOffset = (int) (sideMargin * 0.604562);
            int vertOffset = px(7);
            int gapFromTextToButton = px(16);

            FrameLayout.LayoutParams linLayoutParam = (FrameLayout.LayoutParams) linLayout.getLayoutParams();
            linLayoutParam.setMargins(sideMargin, vertMargin, sideMargin, vertMargin);
            linLayoutParam.width = contentWidth;

            int textWidth = contentWidth - textMarginLr * 2;

            // The button is about 56% of the panel width and centred in it; for contentWidth 1412
            // it is 791 px wide with leftMargin 706 - 395 = 311.
            int buttonWidth = (int) (contentWidth / 1.785f);

            int wSpecEx = MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY);

            updateButtonLayoutParams.topMargin = pad;
            updateButtonLayoutParams.width = buttonWidth;
            updateButtonLayoutParams.leftMargin = (contentWidth / 2) - (updateButtonLayoutParams.width / 2);

            updateAppButton.setTextSizeForce(fontsize2);
            updateAppButton.updateButtonToImgResId(0);
            // The button's height is the text height UIButton3 computes for the button width less
            // smallPad, so the height follows the wrapped text.
            int tempHeight = updateAppButton.recalculateTextOnly(buttonWidth - smallPad);
            updateButtonLayoutParams.height = tempHeight;
            updateButtonLayoutParams.bottomMargin = pad - PublicHeaderDef.SHADOW_OFFSET_BOTTOM;

            // measure(0, 0) passes UNSPECIFIED specs, so the panel reports its natural height,
            // which is then used to centre it vertically.
            linLayout.measure(0, 0);
            linLayoutParam.topMargin = (height - linLayout.getMeasuredHeight()) / 2;

            // When the panel is as tall as the screen less two pads, centring is dropped: the
            // panel starts at the top and the button is pinned to the bottom of the panel.
            if (linLayout.getMeasuredHeight() >= height - pad * 2) {
                linLayoutParam.topMargin = 0;
                updateButtonLayoutParams.gravity = Gravity.BOTTOM;
            }

        } else {
            int fontsize2 = 20;
            if (MainActivity.isTablet) fontsize2 = 36;

            // Portrait panel: with width 1080, sideMargin = 54, contentWidth = 972 and vertAdd =
            // 45 for the top and bottom margins.
            int sideMargin = width / 20;
            int contentWidth = width - sideMargin * 2;
            int gap = width / 30;
            int vertAdd = width / 24;
            int offset = width / 20;
            int vertOffset = px(7);
            int gapFromTextToButton = px(16);

            FrameLayout.LayoutParams linLayoutParam = (FrameLayout.LayoutParams) linLayout.getLayoutParams();
            linLayoutParam.setMargins(sideMargin, vertAdd, sideMargin, vertAdd);
            linLayoutParam.width = contentWidth;
            int sideMargin2 = sideMargin * 2;

            linLayout.measure(0, 0);
            int textMarginLr = pad;

            // The button is inset by twice sideMargin on the left: for width 1080 it is 1080 - 216
            // = 864 px wide with leftMargin 108 inside the panel.
            int buttonPoitionWidth = width - sideMargin2 * 2;
            int textWidth = contentWidth - textMarginLr * 2;
            int wSpecEx = MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY);

            int buttonHeight = px(18);

            linLayout.measure(0, 0);

            if (MainActivity.isTablet) {

            }

            updateButtonLayoutParams.width = buttonPoitionWidth;
            updateButtonLayoutParams.leftMargin = sideMargin2;
            updateButtonLayoutParams.topMargin = pad;
            updateButtonLayoutParams.bottomMargin = pad - PublicHeaderDef.SHADOW_OFFSET_BOTTOM;

            updateAppButton.setTextSizeForce(fontsize2);
            updateAppButton.updateButtonToImgResId(0);
            int tempHeight = updateAppButton.recalculateTextOnly(buttonPoitionWidth - smallPad);
            updateButtonLayoutParams.height = tempHeight;

            linLayout.measure(0, 0);
            linLayoutParam.topMargin = (int) ((height - linLayout.getMeasuredHeight()) / 2.0f);

            // Same overflow rule as in landscape, but the threshold uses vertAdd instead of pad.
            if (linLayout.getMeasuredHeight() >= height - vertAdd * 2) {
                linLayoutParam.topMargin = 0;
                updateButtonLayoutParams.gravity = Gravity.BOTTOM;

            }
        }
    }

    /**
     * Builds the button with up to 10 wrapped lines of white text, adds it to the panel, and runs
     * its first layout pass through updateView with the current orientation.
     */
    private void createUI() {


        updateButtonLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        updateAppButton = new UIButton3(context, 1);


        updateAppButton.setEnabled(true);
        updateAppButton.setText(R.string.challenge_app_update_required_dialog_title);

        updateAppButton.textView.setSingleLine(false);
        updateAppButton.textView.setMaxLines(10);
        updateAppButton.setTextColor(Color.WHITE);
        updateAppButton.setTypeface(robotoMedium);
        updateAppButton.setLayoutParams(updateButtonLayoutParams);
        updateAppButton.textView.setPadding(px(3), px(20), px(3), px(20));
        updateAppButton.setPadding(0, 0, 0, PublicHeaderDef.BORD_OFFSET_BUTTON);

        linLayout.addView(updateAppButton);

        updateAppButton.animateButtonToState(false, new UIButton3.animationCallback() {
            @Override
            public void animationEnd() {

            }
        });


        updateAppButton.setShadowLayer(px(2f), 0, 1, PublicHeaderDef.GREEN_SHADOW_BUTTON);

        updateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click callback fires right away rather than in animationEnd, so the host
                // acts without waiting for the press animation to finish.
                updateAppButton.animateButtonToStateWithReverse(new UIButton3.animationCallback() {
                    @Override
                    public void animationEnd() {

                    }
                });

                callback.updateAppClick(url);
            }
        });

        updateView(act.getResources().getConfiguration().orientation, false);

    }

    /**
     * Creates two children in order: a full-size black layer at 80% opacity, which is clickable so
     * touches on the dimmed area are consumed by it, and which takes focus; then the white panel
     * that holds the button.
     */
    private void createMainWindow() {


        linLayoutBG = new FrameLayout(context);
        linLayoutBG.setFocusableInTouchMode(true);
        linLayoutBG.setClickable(true);
        linLayoutBG.setBackgroundColor(Color.BLACK);
        linLayoutBG.setAlpha(0.8f);
        LinearLayout.LayoutParams viewParamBG = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(linLayoutBG, viewParamBG);
        linLayoutBG.requestFocus();


        linLayout = new FrameLayout(context);
        linLayout.setBackgroundColor(Color.WHITE);
        linLayout.setFocusableInTouchMode(true);
        LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        viewParam.gravity = Gravity.CENTER_HORIZONTAL;
        linLayout.setLayoutParams(viewParam);
        linLayout.setPadding(0, 0, 0, 0);
        this.addView(linLayout);
        linLayout.setFocusable(true);
    }
}
