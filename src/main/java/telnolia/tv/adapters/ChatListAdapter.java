/*
 * Turns a list of chat messages into list rows built entirely in code. Each row is a FrameLayout
 * holding a rounded speech bubble and, depending on the message, a pointer triangle, an avatar
 * with a faint ring, or a small loading animation. getItemViewType sorts each message into one of
 * five layouts by its userType and showExtInfo flag. getView builds a layout and its holder (kept
 * in the row's tag) only when no recycled view is handed in, and refills text, avatar, padding
 * and, for own messages, the right-aligning margin on every bind. Sizes depend on the parent size
 * from updateParentSize, the orientation from setOrienation and a shared font size, so these
 * should be set before rows are bound.
 */
package telnolia.tv.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.BallPulseSyncIndicator;

import java.util.ArrayList;

import telnolia.tv.MainActivity;
import telnolia.tv.PublicHeaderDef;
import telnolia.tv.R;
import telnolia.tv.infos.ChatMessageInfo;
import telnolia.tv.managers.TextSizeManager;
import telnolia.tv.utils.CustomTypeFaceSpan;

/**
 * Rows are cached per view type: the list recycles a convertView only into a row of the same
 * getItemViewType, which is what lets each branch of getView cast the tag straight to its own
 * holder class.
 */
public class ChatListAdapter extends ArrayAdapter {

    /**
     * Used to create every view and to reach resources and display metrics; also passed to the
     * ArrayAdapter super constructor.
     */
    private Context context;
    /**
     * The same list object handed to the super constructor; getCount, getItem and getItemViewType
     * read it directly, so changes to it are seen by their next call.
     */
    private ArrayList<ChatMessageInfo> messages;

    /**
     * A Configuration orientation constant set through setOrienation; it stays 0 until then, and
     * only ORIENTATION_LANDSCAPE changes anything (wider line spacing).
     */
    private int _orientantion;
    /**
     * Bottom padding in pixels under a row. getView overwrites it with px(4) on every call, so the
     * constructor's value is only held until the first row is bound; rows with showExtInfo and
     * system rows get the full amount, the others half.
     */
    private int paddLine = 0;

    /**
     * Size of the list area in pixels; getView reads only x, from which it derives the widest own
     * bubble and the right alignment of own messages.
     */
    private Point parentSize;

    /**
     * Affects later getView calls only; rows already bound keep their margins until they are bound
     * again.
     */
    public void updateParentSize(Point size){
        this.parentSize = size;
    }
    /**
     * Both faces are loaded once per adapter from the app's assets and shared by every row:
     * regular for plain text and the translated line, medium for the original line above a
     * translation.
     */
    private Typeface robotoRegular;
    private Typeface robotoMedium;

    /**
     * parentSize must be non-null before the first getView, which reads parentSize.x; paddLine is
     * stored but replaced before use (see the field).
     */
    public ChatListAdapter(Context context, ArrayList<ChatMessageInfo> messages,
                           Point parentSize, int paddLine) {
        super(context, 0, messages);
        this.context = context;
        this.messages = messages;
        this.parentSize = parentSize;
        this.paddLine = paddLine;

        this.robotoRegular = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Regular.ttf");

        this.robotoMedium = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Medium.ttf");
    }

    /**
     * Multiplies by the display density and rounds to whole pixels: at density 2.0, px(9) is 18
     * and px(2.5) is 5. It is also applied to the sp font size for the spans, where it uses the
     * density but not the user's text scale.
     */
    public int px(float dips) {
        float d = this.context.getResources().getDisplayMetrics().density;
        return Math.round(dips * d);
    }


    /**
     * One row per message in the shared list.
     */
    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    /**
     * Ids are reported as stable while getItemId returns the position itself, so an item's id is
     * its current index.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * Takes a Configuration.ORIENTATION_* value; getView reads it only to choose line spacing, so
     * bound rows pick up a change when they are rebound.
     */
    public void setOrienation(int ori) {
        _orientantion = ori;
    }

