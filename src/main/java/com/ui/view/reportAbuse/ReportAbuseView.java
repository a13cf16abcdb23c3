/*
 * Overlay that asks whether to report abuse and shows a preview image. The show and hide methods
 * fade the whole view between alpha 0 and 1 over 70 ms and turn clicks on or off. Tapping either
 * button hides the overlay first and then calls the registered listener. Because of that,
 * setReportAbuseInterface must be called before the overlay can be tapped.
 */
package com.ui.view.reportAbuse;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ui.buttons.BorderedButtonLayout;
import com.telnolia.tv.core.utils.StringUtils;

import telnolia.tv.R;

public class ReportAbuseView extends FrameLayout {

    private View mainView;
    private BorderedButtonLayout yes, no;
    private TextView textView;
    private ImageView reportAbuseImageView;
    /**
     * Changes as soon as show or hide is called, not when the fade ends.
     */
    public boolean isShow = false;
    private ImageView imageView;
    private ReportAbuseInterface reportAbuseInterface;

    public ReportAbuseView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ReportAbuseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReportAbuseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setReportAbuseInterface(ReportAbuseInterface reportAbuseInterface) {
        this.reportAbuseInterface = reportAbuseInterface;
    }


    /**
     * The Boolean is unboxed, so passing null throws. Alpha is first reset to 0, so the fade
     * always starts from transparent even if the view was already showing.
     */
    public void showReportAbuseViewWithAnimation(Boolean isAnimated) {
        isShow = true;
        yes.setClickable(true);
        no.setClickable(true);
        this.setClickable(true);

        this.setAlpha(0);

        if(isAnimated){
            this.animate().alpha(1f).setDuration(70).withEndAction(() -> {

            }).start();
        }else{
            this.setAlpha(1f);
        }
    }

    /**
     * Each new bitmap is center-cropped and fades in from fully transparent over 70 ms.
     */
    public void updateImage(Bitmap bm){
        reportAbuseImageView.setImageBitmap(bm);
        reportAbuseImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        reportAbuseImageView.setAlpha(0f);
        reportAbuseImageView.animate().alpha(1f).setDuration(70).start();

    }
    public void translate()
    {
        yes.textView.setText(R.string.roulette_yes);
        no.textView.setText(R.string.roulette_no);

        String question = StringUtils.capitalizeFirstLetter(getResources().getString(R.string.report_abuse));
        // Appends a space and a question mark, for example "Report abuse" becomes "Report abuse
        // ?".
        question = String.format("%s%s", question, " ?");
        textView.setText(question);
    }
    /**
     * Hiding only fades the view and turns clicks off; the view stays attached and keeps its
     * visibility.
     */
    public void hideReportAbuseViewWithAnimation(Boolean isAnimated) {
        isShow = false;
        yes.setClickable(false);
        no.setClickable(false);
        this.setClickable(false);

        this.setAlpha(1f);

        if(isAnimated){
            this.animate().alpha(0f).setDuration(70).withEndAction(() -> {

            }).start();
        }else{
            this.setAlpha(0f);
        }
    }

    /**
     * The layout is inflated with no parent and then added to this view. The buttons start
     * unclickable, so they ignore taps until the overlay is shown.
     */
    private void initView() {
        mainView = inflate(getContext(), R.layout.report_abuse_layout, null);
        yes = mainView.findViewById(R.id.yesAbuse);
        no = mainView.findViewById(R.id.noAbuse);

        reportAbuseImageView = mainView.findViewById(R.id.reportAbuseImageView);
        reportAbuseImageView.setEnabled(false);

        imageView = mainView.findViewById(R.id.reportAbuseImageButton);
        imageView.setBackgroundResource(R.color.fullAlpha);

        textView = mainView.findViewById(R.id.reportAbuseTitle);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
        imageView.setPadding(padding, padding, padding, padding);

        createHandlers();

        this.addView(mainView);
        yes.setClickable(false);
        no.setClickable(false);
    }

    private void createHandlers() {
        final ReportAbuseView self = this; // Helper for lambda's

        // Both handlers read the listener field at tap time, so a listener that was never set
        // throws there.
        yes.setOnClickListener(view -> {
            self.hideReportAbuseViewWithAnimation(true);
            self.reportAbuseInterface.abuse();
        });

        no.setOnClickListener(view -> {
            self.hideReportAbuseViewWithAnimation(true);
            self.reportAbuseInterface.cancel();
        });
    }
}
