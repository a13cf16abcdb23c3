package com.ui.view.updateAppView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ui.buttons.BorderedButtonLayout;
import com.ui.view.OnlineUsersView;

import telnolia.tv.R;

public class UpdateAppView extends FrameLayout {

    public UpdateAppInterface updateAppInterface;

    public UpdateAppView(@NonNull Context context) {
        super(context);
        initView();
    }

    public UpdateAppView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UpdateAppView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private OnlineUsersView onlineUsersView;
    private BorderedButtonLayout borderButton;

    public View mainView = null;

    /** Lays the notice out along the screen's orientation. */
    public void setOrientation(int orientation) {
        ((android.widget.LinearLayout) mainView).setOrientation(orientation);
    }

    public void translate() {

        if(onlineUsersView != null)
        {
            onlineUsersView.setText(R.string.challenge_app_update_required_dialog_title);
        }
    }
    private void initView() {

        mainView = inflate(getContext(), R.layout.update_app_layout, null);
        onlineUsersView = (OnlineUsersView)mainView.findViewById(R.id.onlineUsersView);
        onlineUsersView.setText(R.string.challenge_app_update_required_dialog_title);
        onlineUsersView.imageView.setImageResource(R.drawable.ic_online_orange);
        borderButton = (BorderedButtonLayout) mainView.findViewById(R.id.updateButton);

        addView(mainView);
        createHandlers();
    }



    private void createHandlers() {
        UpdateAppView updateAppView = this;
        borderButton.setOnClickListener(v -> {

            if(updateAppView.updateAppInterface != null)
            {
                updateAppView.updateAppInterface.updateAppClicked();
            }
        });
    }
}
