/*
 * Draws a copy of a rectangle of another view into this view, masked so that the copy grows more
 * transparent toward its top edge. A caller sets the source with setOriginalView, assigns the
 * public rectToReplicate, and turns drawing on with show(true). onDraw does nothing until all
 * three are in place. Each draw captures a fresh bitmap of the region, paints it at this view's
 * top-left through a composed shader, and then drops the bitmap.
 */
package telnolia.tv.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import telnolia.tv.utils.BitmapUtils;

public class UIReplicator extends View
{
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View originalView;
    public Rect rectToReplicate;
    private Bitmap bitmap;
    private int GRADIENT_WIDTH;
    private int GRADIENT_HEIGHT;
    private Shader shaderA, shaderB;
    private ComposeShader composeShader;
    private LinearGradient shader;
    private PorterDuffXfermode porterDuffXfermode;
    /**
     * Gate that onDraw checks; it is changed only by show and starts false.
     */
    private Boolean needToRender = false;

    public UIReplicator(Context context)
    {
        super(context);
    }

    public UIReplicator(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public UIReplicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the flag for onDraw and shows or hides the view to match; INVISIBLE keeps the view's
     * layout space, unlike GONE.
     */
    public void show(Boolean ntr)
    {
        needToRender = ntr;
        setVisibility((needToRender == true) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sets the source view for onDraw's captures; the view must be non-null, because it is
     * dereferenced immediately.
     */
    public void setOriginalView(View view)
    {
        originalView = view;
        originalView.getWidth();
        originalView.getHeight();
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if(originalView != null && needToRender && rectToReplicate != null)
        {
            // Clears the shader left on the paint by the previous draw before a new one is
            // attached.
            paint.reset();

            bitmap = BitmapUtils.getBitmapFromView(originalView, rectToReplicate);
            // The rectangle drawn below uses the bitmap's own size, so the copy appears at capture
            // size whatever this view's size is.
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // captured region, faded out towards the top by a vertical alpha gradient
            shaderB = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shaderA = new LinearGradient(0, h, 0, 0, 0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
            // SRC_IN keeps the bitmap, the source, only where the gradient, the destination, has
            // alpha. With h = 100, a row at y = 25 is about 25% opaque.
            composeShader = new ComposeShader(shaderA, shaderB, PorterDuff.Mode.SRC_IN);

            paint.setShader(composeShader);

            canvas.drawRect(0, 0, w, h, paint);

            // The fields are nulled so nothing from this frame is read on the next draw; the paint
            // still holds the composed shader until its next reset.
            shaderB = null;
            shaderA = null;
            composeShader = null;

            // Each frame makes its own bitmap, so it is not kept between draws. A hardware
            // canvas only records the draw and renders it later, so the bitmap is recycled here
            // only when drawing is immediate; otherwise it is left to the garbage collector.
            if (!canvas.isHardwareAccelerated())
            {
                bitmap.recycle();
            }
            bitmap = null;
        }
    }

}
