/*
 * Image view that clips its drawing to a rounded rectangle the size of the view before the normal
 * image drawing runs.
 */
package com.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import telnolia.tv.R;

public class RoundedImageView extends AppCompatImageView {

    /**
     * Static, so all instances share one value; every constructor reloads it from the roundCorners
     * dimension and logs it.
     */
    public static float radius;
    public RoundedImageView(Context context) {
        super(context);
        initView();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        radius = getResources().getDimension(R.dimen.roundCorners);
        Log.d("test", "initView: " + radius);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw from the current width and height, so the clip follows
        // any change in size.
        Path path = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
