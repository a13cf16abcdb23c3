package com.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;

import com.model.uimodels.chatMessageModel.ChatMessageModel;

import telnolia.tv.R;

public class ChatMessageUtils {

    public static SpannableString parseMessage(ChatMessageModel chatMessageModel, Context context) {
        SpannableString sn = new SpannableString(chatMessageModel.messageText);
        SpannableStringBuilder ssb = null;
        try {
            // Make underline spans
            if (chatMessageModel.messageText.contains("[[")) {
                int start = chatMessageModel.messageText.indexOf("[[");
                int end = chatMessageModel.messageText.indexOf("]]");
                ssb = new SpannableStringBuilder(chatMessageModel.messageText);
                ssb.delete(start, start + 2);
                ssb.delete(end - 2, end);
                ssb.setSpan(new UnderlineSpan(), start, end - 2, 0);

                sn = new SpannableString(ssb);
            }

            if (ssb == null) {
                ssb = new SpannableStringBuilder(chatMessageModel.messageText);
            }

            // Set country flag
            if (chatMessageModel.messageText.contains("{flag}")) {
                int start = ssb.toString().indexOf("{flag}");
                if (chatMessageModel.countryInfo != null) {
                    if (VersionChecker.checkIsLollipopOrUp()) {
                        final int realId = context.getResources().getIdentifier(
                                chatMessageModel.countryInfo.emojiFileName, "drawable",
                                context.getApplicationContext().getPackageName());
                        Drawable yourDrawable = context.getResources().getDrawable(realId);
                        float dynamicSize = context.getResources().getDimension(R.dimen.chat_message_country_flag_resolution);
                        int drawableSize = (int) dynamicSize;
                        yourDrawable.setBounds(0, 0, drawableSize, drawableSize);
                        ImageSpan imageSpan = new ImageSpan(yourDrawable, ImageSpan.ALIGN_BOTTOM);
                        sn.setSpan(imageSpan, start, start + 6, 0);
                    } else {
                        if (ssb != null) {
                            ssb.delete(start, start + 6);
                        }
                        sn = new SpannableString(ssb);
                    }
                }
            }
        } catch (Exception e) {
        }

        return sn;
    }

}
