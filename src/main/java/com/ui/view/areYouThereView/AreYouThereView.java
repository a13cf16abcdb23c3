/*
 * A presence prompt that shows a picture, a title and an OK button that stays disabled until a
 * countdown ends. A model reaches it either through a direct call to updateData or by being posted
 * to modelState, whose observer, registered in initView, passes on every non-null value. Pressing
 * the enabled button calls ok on the public areYouThereInterface field, which must be assigned
 * beforehand.
 */
package com.ui.view.areYouThereView;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.model.uimodels.areYouThereModel.AreYouThereModel;
import com.ui.buttons.BorderedButtonLayout;
import com.utils.BitmapUtils;
import com.ui.view.AvatarWithBottomImage;

import telnolia.tv.R;

import org.webrtc.AppRTCGLView;
import org.webrtc.VideoTrack;

public class AreYouThereView extends FrameLayout {
    public AreYouThereInterface areYouThereInterface;
    public View mainView = null;
    private AvatarWithBottomImage imageView;
    private TextView title;
    private TextView subTitle;
    private BorderedButtonLayout borderButton;
    private int time = 0;
    private CountDownTimer countDownTimer;
    /** The local camera preview shown while the question is up. */
    public AppRTCGLView.ProxyVideoSink localSink;
    public VideoTrack localVideoTrack;
    public AppRTCGLView localRenderer;
    /** Setting a model fills the view and starts its countdown. */
    public final MutableLiveData<AreYouThereModel> modelState = new MutableLiveData<>();

    public AreYouThereView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AreYouThereView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AreYouThereView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * timeStep is in seconds. For example, timeStep 10 gives a 10000 ms countdown that ticks every
     * 500 ms. Any earlier timer is cancelled first, so two countdowns never write the button text
     * at once.
     */
    public void updateData(AreYouThereModel model){
        time = model.timeStep * 1000;
        // The prompt carries its frame as Base64 (bitmapFile); a stored prompt has only that.
        if (model.bitmap == null && model.bitmapFile != null) model.bitmap = BitmapUtils.INSTANCE.base64ToBitmap(model.bitmapFile);
        imageView.updateBitmap(model.bitmap);
        borderButton.setEnabled(false);
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(time, 500) {
            // The seconds left are cut down to whole numbers, so 9600 ms shows "9". With ticks
            // every 500 ms, each number usually appears on two ticks in a row.
            public void onTick(long millisUntilFinished) {
                long sec = millisUntilFinished / 1000;
                Log.d("logapp1", String.valueOf(sec));
                borderButton.setupText(String.valueOf(sec));
            }
            // The button is enabled only here, so ok cannot be reported before the countdown runs
            // out.
            public void onFinish() {
                borderButton.textView.setText(R.string.ok);
                borderButton.setEnabled(true);
            }
        }.start();
    }

    /**
     * Reloads the three labels from string resources. If a countdown is running, the button
     * briefly shows OK until the next tick writes the digits back.
     */
    public void translate(){
        borderButton.textView.setText(R.string.ok);
        subTitle.setText(R.string.users_wanna);
        title.setText(R.string.you_there);
    }


    /**
     * observeForever has no lifecycle owner, and nothing here removes the observer, so it stays
     * attached for as long as modelState exists.
     */
    private void initView() {
        if (mainView == null) {
            mainView = inflate(getContext(), R.layout.are_you_there_layout, null);
            title = mainView.findViewById(R.id.textView3);
            subTitle = mainView.findViewById(R.id.textView4);
            addView(mainView);
            createOutlets();
            createHandlers();
            modelState.observeForever(model -> {
                if (model != null) updateData(model);
            });
        }
    }

    private void createOutlets() {
        borderButton = mainView.findViewById(R.id.okButton);
        imageView = mainView.findViewById(R.id.badImageView);
    }

    private void createHandlers() {
        borderButton.setOnClickListener(v -> {
            areYouThereInterface.ok();
        });

    }
}
