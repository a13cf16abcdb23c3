/*
 * Shows one white, centered status label with a colored dot. A positive count shows a green dot
 * and "count + users-online text"; any other count shows a red dot and the no-connection text.
 * updateViewWithCount rebuilds the text, the padding and the dot drawable on each call. It also
 * stores the count, so updateLang can reload the localized strings and redraw with that count.
 */
package telnolia.tv.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import telnolia.tv.R;

public class OnlineUsersView extends FrameLayout {
    private Context context;
    private TextView label;
    private FrameLayout.LayoutParams textParams;
    private String text;
    private String text2;
    /**
     * The last count shown. It starts at 0 to match the initial label, and updateLang reuses it.
     */
    private int preCount = 0;

    public OnlineUsersView(Context context) {
        super(context);
        this.context = context;
        text = context.getResources().getString(R.string.users_online);
        text2 = context.getResources().getString(R.string.no_active_internet_connections);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setText(String.format("%d %s", 0, text));
        label.setGravity(Gravity.CENTER);
        label.setTextSize(16);
        textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        label.setLayoutParams(textParams);
        addView(label);
    }

    public void updateLang() {
        text = context.getResources().getString(R.string.users_online);
        text2 = context.getResources().getString(R.string.no_active_internet_connections);
        updateViewWithCount(preCount);
    }

    public void updateViewWithCount(int count) {
        preCount = count;
        int color;
        String text3;
        // Zero and negative counts both take the red, no-connection branch.
        if (count > 0) {
            color = Color.GREEN;
            text3 = String.format("%d %s", count, text);
        } else {
            color = Color.RED;
            text3 = text2;
        }
        int radius = px(6);
        int padding = px(2);
        label.setText(text3);
        // The left padding leaves room for the dot: at density 2, radius 12 and padding 4 give 28
        // pixels.
        label.setPadding(radius * 2 + padding, 0, 0, 0);

        final int fillColor = color;

        // status dot drawn to the left of the label text
        Drawable drawable = new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fillColor);
                paint.setAntiAlias(true); // set anti alias so it smooths
                // The circle is centered at x = radius/2 + padding and has radius radius -
                // padding. At density 2 that is a center at x 10 with radius 8, covering x 2 to 18
                // inside the 28-pixel padding. It sits 1dp below the vertical center.
                canvas.drawCircle(radius / 2 + padding, canvas.getHeight() / 2 + px(1), radius - padding, paint);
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
            label.setBackground(drawable);
        } else {
            label.setBackgroundDrawable(drawable);
        }
    }


    private int px(float num) {
        float scale = getResources().getDisplayMetrics().density;
        int pix = Math.round(num * scale);
        return pix;
    }

}