    /**
     * Builds or refills the row for one message. userType and showExtInfo pick one of five
     * branches that mirror getItemViewType; each branch creates its views and holder when
     * convertView is null, otherwise takes the holder from the recycled view's tag, then binds
     * text, avatar and padding. Two shared steps follow: zero padding for a one-row list, and, for
     * system rows only, hiding avatar and triangle when the previous message has the same
     * userAlign.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatMessageInfo messageInfo = (ChatMessageInfo) getItem(position);

        // A recycled row is one of the FrameLayouts built below, so the cast holds; null means a
        // new row must be built.
        FrameLayout listLayout = (FrameLayout) convertView;

        // Stays null unless the system branch runs, which confines the neighbour checks at the end
        // to system rows.
        ChatViewHolderSys holderSys = null;

        //**********************************************************
        //calculate postion and size
        //**********************************************************
        int fixPaddDown = px(1.0f);
        int wChatBoderMax = (parentSize.x / 3) * 2;

        // Base spacings in pixels converted from dp. At density 2.0: fixPadLeft 8, fixPadTop 6,
        // padcontentRight 18, padcontentBottom 10, avataImage_left 16. fixPadTop doubles as the
        // avatar's left inset.
        int fixPadLeft = px(4.0f);
        int fixPadTop = px(3.0f);
        int circleimage_left = px(6.0f);
        int avataImage_left = px(8.0f);
        int circleimage_leftpad = circleimage_left + fixPadTop;
        int chatviewPad = px(6.0f)+1;
        int padcontentRight = px(9.0f);
        int padcontentBottom = px(5.0f);

        // Corner radius of every bubble, and also how far each bubble overlaps its triangle, since
        // the bubble margins subtract it.
        int borderchat = (int) px(2.0f);

        //padding 2 sides
        int fixedPadding = padcontentRight + padcontentRight;

        // Side of the square triangle view and of the triangle drawn in it.
        int contentTrigle_w = px(9.0f);

        // Widest an own bubble may be: the parent width minus px(9) on each side. With
        // parentSize.x 720 at density 2.0 this is 720 - 36 = 684.
        int maxChatWidth = parentSize.x - fixedPadding;
        // Because it is reset here on every call, bottom padding is always based on px(4): 8
        // pixels at density 2.0, or 4 for the halved rows.
        this.paddLine = fixPadLeft;

        // Extra pixels added between text lines via setLineSpacing with multiplier 1: 3 normally,
        // 6 in landscape. These are raw pixels, not dp.
        int fontLineSpacing = 3;
        if (_orientantion == Configuration.ORIENTATION_LANDSCAPE) {
            fontLineSpacing = 6;
        }

        // Font size in sp, read from shared static state at each bind, so a change reaches rows as
        // they are rebound.
        int fontSizeChatListAdatper = TextSizeManager.fontSizeForChatListAdatper;
        // Avatar side length, used directly as pixels for the avatar and its ring, and as the
        // offset that puts the triangle and bubble to the avatar's right.
        int cirleEmojiWidth = PublicHeaderDef.AVATAR_WIDTH;

        // Any userType other than OTHER or SELF falls to the system branch at the end, matching
        // getItemViewType's default type 0.
        if (messageInfo.userType == PublicHeaderDef.UserType.OTHER) {

            // Rows with showExtInfo get an avatar, ring and triangle; rows without it show only an
            // indented bubble.
            if (messageInfo.showExtInfo) {

                ChatViewHolderOther holder;

                // Views and drawables are made only for a fresh row. The drawables capture
                // borderchat, contentTrigle_w and the avatar width from this call, so a recycled
                // row keeps the sizes of the call that built it.
                if (listLayout == null) {
                    // Bubble background: a filled rounded rectangle in the other-user bubble
                    // colour. Alpha and colour filter requests are ignored, and a new Paint is
                    // made on each draw.
                    Drawable drawable = new Drawable() {

                        @Override
                        public void draw(Canvas canvas) {
                            // The rectangle spans the clip's left and right edges and runs from y
                            // 0 to the clip's bottom.
                            Rect rect = canvas.getClipBounds();
                            RectF rectF = new RectF(rect.left, 0, rect.right, rect.bottom);
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(PublicHeaderDef.TEXT_COLOR_OTHER_USER_BUBBLE);
                            canvas.drawRoundRect(rectF, borderchat, borderchat, paint);
                        }

                        @Override
                        public void setAlpha(int alpha) {

                        }

                        @Override
                        public void setColorFilter(ColorFilter colorFilter) {
                        }

                        @Override
                        public int getOpacity() {
                            return 0;
                        }
                    };

                    // White right triangle with corners (0,0), (w,0) and (w,w), so its right angle
                    // is at the top right, where it meets the bubble's top-left corner.
                    Drawable trigleDrawable = new Drawable() {

                        @Override
                        public void draw(Canvas canvas) {
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(0xFFFFFFFF);
                            Path p = new Path();
                            p.moveTo(0, 0);
                            p.lineTo(contentTrigle_w, 0);
                            p.lineTo(contentTrigle_w, contentTrigle_w);
                            p.close();
                            canvas.drawPath(p, paint);
                        }

                        @Override
                        public void setAlpha(int alpha) {

                        }

                        @Override
                        public void setColorFilter(ColorFilter colorFilter) {

                        }

                        @Override
                        public int getOpacity() {
                            return 0;
                        }
                    };

                    holder = new ChatViewHolderOther();
                    //***********************************************
                    // SUB FRAME LAYOUT
                    //***********************************************
                    listLayout = new FrameLayout(this.context);
                    // The row wraps its children; where the bubble sits is decided by the
                    // children's own margins.
                    FrameLayout.LayoutParams paramLayout = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);

                    listLayout.setLayoutParams(paramLayout);

                    holder.textView = new TextView(this.context);
                    //*****************************************
                    //TRIANGLE
                    //*****************************************
                    holder.triangl = new ImageView(this.context);
                    holder.triangl.setImageDrawable(trigleDrawable);
                    FrameLayout.LayoutParams param_circleimage1 = new FrameLayout.LayoutParams(
                            contentTrigle_w,
                            contentTrigle_w);

                    int top_margin_traige = 0;
                    // The triangle starts just right of the avatar, at avatar width plus px(3), at
                    // the top of the row.
                    int left_margin_traige = cirleEmojiWidth + fixPadTop;

                    param_circleimage1.leftMargin = left_margin_traige;
                    param_circleimage1.topMargin = top_margin_traige;

                    listLayout.addView(holder.triangl, param_circleimage1);

                    holder.avatar = new ImageView(this.context);
                    // Avatar square at the top left, inset px(3) from the row's edge.
                    FrameLayout.LayoutParams param_avatar = new FrameLayout.LayoutParams(
                            cirleEmojiWidth, cirleEmojiWidth);

                    int top_margin_avata = 0;
                    int left_margin_avata = fixPadTop;

                    param_avatar.leftMargin = left_margin_avata;
                    param_avatar.topMargin = top_margin_avata;

                    listLayout.addView(holder.avatar, param_avatar);

                    // A second square view at the avatar's exact spot. It is added after the
                    // avatar, so its ring background is drawn on top of the avatar image.
                    holder.circleImageView = new ImageView(this.context);
                    FrameLayout.LayoutParams param_circleimage = new FrameLayout.LayoutParams(
                            cirleEmojiWidth, cirleEmojiWidth);

                    int top_margin = 0;
                    int left_margin = fixPadTop;

                    param_circleimage.leftMargin = left_margin;
                    param_circleimage.topMargin = top_margin;

                    listLayout.addView(holder.circleImageView, param_circleimage);

                    //********************************************
                    //  DRAEW CIRCLE BORDER
                    Drawable circleDrawble = new Drawable() {

                        @Override
                        public void draw(Canvas cv) {
                            Paint mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            mpaint.setColor(0xff000000);
                            mpaint.setStyle(Paint.Style.STROKE);
                            mpaint.setAntiAlias(true);
                            mpaint.setStrokeWidth(1);
                            mpaint.setAlpha(38);
                            // Ring centred in the avatar square with radius half the width minus
                            // px(1), stroked 1 pixel wide in black at alpha 38 of 255, which keeps
                            // it just inside the view's edges.
                            cv.drawCircle(cirleEmojiWidth / 2,
                                    cirleEmojiWidth / 2,
                                    cirleEmojiWidth / 2 - px(1.0f),
                                    mpaint);

                        }

                        @Override
                        public void setAlpha(int arg0) {
                        }

                        @Override
                        public void setColorFilter(ColorFilter arg0) {
                        }

                        @Override
                        public int getOpacity() {
                            return 0;
                        }
                    };

                    // setBackground exists from API 16 (Jelly Bean); older versions use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.circleImageView.setBackground(circleDrawble);
                    } else {
                        holder.circleImageView.setBackgroundDrawable(circleDrawble);
                    }
//*****************************************************
//TEXT VIEW
                    TextView textView = holder.textView;
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The bubble begins px(2) before the triangle's right edge. At density 2.0
                    // with avatar width A: A + 6 + 18 - 4 = A + 20, while the triangle spans A + 6
                    // to A + 24. The bubble is added last, so it is drawn over that 4-pixel
                    // overlap.
                    param.leftMargin = cirleEmojiWidth + fixPadTop + contentTrigle_w - borderchat;
                    // Leaves px(4) + px(9) - px(2) to the right of the bubble, 22 pixels at
                    // density 2.0.
                    param.rightMargin = fixPadLeft+ contentTrigle_w - borderchat;
                    param.topMargin = 0;

                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);

                    holder.textView.setTypeface(robotoRegular);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.textView.setBackground(drawable);
                    } else {
                        holder.textView.setBackgroundDrawable(drawable);
                    }
                    holder.textView.setTextColor(PublicHeaderDef.TEXT_COLOR_OTHER_USER);
                    holder.textView.setLineSpacing(fontLineSpacing, 1);
                    // Space between the bubble's edge and the text: px(9) at the sides, px(3) on
                    // top, px(5) at the bottom.
                    holder.textView.setPadding(padcontentRight, fixPadTop,
                            padcontentRight, padcontentBottom);
                    listLayout.addView(holder.textView, param);

                    // END TEXT VIEW
                    //===========================================
                    listLayout.setTag(holder);
                } else {
                    // Recycled row of the same view type, so the tag holds this branch's holder.
                    holder = (ChatViewHolderOther) convertView.getTag();
                }

                //set image emoji
                try {
                    // A null countryInfo throws here, and the catch falls back to the default
                    // avatar. A name with no matching drawable does not throw: getIdentifier
                    // returns 0, and the default avatar is used instead.
                    int emojiId = this.context.getResources().getIdentifier(
                            messageInfo.countryInfo.emojiFileName,
                            "drawable",
                            this.context.getApplicationContext().getPackageName());
                    holder.avatar.setImageResource(emojiId != 0 ? emojiId : R.drawable.avatar_talladex);
                } catch (Exception e) {
                    if (MainActivity.isTablet)
                        holder.avatar.setImageResource(R.drawable.avatar_talladex);
                    else
                        holder.avatar.setImageResource(R.drawable.avatar_talladex);
                }
                // Full px(4) bottom padding for rows with an avatar.
                listLayout.setPadding(0, 0, 0, this.paddLine);
                // State 1 shows the original and translated texts together; any other state shows
                // messageText alone.
                if (messageInfo.state == 1) {
                    holder.textView.setText(messageInfo.messageText);
                    SpannableString content = new SpannableString(messageInfo.messageText );
                    SpannableString content2 = new SpannableString(messageInfo.messageTextTranslated);
                    // Example: original "Hi" and translation "Hola" give "Hi\nHola", 7 characters;
                    // startIndexTranslatedText is 2, the index of the newline, so the newline and
                    // "Hola" form the translated range.
                    String contentFull = String.format("%s\n%s", messageInfo.messageText,  messageInfo.messageTextTranslated);

                    SpannableString spanString = new SpannableString(contentFull);
                    int endIndexFullText = spanString.length();
                    int endIndexOriginText = content2.length();
                    int startIndexTranslatedText = content.length();

                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);
                    holder.textView.setTypeface(robotoRegular);

                    // The whole text first gets an absolute size of px(fontSize) pixels and the
                    // medium face.
                    spanString.setSpan(new AbsoluteSizeSpan(px(fontSizeChatListAdatper)), 0, endIndexFullText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new CustomTypeFaceSpan("", robotoMedium), 0, endIndexFullText, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    // The translated range, from the newline to the end, is then layered with a
                    // size px(2) smaller and the regular face. With font size 14 at density 2.0,
                    // "Hi" is 28 pixels high and "Hola" 24.
                    spanString.setSpan(new AbsoluteSizeSpan(px(fontSizeChatListAdatper) - px(2.0f)), startIndexTranslatedText, endIndexFullText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new CustomTypeFaceSpan("", robotoRegular), startIndexTranslatedText, endIndexFullText, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    holder.textView.setText(spanString);

                } else {
                    holder.textView.setTypeface(robotoRegular);
                    holder.textView.setText(messageInfo.messageText);
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);
                }
                // Sets the view's base size from the current shared font size in both states; in
                // state 1 the spans above still decide the drawn size.
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);

            } else {
                // Compact other-user row: only the bubble, with no avatar or triangle, indented to
                // line up with the bubbles of rows that have them.
                ChatViewHolderOtherNotVis holder;

                if (listLayout == null) {

                    Drawable drawable = new Drawable() {

                        @Override
                        public void draw(Canvas canvas) {

                            Rect rect = canvas.getClipBounds();
                            RectF rectF = new RectF(rect.left, 0, rect.right, rect.bottom);

                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(PublicHeaderDef.TEXT_COLOR_OTHER_USER_BUBBLE);
                            canvas.drawRoundRect(rectF, borderchat, borderchat, paint);
                        }

                        @Override
                        public void setAlpha(int alpha) {

                        }

                        @Override
                        public void setColorFilter(ColorFilter colorFilter) {

                        }

                        @Override
                        public int getOpacity() {
                            return 0;
                        }
                    };

                    holder = new ChatViewHolderOtherNotVis();
                    //*********************
                    // SUB FRAME LAYOUT
                    //*********************
                    listLayout = new FrameLayout(this.context);
                    FrameLayout.LayoutParams paramLayout = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);

                    listLayout.setLayoutParams(paramLayout);

                    holder.textView = new TextView(this.context);
                    //**************************
                    //TEXT VIEW
                    //**************************
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);

                    int top_margin_td = 0;
                    // Same margins as the bubble in rows with an avatar (avatar width + px(3) +
                    // px(9) - px(2) on the left), so compact bubbles line up under it.
                    int left_margin_td = cirleEmojiWidth + fixPadTop + contentTrigle_w - borderchat;
                    int right_margin_td = fixPadLeft + contentTrigle_w - borderchat;
                    param.leftMargin = left_margin_td;
                    param.rightMargin = right_margin_td;
                    param.topMargin = top_margin_td;

                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);

                    holder.textView.setTypeface(robotoRegular);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.textView.setBackground(drawable);
                    } else {
                        holder.textView.setBackgroundDrawable(drawable);
                    }
                    holder.textView.setTextColor(PublicHeaderDef.TEXT_COLOR_OTHER_USER);
                    holder.textView.setLineSpacing(fontLineSpacing, 1);
                    holder.textView.setPadding(padcontentRight, fixPadTop, padcontentRight, padcontentBottom);

                    listLayout.addView(holder.textView, param);

                    listLayout.setTag(holder);// END TEXT VIEW
                    //===========================================
                } else {
                    // Holder of the compact type; its avatar and triangl fields are never set.
                    holder = (ChatViewHolderOtherNotVis) convertView.getTag();
                }

                TextView noticeView = holder.textView;

                // Half the bottom padding: 4 pixels at density 2.0 instead of 8.
                listLayout.setPadding(0, 0, 0, paddLine / 2);

                // Same text building as the avatar variant: original plus a smaller translated
                // line in state 1, plain messageText otherwise.
                if (messageInfo.state == 1) {
                    holder.textView.setText(messageInfo.messageText);
                    SpannableString content = new SpannableString(messageInfo.messageText );
                    SpannableString content2 = new SpannableString(messageInfo.messageTextTranslated);
                    String contentFull = String.format("%s\n%s", messageInfo.messageText,  messageInfo.messageTextTranslated);

                    SpannableString spanString = new SpannableString(contentFull);
                    int endIndexFullText = spanString.length();
                    int endIndexOriginText = content2.length();
                    int startIndexTranslatedText = content.length();

                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);
                    holder.textView.setTypeface(robotoRegular);

                    spanString.setSpan(new AbsoluteSizeSpan(px(fontSizeChatListAdatper)), 0, endIndexFullText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new CustomTypeFaceSpan("", robotoMedium), 0, endIndexFullText, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    spanString.setSpan(new AbsoluteSizeSpan(px(fontSizeChatListAdatper) - px(2.0f)), startIndexTranslatedText, endIndexFullText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new CustomTypeFaceSpan("", robotoRegular), startIndexTranslatedText, endIndexFullText, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    holder.textView.setText(spanString);

                } else {
                    holder.textView.setTypeface(robotoRegular);
                    holder.textView.setText(messageInfo.messageText);
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);
                }
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);
            }

        } else if (messageInfo.userType == PublicHeaderDef.UserType.SELF) {

            // Own messages: the bubble is pushed to the right edge once its text is measured;
            // showExtInfo adds the triangle at the top right.
            if (messageInfo.showExtInfo) {

                ChatViewHolderSelf holder;

                if (listLayout == null) {

                    Drawable drawable = new Drawable() {

                        @Override
                        public void draw(Canvas canvas) {

                            Rect rect = canvas.getClipBounds();
                            RectF rectF = new RectF(rect.left, 0, rect.right, rect.bottom);

                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(PublicHeaderDef.TEXT_COLOR_SELF_USER_BUBBLE);
                            canvas.drawRoundRect(
                                    rectF,
                                    borderchat, borderchat, paint);
                        }

                        @Override
                        public void setAlpha(int alpha) {

                        }

                        @Override
                        public void setColorFilter(ColorFilter colorFilter) {
                        }

                        @Override
                        public int getOpacity() {
                            return 0;
                        }
                    };

                    // Triangle with corners (0,0), (w,0) and (0,w): right angle at the top left,
                    // mirrored from the other-user triangle so it sticks out of the bubble's
                    // top-right corner.
                    Drawable trigleDrawable = new Drawable() {

                        @Override
                        public void draw(Canvas canvas) {
                            Rect rect = canvas.getClipBounds();

                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(0xFFFFFFFF);

                            Path p = new Path();
                            p.moveTo(0, 0);
                            p.lineTo(contentTrigle_w, 0);
                            p.lineTo(0, contentTrigle_w);
                            p.close();
                            canvas.drawPath(p, paint);
                        }

                        @Override
                        public void setAlpha(int alpha) {

                        }

                        @Override
                        public void setColorFilter(ColorFilter colorFilter) {
                        }

                        @Override
                        public int getOpacity() {
                            return 0;
                        }
                    };

                    holder = new ChatViewHolderSelf();
//***************************************************************************************
// SUB FRAME LAYOUT
//***************************************************************************************
                    listLayout = new FrameLayout(this.context);
                    FrameLayout.LayoutParams paramLayout = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);

                    listLayout.setLayoutParams(paramLayout);

                    holder.avatar = new ImageView(this.context);
                    FrameLayout.LayoutParams param_avatar = new FrameLayout.LayoutParams(
                            cirleEmojiWidth, cirleEmojiWidth);
                    listLayout.measure(0, 0);
                    int top_margin_avatar = 0;
                    int left_margin_avatar = 0;

                    param_avatar.gravity = Gravity.RIGHT;
                    param_avatar.rightMargin = top_margin_avatar;
                    param_avatar.topMargin = left_margin_avatar;
                    // Own rows keep the avatar hidden.
                    holder.avatar.setVisibility(View.GONE);

                    //---------------------------------------------
                    //TRIANGLE self
                    holder.triangl = new ImageView(this.context);
                    FrameLayout.LayoutParams param_circleimage1 = new FrameLayout.LayoutParams(
                            contentTrigle_w,
                            contentTrigle_w);
                    listLayout.measure(0, 0);
                    int top_margin_traige = 0;
                    int left_margin_traige = fixPadLeft;

                    // Gravity RIGHT anchors the triangle to the row's right edge, px(4) in from
                    // it.
                    param_circleimage1.gravity = Gravity.RIGHT;
                    param_circleimage1.rightMargin = left_margin_traige;
                    param_circleimage1.topMargin = top_margin_traige;
                    holder.triangl.setImageDrawable(trigleDrawable);
                    listLayout.addView(holder.triangl, param_circleimage1);

                    //*********************
                    //TEXT VIEW
                    //*********************
                    holder.textView = new TextView(this.context);
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The bubble keeps px(4) + px(9) - px(2) clear on the right, so it ends px(2)
                    // past the triangle's left edge; its leftMargin is set on every bind below.
                    param.rightMargin = fixPadLeft + contentTrigle_w - borderchat;
                    param.topMargin = 0;

                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);
                    holder.textView.setTextColor(PublicHeaderDef.TEXT_COLOR_SELF_USER);
                    holder.textView.setLineSpacing(fontLineSpacing, 1);
                    holder.textView.setPadding(padcontentRight, fixPadTop, padcontentRight, padcontentBottom);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.textView.setBackground(drawable);
                    }
                    holder.textView.setBackgroundDrawable(drawable);
                    // Text inside the bubble stays left-aligned although the bubble itself is
                    // right-aligned.
                    holder.textView.setGravity(Gravity.LEFT);

                    listLayout.addView(holder.textView, param);/* inner textView*/

