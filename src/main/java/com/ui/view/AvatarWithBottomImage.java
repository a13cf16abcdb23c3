/*
 * Composite avatar view that inflates a layout holding a main image, a small bottom image and a
 * border frame, then configures them from XML attributes. Only the constructors that receive an
 * AttributeSet apply the attributes; the context-only one keeps whatever the layout defines.
 * updateBitmap later replaces the main image with a bitmap.
 */
package com.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import telnolia.tv.R;

public class AvatarWithBottomImage extends FrameLayout {
    public ImageView mainImageView;
    private  ImageView bottomImageView;

    public View mainView = null;
    private FrameLayout frameLayout;


    public AvatarWithBottomImage(@NonNull Context context) {
        super(context);
        initView();
    }

    public AvatarWithBottomImage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
        init(attrs);
    }

    public AvatarWithBottomImage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        init(attrs);
    }

    public void updateBitmap(Bitmap $bitmap) {
        this.mainImageView.setImageBitmap($bitmap);
    }

    private void initView() {
        mainView = inflate(getContext(), R.layout.are_you_there_avatar_layout, null);
        addView(mainView);
        bottomImageView = mainView.findViewById(R.id.bottomBadIcon);
        mainImageView = mainView.findViewById(R.id.mainBadImageView);
        frameLayout = mainView.findViewById(R.id.frameBorderLayout);
    }

    /**
     * Attribute indexes are positions in R.styleable.AvatarWithBottomImage: 0 is the bottom image,
     * 1 its visibility, 2 the frame colour code and 3 the main image, each with a fallback when
     * unset.
     */
    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AvatarWithBottomImage, 0, 0);

        int bottomImageResId = a.getResourceId(0, R.drawable.ic_no);
        int mainImageResId = a.getResourceId(3, R.drawable.you_there_yes);
        int frameColorRes = a.getInteger(2, 0);
        boolean showBottomImage = a.getBoolean(1, true);

        // Only code 1 picks the green frame; 0, which is the default, and any other number give
        // the red one.
        if(frameColorRes == 1) {
            frameLayout.setBackground(getResources().getDrawable(R.drawable.avarat_green_frame));
        } else {
            frameLayout.setBackground(getResources().getDrawable(R.drawable.avatar_red_frame));
        }

        int visiblity= (showBottomImage)? View.VISIBLE : View.GONE;
        bottomImageView.setVisibility(visiblity);


        bottomImageView.setImageResource(bottomImageResId);
        mainImageView.setImageResource(mainImageResId);

        // Recycled last, after every value has been read, because the TypedArray must not be used
        // once it is returned.
        a.recycle();
    }
}
