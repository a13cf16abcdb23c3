/*
 * Drawable that paints one string, such as an emoji, in white bold 20 sp text centred in the
 * canvas clip. Colour changes go through the shared Paint, so setAlpha, setColorFilter and
 * setGreyscale all take effect on the next draw. setGreyscale reduces saturation rather than
 * removing colour fully.
 */
package com.ui.view.bottomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class TextDrawable extends Drawable {
    private final Paint paint;
    private final String text;
    /**
     * Scratch rect so draw allocates none; draw fills it with the clip bounds first and then
     * overwrites it with the text bounds.
     */
    private Rect r = new Rect();

    public TextDrawable(String text, Context context) {
        this.text = text;
        this.paint = new Paint();
        this.paint.setColor(Color.WHITE);
        // 20 sp converted to pixels, so the size follows the user's font scale.
        this.paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics()));
        this.paint.setAntiAlias(true);
        this.paint.setFakeBoldText(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextAlign(Paint.Align.LEFT);
    }

    public void setGreyscale(boolean isGreyscale) {
        if (isGreyscale) {
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0.3 keeps 30 percent of the colour, so the text is faded rather than
            // fully grey.
            cm.setSaturation(0.3f);
            ColorFilter filter = new ColorMatrixColorFilter(cm);
            this.paint.setColorFilter(filter);
        } else {
            // Drawable.clearColorFilter passes null to setColorFilter below, which removes the
            // filter from the paint.
            clearColorFilter();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.getClipBounds(r);
        // Width and height are saved before r is reused for the text bounds.
        int cHeight = r.height();
        int cWidth = r.width();
        this.paint.setTextAlign(Paint.Align.LEFT);
        this.paint.getTextBounds(this.text, 0, this.text.length(), r);
        // Centres the glyph box: for a 100 by 60 clip and text bounds with left 2, width 40 and
        // bottom 6 over height 36, x = 50 - 20 - 2 = 28 and y = 30 + 18 - 6 = 42, putting the box
        // from 12 to 48 vertically.
        float x = cWidth / 2f - r.width() / 2f - r.left;
        float y = cHeight / 2f + r.height() / 2f - r.bottom;
        canvas.drawText(this.text, x, y, this.paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Must be PixelFormat.UNKNOWN, TRANSLUCENT, TRANSPARENT, or OPAQUE
        return PixelFormat.TRANSLUCENT;
    }
}
