/*
 * A FrameLayout button whose background is a five-frame AnimationDrawable of nine-patch images,
 * with a centred TextView on top, a send icon for type 5 and a flag bitmap beside the text for
 * type 3. The constructor builds the frames through updateButtonToImgResId and then installs a
 * touch listener that drives animateButtonToState. Stepping through frames 0 to 4 while the top
 * padding grows gives a pressed look, and the reverse run releases it. _enabledDurAnim records the
 * last state reached, so a repeated request for the same state returns at once, and
 * unlockAnimation clears it. Each frame measures the text when it is drawn and writes the button
 * height into its layout params, so the parent must give the button FrameLayout.LayoutParams with
 * a pixel width.
 */
package telnolia.tv.buttons;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import telnolia.tv.MainActivity;
import telnolia.tv.PublicHeaderDef;
import telnolia.tv.R;
import telnolia.tv.utils.BitmapUtils;

/**
 * Callers choose the look through buttonType: 0 uses the btn_1 image set and any other value uses
 * btn_2, type 3 adds a flag and type 5 adds a send icon.
 */
public class UIButton3  extends FrameLayout
{
    public TextView textView;
    private FrameLayout.LayoutParams textL;
    private int buttonType;
    private  AnimationDrawable drawableAnimationEnabled;
    /**
     * Size last set through setTextSize or setTextSizeForce; type 3 frames scale it by density
     * with px to size the paint that measures the text beside the flag.
     */
    public float fontSize = 0;
    /**
     * Filled only by recalculateTextOnly.
     */
    public int textHeight = 0;
    /**
     * Written while a type 3 frame draws, and holds the flag's side length in pixels.
     */
    public int imageHeight = 0;
    private ImageView imageCircleView;
    private int horPadding = 0;
    private int verPadding = 0;
    private int shadowoofset = PublicHeaderDef.SHADOW_OFFSET_BOTTOM + PublicHeaderDef.BORD_OFFSET;
    /**
     * Milliseconds each frame lasts in the AnimationDrawable; the animators run halfSizeOfFrames *
     * animdur, which is 50 ms with these values.
     */
    private  int animdur = 10;
    /**
     * Number of nine-patch frames, and also the animator range 0 to 4, which serves as both the
     * frame index and the padding step in dp.
     */
    private int halfSizeOfFrames = 5;
    private Context context;
    private boolean _enabled = true;
    private ImageView imageView;
    private ImageView imageViewFlag;
    /**
     * -1 means no state yet or unlocked, 0 released and 1 pressed; it is set when an animation
     * toward that state starts.
     */
    private int _enabledDurAnim = -1;
    private Typeface robotoMedium;
    /**
     * One nine-patch per frame, filled by updateButtonToImgResId and read by index in each frame's
     * draw.
     */
    private NinePatchDrawable[] ninePatchDrawables;


    public UIButton3(Context context, int buttonType)
    {
        super(context);
        this.context = context;
        robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        ninePatchDrawables = new NinePatchDrawable[halfSizeOfFrames];
        this.buttonType = buttonType;
        // Resolves the flag image by drawable name; this gives 0 when no such resource exists, and
        // type 3 frames then draw no bitmap.
        int picId = getResources().getIdentifier(PublicHeaderDef.allCountriesFileName,
                "drawable", getContext().getApplicationContext().getPackageName());
        // Runs before textView and imageView exist, so the frames built here capture an empty
        // text, place the flag as if the text had no width, and skip the icon sizing.
        updateButtonToImgResId(picId);

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);

        textView.setTypeface(robotoMedium);

        textL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(textView, textL);


        // Must follow updateButtonToImgResId, which creates drawableAnimationEnabled.
        drawableAnimationEnabled.setOneShot(true);


        // Type 5 adds a send icon, and each frame's draw recomputes its size and margins from the
        // button height.
        if (buttonType == 5)
        {
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
             }



            imageView = new ImageView(context);
            imageView.setPadding(0, 0, 0, 0);
            if (MainActivity.isTablet){
                imageView.setImageResource(R.drawable.icon_send_tab);
                          } else {
                imageView.setImageResource(R.drawable.icon_send);
            }

