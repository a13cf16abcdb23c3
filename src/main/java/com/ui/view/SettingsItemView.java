/*
 * Settings row built from an inflated layout with an icon, primary and secondary text, a switch
 * and a trailing arrow. initView inflates and styles the row and attaches a fade-in. When an
 * AttributeSet is given, init then sets the text and icon and decides which parts show. The
 * context-only constructor skips init and leaves the layout's defaults.
 */
package com.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.utils.AnimationUtils;
import com.utils.VersionChecker;

import telnolia.tv.R;

public final class SettingsItemView extends FrameLayout {

    private View mainView = null;
    public TextView primaryTextView;
    public TextView secondaryTextView;
    public Switch aSwitch;
    private ImageView arrowImageView;
    private Context context;
    private FrameLayout frameLayout;
    private ImageView leftImageView;

    public SettingsItemView(Context context) {
        super(context);
        initView(context);
    }

    public SettingsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        init(attrs);
    }

    public SettingsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        init(attrs);
    }

    /**
     * Must run before init, which reads the context field and the view references set here.
     */
    private void initView(Context context) {
        this.context = context;
        mainView = inflate(getContext(), R.layout.settings_list_item, null);
        this.frameLayout = mainView.findViewById(R.id.background);

        // Grey ripple background only on Lollipop or later; older versions keep the layout's
        // background.
        if(VersionChecker.checkIsLollipopOrUp()) {
            this.frameLayout.setBackground(getResources().getDrawable(R.drawable.ripple_grey));
        }

        addView(mainView);
        setAnimation(AnimationUtils.createFadeIn());

        createOutlets();

    }

    private void createOutlets() {
        primaryTextView =  (TextView) mainView.findViewById(R.id.primaryTextView);
        leftImageView = (ImageView)mainView.findViewById(R.id.leftImageView);
        secondaryTextView = (TextView) mainView.findViewById(R.id.secondaryTextView);
        aSwitch = (Switch)mainView.findViewById(R.id.switch1);
        arrowImageView = (ImageView)mainView.findViewById(R.id.arrowImageView);
    }

    /**
     * Indexes are positions in R.styleable.SettingsItemView: 0 is the left icon (default
     * ic_settings), 1 the primary text, 3 hides the secondary text and 4 shows the switch; both
     * flags default to false.
     */
    private void init(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SettingsItemView, 0, 0);

        primaryTextView.setText(a.getString(1));
        int leftImageResourse = a.getResourceId(0, R.drawable.ic_settings);
        leftImageView.setImageResource(leftImageResourse);
        Boolean hideSecondaryText = a.getBoolean(3, false);
        Boolean showSwitch = a.getBoolean(4, false);
        int visibility = (hideSecondaryText) ? View.GONE : View.VISIBLE;
        secondaryTextView.setVisibility(visibility);
        // Once the secondary line is gone, the primary text is centred vertically and aligned
        // left.
        if (hideSecondaryText) {
            primaryTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        }

        visibility = (!showSwitch) ? View.GONE : View.VISIBLE;
        aSwitch.setVisibility(visibility);
        // When the switch shows, the arrow is hidden; when the switch is hidden, the arrow keeps
        // the visibility set in the layout.
        if(showSwitch) {
            arrowImageView.setVisibility(View.GONE);
        }

        a.recycle();
    }
}
