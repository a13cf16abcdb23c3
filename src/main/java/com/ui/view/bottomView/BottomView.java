/*
 * Bottom control bar with a camera-switch button, a text button and six emoji buttons. initView
 * inflates bottom_layout, styles the two image buttons by platform level, binds the emoji buttons
 * and then loads the saved emoji set from shared preferences. updateEmojiList is the single path
 * that relabels the emoji buttons and persists the set as JSON, while setEmojiAlpha dims and greys
 * them when not idle. Emoji taps are forwarded to emojiBoardHandler when one is set.
 */
package com.ui.view.bottomView;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ui.buttons.CustomAppCompatButton;
import com.utils.AnimationUtils;
import com.utils.VersionChecker;
import com.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import telnolia.tv.R;

public class BottomView extends FrameLayout {
    public interface emojiBoardHandler {
        void emojiClicked(String emoji);
    }

    public View mainView = null;
    public ImageButton switchCameraButton;
    public ImageButton startTextButton;
    public emojiBoardHandler emojiBoardHandler;
    /**
     * Default emoji set, six entries matching the six buttons; updateEmojiList later replaces this
     * field with a view of a longer list.
     */
    private List<String> emojiList = new ArrayList<>(Arrays.asList("\ud83d\ude02", "\u2764\ufe0f", "\ud83d\udc4d", "\ud83d\ude0a", "\ud83d\udc4c", "\ud83d\ude0d"));
    /**
     * The emoji buttons in id order emoji1 to emoji6; updateEmojiList indexes it by position in
     * emojiList.
     */
    private ArrayList<CustomAppCompatButton> groupEmoji = new ArrayList<>();

    public void setBottomButtonEnabled(Boolean isEnabled) {
        this.startTextButton.setEnabled(isEnabled);
    }

    public BottomView(@NonNull Context context) {
        super(context);
        this.initView();
    }

    public BottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public BottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    public void initView() {
        mainView = inflate(this.getContext() , R.layout.bottom_layout, null);
        this.switchCameraButton = mainView.findViewById(R.id.switchCameraButton);
        this.startTextButton = mainView.findViewById(R.id.startTextButton);
        // Lollipop and later get ripple backgrounds with padding; older versions get a plain
        // colour background and keep the layout's padding.
        if (VersionChecker.checkIsLollipopOrUp()) {
            this.switchCameraButton.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
            this.startTextButton.setBackground(getResources().getDrawable(R.drawable.ripple_effect));
            // Eight dp converted to pixels for the padding, e.g. 16 px on a display with density
            // 2.0.
            int regularFontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
            this.startTextButton.setPadding(regularFontSize, regularFontSize, regularFontSize, regularFontSize);
            this.switchCameraButton.setPadding(regularFontSize, regularFontSize, regularFontSize, regularFontSize);
        } else {
            this.switchCameraButton.setBackgroundResource(R.color.fullAlpha);
            this.startTextButton.setBackgroundResource(R.color.fullAlpha);
        }

        addView(mainView);
        // Loop runs i = 1 to 6, looking up ids named emoji1 to emoji6 by name through ViewUtils.
        for (int i = 1; i < 7; i++) {
            CustomAppCompatButton button = mainView.findViewById(ViewUtils.getResId("emoji" + i, R.id.class));
            groupEmoji.add(button);
            button.setOnClickListener((View view) -> {
                this.emojiImageButtonClicked((CustomAppCompatButton) view);
            });
        }
        this.setAnimation(AnimationUtils.createFadeIn());
        // Must come after the loop above, because updateEmojiList reads groupEmoji by index.
        this.restoreEmojiList();
    }

    /**
     * Falls back to the defaults when nothing is stored, the stored list is empty, or parsing
     * throws; the defaults are passed as a copy so updateEmojiList never appends a list to itself.
     */
    private void restoreEmojiList() {
        try {
            Gson gson = new Gson();
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences preferences = this.getContext().getSharedPreferences("emojiList", 0);
            String emojiListString = preferences.getString("emojiList", "");
            if (emojiListString == null || emojiListString.isEmpty()) {
                this.updateEmojiList(new ArrayList<>(this.emojiList));
                return;
            }
            List<String> emojiList = gson.fromJson(emojiListString, new TypeToken<List<String>>() {}.getType());
            if (emojiList.isEmpty()) {
                this.updateEmojiList(new ArrayList<>(this.emojiList));
                return;
            }
            this.updateEmojiList(emojiList);
        } catch (Exception e) {
            this.updateEmojiList(new ArrayList<>(this.emojiList));
        }
    }

    /**
     * Sends the button's label text; a tap with no handler set does nothing.
     */
    private void emojiImageButtonClicked(CustomAppCompatButton button) {
        if (this.emojiBoardHandler != null) {
            this.emojiBoardHandler.emojiClicked(button.getText());
        }
    }

    /**
     * Idle buttons are clickable at alpha 0.8 with full colour; otherwise they are not clickable,
     * drop to 0.4 and get a desaturated drawable built fresh from the label.
     */
    public void setEmojiAlpha(Boolean isIdle) {
        for (CustomAppCompatButton button : groupEmoji) {
            button.setClickable(isIdle);
            if (isIdle) {
                button.setAlpha(0.8f);
            } else {
                button.setAlpha(0.4f);
            }
            TextDrawable textDrawable = new TextDrawable(button.getText(), getContext());
            textDrawable.setGreyscale(!isIdle);
            button.setTextDrawable(textDrawable);
            button.forceLayout();
        }
    }

    /**
     * Keeps the list length fixed at its current size and relabels that many buttons, then saves
     * the result as JSON under the same key restoreEmojiList reads.
     */
    public void updateEmojiList(List<String> emojiList) {
        this.emojiList.addAll(emojiList);
        // Keeps the last old-size entries of old plus new: with 6 stored and 3 new, indices 3 to 8
        // remain, old entries 3 to 5 followed by the 3 new; with 8 new, only new entries 2 to 7
        // remain.
        this.emojiList = this.emojiList.subList(emojiList.size(), this.emojiList.size());
        for (int i = 0; i < this.emojiList.size(); i++) {
            CustomAppCompatButton button = groupEmoji.get(i);
            TextDrawable textDrawable = new TextDrawable(this.emojiList.get(i), this.getContext());
            button.setText(this.emojiList.get(i));
            button.setTextDrawable(textDrawable);
        }
        Gson gson = new Gson();
        String emojiListString = gson.toJson(this.emojiList);
        SharedPreferences preferences = this.getContext().getSharedPreferences("emojiList", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("emojiList", emojiListString);
        editor.apply();
    }
}
