/*
 * A custom header bar that puts its layout inside itself and sets up the title text, the progress
 * bar and the back button. When it is built from XML, it also reads a title from the layout
 * attributes. Tapping the back button calls finish on the public activity field, so callers must
 * set that field before the button can be used. The back button's background and padding depend on
 * a version check made once during setup.
 */
package com.ui.view.actionBar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.utils.VersionChecker;

import telnolia.tv.R;

public class ActionBar extends FrameLayout {
    private Context context;
    public Activity activity;

    private View mainView = null;
    public ProgressBar progressBar;
    public TextView titleTextView;
    private ImageButton backButton;


    public ActionBar(Context context) {
        super(context);
        initView(context);
    }

    public ActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        init(attrs);
    }

    public ActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        init(attrs);
    }


    /**
     * Saves the context so that init can read styled attributes later. Every constructor runs this
     * method first, so the outlet fields exist before init or a click uses them.
     */
    private void initView(Context context) {
        this.context = context;
        mainView = inflate(getContext(), R.layout.action_bar, null);
        progressBar = mainView.findViewById(R.id.progressBar);

        addView(mainView);
        // Order matters here: createOutlets fills backButton, and both createHandlers and the
        // branch below dereference it.
        createOutlets();
        createHandlers();

        int padBottom;
        int padTop;
        int padRight;

        // On this branch the button gets a ripple background and a padding of 8, 11 and 9 dp,
        // turned into pixels by multiplying by the screen density and cutting off the fraction.
        // For example, at density 2.0, 8 dp becomes 16 px.
        if(VersionChecker.checkIsLollipopOrUp())
        {
            backButton.setBackground(getResources().getDrawable(R.drawable.ripple_green));

            DisplayMetrics dm=getContext().getResources().getDisplayMetrics();

            padTop = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8f,
                    dm
            );

            padRight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    11f,
                    dm
            );

            padBottom = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    9f,
                    dm
            );
            backButton.setPadding(0, padTop, padRight, padBottom);
        }
        else
        {
            // This branch sets only a color background; the padding stays as the layout defines
            // it.
            backButton.setBackgroundResource(R.color.fullAlpha);
        }


    }

    private void createOutlets() {
        titleTextView = mainView.findViewById(R.id.titleActionBar);
        backButton = mainView.findViewById(R.id.backImageButton);
    }

    private void createHandlers() {
        backButton.setOnClickListener(view -> ActionBar.this.back());
    }

    /**
     * Only the attribute constructors call this, and they call it after initView, because it needs
     * both the stored context and titleTextView.
     */
    private void init(AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ActionBar, 0, 0);
        // index of the title attribute in the ActionBar styleable
        titleTextView.setText(t.getString(R.styleable.ActionBar_title));

        t.recycle();
    }

    /**
     * Requires activity to be set; the back button's click listener is the only caller.
     */
    private void back() {
        activity.finish();
    }


}
