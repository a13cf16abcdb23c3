package com.ui.buttons;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.ui.view.bottomView.TextDrawable;

/**
 * Button of the emoji board: it keeps its text (the emoji, read back on click) but shows it through
 * the TextDrawable last set, drawn over the button's background in place of the text.
 */
public class CustomAppCompatButton extends AppCompatButton {

    private TextDrawable textDrawable;

    public CustomAppCompatButton(@NonNull Context context) {
        super(context);
    }

    public CustomAppCompatButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAppCompatButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The emoji as text: the board reads it back on click. */
    @Override
    public String getText() {
        CharSequence text = super.getText();
        return text == null ? null : text.toString();
    }

    public void setTextDrawable(TextDrawable textDrawable) {
        this.textDrawable = textDrawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textDrawable == null) {
            super.onDraw(canvas);
            return;
        }
        textDrawable.draw(canvas);
    }
}
