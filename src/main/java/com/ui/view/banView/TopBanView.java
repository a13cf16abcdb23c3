/*
 * The upper half of a ban screen, showing the picture the ban was issued for, the ban id and, when
 * the ban carries a quote, the quoted chat message with a sex-based avatar. Each updateData
 * rebuilds the content: initView drops the old inflated view, inflates one of two layouts and
 * finds the child views again, so references to children of an earlier layout go stale. bind
 * copies a lobby ban into the local BanModel and then takes the same path. On small screens,
 * isTextBan moves the id label and the avatar depending on whether the quote panel is shown.
 */
package com.ui.view.banView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.model.banModel.BanModel;
import com.ui.view.AvatarWithBottomImage;
import com.utils.SexUitls;

import telnolia.tv.R;

public class TopBanView extends FrameLayout {
    private View mainView;
    private String TAG = "TopBanView";
    private AvatarWithBottomImage avatarWithBottomImage;
    private TextView idTextView;
    private FrameLayout imageBanFrameLayout;
    private FrameLayout textBanFrameLayout;
    private ChatListItemForBan chatListItemForBan;
    private Boolean isTextBan = false;
    private BanModel banModel = new BanModel();

    public TopBanView(@NonNull Context context) {
        super(context);
        initView(false);
    }

    public TopBanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(false);
    }

    public TopBanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(false);
    }


    /**
     * The old view is removed before the new one is inflated so the two layouts never stack. A
     * quote or a small screen picks the text and small-screen layout; only a large screen without
     * a quote uses top_ban_layout.
     */
    private void initView(Boolean isText) {
        isTextBan = isText;
        if (mainView != null) {
            removeView(mainView);
        }

        if(isText || !banModel.isLargeScreen){
            mainView = inflate(getContext(), R.layout.top_ban_text_and_small_screen_layout, null);
        }
        else{
            mainView = inflate(getContext(), R.layout.top_ban_layout, null);
        }
        createOutlets();
        addView(mainView);

        isTextBan(isText);
    }

    /**
     * Runs updateData again with the current model, which rebuilds the layout, re-decodes the
     * picture and replays the animations.
     */
    public void translate() {
        if (banModel != null)
            updateData(banModel);
    }

    /** Shows a ban from the lobby: its quote, picture and id. */
    public void bind(com.lanritia.BanModel ban) {
        BanModel model = new BanModel();
        model.setBanID(ban.getBanData().getBanID());
        model.setReason((long) ban.getBanData().getReason());
        model.setDuration(ban.getBanData().getDuration());
        model.setQuote(ban.getBanData().getQuote());
        model.setPicture(ban.getBanData().getPicture());
        // isLargeScreen must be copied before updateData, because initView and isTextBan read it
        // from the stored model to pick and adjust the layout.
        model.isLargeScreen = ban.getLargeScreen();
        updateData(model);
    }

    /**
     * The model is stored first, because initView and isTextBan read this.banModel and not the
     * argument. An exception while building the quote layout is swallowed, and the method goes on
     * to the picture and the id.
     */
    public void updateData(BanModel banModel) {
        this.banModel = banModel;
        try {
            if (banModel.getQuote() != null && !banModel.getQuote().equals("")) {
                initView(true);
                chatListItemForBan.textView.setText(banModel.getQuote());
                chatListItemForBan.avatar.setImageResource(SexUitls.getDrawableBySexType(banModel.sexModel.type));
            } else {
                initView(false);
            }
        } catch (Exception ignored) {

        }

        // A picture that cannot be Base64-decoded only prints a stack trace and is skipped, so the
        // freshly inflated avatar keeps its layout default.
        byte[] dec = null;
        try {
            dec = Base64.decode(banModel.getPicture(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dec != null) {
            Bitmap decodedByte = BitmapFactory.decodeByteArray(dec, 0, dec.length);
            avatarWithBottomImage.updateBitmap(decodedByte);
        }

        // A ban id of 42 shows as "ID: 42".
        idTextView.setText(String.format("ID: %s",banModel.getBanID()));

        animateUI();
    }

    /**
     * The image container fades in over 300 ms only for quote bans, while the id label fades in
     * over 450 ms in both cases.
     */
    private void animateUI(){
        if(isTextBan){
            imageBanFrameLayout.setAlpha(0.0f);
            imageBanFrameLayout.animate().alpha(1.0f).setDuration(300).start();
        }
        idTextView.setAlpha(0.0f);
        idTextView.animate().alpha(1.0f).setDuration(450).start();
    }

    /**
     * Acts only when isLargeScreen is false. The id label's left margin is 168 sp when the quote
     * panel is visible and 8 sp otherwise, converted with font scaling, so 168 sp at a scaled
     * density of 3.0 gives 504 px. A failed cast or a missing view is logged instead of thrown.
     */
    private void isTextBan(Boolean isTextBan) {
        try{
            if(!banModel.isLargeScreen)
            {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) avatarWithBottomImage.getLayoutParams();

                ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) idTextView.getLayoutParams();

                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

                int pxLeftM = 0;

                if (isTextBan) {
                    pxLeftM = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            168f,
                            dm
                    );

                    textBanFrameLayout.setVisibility(VISIBLE);

                    params.gravity = Gravity.START;
                } else {
                    pxLeftM = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            8f,
                            dm
                    );
                    textBanFrameLayout.setVisibility(GONE);
                    params.gravity = Gravity.CENTER;
                }
                params2.leftMargin = pxLeftM;

                mainView.invalidate();
            }
        }
        catch (Exception error){
            Log.e(TAG,error.toString());
        }

    }

    /**
     * These lookups run after every inflate in initView, so the fields always point into the
     * layout currently shown.
     */
    private void createOutlets() {
        avatarWithBottomImage = mainView.findViewById(R.id.banImageView);
        idTextView = mainView.findViewById(R.id.idLabel);
        imageBanFrameLayout = mainView.findViewById(R.id.imageBanContainer);
        textBanFrameLayout = mainView.findViewById(R.id.textBanContainer);
        chatListItemForBan = mainView.findViewById(R.id.quoteItem);
    }

}
