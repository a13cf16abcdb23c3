/*
 * A FrameLayout button whose background is a five-frame AnimationDrawable built from nine-patch
 * images chosen by the button type. A centred single-line TextView sits on top, and type 5 also
 * gets a send icon ImageView. updateButtonToImgResId builds the frames, including an icon bitmap
 * and ring for types 3 and 4, and installs them as the background; the constructor calls it before
 * the text and icon views exist. The drawable does not animate itself: ValueAnimators step
 * selectDrawable through the frames while raising the top padding, so the content shifts down as
 * the pressed frames show. _enabledDurAnim records the last state reached so animateButtonToState
 * can skip repeats, and the touch listener drives that method on press and on a release outside
 * the bounds.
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
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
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

public class UIButton extends FrameLayout {
    private Context context;
    private TextView textView;
    private ImageView imageView;
    private Typeface robotoMedium;
    /**
     * One nine-patch per frame, refilled on each updateButtonToImgResId call; frames read them by
     * index at draw time.
     */
    private NinePatchDrawable[] ninePatchDrawables;
    public int state = 0;
    /**
     * Last size passed to setTextSize or setTextSizeForce; type 3 and 4 frames convert it with
     * px(), treating it as dp, to measure the text beside the icon.
     */
    public float fontSize = 0.0f;
    /**
     * Natural text height from recalculateTextOnly; stays 0 until that runs.
     */
    public int textHeight = 0;
    /**
     * Background drawable whose frame is picked by index from the animators; replaced on each
     * updateButtonToImgResId call.
     */
    private AnimationDrawable drawableAnimationEnabled;
    /**
     * Picks the nine-patch set, whether the icon and ring are drawn (3 and 4), and whether the
     * send icon view exists (5).
     */
    private int buttonType;

    private int horPadding = 0;
    private int verPadding = 0;

    private int shadowoofset = PublicHeaderDef.SHADOW_OFFSET_BOTTOM + PublicHeaderDef.BORD_OFFSET;
    /**
     * Milliseconds per frame; each animator runs halfSizeOfFrames * animdur = 50 ms.
     */
    private int animdur = 10;
    // half the number of animation frames
    private int halfSizeOfFrames = 5;
    /**
     * Icon side drawn by type 3 and 4 frames; written during draw, so it stays 0 until the first
     * such frame is drawn.
     */
    public int imageHeight= 0;
    /**
     * Kept apart from View.isEnabled; it picks the icon alpha, 0.54 or 0.25, when frames are
     * rebuilt.
     */
    private boolean _enabled = true;
    /**
     * The type 5 icon's params; updateButtonToImgResId later edits this same object through
     * imageView.getLayoutParams().
     */
    FrameLayout.LayoutParams imageParam;
    private ImageView imageCircleView;
    private ImageView imageViewFlag;
    /**
     * buttonType is stored before the first frame build because it picks the images. That build
     * runs before textView and imageView exist, so its frames capture empty text and skip icon
     * placement.
     */
    public UIButton(final Context context, int buttonType) {
        super(context);

        this.context = context;
        
        robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");

        ninePatchDrawables = new NinePatchDrawable[halfSizeOfFrames];

        this.buttonType = buttonType;



        // The id is only decoded by type 3 and 4 frames, inside a try that swallows any exception
        // and skips the icon.
        int picId=context.getResources().getIdentifier(PublicHeaderDef.allCountriesFileName,"drawable", context.getApplicationContext().getPackageName());
        updateButtonToImgResId( picId);

        textView = new TextView(context);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(robotoMedium);
        textView.setPadding(px(2.0f),0,px(2.0f),0);

        LayoutParams textL = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(textView, textL);

        // One-shot is set on the constructor's drawable only; later rebuilds create a fresh
        // drawable without this call.
        drawableAnimationEnabled.setOneShot(true);

        // Type 5 adds a send icon sized in dp, 36×30 on tablets and 24×20 otherwise; its position
        // is set later by updateButtonToImgResId.
        if(buttonType==5)
        {
            imageView = new ImageView(context);
            imageView.setPadding(0,0,0,0);

            if(MainActivity.isTablet){
                imageView.setImageResource(R.drawable.icon_send_tab);
            }else
            imageView.setImageResource(R.drawable.icon_send);


            if(MainActivity.isTablet)
                imageParam = new FrameLayout.LayoutParams(px(36), px(30));
            else
                imageParam = new FrameLayout.LayoutParams(px(24), px(20));
            addView(imageView,imageParam);
        }
        // Returning false lets the view's own touch and click handling still receive every event.
        this.setOnTouchListener(new View.OnTouchListener() {
            // Button bounds in parent coordinates, recorded on ACTION_DOWN; a MOVE or UP before
            // any DOWN finds it null, and that exception is caught below.
            private Rect rect;
            // Whether the last MOVE ended inside; it starts true and is not reset on DOWN, so an
            // UP with no MOVE uses the value left from before.
            private boolean isIns=true;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    Log.e("logapp1","setOnTouchListener = "+event.getAction());
                    Log.e("logapp1"," event "+event.getAction());
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        rect = new Rect(v.getLeft(),v.getTop(),v.getRight(),v.getBottom());
                        animateButtonToState(true, new animationCallback() {
                            @Override
                            public void animationEnd() { }
                        });
                    }
                    if (event.getAction()==MotionEvent.ACTION_MOVE) {
                        // Event coordinates are view-relative, so getLeft and getTop are added to
                        // compare with rect; e.g. left 100 and x 30 tests point 130.
                        if(rect.contains(v.getLeft()+(int)event.getX(), v.getTop()+(int)event.getY())){
                            isIns=true;
                        }else {
                            isIns=false;
                        }
                        Log.e("logapp1"," setOnTouchListener outside "+isIns);
                    }
                    // The released look returns only when both the UP point and the last MOVE are
                    // outside; a release inside leaves the pressed frame and padding in place.
                    if (event.getAction()==MotionEvent.ACTION_UP){
                        if(!rect.contains(v.getLeft()+(int)event.getX(), v.getTop()+(int)event.getY())) {
                            Log.e("logapp1"," setOnTouchListener outside ");
                            if(!isIns) {
                                animateButtonToState(false, new animationCallback() {
                                    @Override
                                    public void animationEnd() {

                                    }
                                });
                            }
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
                return false;
            }

        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Shows the first, unpressed frame without touching top padding or _enabledDurAnim.
     */
    public void resetAnimation(){

        drawableAnimationEnabled.selectDrawable(0);
        Log.w("logapp1","resetAnimation");
    }

    /**
     * Forgets the recorded state, so the next animateButtonToState call animates even when its
     * target equals the last state reached.
     */
    public void unlockAnimation(){

        _enabledDurAnim = -1;
    }

    public void setShadowLayer(int r, int x, int y, int color) {
        Log.w("logapp1","setShadowLayer");
        if (textView != null) {
            textView.setShadowLayer(r, x, y, color);
        }
    }

    public void setTypeface(Typeface typeface) {
        if (textView != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * TextView.setTextSize(float) reads size as sp; fontSize keeps the same number for the frame
     * drawing.
     */
    public void setTextSizeForce(float size) {
        if (textView != null) {
            textView.setTextSize(size);
            fontSize = size;
            textView.requestLayout();

        }
    }

    /**
     * Same effect as setTextSizeForce; it always returns 0.
     */
    public float setTextSize(float size) {
        if (textView != null) {
            textView.setTextSize(size);
            fontSize = size;
            textView.requestLayout();
        }
        return 0;
    }

    /**
     * Stores the two paddings in fields, then applies the size like the other overloads and
     * returns 0.
     */
    public float setTextSize(float size, int horPadding, int vertPadding) {
        if (textView != null) {
            this.horPadding = horPadding;
            this.verPadding = vertPadding;

            textView.setTextSize(size);
            fontSize = size;
            textView.requestLayout();
        }
        return 0;
    }

    /**
     * measure(0, 0) passes UNSPECIFIED on both axes, so the height is the text's natural
     * single-line height, whatever the button's size.
     */
    public void recalculateTextOnly() {
        if (textView != null) {
            textView.measure(0, 0);
            textHeight = textView.getMeasuredHeight();
        }
    }

    /**
     * fontSize is not updated here, so type 3 and 4 frames keep measuring with the previous size.
     */
    public void setTextSize(int unit, float size) {
        if (textView != null) {
            textView.setTextSize(unit, size);
        }
    }

    public void setTextColor(int textColor) {
        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }

    public void setText(int resid) {
        if (textView != null) {
            textView.setText(resid);
        }
    }

    /**
     * Frames capture the text when built, so type 3 and 4 icon placement follows new text only
     * after updateButtonToImgResId runs again.
     */
    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Rebuilds the background as a new AnimationDrawable with one frame per nine-patch, and
     * refreshes the send icon's alpha and position. resId is the bitmap drawn beside the text for
     * types 3 and 4. Running animators select frames on whichever drawable the field holds when
     * they update.
     */
    public void updateButtonToImgResId(final int resId){

        drawableAnimationEnabled = new AnimationDrawable();

        if(Configuration.ORIENTATION_LANDSCAPE==context.getResources().getConfiguration().orientation) {

        }
        // Type 1 uses set 2, type 0 uses set 1, any other type uses set 3.
        int typeLoc;
        if(buttonType==1)
            typeLoc = 2;
        else if(buttonType==0){
            typeLoc = 1;
        }
        else
            typeLoc = 3;
        if(imageView!=null)
            imageView.setAlpha(_enabled ? 0.54f : 0.25f);
        for (int i = 0; i < halfSizeOfFrames; i++) {

            // Names are built as btn_<set>_0<n>, e.g. type 0 index 2 loads btn_1_03; the cast
            // needs each to be a nine-patch.
            NinePatchDrawable drawablePartAnimation = (NinePatchDrawable) ContextCompat.getDrawable(context, context.getResources().getIdentifier("btn_"+typeLoc+"_0"+(i+1), "drawable", context.getApplicationContext().getPackageName() ) );
            ninePatchDrawables[i] = drawablePartAnimation;
        }
        final int bordFire = px(2.0f);

        // The text is read once here and shared by all frames; in the constructor textView is
        // still null, so those frames hold an empty string.
        String txt = "";
        if(textView!=null)
            txt = (String)textView.getText().toString();

        final String finalTxt = txt;
        for (int i = 0; i < halfSizeOfFrames; i++) {

            final int finalI = i;
            // Each frame stretches its nine-patch to the layout params' width and height, so these
            // must be pixel sizes set before the first draw.
            Drawable frameDrawable = new Drawable() {
                @Override
                public void draw(Canvas canvas) {

                    LayoutParams tmp = (LayoutParams) getLayoutParams();
                    // A new Paint is made on every draw and stored in the field that all frames of
                    // this button share.
                    mPiePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mPiePaint.setStyle(Paint.Style.FILL);
                    mPiePaint.setColor(0xFF000000);
                    Rect npdBounds = new Rect( 0, 0, tmp.width, tmp.height);
                    NinePatchDrawable drawableAnimationPart = ninePatchDrawables[finalI];
                    drawableAnimationPart.setBounds(npdBounds);
                    drawableAnimationPart.draw(canvas);

                    if(buttonType==3||buttonType==4 ){
                        mPiePaint.reset();
                        mPiePaint.setStyle(Paint.Style.FILL);
                        mPiePaint.setAntiAlias(true);

                        mPiePaint.setTypeface(robotoMedium);
                        mPiePaint.setTextSize(px(fontSize));
                        mPiePaint.setLinearText(true);

                        // txtBounds is the same Rect as npdBounds; getTextBounds overwrites it
                        // after the nine-patch has taken its bounds.
                        Rect txtBounds = npdBounds;
                        int ww = PublicHeaderDef.AVATAR_WIDTH2;
                        mPiePaint.getTextBounds(finalTxt, 0, finalTxt.length(), txtBounds);
                        float wwtext = mPiePaint.measureText(finalTxt);
                        // Text width is capped so that the icon plus a 12 dp margin still fits.
                        wwtext = Math.min(wwtext, tmp.width - ww - px(12));
                        imageHeight = ww;
                        int hh = ww;

                        // Puts the icon centre at width/2 + textWidth/2 + 4 dp; e.g. width 300,
                        // icon 40 and text 100 px at density 2 give 130 + 50 + 8 = 188.
                        int centreX =  (int)((tmp.width - ww) / 2 + wwtext / 2f + px(4.0f)  );
                        // Adding the frame index moves the icon down one pixel per frame,
                        // following the background; e.g. height 100 and icon 40 give y 30 at frame
                        // 0 and 34 at frame 4.
                        int centreY =  ((tmp.height - hh) / 2 +  finalI);

                        mPiePaint.setColor(0xff000000);
                        mPiePaint.setStrokeWidth(1.0f);
                        mPiePaint.setAlpha(255);

                        if(ww>0){
                            try {
                                // Decoded and scaled on every draw of every frame; any exception
                                // skips only the icon.
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                                bitmap = BitmapUtils.scaleBitmap(bitmap, ww, ww);
                                canvas.drawBitmap(bitmap, centreX, centreY - PublicHeaderDef.SHADOW_OFFSET_BOTTOM, mPiePaint);
                            } catch (Exception e) { }
                        }

                       // Alpha 38 of 255 gives a faint stroke, used only by the type 3 ring below.
                       mPiePaint.setAlpha(38);
                        mPiePaint.setStyle(Paint.Style.STROKE);

                        if (buttonType==3) {
                            // Radius is half the icon less 1 dp, keeping the 1 px stroke inside
                            // the icon square.
                            canvas.drawCircle(ww / 2 + centreX,
                                    ww / 2 + centreY - PublicHeaderDef.SHADOW_OFFSET_BOTTOM,
                                    ww / 2 - px(1.0f)
                                    , mPiePaint);
                        }
                    }
                }

                @Override
                public int getOpacity() {
                    // 0 is PixelFormat.UNKNOWN; alpha and colour filter requests are ignored.
                    return 0;
                }

                @Override
                public void setAlpha(int alpha) {

                }

                @Override
                public void setColorFilter(@Nullable ColorFilter colorFilter) {

                }
            };

            // Each frame gets animdur ms, but the animators pick frames with selectDrawable
            // instead of running the drawable.
            drawableAnimationEnabled.addFrame(frameDrawable, animdur);
        }


        // Placement needs layout params; in the constructor imageView is still null, so for type 5
        // it first happens on a later call, such as from setEnabled.
        if(imageView!=null && getLayoutParams() != null) {

            imageView.setAlpha(_enabled ? 0.54f : 0.25f);

            LayoutParams tmp = (LayoutParams) getLayoutParams();
            imageView.measure(0, 0);

            // Non-type-5 icons take the horizontal offset from (height − BORD_OFFSET_BUTTON) / 1.6
            // but become a square of the measured height; type 5 uses its own param size for both.
            int ww = (int) ((tmp.height - PublicHeaderDef.BORD_OFFSET_BUTTON) / 1.6f);
            int hh = imageView.getMeasuredHeight();
            LayoutParams imageLParam = (LayoutParams)imageView.getLayoutParams();
            if(buttonType == 5){
                ww = imageLParam.width;
                hh = imageLParam.height;
            }

            int centreX =  (tmp.width - ww) / 2;
            // Half of BORD_OFFSET_BUTTON is subtracted, lifting the icon above centre; e.g. type 5
            // at phone size and density 2 (48×40 px) in a 200×100 button gets left 76, top 30 −
            // BORD_OFFSET_BUTTON/2.
            int centreY =  ((tmp.height - hh) / 2) - PublicHeaderDef.BORD_OFFSET_BUTTON/2;

            if(buttonType != 5){
                imageLParam.width = hh;
                imageLParam.height = hh;
            }
            // The params object is edited in place, so the margins apply at the next layout pass.
            imageLParam.leftMargin = centreX;
            imageLParam.topMargin = centreY;

        }


        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            setBackground(drawableAnimationEnabled);
        else
            setBackgroundDrawable(drawableAnimationEnabled);
    }

    /**
     * Last state reached: -1 unknown, 0 released, 1 pressed; written by animateButtonToState and
     * cleared by unlockAnimation.
     */
    private int _enabledDurAnim = -1;
    /**
     * A recorded pressed state just animates back to released. Otherwise it plays a full tap,
     * frames 0→4 then 4→0 at 50 ms each, calling back after the second half. That path leaves
     * _enabledDurAnim unchanged.
     */
    public void animateButtonToStateWithReverse(final UIButton.animationCallback callback) {
        Log.e("logapp1"," -- - "+getPaddingBottom());
        if(_enabledDurAnim == 1) {
            animateButtonToState(false, new animationCallback() {
                @Override
                public void animationEnd() {
                    callback.animationEnd();
                }
            });
        }else {
            final int leftp = getPaddingLeft();
            final int topp = getPaddingTop();
            final int rightp = getPaddingRight();
            final int bottomp = getPaddingBottom();

            final ValueAnimator valueAnimatorR = ValueAnimator.ofInt((int)(halfSizeOfFrames-1), 0);
            valueAnimatorR.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator){

                    int px1 = (int)valueAnimator.getAnimatedValue();
                    // Top padding here is frame + px(frame), e.g. frame 3 at density 2 gives 3 + 6
                    // = 9 px; both halves end on frame 0, so top padding finishes at 0 whatever it
                    // was before.
                    setPadding(leftp, px1 + px(px1), rightp, bottomp);

                    int yt = (int)valueAnimator.getAnimatedValue();
                    drawableAnimationEnabled.selectDrawable(yt);
                    Log.e("logapp1"," -----------  "+ (px(halfSizeOfFrames-1)+bottomp-px(((int)valueAnimator.getAnimatedValue())) ));
                }
            });
            valueAnimatorR.setDuration(halfSizeOfFrames*animdur);
            valueAnimatorR.addListener(new AnimatorListenerAdapter()  {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    callback.animationEnd();

                }
            });

            final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int)(halfSizeOfFrames-1));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator){

                    int px1 = (int)valueAnimator.getAnimatedValue();
                    setPadding(leftp, px1 + px(px1), rightp, bottomp);

                    int yt = (int)valueAnimator.getAnimatedValue();
                    Log.e("logapp1"," -----------  "+ (px(halfSizeOfFrames-1)+bottomp-px(((int)valueAnimator.getAnimatedValue())) ));
                    drawableAnimationEnabled.selectDrawable(yt);
                }
            });
            valueAnimator.setDuration(halfSizeOfFrames*animdur);
            valueAnimator.start();
            // Attached just after start(); it still fires because the animation ends on a later
            // frame, and it starts the reverse half.
            valueAnimator.addListener(new AnimatorListenerAdapter()  {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    valueAnimatorR.start();
                }
            });
        }

    }



    /**
     * Moves to pressed (true, frames 0→4) or released (false, frames 4→0) over 50 ms, setting top
     * padding to px(frame) and calling back at the end. A target matching _enabledDurAnim calls
     * back at once, synchronously, with no change. callback must not be null.
     */
    public void animateButtonToState(boolean enabled, final UIButton.animationCallback callback) {
        final int leftp = getPaddingLeft();
        final int bottomp = getPaddingBottom();
        final int topp = getPaddingTop();
        final int rightp = getPaddingRight();

        int targetState = enabled ? 1 :0;
        if(_enabledDurAnim == targetState) {
            callback.animationEnd();
        }
        else {
            // Recorded before animating, so a repeat call during the animation already counts as
            // matching.
            _enabledDurAnim = enabled ? 1 :0;
            Log.w("logapp1", "--------- animateButtonToState");
            if(drawableAnimationEnabled.isRunning()){
                Log.d("logapp1","drawableAnimationEnabled.isRunning()");
            }
            if (enabled) {
                // Top padding rises to px(4), e.g. 8 px at density 2, pushing text and icon down
                // as pressed frames show; left, right and bottom padding are kept.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) (halfSizeOfFrames - 1));
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {

                        // update padding

                        setPadding(leftp, px((int) valueAnimator.getAnimatedValue()), rightp, bottomp);

                        int yt = (int) valueAnimator.getAnimatedValue();

                        //animation
                        drawableAnimationEnabled.selectDrawable(yt);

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
                // Counts frames and top padding down to 0, ending with top padding 0.
                ValueAnimator valueAnimatorR = ValueAnimator.ofInt((int) (halfSizeOfFrames - 1), 0);
                valueAnimatorR.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {

                        // update padding
                        setPadding(leftp, px((int) valueAnimator.getAnimatedValue()), rightp, bottomp);

                        int yt = (int) valueAnimator.getAnimatedValue();

                        //animation
                        drawableAnimationEnabled.selectDrawable(yt);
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
    }

    /**
     * Converts dp to pixels with the display density, rounded; e.g. 2 dp at density 1.5 gives 3
     * px.
     */
    private int px(float dips)
    {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dips * density);
    }

    /**
     * Acts only on a change, including the super call; type 5 rebuilds frames to refresh icon
     * alpha and position, passing resId 0, which type 5 frames never decode.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if(_enabled!=enabled) {
            _enabled = enabled;
            if(buttonType==5)
                updateButtonToImgResId(0);
            super.setEnabled(enabled);
        }
    }

    /**
     * Completion hook for the animate methods; it may run synchronously when no animation is
     * needed.
     */
    public interface animationCallback {
        void animationEnd();
    }
    /**
     * Shared by all frames of this button and reassigned at the start of each frame draw.
     */
    private Paint mPiePaint;
}