            FrameLayout.LayoutParams imageParam;

            if (MainActivity.isTablet){
                imageParam = new FrameLayout.LayoutParams(px(36), px(30));
            } else {
                imageParam = new FrameLayout.LayoutParams(px(24), px(20));
            }


            addView(imageView, imageParam);

        }


        // Gives press feedback but returns false, so the view's own touch handling, such as
        // clicks, still runs afterwards.
        this.setOnTouchListener(new View.OnTouchListener() {

            private Rect rect;
            private boolean isIns = true;

            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                try {
                    Log.e("logapp1","setOnTouchListener = " + event.getAction());
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Stored in parent coordinates; later events add the view's left and top
                        // to the view-relative event position. For example, left 100 and width 200
                        // give 100..300, and a touch at x 250 maps to 350, which is outside.
                        rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                        animateButtonToState(true, new UIButton3.animationCallback() {
                            @Override
                            public void animationEnd() {

                            }
                        });

                    }

                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (!rect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                            isIns = false;
                        } else {
                            isIns = true;
                        }

                    }

                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        animateButtonToState(false, new UIButton3.animationCallback() {
                            @Override
                            public void animationEnd() {

                            }
                        });
                    }

                    // Releases only when the finger ends outside. An up inside leaves the button
                    // pressed (_enabledDurAnim 1) for the caller to release, for example through
                    // animateButtonToStateWithReverse.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!rect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY()) && !isIns) {

                            animateButtonToState(false, new UIButton3.animationCallback() {
                                @Override
                                public void animationEnd() {

                                }
                            });

                        }
                    }
                } catch (Exception ex) {
                    // A MOVE or UP with no earlier DOWN finds rect null; that exception, like any
                    // other, is printed and the event still returns false.
                    ex.printStackTrace();
                }
                return false;
            }
        });



    }
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Shows frame 0, the released look, without touching the padding or _enabledDurAnim.
     */
    public  void resetAnimation() {
        drawableAnimationEnabled.selectDrawable(0);
        Log.w("logapp1", "resetAnimation");
    }

    public void unlockAnimation(){
        // With -1 neither target state matches, so the next animateButtonToState call always
        // animates.
        _enabledDurAnim = -1;
    }

    public void setShadowLayer(int radius, int dx, int dy, int color) {
        Log.w("logapp1", "setShadowLayer");
        if (textView != null)
            textView.setShadowLayer(radius, dx, dy, color);
    }

    public void setTypeface(Typeface typeface) {
        if (textView != null)
        {
            textView.setTypeface(typeface);
        }
    }


    public void setTextSizeForce(float fontSize){
        if (textView != null){
            textView.setTextSize(fontSize);
            this.fontSize = fontSize;
            textView.requestLayout();
        }
    }

    /**
     * Same as setTextSizeForce; the return value is always 0.
     */
    public float setTextSize(float fontSize){
        if (textView != null){
            textView.setTextSize(fontSize);
            this.fontSize = fontSize;
            textView.requestLayout();

        }
        return 0;
    }

    /**
     * Also stores the two paddings in fields; the text is sized as in the single-argument form.
     */
    public float setTextSize(float fontSize, int horPadding, int verPadding){
        if (textView != null){

            this.horPadding = horPadding;
            this.verPadding = verPadding;
            textView.setTextSize(fontSize);
            this.fontSize = fontSize;

            textView.requestLayout();

        }
        return 0;
    }

    /**
     * Measures at exactly ww pixels wide with an unspecified height (spec 0), so the height
     * includes line wrapping at that width; the result is also kept in textHeight.
     */
    public int recalculateTextOnly(int ww) {
        int h = 0;
        if (textView != null) {
            int measureSpecWidth2 =
                    MeasureSpec.makeMeasureSpec(ww, MeasureSpec.EXACTLY);
            textView.measure(measureSpecWidth2, 0);
            h = textView.getMeasuredHeight();
            textHeight = h;
        }
        return h;
    }

    /**
     * Both specs are unspecified, so the text is measured with no width limit; unlike
     * recalculateTextOnly, nothing is stored and textView is not checked for null.
     */
    public int getTextHeight() {
        textView.measure(0, 0);
        return textView.getMeasuredHeight();
    }

    /**
     * Bypasses the fontSize field, so type 3 frames keep measuring with the previous size.
     */
    public void setTextSize(int unit, float newValue) {
        if (textView != null)
            textView.setTextSize(unit, newValue);
    }

    public void setTextColor(int i) {
        if (textView != null)
            textView.setTextColor(i);
    }

    public void setText(int resId) {
        if (textView != null)
            textView.setText(resId);
    }

    public void setText(String text) {
        if (textView != null )
            textView.setText(text);
    }

    /**
     * Rebuilds the background by loading the nine-patch frames, wrapping each one in a drawing
     * frame and installing the new AnimationDrawable. resId is the flag image that type 3 draws,
     * and 0 skips the flag.
     */
    public void updateButtonToImgResId(int resId){
        drawableAnimationEnabled = new AnimationDrawable();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }

        int btnType = 0;
        // buttonType 0 maps to the btn_1 image set and every other type maps to btn_2.
        if (buttonType == 1)
            btnType = 2;
        else if (buttonType == 0) {
            btnType = 1;
        }
        else
            btnType = 2;

        if (imageView != null) {
            // imageView exists only for type 5 after construction, so only that button dims to
            // half alpha when disabled.
            setAlpha(_enabled == true ? 1.0f : 0.5f);
        }
        for (int i = 0; i < halfSizeOfFrames; i++) {

            // For btnType 1 this builds btn_1_01 to btn_1_05, and the two-digit form holds for up
            // to nine frames. Each must be a nine-patch resource, or the cast fails.
            String name = "btn_" + btnType + "_0" + (i + 1);
            NinePatchDrawable drawablePartAnimation = ((NinePatchDrawable) ContextCompat.getDrawable(context,
                    getResources().getIdentifier(name,
                            "drawable", getContext().getApplicationContext().getPackageName())));
            ninePatchDrawables[i] = drawablePartAnimation;
        }

        px(2);


        // The text is captured once here, so later setText calls do not move the flag until this
        // method runs again.
        String txt = "";
        if (textView != null) {
            txt =  textView.getText().toString();
        }

        final   String finalTxt = txt;


        for (int i = 0; i < halfSizeOfFrames; i++) {
            final int ii =i;
            // Frame draws the nine-patch background sized to the text; type 3 also draws the flag icon
            Drawable frame = new Drawable() {
                @Override
                public void draw(@NonNull Canvas canvas) {

                    // Read on each draw; the width must be a pixel size because it becomes both an
                    // exact measure spec and the nine-patch bounds.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();

                    mPiePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mPiePaint.setStyle(Paint.Style.FILL);


                    mPiePaint.setColor(Color.BLACK);



                    int measureSpecWidth2 =
                            MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);

                    textView.measure(measureSpecWidth2, 0);



                    // The text height plus 3 dp of margin becomes the button height.
                    int h = textView.getMeasuredHeight() + px(3);
                    // The bounds use the height from before the update below, so the new height
                    // shows once the next layout pass picks up the changed params.
                    Rect npdBounds = new Rect(0, 0, params.width, params.height);

                    params.height = h;

                    NinePatchDrawable drawableAnimationPart = ninePatchDrawables[ii];
                    drawableAnimationPart.setBounds(npdBounds);
                    drawableAnimationPart.draw(canvas);

                    if (imageView != null) {

                        // The icon side is the inner height divided by 1.6, centred and lifted by
                        // half the border: height 100 and border 10 give a side of 56 and a top of
                        // (100 - 56) / 2 - 5 = 17.
                        int ww = (int) ((params.height - PublicHeaderDef.BORD_OFFSET_BUTTON)/1.6f);
                        int hh = ww;

                        int itemL = (int) ((params.width - ww) / 2);
                        int itemT = (int) ((params.height - hh) / 2 - PublicHeaderDef.BORD_OFFSET_BUTTON / 2);

                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)imageView.getLayoutParams();
                        lp.width = hh;
                        lp.height = hh;
                        lp.leftMargin = itemL;
                        lp.topMargin = itemT;

                    }

                    // The flag sits right of the centred text, at the centred left plus half the
                    // text width plus 4 dp, and the frame index moves it one pixel down per
                    // pressed step.
                    if (buttonType == 3) {
                        mPiePaint.reset();

                        mPiePaint.setStyle(Paint.Style.FILL);
                        mPiePaint.setAntiAlias(true);
                        mPiePaint.setTypeface(robotoMedium);
                        mPiePaint.setTextSize(px(fontSize));
                        mPiePaint.setLinearText(true);

                        Rect rectTxt = new Rect();
                        float wwtext = 0;
                        if (finalTxt != null) {
                            mPiePaint.getTextBounds(finalTxt,0, finalTxt.length(), rectTxt);
                            wwtext = mPiePaint.measureText(finalTxt);
                        }

                        int ww = (int) PublicHeaderDef.AVATAR_WIDTH2;
                        imageHeight = ww;
                        int hh = ww;

                            int itemL = (int) ((params.width - ww) / 2 + wwtext/2 + px(4));
                            int itemT1 = (int) ((params.height - hh) / 2  + ii);

                        mPiePaint.setColor(Color.BLACK);
                        mPiePaint.setStrokeWidth(1);
                        mPiePaint.setAlpha(255);
                            try {
                                if (ww > 0 && resId != 0) {
                                    // Decoded and scaled on every draw; any failure is swallowed,
                                    // so the frame still draws its outline.
                                    Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), resId);
                                    Bitmap resized = BitmapUtils.scaleBitmap(originalBitmap, (int) ww, (int) ww);
                                    canvas.drawBitmap(resized, itemL, itemT1 - PublicHeaderDef.SHADOW_OFFSET_BOTTOM, mPiePaint);
                                }
                            } catch (Exception ex) {

                            }

                        // A thin outline at 38 of 255 alpha, with a radius 1 dp inside the flag
                        // edge, drawn at the flag's raised position.
                        mPiePaint.setAlpha(38);
                        mPiePaint.setStyle(Paint.Style.STROKE);
                        canvas.drawCircle(ww / 2 + itemL, ww / 2 + itemT1 - PublicHeaderDef.SHADOW_OFFSET_BOTTOM, ww / 2 - px(1), mPiePaint);
                    }
                }

                @Override
                public void setAlpha(int i) {

                }

                @Override
                public void setColorFilter(@Nullable ColorFilter colorFilter) {

                }

                @Override
                public int getOpacity() {
                    return 0;
                }
            };

            drawableAnimationEnabled.addFrame(frame, this.animdur);

        }
        // setBackground exists from API 16, and older releases use the older setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawableAnimationEnabled);
        } else {
            setBackgroundDrawable(drawableAnimationEnabled);
        }
    }


    /**
     * Plays a full press and release, then calls callback once; if the button is already pressed,
     * it only releases. It does not change _enabledDurAnim, so a later animateButtonToState call
     * still compares against the earlier state.
     */
    public void animateButtonToStateWithReverse(final UIButton3.animationCallback callback) {
        Log.e("logapp1", " -- - " + getPaddingBottom());

        if (_enabledDurAnim == 1) {
            animateButtonToState(false, new UIButton3.animationCallback() {
                @Override
                public void animationEnd() {
                    callback.animationEnd();
                }
            });
            return;
        }

        final int leftp = getPaddingLeft();
        final int topp = getPaddingTop();
        final int rightp = getPaddingRight();
        final int bottomp = getPaddingBottom();


        // The release run, which the press run's end listener starts.
        final ValueAnimator valueAnimatorR = ValueAnimator.ofInt(halfSizeOfFrames-1, 0);
        valueAnimatorR.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer)valueAnimator.getAnimatedValue();
                // Top padding here is px(val) + val, so at density 2 frame 4 gives 8 + 4 = 12 px,
                // a step deeper than in animateButtonToState.
                setPadding(leftp, px(val) + val, rightp, bottomp);

                int frame = (Integer) valueAnimator.getAnimatedValue();
                drawableAnimationEnabled.selectDrawable(frame);

                Log.e("logapp1", " -----------  " + (px(halfSizeOfFrames-1) + bottomp
                        - px(((Integer) valueAnimator.getAnimatedValue()).intValue())));
            }
        });

        valueAnimatorR.setDuration(halfSizeOfFrames * animdur);
        valueAnimatorR.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                callback.animationEnd();
            }
        });

        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, halfSizeOfFrames-1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {


                int val = (Integer)valueAnimator.getAnimatedValue();
                setPadding(leftp, px(val) + val, rightp, bottomp);


                int frame = (Integer) valueAnimator.getAnimatedValue();
                Log.e("logapp1", " -----------  " + (px(halfSizeOfFrames-1) + bottomp
                        - px(((Integer) valueAnimator.getAnimatedValue()).intValue())));
                drawableAnimationEnabled.selectDrawable(frame);
            }
        });
        valueAnimator.setDuration(halfSizeOfFrames * animdur);
        valueAnimator.start();
        // Added after start but still receives the end, because the 50 ms animation finishes on a
        // later frame.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                valueAnimatorR.start();
            }
        });
    }

    /**
     * Moves to pressed (enabled true) or released over 50 ms, then calls callback; if the button
     * is already in that state, the callback runs at once with no animation.
     */
    public void animateButtonToState(boolean enabled, final UIButton3.animationCallback callback) {

        // Left, right and bottom padding keep their values from the call, and only the top is
        // animated.
        final int leftp = getPaddingLeft();
        final int topp = getPaddingTop();
        final int rightp = getPaddingRight();
        final int bottomp = getPaddingBottom();

        if (_enabledDurAnim == (enabled ? 1 : 0)) {
            callback.animationEnd();
            return ;
        } else
            _enabledDurAnim = enabled ? 1 : 0;


        Log.w("logapp1","--------- animateButtonToState");

        if (drawableAnimationEnabled.isRunning()) {
           Log.d("logapp1", "drawableAnimationEnabled.isRunning()");
        }

        if (enabled) {
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, halfSizeOfFrames-1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {


                    int val = (Integer)valueAnimator.getAnimatedValue();
                    // Top padding grows 1 dp per frame, from 0 to 4 dp, pushing the text down
                    // together with the frames.
                    setPadding(leftp, px(val), rightp, bottomp);
                    int frame = (Integer) valueAnimator.getAnimatedValue();
                    drawableAnimationEnabled.selectDrawable(frame);
                }
            });
            valueAnimator.setDuration(halfSizeOfFrames * animdur);
            valueAnimator.start();
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    callback.animationEnd();
                }
            });
        } else {
            final ValueAnimator valueAnimatorR = ValueAnimator.ofInt(halfSizeOfFrames-1, 0);
            valueAnimatorR.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {


                    int val = (Integer)valueAnimator.getAnimatedValue();
                    setPadding(leftp, px(val), rightp, bottomp);

                    int frame = (Integer) valueAnimator.getAnimatedValue();
                    drawableAnimationEnabled.selectDrawable(frame);
                }
            });

            valueAnimatorR.setDuration(halfSizeOfFrames * animdur);
            valueAnimatorR.start();
            valueAnimatorR.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    callback.animationEnd();
                }
            });
        }
    }

    /**
     * Converts dp to pixels with rounding: at density 1.5, 3 dp is 4.5, which rounds to 5.
     */
    private int px(float dips){
        final float DP = getResources().getDisplayMetrics().density;
        return Math.round(dips * DP);
    }

    /**
     * Called once when the requested animation ends, or immediately when no animation is needed.
     */
    public interface animationCallback {
        void animationEnd();
    }

    /**
     * Shared by all frames, and each draw replaces it with a new Paint.
     */
    private Paint mPiePaint;
    @Override
    public void setEnabled(boolean enabled) {
        // Acts only on a real change; type 5 rebuilds its frames without a flag so that the half
        // alpha for the disabled state takes effect.
        if (_enabled != enabled) {
            _enabled = enabled;
            if (buttonType==5){
                updateButtonToImgResId(0);
            }
            super.setEnabled(enabled);

        }
    }

}