                    //********************************************************
                    // indicator
                    //********************************************************
                    FrameLayout.LayoutParams indicatorViewParam = new FrameLayout.LayoutParams(
                            px(20),
                            px(10)
                    );

                    // Loading animation, 20 by 10 dp, added last so it draws over the bubble, in
                    // the own-text colour; its position is set per bind.
                    holder.indicatorView = new AVLoadingIndicatorView(this.context);
                    holder.indicatorView.setVisibility(View.VISIBLE);
                    holder.indicatorView.setIndicator(new BallPulseSyncIndicator());
                    holder.indicatorView.setIndicatorColor(PublicHeaderDef.TEXT_COLOR_SELF_USER);
                    listLayout.addView(holder.indicatorView, indicatorViewParam);

                    //********************************************************
//-----------------------------------------
                    listLayout.setTag(holder);// END TEXT VIEW

                } else {
                    holder = (ChatViewHolderSelf) convertView.getTag();
                }
//-----------------------------------------
                TextView noticeView = holder.textView;
                // Full bottom padding for rows with the triangle.
                listLayout.setPadding(0, 0, 0, paddLine);
//-----------------------------------------
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) holder.textView.getLayoutParams();
//-----------------------------------------------
                if (messageInfo.state == 1) {
                    // State 1: translation shown, animation hidden. State 2: translation shown
                    // with the animation. Any other state: plain text, animation hidden.
                    holder.textView.setText(messageInfo.messageText);
                    SpannableString content = new SpannableString(messageInfo.messageText );
                    SpannableString content2 = new SpannableString(messageInfo.messageTextTranslated);
                    String contentFull = String.format("%s\n%s", messageInfo.messageText,  messageInfo.messageTextTranslated);

                    SpannableString spanString = new SpannableString(contentFull);
                    int endIndexFullText = spanString.length();
                    int endIndexOriginText = content2.length();
                    int startIndexTranslatedText = content.length();

                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);
                    holder.textView.setTypeface(robotoRegular);

                    spanString.setSpan(new AbsoluteSizeSpan(px(fontSizeChatListAdatper)), 0, endIndexFullText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new CustomTypeFaceSpan("", robotoMedium), 0, endIndexFullText, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    spanString.setSpan(new AbsoluteSizeSpan(px(fontSizeChatListAdatper) - px(2.0f)), startIndexTranslatedText, endIndexFullText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new CustomTypeFaceSpan("", robotoRegular), startIndexTranslatedText, endIndexFullText, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    holder.indicatorView.hide();

                    holder.textView.setText(spanString);
                } else if (messageInfo.state == 2) {
                    holder.textView.setText(messageInfo.messageText);
                    SpannableString content = new SpannableString(messageInfo.messageText );
                    SpannableString content2 = new SpannableString(messageInfo.messageTextTranslated);
                    String contentFull = String.format("%s\n%s", messageInfo.messageText,  messageInfo.messageTextTranslated);

                    SpannableString spanString = new SpannableString(contentFull);
                    int endIndexFullText = spanString.length();
                    int endIndexOriginText = content2.length();
                    int startIndexTranslatedText = content.length();

                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);
                    holder.textView.setTypeface(robotoMedium);

                    spanString.setSpan(new AbsoluteSizeSpan(px(fontSizeChatListAdatper)), 0, endIndexFullText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new CustomTypeFaceSpan("", robotoMedium), 0, endIndexFullText, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    spanString.setSpan(new AbsoluteSizeSpan(px(fontSizeChatListAdatper) - px(2.0f)), startIndexTranslatedText, endIndexFullText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new CustomTypeFaceSpan("", robotoRegular), startIndexTranslatedText, endIndexFullText, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    holder.textView.setText(spanString);
                    // The animation is switched on or off on every bind because a recycled row may
                    // carry another message's state.
                    holder.indicatorView.show();

                } else {
                    holder.textView.setTypeface(robotoRegular);
                    holder.textView.setText(messageInfo.messageText);
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);
                    holder.indicatorView.hide();
                }
//-----------------------------------------------
                holder.textView.measure(0, 0);

                // The measure(0, 0) above uses UNSPECIFIED specs, so the measured width is what
                // the text needs without a width limit, padding included; lines break only at the
                // newline.
                int fixContentWidth = 0;
                int currentWidth = holder.textView.getMeasuredWidth();

                // right-align the bubble when the text is narrower than the maximum width
                if (currentWidth < maxChatWidth)
                    fixContentWidth = maxChatWidth - currentWidth;
                else
                    fixContentWidth = 0;
                // Puts the bubble's right edge at rightMargin from the parent's right. Example at
                // density 2.0, parent 720 (maxChatWidth 684), text 200 wide: fixContentWidth 484,
                // leftMargin 36 + 484 - 8 - 18 + 4 = 498, and 498 + 200 = 698 = 720 - 22. Text 684
                // or wider gives leftMargin 14, leaving exactly 684 for the bubble, where the text
                // wraps.
                param.leftMargin = parentSize.x - maxChatWidth + fixContentWidth - fixPadLeft - contentTrigle_w + borderchat;

                // The params objects are changed in place; the new margins take effect when the
                // returned row is laid out.
                FrameLayout.LayoutParams indicatorViewParam = (FrameLayout.LayoutParams) holder.indicatorView.getLayoutParams();
                // The animation sits px(24) down and px(8) right of the bubble's left edge, so it
                // follows the bubble as its width changes.
                indicatorViewParam.topMargin = px(24);
                indicatorViewParam.leftMargin = param.leftMargin + avataImage_left;
            } else {
                // Compact own row: the same right-aligned bubble without a triangle, and with half
                // the bottom padding.
                ChatViewHolderSelfNotVis holder;

                if (listLayout == null) {

                    Drawable drawable = new Drawable() {

                        @Override
                        public void draw(Canvas canvas) {

                            Rect rect = canvas.getClipBounds();
                            RectF rectF = new RectF(rect.left, 0, rect.right, rect.bottom);

                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(PublicHeaderDef.TEXT_COLOR_SELF_USER_BUBBLE);
                            canvas.drawRoundRect(
                                    rectF,
                                    borderchat, borderchat, paint);
                        }

                        @Override
                        public void setAlpha(int alpha) {

                        }

                        @Override
                        public void setColorFilter(ColorFilter colorFilter) {
                        }

                        @Override
                        public int getOpacity() {
                            return 0;
                        }
                    };

                    holder = new ChatViewHolderSelfNotVis();
//***************************************************************************************
// SUB FRAME LAYOUT
//***************************************************************************************
                    listLayout = new FrameLayout(this.context);
                    FrameLayout.LayoutParams paramLayout = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);

                    listLayout.setLayoutParams(paramLayout);

                    //*********************
                    //TEXT VIEW
                    //*********************
                    holder.textView = new TextView(this.context);
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    param.topMargin = 0;
                    // Same right-side space as the row with the triangle, so compact bubbles end
                    // at the same x.
                    param.rightMargin = fixPadLeft + contentTrigle_w - borderchat;

                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);
                    holder.textView.setTypeface(robotoRegular);
                    holder.textView.setTextColor(PublicHeaderDef.TEXT_COLOR_SELF_USER);
                    holder.textView.setLineSpacing(fontLineSpacing, 1);
                    holder.textView.setPadding(padcontentRight, fixPadTop, padcontentRight, padcontentBottom);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.textView.setBackground(drawable);
                    }
                    holder.textView.setBackgroundDrawable(drawable);
                    holder.textView.setGravity(Gravity.LEFT);

                    listLayout.addView(holder.textView, param);/* inner textView*/

                    //********************************************************
                    // indicator
                    //********************************************************
                    FrameLayout.LayoutParams indicatorViewParam = new FrameLayout.LayoutParams(
                            px(20),
                            px(10)
                    );

                    // Same loading animation as in the row with the triangle, positioned per bind.
                    holder.indicatorView = new AVLoadingIndicatorView(this.context);
                    holder.indicatorView.setVisibility(View.VISIBLE);
                    holder.indicatorView.setIndicator(new BallPulseSyncIndicator());
                    holder.indicatorView.setIndicatorColor(PublicHeaderDef.TEXT_COLOR_SELF_USER);
                    listLayout.addView(holder.indicatorView, indicatorViewParam);

                    //********************************************************
