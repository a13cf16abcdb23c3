/*
 * A plain view that fills one cyan square from (20, 20) to (100, 100) in raw pixels on every draw,
 * whatever the view's size or the screen density.
 */
package telnolia.tv.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ShadowLayout extends View {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowLayout(Context context) {
        super(context);
        paint.setColor(Color.CYAN);
        paint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(20, 20, 100, 100, paint);
    }
}
