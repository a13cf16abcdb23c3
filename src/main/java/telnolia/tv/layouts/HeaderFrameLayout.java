/*
 * Builds a screen header bar with a back icon button, a title and an invisible hit area on top of
 * a custom background. The background is a solid band with a fading gradient strip along its
 * bottom. A tap on any of the three children goes through backAction to the optional
 * HeaderInterface callback. The constructor adds the views with provisional layout params, and
 * updateView then places the title beside the button and sizes the hit area by editing those same
 * params objects. MainActivity.isTablet changes the padding and the font size.
 */
package telnolia.tv.layouts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import telnolia.tv.MainActivity;
import telnolia.tv.PublicHeaderDef;
import telnolia.tv.R;

public class HeaderFrameLayout extends FrameLayout {

    public TextView title;
    private Typeface myrprofont;
    private ImageButton backButton;
    private FrameLayout.LayoutParams backButtonLayoutParam;

    public FrameLayout.LayoutParams titleLayoutParam;
    private FrameLayout.LayoutParams paramsBackHit;
    private FrameLayout backHitLayout;

    private HeaderInterface gcallback;

    /**
     * Holds 3dp in pixels, set in the constructor; the background uses it as the height of the
     * gradient strip that ends at HEADER_HEIGHT.
     */
    private int px40 = 0;

    public HeaderFrameLayout(@NonNull Context context, String titlestring, HeaderInterface callback) {
        super(context);
        px40 = px(3);
        gcallback = callback;
        try {
            // Uppercases the first character. An empty title throws
            // StringIndexOutOfBoundsException and a null title throws NullPointerException; both
            // are caught, so the title is then used as given.
            titlestring = titlestring.substring(0, 1).toUpperCase() + titlestring.substring(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        myrprofont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");

        Drawable bg = new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                Rect r = canvas.getClipBounds();
                // The solid band runs from the top to px40 above the clip bottom: at density 2
                // px40 is 6, so on a clip 100 pixels high it fills y 0 to 94.
                Rect outline = new Rect(0, 0, r.right + 0, r.bottom - px40);

                Paint paint = new Paint();
                paint.setAntiAlias(true); // set anti alias so it smooths
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(PublicHeaderDef.HEADER_COLOR);

                canvas.drawRect(outline, paint);
                int px35 = PublicHeaderDef.HEADER_HEIGHT - px40;

                // The vertical gradient goes from HEADER_COLOR_TOP_LIN_GRAD at px35 to fully
                // transparent (color 0) at HEADER_HEIGHT. CLAMP repeats the end colors past that
                // span, so anything drawn below HEADER_HEIGHT stays transparent.
                Shader shader = new LinearGradient(0, px35, 0, PublicHeaderDef.HEADER_HEIGHT,
                        PublicHeaderDef.HEADER_COLOR_TOP_LIN_GRAD, 0, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                RectF gradLin = new RectF(0, px35, r.right, r.bottom);
                canvas.drawRect(gradLin, paint);
            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }
        };
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(bg);
        } else {
            setBackgroundDrawable(bg);
        }

        backButton = new ImageButton(context);
        backButtonLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backButton.setPadding(px(0), px(16), px(0), px(19));

        // On tablets the top padding goes from 16dp to 20dp and the bottom padding from 19dp to
        // 16dp.
        if (MainActivity.isTablet) {
            backButton.setPadding(px(0), px(20), px(0), px(16));
        }
        // From Lollipop on, the vector icon is drawn unscaled and centered; earlier versions scale
        // the bitmap icon down to fit.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            backButton.setImageResource(R.drawable.back_button_vector);
            backButton.setScaleType(ImageView.ScaleType.CENTER);
            backButton.setAlpha(1f);
        } else {
            if (MainActivity.isTablet) {
                backButton.setImageResource(R.drawable.icon_back);
            } else {
                backButton.setImageResource(R.drawable.icon_back);
            }
            backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            backButton.setAlpha(1f);
        }
        backButton.setBackgroundColor(Color.TRANSPARENT);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                backAction();
            }
        });
        addView(backButton, backButtonLayoutParam);

        title = new TextView(context);
        titleLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int titlefontSize = 20;
        if (MainActivity.isTablet) {
            titlefontSize = 24;
        }
        title.setTextSize(titlefontSize);
        title.setTextColor(Color.BLACK);
        title.setAlpha(0.87f);
        title.setText(titlestring);
        // Measuring with spec 0 (UNSPECIFIED) gives the title a measured size, which updateView
        // reads to center it and to size the hit area.
        title.measure(0, 0);
        title.setTypeface(myrprofont);
        addView(title, titleLayoutParam);
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                backAction();
            }
        });

        // The transparent frame is added last, so it lies above the button and the title and takes
        // taps across its whole area. Its pixel width is set in updateView.
        paramsBackHit = new LayoutParams(backButtonLayoutParam.width + titleLayoutParam.width, PublicHeaderDef.HEADER_HEIGHT);
        backHitLayout = new FrameLayout(context);
        paramsBackHit.leftMargin = 0;
        paramsBackHit.topMargin = 0;
        addView(backHitLayout, paramsBackHit);
        backHitLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                backAction();
            }
        });


    }

    private void backAction() {
        if (gcallback != null) {
            gcallback.backButtonTapped();
        }
    }

    /**
     * Converts dp to pixels by the display density, rounding to the nearest pixel: at density
     * 2.625, px(3) = round(7.875) = 8.
     */
    public int px(float num) {
        float scale = getResources().getDisplayMetrics().density;
        return Math.round(num * scale);
    }

    /**
     * Edits the LayoutParams objects that were passed to addView, so the new margins and width
     * take effect at the next layout pass.
     */
    public void updateView() {
        int px3 = px(8);
        int px5 = px(12);
        int px12 = px(24);
        if (!MainActivity.isTablet) {
            px3 = px(5);
            px5 = px(10);
            px12 = px(15);
        }
        if (MainActivity.isTablet || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
        backButtonLayoutParam.leftMargin = px(13);
        backButton.measure(0, 0);


        // The title starts 15dp right of the button's measured right edge: at density 2 with a
        // 48-pixel button, leftMargin = 26 + 48 + 30 = 104.
        titleLayoutParam.leftMargin = backButtonLayoutParam.leftMargin + backButton.getMeasuredWidth() + px(15);
        // Centers the title vertically within HEADER_HEIGHT using its measured height, then lifts
        // it by 2dp.
        titleLayoutParam.topMargin = PublicHeaderDef.HEADER_HEIGHT / 2 - title.getMeasuredHeight() / 2 - px(2);
        int allwidth = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            allwidth = titleLayoutParam.leftMargin + px12 + px3;
        } else {
            if (MainActivity.isTablet) {
                allwidth = titleLayoutParam.leftMargin + px5 + px3;
            }
        }
        // The hit area spans from x 0 to the title's right end, covering the button, the gap and
        // the title.
        paramsBackHit.width = title.getMeasuredWidth() + titleLayoutParam.leftMargin;

    }

    /**
     * Receives the one back event fired by the button, the title or the hit area.
     */
    public interface HeaderInterface {
        public void backButtonTapped();
    }
}