//-----------------------------------------
                    listLayout.setTag(holder);// END TEXT VIEW

                } else {
                    // Compact own holder; its avatar and triangl fields stay null.
                    holder = (ChatViewHolderSelfNotVis) convertView.getTag();
                }
//-----------------------------------------
                TextView noticeView = holder.textView;
                // Half bottom padding, as for compact other-user rows.
                listLayout.setPadding(0, 0, 0, paddLine / 2);
//-----------------------------------------
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) holder.textView.getLayoutParams();
//-----------------------------------------------
                if (messageInfo.state == 1) {
                    holder.textView.setText(messageInfo.messageText);
                    SpannableString content = new SpannableString(messageInfo.messageText );
                    SpannableString content2 = new SpannableString(messageInfo.messageTextTranslated);
                    String contentFull = String.format("%s\n%s", messageInfo.messageText,  messageInfo.messageTextTranslated);

                    SpannableString spanString = new SpannableString(contentFull);
                    int endIndexFullText = spanString.length();
                    int endIndexOriginText = content2.length();
                    int startIndexTranslatedText = content.length();

                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);
                    holder.textView.setTypeface(robotoRegular);

                    spanString.setSpan(new AbsoluteSizeSpan(px(fontSizeChatListAdatper)), 0, endIndexFullText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new CustomTypeFaceSpan("", robotoMedium), 0, endIndexFullText, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    spanString.setSpan(new AbsoluteSizeSpan(px(fontSizeChatListAdatper) - px(2.0f)), startIndexTranslatedText, endIndexFullText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new CustomTypeFaceSpan("", robotoRegular), startIndexTranslatedText, endIndexFullText, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    holder.textView.setText(spanString);
                    holder.indicatorView.hide();

                } else if (messageInfo.state == 2) {
                    // State 2 differs from state 1 only in that the animation is shown.
                    holder.textView.setText(messageInfo.messageText);
                    SpannableString content = new SpannableString(messageInfo.messageText );
                    SpannableString content2 = new SpannableString(messageInfo.messageTextTranslated);
                    String contentFull = String.format("%s\n%s", messageInfo.messageText,  messageInfo.messageTextTranslated);

                    SpannableString spanString = new SpannableString(contentFull);
                    int endIndexFullText = spanString.length();
                    int endIndexOriginText = content2.length();
                    int startIndexTranslatedText = content.length();

                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);
                    holder.textView.setTypeface(robotoRegular);

                    spanString.setSpan(new AbsoluteSizeSpan(px(fontSizeChatListAdatper)), 0, endIndexFullText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new CustomTypeFaceSpan("", robotoMedium), 0, endIndexFullText, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    spanString.setSpan(new AbsoluteSizeSpan(px(fontSizeChatListAdatper) - px(2.0f)), startIndexTranslatedText, endIndexFullText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new CustomTypeFaceSpan("", robotoRegular), startIndexTranslatedText, endIndexFullText, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    holder.textView.setText(spanString);
                    holder.indicatorView.show();

                } else {
                    holder.textView.setTypeface(robotoRegular);
                    holder.textView.setText(messageInfo.messageText);
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);
                    holder.indicatorView.hide();
                }
//-----------------------------------------------
                holder.textView.measure(0, 0);

                int fixContentWidth = 0;
                int currentWidth = holder.textView.getMeasuredWidth();
                Log.e("logapp1", String.valueOf(currentWidth));

                // right-align the bubble when the text is narrower than the maximum width
                if (currentWidth < maxChatWidth)
                    fixContentWidth = maxChatWidth - currentWidth;
                else
                    fixContentWidth = 0;
                // Same right alignment as in the row with the triangle; see the worked example
                // there.
                param.leftMargin = parentSize.x - maxChatWidth + fixContentWidth - fixPadLeft - contentTrigle_w + borderchat;

                FrameLayout.LayoutParams indicatorViewParam = (FrameLayout.LayoutParams) holder.indicatorView.getLayoutParams();
                indicatorViewParam.topMargin = px(24);
                // Keeps the animation px(8) inside the bubble's left edge.
                indicatorViewParam.leftMargin = param.leftMargin + avataImage_left;
            }
        } else {
            //***************************************************************************************
            // SYS
            //***************************************************************************************
            if (listLayout == null) {

                // System bubble: the same rounded rectangle, in the system bubble colour.
                Drawable drawable = new Drawable() {

                    @Override
                    public void draw(Canvas canvas) {

                        Rect rect = canvas.getClipBounds();
                        RectF rectF = new RectF(rect.left, 0, rect.right, rect.bottom);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(PublicHeaderDef.TEXT_COLOR_SYS_BUBBLE);
                        canvas.drawRoundRect(
                                rectF,
                                borderchat, borderchat, paint);
                    }

                    @Override
                    public void setAlpha(int alpha) {

                    }

                    @Override
                    public void setColorFilter(ColorFilter colorFilter) {
                    }

                    @Override
                    public int getOpacity() {
                        return 0;
                    }
                };
                // Same triangle shape as for other users, with the right angle at the top right.
                Drawable trigleDrawable = new Drawable() {

                    @Override
                    public void draw(Canvas canvas) {
                        Rect rect = canvas.getClipBounds();

                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(0xFFFFFFFF);

                        Path p = new Path();
                        p.moveTo(0, 0);
                        p.lineTo(contentTrigle_w, 0);
                        p.lineTo(contentTrigle_w, contentTrigle_w);
                        p.close();
                        canvas.drawPath(p, paint);
                    }

                    @Override
                    public void setAlpha(int alpha) {

                    }

                    @Override
                    public void setColorFilter(ColorFilter colorFilter) {

                    }

                    @Override
                    public int getOpacity() {
                        return 0;
                    }
                };

                // System rows carry avatar, ring, triangle and bubble, laid out like an other-user
                // row with an avatar.
                holderSys = new ChatViewHolderSys();
//************************
// SUB LAYOUT FRAME
//************************
                listLayout = new FrameLayout(this.context);
                FrameLayout.LayoutParams paramLayout = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                listLayout.setLayoutParams(paramLayout);

//*************************
//HOLDER AVATA
//*************************
                holderSys.avatar = new ImageView(this.context);
                FrameLayout.LayoutParams param_avatar = new FrameLayout.LayoutParams(
                        cirleEmojiWidth,
                        cirleEmojiWidth);
                int top_margin_avatar = 0;
                int left_margin_avatar = fixPadTop;
                param_avatar.leftMargin = left_margin_avatar;
                param_avatar.topMargin = top_margin_avatar;
                listLayout.addView(holderSys.avatar, param_avatar);
//*******************************
//CIRCLE IMAGE VIEW
//*******************************
                holderSys.circleImageView = new ImageView(this.context);
                // Ring view at the same place and size as the avatar, added after it so the ring
                // is drawn on top.
                FrameLayout.LayoutParams param_circleimage = new FrameLayout.LayoutParams(
                        cirleEmojiWidth,
                        cirleEmojiWidth);
                int top_margin = 0;
                int left_margin = fixPadTop;
                param_circleimage.leftMargin = left_margin;
                param_circleimage.topMargin = top_margin;

                listLayout.addView(holderSys.circleImageView, param_circleimage);

                //********************************************
                //  DRAEW CIRCLE BORDER
                Drawable circleDrawble = new Drawable() {

                    @Override
                    public void draw(Canvas cv) {
                        Paint mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        mpaint.setColor(0xff000000);
                        mpaint.setStyle(Paint.Style.STROKE);
                        mpaint.setAntiAlias(true);
                        int w_rect = 1;
                        mpaint.setStrokeWidth(w_rect);
                        mpaint.setAlpha(38);
                        cv.drawCircle(cirleEmojiWidth / 2,
                                cirleEmojiWidth / 2,
                                cirleEmojiWidth / 2 - px(1.0f),
                                mpaint);
                    }

                    @Override
                    public void setAlpha(int arg0) {
                    }

                    @Override
                    public void setColorFilter(ColorFilter arg0) {
                    }

                    @Override
                    public int getOpacity() {
                        return 0;
                    }
                };

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holderSys.circleImageView.setBackground(circleDrawble);
                } else {
                    holderSys.circleImageView.setBackgroundDrawable(circleDrawble);
                }

//***************************************
//TRIANGLE
//***************************************
                holderSys.triangl = new ImageView(this.context);
                holderSys.triangl.setImageDrawable(trigleDrawable);
                FrameLayout.LayoutParams param_circleimage2 = new FrameLayout.LayoutParams(
                        contentTrigle_w,
                        contentTrigle_w);

                // Top margin 0, taken from the ring's margin.
                int top_margin_traige = top_margin;
                int left_margin_traige = cirleEmojiWidth + fixPadTop;

                param_circleimage2.leftMargin = left_margin_traige;
                param_circleimage2.topMargin = top_margin_traige;
                listLayout.addView(holderSys.triangl, param_circleimage2);

                holderSys.textView = new TextView(this.context);
                holderSys.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);
                // The system text colour is set only when the row is built; text and text size are
                // refreshed on every bind.
                holderSys.textView.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
                holderSys.textView.setTypeface(robotoRegular);
