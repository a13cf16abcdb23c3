/*
 * Builds a modal report dialog. A dimmed black backdrop fills the view, and a white panel above it
 * holds the supplied bitmap, a fixed grievance message, and No/Yes buttons that pass taps to a
 * ReportInteface along with this view. The constructor's order matters: resetVisualconfig loads
 * the font and the screen size, createMainWindow creates the panel, and createUI adds the children
 * to that panel and ends by calling updateView. updateView places every child by hand from the
 * screen width and height, using one set of formulas for landscape and another for portrait. It
 * then sets the panel slightly above the vertical middle.
 */
package telnolia.tv.layouts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import telnolia.tv.MainActivity;
import telnolia.tv.PublicHeaderDef;
import telnolia.tv.R;
import telnolia.tv.buttons.UIButton;

public class ReportAbuseView extends BasePopupView {
    /**
     * Screen size in pixels, refreshed by resetVisualconfig on each updateView.
     */
    private int width, height;
    private FrameLayout linLayout;
    private FrameLayout linLayoutBG;
    private Context context;
    private FrameLayout.LayoutParams linLayoutImageView;
    private Typeface robotoMedium;

    private FrameLayout.LayoutParams textLayoutParams;
    private ImageView imageView;
    private TextView textView;

    private UIButton noButton, yesButton;
    private FrameLayout.LayoutParams noButtonLayoutParams, yesButtonLayoutParams;
    private ReportInteface reportInteface;
    private AppCompatActivity act;

    public ReportAbuseView(Context context, AppCompatActivity act, Bitmap data, ReportInteface reportInteface) {
        super(context);
        this.context = context;
        this.act = act;
        this.reportInteface = reportInteface;
        // Must run first, because createUI calls updateView, which needs width, height and the
        // font. createMainWindow must come before createUI because the children are added into
        // linLayout.
        resetVisualconfig();
        createMainWindow();
        createUI(data);
    }

    private void resetVisualconfig() {
        robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Reads the activity's default display metrics, so width and height follow the current
        // rotation.
        act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }

    @Override
    public int px(float num) {
        float scale = getResources().getDisplayMetrics().density;
        int pix = Math.round(num * scale);
        return pix;
    }

