/*
 * Shows at most two status messages in a bottom container, each as a BottomStatusItem. Both show
 * methods skip a message whose text already matches a shown item, evict the oldest item when two
 * are on screen, then append the new one. showMessage first wraps the text in a localized prefix
 * and parentheses, while showMessageWithInfinityTime shows it as given. The list field mirrors the
 * container's children in the same order, so hideErrors clears both together.
 */
package com.ui.view.bottomStatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import telnolia.tv.R;

public class BottomStatusLayout extends FrameLayout {

    private LinearLayout linearLayout;

    private LinearLayout frameLayoutLayout;

    /**
     * Shown items, oldest first; it must stay in step with frameLayoutLayout's children, since
     * eviction removes index 0 from both.
     */
    private ArrayList<BottomStatusItem> list = new ArrayList<>();

    public BottomStatusLayout(@NonNull Context context) {
        super(context);
        this.initView();
    }

    public BottomStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public BottomStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    private void initView() {
        View mainView = inflate(this.getContext() , R.layout.bottom_status_layout, null);
        this.linearLayout = mainView.findViewById(R.id.linearLayout);
        this.frameLayoutLayout = mainView.findViewById(R.id.bottomFrameLayout);
        addView(mainView);
    }

    public void hideErrors() {
        list.clear();
        frameLayoutLayout.removeAllViews();
    }

    /**
     * Linear scan over at most two items, comparing each row's current text with the final message
     * string.
     */
    private Boolean findSameErrorMessage(String message) {
        for (BottomStatusItem item : list) {
            if (item.textView.getText().equals(message)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the outer linear layout is switched; the message container keeps its own arrangement.
     */
    public void setOrientation(int orientation) {
        this.linearLayout.setOrientation(orientation);
    }

    public void showMessageWithInfinityTime(String message) {
        if (findSameErrorMessage(message)) {
            return;
        }

        // Cap of two: with items [A, B] and a new C, A leaves both the container and the list,
        // giving [B, C].
        if (this.list.size() == 2) {
            frameLayoutLayout.removeView(this.list.get(0));
            this.list.remove(0);
        }

        BottomStatusItem item = new BottomStatusItem(this.getContext(), null, R.style.AppTheme);
        item.textView.setText(message);
        frameLayoutLayout.addView(item);
        this.list.add(item);
    }

    public void showMessage(String message) {
        // The duplicate check below runs on this prefixed string, so the same raw message passed
        // twice is shown only once.
        message = getContext().getResources().getString(R.string.proizoshla_oshibka_povtoritie_popytku_pozzhie) + " (" + message + ")";
        if (findSameErrorMessage(message)) {
            return;
        }

        if (this.list.size() == 2) {
            frameLayoutLayout.removeView(this.list.get(0));
            this.list.remove(0);
        }

        BottomStatusItem item = new BottomStatusItem(this.getContext(), null, R.style.AppTheme);
        item.textView.setText(message);
        frameLayoutLayout.addView(item);
        this.list.add(item);
    }
}