//**************************************************
//TEXT VIEW
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // Bubble margins match the other-user rows, so system and user bubbles line up.
                param.leftMargin = cirleEmojiWidth + fixPadTop + contentTrigle_w - borderchat;
                param.rightMargin = fixPadLeft + contentTrigle_w - borderchat;
                param.topMargin = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holderSys.textView.setBackground(drawable);
                } else {
                    holderSys.textView.setBackgroundDrawable(drawable);
                }
                holderSys.textView.setLineSpacing(fontLineSpacing, 1);
                holderSys.textView.setPadding(padcontentRight, fixPadTop, padcontentRight, padcontentBottom);
                listLayout.addView(holderSys.textView, param);/* inner textView*/

//-----------------------------------------
                listLayout.setTag(holderSys);
            } else {
                // Recycled system row; its tag holds the system holder.
                holderSys = (ChatViewHolderSys) convertView.getTag();
            }
            TextView textView = holderSys.textView;
//-----------------------------------------
            holderSys.circleImageView.setVisibility(View.GONE);
            // The ring is hidden first and only CONNECTED shows it. CONNECTED uses the avatar
            // looked up from the message's countryInfo, NETERR an alert image, and any other
            // sysType the default avatar. The neighbour check below may hide avatar and ring
            // again.
            if(messageInfo.sysType == PublicHeaderDef.SysMess.CONNECTED){
                holderSys.circleImageView.setVisibility(View.VISIBLE);
                //set image emoji
                try {
                    // Same lookup as for other-user rows. A missing drawable also takes the
                    // default avatar.
                    int emojiId = this.context.getResources().getIdentifier(
                            messageInfo.countryInfo.emojiFileName,
                            "drawable",
                            this.context.getApplicationContext().getPackageName());

                    holderSys.avatar.setImageResource(emojiId != 0 ? emojiId : R.drawable.avatar_talladex);
                }catch (Exception e){
                    if(MainActivity.isTablet)
                        holderSys.avatar.setImageResource(R.drawable.avatar_talladex);
                    else
                        holderSys.avatar.setImageResource(R.drawable.avatar_talladex);
                }
            }
            else if(messageInfo.sysType == PublicHeaderDef.SysMess.NETERR) {
                if(MainActivity.isTablet)
                    holderSys.avatar.setImageResource(R.drawable.avatar_alert);
                else
                    holderSys.avatar.setImageResource(R.drawable.avatar_alert);
                // INVISIBLE hides the ring but keeps its space in the row.
                holderSys.circleImageView.setVisibility(View.INVISIBLE);
            }else {
                if(MainActivity.isTablet)
                    holderSys.avatar.setImageResource(R.drawable.avatar_talladex);
                else
                    holderSys.avatar.setImageResource(R.drawable.avatar_talladex);
                holderSys.circleImageView.setVisibility(View.INVISIBLE);
            }
            // Without a [[ marker the text is shown unchanged.
            SpannableString content = new SpannableString(messageInfo.messageText );
            // text between [[ and ]] is shown coloured and underlined, without the brackets
            if(messageInfo.messageText.indexOf("[[") != -1){
                // Only the first [[ and the first ]] count, and ]] must come after [[ for the two
                // deletes to remove the brackets. Example: "Tap [[here]] now" gives startIndex 4
                // and endIndex 10.
                int startIndex = messageInfo.messageText.indexOf("[[");
                int endIndex = messageInfo.messageText.indexOf("]]");

                SpannableStringBuilder ssb=new SpannableStringBuilder(messageInfo.messageText);
                // Removing [[ shifts everything after it left by 2: "Tap here]] now", with ]] now
                // at 8, which is endIndex - 2.
                ssb.delete(startIndex,startIndex+2);
                // Removes the closing ]] at its shifted place, giving "Tap here now".
                ssb.delete(endIndex -2, endIndex);
                // endIndex 8 now marks the end of the marked word, so the spans cover 4 to 8,
                // which is "here".
                endIndex -= 2;
                content = new SpannableString(ssb);

                // Colour and underline over the marked text only.
                ForegroundColorSpan fcs = new ForegroundColorSpan(PublicHeaderDef.REPORT_ABUSE_COLOR);
                content.setSpan(fcs, startIndex, endIndex, 0);
                UnderlineSpan uspan = new UnderlineSpan();
                content.setSpan(uspan, startIndex, endIndex, 0);
            }

            // Full bottom padding for system rows.
            listLayout.setPadding(0, 0, 0, paddLine);

            holderSys.textView.setText(content);
            holderSys.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeChatListAdatper);
        }

        // With exactly one message its row loses all padding, overriding the bottom padding set in
        // the branches.
        if (getCount() == 1) {
            listLayout.setPadding(px(0), px(0), px(0), px(0));
        }

        // Rows after the first compare userAlign with the previous message, so userAlign must be
        // non-null on every message past the first.
        if (position > 0) {
            ChatMessageInfo preMessage = (ChatMessageInfo) getItem(position - 1);
            Log.e("logapp1", String.format("%s" + "   " + "%s",preMessage.messageText, messageInfo.messageText));
            // A system row with the same userAlign as the row before hides its avatar, triangle
            // and ring, so runs of such messages show the avatar once; other row types are left as
            // bound.
            if (messageInfo.userAlign.equals(preMessage.userAlign)) {
                if (holderSys != null) {
                    holderSys.avatar.setVisibility(View.GONE);
                    holderSys.triangl.setVisibility(View.GONE);
                    holderSys.circleImageView.setVisibility(View.GONE);
                }
            } else {
                // A change of alignment brings back avatar and triangle; the ring keeps the
                // visibility chosen from sysType.
                if (holderSys != null) {
                    holderSys.avatar.setVisibility(View.VISIBLE);
                    holderSys.triangl.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The first row shows avatar and triangle.
            if (holderSys != null) {
                holderSys.avatar.setVisibility(View.VISIBLE);
                holderSys.triangl.setVisibility(View.VISIBLE);
            }
        }

        // Either the recycled row or the new one, now bound to this message.
        return listLayout;
    }

    /**
     * Must cover every value getItemViewType returns, 0 to 4.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Maps messages to layouts: 0 system (and any unmatched userType), 1 own with showExtInfo, 2
     * own without, 3 other without, 4 other with. getView picks its branch with the same tests, so
     * the two must change together.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;

        ChatMessageInfo message = messages.get(position);

        if (message.userType == PublicHeaderDef.UserType.SYS) {
            type = 0;
        } else if (message.userType == PublicHeaderDef.UserType.SELF && message.showExtInfo) {
            type = 1;
        } else if (message.userType == PublicHeaderDef.UserType.SELF && !message.showExtInfo) {
            type = 2;
        } else if (message.userType == PublicHeaderDef.UserType.OTHER && !message.showExtInfo) {
            type = 3;
        } else if (message.userType == PublicHeaderDef.UserType.OTHER && message.showExtInfo) {
            type = 4;
        }

        return type;
    }

    /**
     * Children of a system row; avatar, ring and triangle are shown or hidden on each bind.
     */
    public static class ChatViewHolderSys {
        TextView textView;

        ImageView avatar;
        ImageView circleImageView;

        ImageView triangl;
    }

    /**
     * Children of an own row with a triangle; indicatorView is the loading animation toggled by
     * message state.
     */
    public static class ChatViewHolderSelf {
        TextView textView;

        ImageView avatar;
        AVLoadingIndicatorView indicatorView;

        ImageView triangl;
    }

    /**
     * Children of a compact own row; only textView and indicatorView are assigned.
     */
    public static class ChatViewHolderSelfNotVis {
        TextView textView;

        ImageView avatar;
        AVLoadingIndicatorView indicatorView;

        ImageView triangl;
    }

    /**
     * Children of an other-user row with avatar, ring, triangle and bubble.
     */
    public static class ChatViewHolderOther {
        TextView textView;

        ImageView avatar;
        ImageView circleImageView;

        ImageView triangl;
    }

    /**
     * Children of a compact other-user row; only textView is assigned.
     */
    public static class ChatViewHolderOtherNotVis {
        TextView textView;

        ImageView avatar;

        ImageView triangl;
    }
}