    @Override
    public void updateView(int orientation, boolean isForce) {
        Log.w("logapp", "update from report info view");
        resetVisualconfig();
        int xx = px(16);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int fontsize1 = 12;
            int fontsize2 = 16;
            // Landscape trace at width 1920, density 2: mmrg = 480 + 4 = 484, wwe = 952,
            // imageMargbb = 198, bntMarg = 99, px10 = 33, px20 = 66, px35 = 47. The panel leaves a
            // quarter of the screen plus 2dp free on each side.
            int mmrg = width / 4 + px(2);
            int wwe = width - mmrg * 2;
            FrameLayout.LayoutParams linLayoutParam = (FrameLayout.LayoutParams) linLayout.getLayoutParams();
            int imageMargbb = (int) (wwe / 4.8);
            int bntMarg = imageMargbb / 2;
            int px10 = bntMarg / 3;
            int px20 = px10 * 2;
            int px35 = (int) (bntMarg / 2.1);

            linLayoutParam.setMargins(mmrg, px20, mmrg, px20);
            FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            linLayout.measure(0, 0);


            frameLayout.width = px(130);
            frameLayout.height = frameLayout.width;
            frameLayout.topMargin = bntMarg / 2;
            // Centers the image in the panel's inner width (the screen minus both side margins);
            // in the trace, 952 / 2 - 260 / 2 = 346.
            frameLayout.leftMargin = (width - mmrg * 2) / 2 - frameLayout.width / 2;

            imageView.requestLayout();

            textView.setTextSize(fontsize1);
            // The text wraps to the image width plus 3dp and bntMarg on each side, or to exactly
            // the image width on tablets. Measuring it here gives the height that the buttons are
            // placed under.
            int widthSpec12 = MeasureSpec.makeMeasureSpec(frameLayout.width + (px(3) + bntMarg) * 2, MeasureSpec.EXACTLY);
            if (MainActivity.isTablet) {
                widthSpec12 = MeasureSpec.makeMeasureSpec(frameLayout.width, MeasureSpec.EXACTLY);
            }

            textView.measure(widthSpec12, 0);
            // The text sits px35 below the image bottom and keeps xx (16dp) from each side of the
            // panel.
            textLayoutParams.setMargins(xx, frameLayout.height + px35 + frameLayout.topMargin, xx, 0);
            int bntMargwp = bntMarg + px(3);
            int inbtnpadd = bntMarg / 5;
            // Two equal buttons share the inner width minus bntMargwp on both sides and an
            // inbtnpadd gap. In the trace bntMargwp = 105, inbtnpadd = 19 and btnw = (1920 - 210 -
            // 968) / 2 - 9 = 362, so Yes starts at 362 + 105 + 19 = 486.
            int btnw = (width - bntMargwp * 2 - mmrg * 2) / 2 - inbtnpadd / 2;
            // Button height scales with the image height (260 gives 74) plus the shadow offset.
            // The same offset is subtracted from topMargin, so the visible face keeps its gap
            // below the text.
            int btnH = (int) ((frameLayout.height * 0.28817733)) + PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            noButtonLayoutParams.width = btnw;
            noButtonLayoutParams.height = btnH;

            noButtonLayoutParams.leftMargin = bntMargwp;
            noButtonLayoutParams.topMargin = textView.getMeasuredHeight() + textLayoutParams.topMargin + px10 * 2 - PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            noButtonLayoutParams.bottomMargin = bntMarg / 2;
            yesButtonLayoutParams.width = btnw;
            yesButtonLayoutParams.height = btnH;
            yesButtonLayoutParams.leftMargin = btnw + bntMargwp + inbtnpadd;
            yesButtonLayoutParams.topMargin = noButtonLayoutParams.topMargin;
            yesButtonLayoutParams.bottomMargin = bntMarg / 2;


            linLayout.measure(0, 0);
            // Measuring with spec 0 (UNSPECIFIED) gives the panel's full content height. Half the
            // spare screen height, scaled by 0.9, sets it slightly above center; the division is
            // integer division done before the multiply.
            linLayoutParam.topMargin = (int) ((((height - linLayout.getMeasuredHeight()) / 2) * 0.9f));

            textView.setTextSize(fontsize1);
            yesButton.setTextSizeForce(fontsize2);
            noButton.setTextSizeForce(fontsize2);
        } else {
            int fontsize1 = 12;
            int fontsize2 = 16;

            // Portrait trace at width 1080, density 3: mmrg = 67, imageMargbb = 100, bntMarg = 94,
            // px35 = 47. The panel leaves 1/16 of the width free on each side.
            int mmrg = width / 16;
            FrameLayout.LayoutParams linLayoutParam = (FrameLayout.LayoutParams) linLayout.getLayoutParams();
            linLayoutParam.setMargins(mmrg, px(21), mmrg, px(21));

            int imageMargbb = (int) (mmrg * 1.5);
            int bntMarg = imageMargbb - px(2);

            FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            linLayout.measure(0, 0);

            frameLayout.width = px(130);
            frameLayout.height = frameLayout.width;
            frameLayout.topMargin = xx;
            frameLayout.leftMargin = (width - mmrg * 2) / 2 - frameLayout.width / 2;

            imageView.requestLayout();

            textView.setTextSize(fontsize1);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            int px35 = bntMarg / 2;
            int widthSpec12 = MeasureSpec.makeMeasureSpec(frameLayout.width, MeasureSpec.EXACTLY);
            textView.measure(widthSpec12, 0);

            textLayoutParams.setMargins(xx, frameLayout.height + px35 + frameLayout.topMargin + px(4), xx, 0);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linLayout.getLayoutParams();
            // In portrait the buttons use the fixed input height plus the shadow offset instead of
            // scaling with the image.
            int btnH = PublicHeaderDef.INPUT_HEIGHT + PublicHeaderDef.SHADOW_OFFSET_BOTTOM;

            int bntMargwp = bntMarg + px(3);
            int inbtnpadd = xx / 4;
            // In the trace: bntMargwp = 103, inbtnpadd = 12 and btnw = (1080 - 206 - 134) / 2 - 6
            // = 364, with Yes starting at 479.
            int btnw = (width - bntMargwp * 2 - mmrg * 2) / 2 - inbtnpadd / 2;

            noButtonLayoutParams.width = btnw;
            noButtonLayoutParams.height = btnH;
            noButtonLayoutParams.leftMargin = bntMargwp;
            noButtonLayoutParams.topMargin = textView.getMeasuredHeight() + textLayoutParams.topMargin + bntMarg + px(3) - PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            noButtonLayoutParams.bottomMargin = bntMarg / 2;

            yesButtonLayoutParams.width = btnw;
            yesButtonLayoutParams.height = noButtonLayoutParams.height;
            yesButtonLayoutParams.leftMargin = btnw + bntMargwp + inbtnpadd;
            yesButtonLayoutParams.topMargin = noButtonLayoutParams.topMargin;
            yesButtonLayoutParams.bottomMargin = noButtonLayoutParams.bottomMargin;

            linLayout.measure(0, 0);
            // Same centering as in landscape but scaled by 0.8, so the panel sits higher.
            linLayoutParam.topMargin = (int) ((((height - linLayout.getMeasuredHeight()) / 2) * 0.8));

            textView.setTextSize(fontsize1);
            yesButton.setTextSizeForce(fontsize2);
            noButton.setTextSizeForce(fontsize2);
        }

    }

    private void createUI(Bitmap data) {
        int scelasfont = px(3);
        imageView = new ImageView(context);
        if (data != null)
            imageView.setImageBitmap(data);
        // The starting image size and margins are provisional; updateView replaces the image's
        // width, height, and top and left margins.
        linLayoutImageView = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(50));
        linLayoutImageView.height = linLayoutImageView.height * 2;
        linLayoutImageView.setMargins(0, px(15 + 37), 0, 0);
        linLayout.addView(imageView, linLayoutImageView);
        textView = new TextView(context);
        textView.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        textView.setTypeface(robotoMedium);
        textLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textLayoutParams);
        textView.setText(R.string.roulette_grievance_message);
        textView.setGravity(Gravity.LEFT);
        linLayout.addView(textView);
        noButtonLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, px(41));
        noButton = new UIButton(context, 2);
        noButton.setEnabled(true);
        noButton.setText(context.getString(R.string.roulette_no).toUpperCase());
        noButton.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        noButton.setTypeface(robotoMedium);
        noButton.setLayoutParams(noButtonLayoutParams);
        noButton.setPadding(0, 0, 0, PublicHeaderDef.BORD_OFFSET_BUTTON);
        linLayout.addView(noButton);
        noButton.animateButtonToState(false, new UIButton.animationCallback() {
            @Override
            public void animationEnd() {

            }
        });
        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reverse animation starts and the listener is called at once, without waiting
                // for animationEnd. reportInteface must be non-null by the time of a tap.
                noButton.animateButtonToStateWithReverse(new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                    }
                });
                reportInteface.noClicked(ReportAbuseView.this);
            }
        });
        yesButtonLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, px(41));
        yesButton = new UIButton(context, 2);
        yesButton.setEnabled(true);
        yesButton.setText(context.getString(R.string.roulette_yes).toUpperCase());
        yesButton.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        yesButton.setTypeface(robotoMedium);
        yesButton.setPadding(0, 0, 0, PublicHeaderDef.BORD_OFFSET_BUTTON);
        yesButton.setLayoutParams(yesButtonLayoutParams);
        linLayout.addView(yesButton);

        yesButton.animateButtonToState(false, new UIButton.animationCallback() {
            @Override
            public void animationEnd() {

            }
        });
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                yesButton.animateButtonToStateWithReverse(new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                    }
                });
                reportInteface.yesClicked(ReportAbuseView.this);
            }
        });

        // Lays everything out once for the orientation in effect at construction.
        updateView(act.getResources().getConfiguration().orientation, false);

    }

    private void createMainWindow() {

        linLayoutBG = new FrameLayout(context);
        linLayoutBG.setFocusableInTouchMode(true);
        linLayoutBG.setClickable(true);
        // The backdrop is black at 80% opacity. As a clickable view added before the panel, it
        // lies beneath the panel and consumes taps that fall outside it.
        linLayoutBG.setBackgroundColor(Color.BLACK);
        linLayoutBG.setAlpha(0.8f);
        LinearLayout.LayoutParams viewParamBG = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(linLayoutBG, viewParamBG);
        linLayoutBG.requestFocus();
        // The panel is added after the backdrop, so it is drawn on top; its margins and top offset
        // are set in updateView.
        linLayout = new FrameLayout(context);
        linLayout.setBackgroundColor(Color.WHITE);
        linLayout.setFocusableInTouchMode(true);
        LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linLayout.setLayoutParams(viewParam);
        linLayout.setPadding(0, 0, 0, 0);
        addView(linLayout);
        linLayout.setFocusable(true);

    }

    /**
     * Both callbacks receive the dialog instance that was tapped.
     */
    public interface ReportInteface {
        void noClicked(ReportAbuseView bb);

        void yesClicked(ReportAbuseView bb);
    }


}
