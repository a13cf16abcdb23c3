/*
 * The lower half of a ban screen. It shows an underlined reason that opens the rules when tapped,
 * a countdown of the time left on the ban, a promotional text and an unban button. Taps and the
 * end of the countdown are reported through the public banInterface field. updateData writes the
 * reason, starts the countdown and fades the texts in. The countdown follows the view's window:
 * detaching cancels it, and attaching again restarts it from the saved end time, so time spent
 * detached still counts.
 */
package com.ui.view.banView;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.model.banModel.BanModel;
import com.ui.buttons.BorderedButtonLayout;

import telnolia.tv.R;

public class BottomBanView extends FrameLayout {
    private Boolean isTextBan = false;
    public BanInterface banInterface;
    private TextView bannedTextView;
    public TextView reasonTextView;
    private TextView durationTextView;
    private TextView promoteTextView;
    private BorderedButtonLayout borderButton;
    private View mainView;
    private ConstraintLayout promoteItem;
    private BanModel banModel = new BanModel();
    /**
     * Kept only so getBanModel can return it; nothing else in this class reads it.
     */
    private com.lanritia.BanModel lobbyBan;
    private CountDownTimer tickTimer;
    /**
     * The end time on the elapsedRealtime clock, which does not move when the wall clock changes.
     * A value of 0 means no countdown is waiting to resume.
     */
    private long tickEndMillis;

    /** The ban the cube shows (CubeLayout.showBan fills the texts and the countdown). */
    public com.lanritia.BanModel getBanModel() {
        return lobbyBan;
    }

    public void setBanModel(com.lanritia.BanModel ban) {
        lobbyBan = ban;
    }

    public TextView getTimerView() {
        return durationTextView;
    }

    public TextView getUnbanTextView() {
        return promoteTextView;
    }

    public TextView getTitleTextView() {
        return bannedTextView;
    }

    public BorderedButtonLayout getUnbanButton() {
        return borderButton;
    }

    public View getHeaderView() {
        return promoteItem;
    }

    public BottomBanView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BottomBanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomBanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Takes seconds. The old timer is cancelled first so that only one timer ever writes
     * durationTextView. The end time is saved before the new timer starts, so a detach right away
     * can still resume it.
     */
    private void startTickDuration(long seconds) {
        long milsec = seconds * 1000;
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        tickEndMillis = SystemClock.elapsedRealtime() + milsec;
        try {
            tickTimer = new CountDownTimer(milsec, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Worked example: 3725000 ms gives 1 hour, 125000 % 3600000 / 60000 = 2
                    // minutes and 5000 / 1000 = 5 seconds, shown as "01:02:05" after the Duration
                    // label. Past 99 hours, the hours field simply grows wider.
                    long hours = millisUntilFinished / 3600000;
                    long mins = millisUntilFinished % 3600000 / 60000;
                    long ss = millisUntilFinished % 60000 / 1000;
                    String time = String.format("%s %02d:%02d:%02d", getContext().getString(R.string.Duration), hours, mins, ss);
                    durationTextView.setText(time);
                }

                // Clearing the timer and the end time stops onAttachedToWindow from restarting a
                // countdown that has finished. banInterface must be set by now.
                public void onFinish() {
                    tickTimer = null;
                    tickEndMillis = 0;
                    durationTextView.setText("00:00:00");
                    banInterface.endBan();
                }
            }.start();
        } catch (Exception ignored) {

        }
    }

    private void animateUI(){
        reasonTextView.setAlpha(0.0f);
        reasonTextView.animate().alpha(1.0f).setDuration(750).start();

        durationTextView.setAlpha(0.0f);
        durationTextView.animate().alpha(1.0f).setDuration(900).start();

        promoteTextView.setAlpha(0.0f);
        promoteTextView.animate().alpha(1.0f).setDuration(1050).start();

        promoteItem.setAlpha(0.0f);
        promoteItem.animate().alpha(1.0f).setDuration(600).start();
    }

    /**
     * getDuration is passed as seconds. The underline starts after the Reason label plus one
     * space, so a label of 7 characters underlines from index 8 to the end, which covers only the
     * reason text.
     */
    public void updateData(BanModel banModel) {
        this.banModel = banModel;
        // The reason selects a string resource by name, so a reason of 3 looks up "reason_3". A
        // code without a matching string resource shows the code itself.
        String reason = "reason_" + banModel.getReason();
        int reasonId = getContext().getResources().getIdentifier(reason, "string",  getContext().getPackageName());
        String reasonBan = reasonId != 0 ? getContext().getResources().getString(reasonId) : String.valueOf(banModel.getReason());

        SpannableString spanString = new SpannableString(getResources().getString(R.string.Reason) + " " + reasonBan);
        int reasonBanLocate = getResources().getString(R.string.Reason).length() + 1;
        spanString.setSpan(new UnderlineSpan(), reasonBanLocate, spanString.length(), 0);

        this.reasonTextView.setText(spanString);
        startTickDuration(banModel.getDuration());
        animateUI();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when a countdown was cut short by a detach. The remaining time is rounded
        // up to whole seconds: 4001 ms becomes (4001 + 999) / 1000 = 5 s. If the end has already
        // passed, a 0 s CountDownTimer calls onFinish at once, which still reports endBan.
        if (tickTimer == null && tickEndMillis > 0) {
            long remaining = Math.max(0, tickEndMillis - SystemClock.elapsedRealtime());
            startTickDuration((remaining + 999) / 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer stops, but tickEndMillis is kept so that a later attach can resume the
        // countdown.
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Reloads only the fixed labels; the reason and duration texts are not rebuilt here.
     */
    public void translate(){
        if(isTextBan){
            promoteTextView.setText(R.string.you_can_return_to_the_chat_immediately_by_paying_for_unban);
        }
        bannedTextView.setText(R.string.you_have_been_banned_from_chat);
        borderButton.textView.setText(R.string.remove_ban);
    }

    /**
     * The outlets must be found before createHandlers attaches listeners to them.
     */
    private void initView() {

        mainView = inflate(getContext(), R.layout.bottom_ban_layout, null);
        createOutlets();
        createHandlers();
        addView(mainView);
    }

    private void createOutlets() {
        durationTextView = mainView.findViewById(R.id.durationTextView);
        reasonTextView = mainView.findViewById(R.id.reasonTextView);
        promoteTextView = mainView.findViewById(R.id.promoteTextView);
        bannedTextView = mainView.findViewById(R.id.onlineText);
        borderButton = mainView.findViewById(R.id.unbanButton);
        promoteItem = mainView.findViewById(R.id.promoteItem);
    }

    private void createHandlers() {
        borderButton.setOnClickListener(v -> {
            banInterface.unbanClicked();
        });
        reasonTextView.setOnClickListener(v -> {
            banInterface.rulesClicked();
        });
    }
}
