/*
 * Shows a modal popup: a dimmed full-screen backdrop, and a white card on it with two square
 * images side by side, a good and a bad smile on their lower edges, two text labels and an OK
 * button. The constructor reads the screen size and builds the backdrop and card in
 * createMainWindow. It then calls createUI, which adds the card's children, starts a countdown
 * that holds the button disabled under a translucent overlay, and lays everything out through
 * updateView. updateView recomputes every size and margin from the stored screen pixels, so it can
 * be called again when the orientation changes. Once the countdown ends, a click on OK plays a
 * button animation and calls the callback's okClick.
 */
package telnolia.tv.layouts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import telnolia.tv.MainActivity;
import telnolia.tv.PublicHeaderDef;
import telnolia.tv.R;
import telnolia.tv.buttons.UIButton;

public class BadUserFrameView extends BasePopupView {
    private Typeface robotoMedium;
    private Typeface robotoRegular;
    /**
     * Full-screen black backdrop at 0.8 alpha. It is clickable, so touches on the dimmed area stop
     * here instead of reaching views below the popup.
     */
    private FrameLayout linLayoutBG;
    /**
     * White card holding every content view. Its children sit in a FrameLayout, so their places
     * come only from gravity plus the margins that updateView computes.
     */
    private FrameLayout linLayout;
    private TextView banTitleLabel;
    private TextView banTitleLabel2;
    private UIButton okButton;
    /**
     * This one params object is given to both okButton and btnOkDis, so each size or margin change
     * that updateView makes to the button also moves the overlay that covers it.
     */
    private FrameLayout.LayoutParams okButtonLayoutParams;

    /**
     * imageView shows a fixed drawable, while imageView2 shows the bitmap passed to the
     * constructor and stays empty when that bitmap is null.
     */
    private ImageView smileGood, smileBad, imageView, imageView2;
    private LinearLayout layout;
    private FrameLayout btnOkDis;
    CountDownTimer countDownTimer;
    private BadUserFrameInteface callback;
    private FrameLayout.LayoutParams banTitleLabelLayoutParams;

    private FrameLayout.LayoutParams banTitleLabel2LayoutParams;

    private AppCompatActivity act;
    private Context context;
    /**
     * Screen height and width in pixels, refreshed by resetVisualconfig at the start of each
     * updateView pass.
     */
    private int height;
    private int width;
    private final static int MARGIN = 50;



    /**
     * Countdown length in milliseconds: the constructor turns seconds into milliseconds, and
     * createUI adds one more second before starting the timer.
     */
    private int time = 0;

    /**
     * createMainWindow must run before createUI, because createUI adds children to linLayout. Both
     * images must also exist before createUI attaches them.
     */
    public BadUserFrameView(AppCompatActivity act, Context context, Bitmap bmap, BadUserFrameInteface callback, int countDownTime) {
        super(context);
        time = countDownTime*1000;
        robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        this.callback = callback;
        layout = new LinearLayout(context);
        this.act = act;
        this.context = context;
        resetVisualconfig();
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.uthere);
        imageView2 = new ImageView(context);
        if(bmap!=null){
            imageView2.setImageBitmap(bmap);
        }


