/*
 * A small view that loads a chat item with an avatar and a text line and exposes both as public
 * fields, so a caller can fill in a quoted message and the sender's image.
 */
package com.ui.view.banView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import telnolia.tv.R;

public class ChatListItemForBan extends FrameLayout {
    private View mainView;
    public ImageView avatar;
    public TextView textView;

    public ChatListItemForBan(@NonNull Context context) {
        super(context);
        initView();
    }

    public ChatListItemForBan(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatListItemForBan(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The outlets are looked up in the freshly inflated view. findViewById returns null for any id
     * the layout does not contain.
     */
    private void initView() {
        mainView = inflate(getContext(), R.layout.chat_item_self_with_avatar, null);
        createOutlets();
        addView(mainView);
    }

    private void createOutlets() {
        avatar = mainView.findViewById(R.id.avatarChatListItem);
        textView = mainView.findViewById(R.id.textViewChatListItem);
    }
}
