/*
 * Status strip that shows an online-user count, a fixed message or an offline notice, each with
 * its own icon. It starts hidden. setOnline and setText make it visible, and the first of them to
 * be called attaches a fade-in; setOnlineOff shows it without any animation. The last count is
 * kept so translate can redraw it with freshly loaded text.
 */
package com.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.AnimationUtils;

import telnolia.tv.R;

public class OnlineUsersView extends FrameLayout {

    private View mainView = null;
    public TextView onlineText;
    public ImageView imageView;
    private Context context;
    /**
     * Cleared by the first setOnline or setText call, so the fade-in is attached only once per
     * view.
     */
    private Boolean firstShow = true;
    private int currentOnline = 0;

    public OnlineUsersView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public OnlineUsersView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OnlineUsersView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnlineOff() {
        setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ic_offline);
        String text = context.getResources().getString(R.string.no_active_internet_connections);

        onlineText.setText(text);
        invalidate();
    }

    public void translate() {
        // Reuses currentOnline, which is 0 until setOnline runs, so calling this first shows a
        // count of 0 and uses up the fade-in.
        setOnline(this.currentOnline);

    }

    public void setOnline(int $online) {
        if(this.firstShow) {
            setAnimation(AnimationUtils.createFadeIn());
            this.firstShow = false;
        }

        currentOnline = $online;

        imageView.setImageResource(R.drawable.ic_online);
        setVisibility(View.VISIBLE);
        String text = context.getResources().getString(R.string.users_online);
        // Puts the count first and the resource text after it, separated by a space; for example,
        // 12 gives "12 " followed by the users_online string.
        onlineText.setText(String.format("%d %s", $online, text));
        invalidate();
    }


    public void setText(int textId) {
        if(this.firstShow) {
            setAnimation(AnimationUtils.createFadeIn());
            this.firstShow = false;
        }

        setVisibility(View.VISIBLE);
        onlineText.setText(textId);
        invalidate();
    }

    private void initView(Context context) {
        this.context = context;
        mainView = inflate(getContext(), R.layout.online_view, null);

        imageView = (ImageView)mainView.findViewById(R.id.iconOnline);
        setVisibility(View.GONE);
        addView(mainView);
        createOutlets();
    }

    private void createOutlets() {
        onlineText = (TextView) mainView.findViewById(R.id.onlineText);
    }
}