        createMainWindow();
        createUI();
    }

    /**
     * Cancels the timer and then calls onFinish directly, so the button is enabled and the overlay
     * hidden at once without waiting for the countdown. Nothing happens if the timer was never
     * created.
     */
    public void resetCountdownTime(){
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    private void resetVisualconfig(){

        DisplayMetrics displaymetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

    }

    /**
     * Converts dp to whole pixels, rounding to the nearest one; for example, 16dp at density 2.0
     * gives 32 px.
     */
    @Override
    public int px(float dips)
    {
        final float DP = getResources().getDisplayMetrics().density;
        return Math.round(dips * DP);
    }

    /**
     * Both branches follow the same order. Size the card and the square images from the usable
     * width, put the images on either side of the card's centre, set the smiles on the images'
     * bottom edges, stack the labels and button below, and only then position the card vertically
     * from its measured height.
     */
    @Override
    public void updateView(int ori, boolean rev) {

        Log.d("logapp", "update from ban info view");
        resetVisualconfig();
        int smile_size_off = px(8f);
        int off_16eng = px(16f);
        int off_24eng = px(24f);
        // Phones use a 15dp top gap for the images instead of 24dp.
        if (!MainActivity.isTablet) {
            off_24eng = px(15f);
        }
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            int f = 12;
            int g = 16;
            // Example with width 1920 and density 2: off_20eng = 240 + 14 = 254, and wwl = 1412.
            // Each image is (int)(1412 / 3.486) = 405 px. The card is (int)(810.1 + 96) = 906 px
            // wide, with leftMargin 960 - 453 = 507.
            int off_20eng = width / 8 + px(7f); //MARGIN to right and left screen
            int wwl = width - off_20eng * 2;
            int off_10 = (int) (off_20eng * 0.186311);
            int off_6 = (int) (off_20eng * 0.13688);

            int off_24hor = off_24eng;
            int off_16hor = px(16f);
            if (MainActivity.isTablet) {
                off_24hor = off_24eng;
                off_16hor = px(24f);
            }
            int off_8 = px(8f);

            banTitleLabel.setTextSize(f);
            banTitleLabel2.setTextSize(f);
            FrameLayout.LayoutParams linLayoutParam = (FrameLayout.LayoutParams) linLayout.getLayoutParams();
            linLayoutParam.setMargins(off_20eng, off_24hor, off_20eng, off_24hor);
            linLayoutParam.width = (int) (wwl / 3.486 * 2 + off_16eng*3);
            // This overwrites the left margin just set by setMargins, so the card is centred
            // horizontally whatever off_20eng is.
            linLayoutParam.leftMargin = width / 2 - linLayoutParam.width / 2;

            FrameLayout.LayoutParams paramsImageView2 = (FrameLayout.LayoutParams) imageView2.getLayoutParams();
            paramsImageView2.width = (int) (wwl / 3.486);
            paramsImageView2.gravity = Gravity.CENTER_HORIZONTAL;
            paramsImageView2.height = paramsImageView2.width;
            paramsImageView2.topMargin = off_24eng;
            // With CENTER_HORIZONTAL, a right margin moves the view left by that amount.
            // imageView2's right edge therefore ends off_8 left of the card centre.
            paramsImageView2.rightMargin = paramsImageView2.width / 2 + off_8;
            imageView2.requestLayout();

            FrameLayout.LayoutParams paramsimageView = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            paramsimageView.gravity = Gravity.CENTER_HORIZONTAL;
            paramsimageView.width = paramsImageView2.width;
            paramsimageView.height = paramsImageView2.height;
            // This mirrors imageView2: imageView's left edge starts off_8 right of the centre,
            // which leaves a 16dp gap between the two images.
            paramsimageView.leftMargin = paramsImageView2.width / 2 + off_8;
            // Measuring with zero specs is UNSPECIFIED, so children report the size they want
            // without any limit from the card.
            linLayout.measure(0, 0);
            paramsimageView.topMargin = off_24hor;
            imageView.requestLayout();
            imageView.measure(0, 0);

            smileGood.measure(0,0);


            FrameLayout.LayoutParams imgGoodLayoutParam = (FrameLayout.LayoutParams)smileGood.getLayoutParams();
            imgGoodLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            // The smile's centre is shifted by half an image width plus half off_16hor. On phones
            // that half is 8dp, which equals off_8, so the smile lines up under imageView's
            // centre.
            int goodMarg = off_16hor / 2 + paramsimageView.width / 2;
            imgGoodLayoutParam.leftMargin = goodMarg;
            // Top is the image bottom minus off_16hor and height is twice off_16hor, so the
            // smile's vertical centre lies exactly on the image's bottom edge.
            imgGoodLayoutParam.topMargin = paramsimageView.topMargin + paramsimageView.height - off_16hor;
            imgGoodLayoutParam.height = off_16hor*2;
            imgGoodLayoutParam.width = off_16hor*2;

            // smileBad is placed the same way, mirrored through a right margin so that it sits
            // under imageView2.
            FrameLayout.LayoutParams imgBadLayoutParam = (FrameLayout.LayoutParams)smileBad.getLayoutParams();
            imgBadLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            int badMarg = off_16hor / 2 + paramsimageView.width / 2;
            imgBadLayoutParam.rightMargin = badMarg;
            imgBadLayoutParam.topMargin = imgGoodLayoutParam.topMargin;
            imgBadLayoutParam.height = imgGoodLayoutParam.width;
            imgBadLayoutParam.width = imgGoodLayoutParam.width;


            int wwbtn = wwl - paramsimageView.width - off_10;
            // Widest the labels may be: both images plus the gap between them.
            int txtw = paramsimageView.width * 2 + off_16hor;
            int btnw = (int) (linLayoutParam.width / 1.3f);
            int widthSpec = MeasureSpec.makeMeasureSpec(txtw, MeasureSpec.EXACTLY);
            // Labels are first measured unconstrained. A label wider than txtw is measured again
            // at exactly txtw, so its text wraps and the measured height and line count include
            // the wrapping.
            banTitleLabel.measure(0, 0);
            banTitleLabel2.measure(0, 0);
            if (banTitleLabel.getMeasuredWidth() > txtw) {
                banTitleLabel.measure(widthSpec, MeasureSpec.UNSPECIFIED);
            }
            if (banTitleLabel2.getMeasuredWidth() > txtw) {
                banTitleLabel2.measure(widthSpec, MeasureSpec.UNSPECIFIED);
            }
            // A single-line label is centred from its own measured width. A wrapped label gets the
            // fixed width txtw and the margin marg, which centres that block; in the 1920 example,
            // txtw = 842 and marg = (906 - 842) / 2 = 32.
            int marg = (linLayoutParam.width - txtw) / 2;
            int mmrg = (linLayoutParam.width / 2 - banTitleLabel.getMeasuredWidth() / 2);
            int mmr = (linLayoutParam.width / 2 - banTitleLabel2.getMeasuredWidth() / 2);
            if (banTitleLabel.getLineCount() > 1) {
                mmrg = marg;
                banTitleLabelLayoutParams.width = txtw;
            }
            if (banTitleLabel2.getLineCount() > 1) {
                mmr = marg;
                banTitleLabel2LayoutParams.width = txtw;
            }
            banTitleLabelLayoutParams.setMargins(
                    mmrg,
                    paramsimageView.topMargin + paramsimageView.height + off_6 + px(7f),
                    0,
                    0);
            // The second label starts below the first label's measured height plus off_6 and 2dp.
            banTitleLabel2LayoutParams.setMargins(
                            mmr,
                            banTitleLabel.getMeasuredHeight() + off_6 + banTitleLabelLayoutParams.topMargin + px(2f),
                            0,
                            0);

            okButtonLayoutParams.width = btnw;
            okButtonLayoutParams.leftMargin = linLayoutParam.width / 2 - okButtonLayoutParams.width / 2;
            if (!MainActivity.isTablet) {
                okButtonLayoutParams.height = this.px(61);
            } else {
                okButtonLayoutParams.height = this.px(133);
            }
            // The button sits 30dp below the bottom of the second label.
            okButtonLayoutParams.topMargin = banTitleLabel2.getMeasuredHeight() + banTitleLabel2LayoutParams.topMargin + px(30f);
            okButtonLayoutParams.bottomMargin = off_24eng - PublicHeaderDef.SHADOW_OFFSET_BOTTOM;

            // The card is measured again after all child changes, then centred vertically. If it
            // does not fit with off_24eng on both sides, it is pinned to the top and the button is
            // pushed to the card's bottom.
            linLayout.measure(0, 0);
            linLayoutParam.topMargin = (height - linLayout.getMeasuredHeight()) / 2;
            if (linLayout.getMeasuredHeight() >= height - off_24eng * 2) {
                linLayoutParam.topMargin = 0;
                okButtonLayoutParams.gravity = Gravity.BOTTOM;
            }
            okButton.setTextSizeForce(g);

        } else {
            int f = 12;
            int g = 16;
            int off_8 = px(8f);
            // Example with width 1080 and density 3: off_20eng = 54, and wwl = 972. Each image is
            // (int)(972 / 2.465) = 394 px. off_16eng = 48, so the card is (int)(788.6 + 144) = 932
            // px wide, with leftMargin 540 - 466 = 74.
            int off_20eng = width / 20; //MARGIN to right and left screen
            int wwl = width - off_20eng * 2;
            int off_30eng = width / 30;
            int off_24ver = width / 24;

            int smile_size_7 = off_16eng;
            if (MainActivity.isTablet) {
                smile_size_7 = px(24f);
            }
            banTitleLabel.setTextSize(f);
            banTitleLabel2.setTextSize(f);
            FrameLayout.LayoutParams linLayoutParam = (FrameLayout.LayoutParams) linLayout.getLayoutParams();
            linLayoutParam.setMargins(off_20eng, off_24ver, off_20eng, off_24ver);
            linLayoutParam.width = (int) (wwl / 2.465 * 2 + off_16eng*3);
            linLayoutParam.leftMargin = width / 2 - linLayoutParam.width / 2;


            FrameLayout.LayoutParams paramsImageView2 = (FrameLayout.LayoutParams) imageView2.getLayoutParams();
            paramsImageView2.width = (int) (wwl / 2.465);
            paramsImageView2.gravity = Gravity.CENTER_HORIZONTAL;
            paramsImageView2.height = paramsImageView2.width;
            paramsImageView2.topMargin = off_24eng;
            paramsImageView2.rightMargin = paramsImageView2.width / 2 + off_8;
            imageView2.requestLayout();

            FrameLayout.LayoutParams paramImageView = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            linLayout.measure(0, 0);
            int marginImg = off_24eng;
            // Gap between the two labels in portrait: the image top gap less 2dp.
            int off_6 = marginImg - px(2f);

            paramImageView.width = paramsImageView2.width;
            paramImageView.gravity = Gravity.CENTER_HORIZONTAL;
            paramImageView.height = paramsImageView2.height;
            paramImageView.topMargin = paramsImageView2.topMargin;
            paramImageView.leftMargin = paramsImageView2.width / 2 + off_8;
            imageView.requestLayout();
            imageView.measure(0, 0);


            smileGood.measure(0,0);

            FrameLayout.LayoutParams imgGoodLayoutParam = (FrameLayout.LayoutParams)smileGood.getLayoutParams();
            imgGoodLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            // In portrait, smiles are offset by a fixed 8dp past half the image width, and their
            // size is twice smile_size_7: 32dp on phones and 48dp on tablets.
            int goodMarg = paramImageView.width / 2 + smile_size_off;
            imgGoodLayoutParam.leftMargin = goodMarg ;
            imgGoodLayoutParam.topMargin = paramImageView.topMargin + paramImageView.height - smile_size_7;
            imgGoodLayoutParam.height = smile_size_7*2;
            imgGoodLayoutParam.width = smile_size_7*2;

            FrameLayout.LayoutParams imgBadLayoutParam = (FrameLayout.LayoutParams)smileBad.getLayoutParams();
            imgBadLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            int badMarg = paramImageView.width / 2 + smile_size_off;
            imgBadLayoutParam.rightMargin = badMarg;
            imgBadLayoutParam.topMargin = imgGoodLayoutParam.topMargin;
            imgBadLayoutParam.height = imgGoodLayoutParam.width;
            imgBadLayoutParam.width = imgGoodLayoutParam.width;

            // The button spans the card less b_off on each side; in the 1080 example, b_off = 108
            // and the button is 932 - 216 = 716 px wide.
            int b_off = off_20eng * 2;
            int wwbtn = linLayoutParam.width - b_off * 2;
            int txtw = paramsImageView2.width * 2 + off_16eng;
            int widthSpec = MeasureSpec.makeMeasureSpec(txtw, MeasureSpec.EXACTLY);
            int off7 = px(18f);
            linLayout.measure(0, 0);
            banTitleLabel.measure(0, 0);
            banTitleLabel2.measure(0, 0);
            if (banTitleLabel.getMeasuredWidth() > txtw) {
                banTitleLabel.measure(widthSpec, MeasureSpec.UNSPECIFIED);
            }
            if (banTitleLabel2.getMeasuredWidth() > txtw) {
                banTitleLabel2.measure(widthSpec, MeasureSpec.UNSPECIFIED);
            }
            int marg = (linLayoutParam.width - txtw) / 2;
            int mmrg = (linLayoutParam.width / 2 - banTitleLabel.getMeasuredWidth() / 2);
            int mmr = (linLayoutParam.width / 2 - banTitleLabel2.getMeasuredWidth() / 2);
            if (banTitleLabel.getLineCount() > 1) {
                mmrg = marg;
                banTitleLabelLayoutParams.width = txtw;
            }
            if (banTitleLabel2.getLineCount() > 1) {
                mmr = marg;
                banTitleLabel2LayoutParams.width = txtw;
            }


            banTitleLabelLayoutParams.setMargins(
                    mmrg,
                    paramImageView.topMargin + off7 + paramImageView.height + px(7f),
                    0,
                    0);
            banTitleLabel2LayoutParams.setMargins(
                    mmr,
                    banTitleLabel.getMeasuredHeight() + off_6 + banTitleLabelLayoutParams.topMargin + px(2f),
                    0,
                    0);

            okButtonLayoutParams.width = wwbtn;

            if (!MainActivity.isTablet) {
                okButtonLayoutParams.height = this.px(61);
            } else {
                okButtonLayoutParams.height = this.px(133);
            }
            okButtonLayoutParams.leftMargin = b_off;
            okButtonLayoutParams.topMargin = banTitleLabel2.getMeasuredHeight() + banTitleLabel2LayoutParams.topMargin + px(30f);
            okButtonLayoutParams.bottomMargin = off_24eng - PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            linLayout.measure(0, 0);
            // In portrait, only a quarter of the spare height goes above the card, so it sits in
            // the upper part of the screen rather than in the middle.
            linLayoutParam.topMargin = (height - linLayout.getMeasuredHeight()) / 4;
            if (linLayout.getMeasuredHeight() >= height - off_24ver * 2) {
                linLayoutParam.topMargin = 0;
                okButtonLayoutParams.gravity = Gravity.BOTTOM;
            }
            okButton.setTextSizeForce(g);
        }
    }

    /**
     * The sizes and margins given here are only starting values that updateView replaces. The
     * order of addView sets drawing order, so the smiles are drawn over the images and btnOkDis
     * over okButton.
     */
    private void createUI() {
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, px(50));
        layoutParam.height *= 2;
        layoutParam.setMargins(0, this.px(52), 0, 0);
        linLayout.addView(imageView, layoutParam);


        FrameLayout.LayoutParams layoutParam2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, px(50));
        layoutParam2.height *= 2;
        layoutParam2.setMargins(0, this.px(52), 0, 0);
        linLayout.addView(imageView2, layoutParam2);

        smileGood = new ImageView(context);
        smileGood.setImageResource(R.drawable.smile_good);
        FrameLayout.LayoutParams lParam1 = new FrameLayout.LayoutParams(px(32), px(32));
        linLayout.addView(smileGood,lParam1);
        FrameLayout.LayoutParams lParam2 = new FrameLayout.LayoutParams(px(32), px(32));

        smileBad = new ImageView(context);
        smileBad.setImageResource(R.drawable.smile_bad);
        linLayout.addView(smileBad,lParam2);

        banTitleLabel = new TextView(context);
        banTitleLabel.setMaxLines(4);
        banTitleLabel.setTypeface(robotoMedium);
        banTitleLabel.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        banTitleLabel.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        banTitleLabel.setText(R.string.you_there);
        banTitleLabelLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        banTitleLabel.setLayoutParams(banTitleLabelLayoutParams);
        linLayout.addView(banTitleLabel);

        banTitleLabel2 = new TextView(context);
        banTitleLabel2.setGravity(Gravity.CENTER_HORIZONTAL);
        banTitleLabel2.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        banTitleLabel2.setMaxLines(4);
        banTitleLabel2.setTypeface(robotoRegular);
        banTitleLabel2.setText(R.string.users_wanna);
        banTitleLabel2LayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        banTitleLabel2.setLayoutParams(banTitleLabel2LayoutParams);
        linLayout.addView(banTitleLabel2);


        okButtonLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                px(66));
        okButton = new UIButton(context, 1);
        // The button stays disabled until the countdown reaches its final second or
        // resetCountdownTime runs.
        okButton.setEnabled(false);
        okButton.setTextColor(Color.WHITE);
        okButton.setTypeface(robotoMedium);
        okButton.setLayoutParams(okButtonLayoutParams);
        okButton.setPadding(0, 0, 0, PublicHeaderDef.BORD_OFFSET_BUTTON);
        linLayout.addView(okButton);
        okButton.animateButtonToState(false, new UIButton.animationCallback() {
            @Override
            public void animationEnd() {

            }
        });
        okButton.setShadowLayer(px(2), 0, 1, PublicHeaderDef.GREEN_SHADOW_BUTTON);
        // okClick is called right after the reverse animation starts; it does not wait for
        // animationEnd.
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                okButton.animateButtonToStateWithReverse(new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {

                    }
                });
                callback.okClick();
            }
        });
        // Semi-transparent overlay that keeps the button looking disabled until the countdown ends
        btnOkDis = new FrameLayout(context);
        btnOkDis.setBackgroundColor(PublicHeaderDef.BACKGRUND_COLOR);
        btnOkDis.setAlpha(0.5f);
        linLayout.addView(btnOkDis, okButtonLayoutParams);
        // The extra second lets the displayed value, showTime minus 1, start at the requested
        // seconds. For example, 5 s becomes 6000 ms, and the first tick shows 5.
        time += 1_000;
        // Ticks come every 500ms, so each number is usually shown for about two ticks.
        countDownTimer = new CountDownTimer(time, 500) {

            public void onTick(final long millisUntilFinished) {
                // This counts the whole seconds left, rounded up, while ticks come every 500ms. At
                // 6000ms it is 6, so the button shows 5. When under 1000ms remain it is 1, and the
                // button switches to OK and is enabled before onFinish runs.
                long showTime = (millisUntilFinished + 999) / 1000;
                Log.d("logapp1", String.valueOf(showTime));
                okButton.setText(String.valueOf(showTime-1));
                if (showTime == 1) {
                    okButton.setText(R.string.ok);
                    okButton.setEnabled(true);
                    btnOkDis.setVisibility(GONE);
                }
            }

            // Runs when the timer ends and also through resetCountdownTime. It repeats the
            // enabling done in the last tick, so the button ends up enabled either way.
            public void onFinish() {
                okButton.setText(R.string.ok);
                okButton.setEnabled(true);
                btnOkDis.setVisibility(GONE);
            }
        };

        countDownTimer.start();

        // updateView reads every child and layout param created above, so it must run only after
        // createUI has built them.
        updateView(act.getResources().getConfiguration().orientation, false);
    }

    /**
     * The backdrop is added before the card, so the card is drawn above it. The backdrop asks for
     * focus so that it takes input while the popup is shown.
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
        addView(linLayout);
        linLayout.setFocusable(true);
    }

    /**
     * Implemented by the owner of the popup; okClick is called on each click of the OK button once
     * it is enabled.
     */
    public interface BadUserFrameInteface {
        public void okClick();
    }

}
