/*
 * Shows a full-screen ban notice: a dimmed backdrop with a card holding the ban picture, an
 * optional quoted message in a speech bubble, a title, a tappable reason, a live countdown, the
 * ban ID, a promotional line and a remove-ban button. The constructor reads the ban JSON, builds
 * the backdrop and card in createMainWindow, then the children in createUI, which ends by placing
 * them through updateView. It then starts a one-second countdown to ExpiresAt that rewrites the
 * duration label. updateView positions every child by absolute margins inside one FrameLayout
 * card, recomputed from the display size and orientation. Taps on the reason and the button are
 * forwarded to the BanInteface callback.
 */
package telnolia.tv.layouts;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import telnolia.tv.MainActivity;
import telnolia.tv.PublicHeaderDef;
import telnolia.tv.R;
import telnolia.tv.buttons.UIButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every child sits in the single FrameLayout card linLayout and is placed by margins computed
 * here, not by nested layouts, so each label's position depends on the measured height of the one
 * above it.
 */
public class BanInformationView extends BasePopupView {

    private static final int MARGIN = 50;

    /**
     * Needed by resetVisualconfig for the display metrics and by createUI for the current
     * orientation, so it must be assigned before either runs.
     */
    private AppCompatActivity act;
    private Context context;
    private TextView banIdLabel;
    private TextView banDurationLabel;
    private TextView banTitleLabel;
    private TextView banReasonLabel;
    private TextView banPromoteLabel;
    /**
     * Full display size in pixels, refreshed at the start of each updateView; all card margins and
     * widths derive from these two values.
     */
    private int height, width;
    /**
     * The card holding all content; linLayoutBG is the dimmed full-size backdrop behind it.
     */
    private FrameLayout linLayout;
    private FrameLayout linLayoutBG;
    /**
     * Stays null unless the JSON has "Quote"; every later use is guarded by isTextBan, which is
     * set in the same branch.
     */
    private TextView badTextOfUser = null;
    private UIButton removeButton;
    private LinearLayout layout;
    private Typeface robotoMedium;
    private Typeface robotoRegular;
    /**
     * These params objects are the same instances the children hold, so updateView changes margins
     * and sizes in place and the next measure or layout picks them up.
     */
    private FrameLayout.LayoutParams removeButtonLayoutParams;
    private FrameLayout.LayoutParams linLayoutImageView;
    private FrameLayout.LayoutParams linLayoutBadTextOfUser;
    private FrameLayout.LayoutParams banIdLabelLayoutParams;
    private FrameLayout.LayoutParams banDurationLabelLayoutParams;
    private FrameLayout.LayoutParams banTitleLabelLayoutParams;
    private FrameLayout.LayoutParams banReasonLabelLayoutParams;
    private FrameLayout.LayoutParams banPromoteLabelLayoutParams;
    private JSONObject jsonObject;
    private int maxSize = 0;
    private BanInteface callback;
    /**
     * Set once in the constructor; it picks the card background in createMainWindow and the
     * quote-bubble variant of each layout branch.
     */
    private boolean isTextBan = false;
    private ImageView imageView;
    /**
     * Started at the end of the constructor and cancelled in onDetachedFromWindow.
     */
    private CountDownTimer cT;

    /**
     * Order matters: fonts load first because the quote view uses robotoRegular, isTextBan must be
     * known before createMainWindow picks the card colour, and createMainWindow must build
     * linLayout before createUI adds children to it.
     */
    public BanInformationView(AppCompatActivity act, Context context, JSONObject banInformation, BanInteface callback) {
        super(context);
        robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        byte[] decodedString = null;
        // The presence of a "Quote" key alone makes this a text ban; if reading it fails, the
        // bubble still exists but has no text.
        if (banInformation.has("Quote")) {
            isTextBan = true;
            badTextOfUser = new TextView(context);
            badTextOfUser.setLineSpacing(px(2f), 1f);
            badTextOfUser.setTextColor(PublicHeaderDef.TEXT_COLOR_SELF_USER);
            badTextOfUser.setTypeface(robotoRegular);
            // Marquee ellipsizing with at most 6 lines keeps a long quote from growing the bubble
            // without bound.
            badTextOfUser.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            badTextOfUser.setMaxLines(6);
            try {
                badTextOfUser.setText(banInformation.getString("Quote"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.callback = callback;
        layout = new LinearLayout(context);
        this.act = act;
        this.context = context;
        jsonObject = banInformation;
        // Filled in now so width and height are ready when createUI ends by calling updateView.
        resetVisualconfig();

        try {
            // A missing key or invalid Base64 is caught and leaves decodedString null, so the
            // image view stays empty; BitmapFactory.decodeByteArray returns null for bytes it
            // cannot decode, which also leaves no picture.
            decodedString = Base64.decode(banInformation.getString("Picture"), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        if (decodedString != null) {
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(decodedByte);
        }
        // createUI adds children into linLayout, so it must follow createMainWindow.
        createMainWindow();
        createUI();
        // Expects a literal T between date and time and an RFC 822 numeric offset such as +0300 at
        // the end. Any other form, or a missing field, makes parse fail and leaves d at the current time.
        final String df = "yyyy-MM-dd'T'HH:mm:ssZZZ";

        String banDur = null;
        try {
            // If ExpiresAt is missing, banDur stays null and the parse below throws, which is
            // caught.
            banDur = banInformation.getString("ExpiresAt");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf = new SimpleDateFormat(df);
        Date d = new Date();
        try {
            // On any parse failure d keeps the time taken just above.
            d = sdf.parse(banDur);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // d1 is taken after d, so on a parse failure the difference below is zero or a few
        // milliseconds negative and the countdown ends almost at once.
        Date d1 = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // The Calendar round trip yields each Date's epoch milliseconds, so both values are on the
        // same absolute time base whatever zone the string carried.
        long totalmmfut = calendar.getTimeInMillis();
        calendar.setTime(d1);
        long totalmmnow = calendar.getTimeInMillis();

        // Remaining time in milliseconds; for an expiry two hours ahead this is about 7,200,000.
        long totalmm = (totalmmfut - totalmmnow);

        // Ticks about every 1000 ms until totalmm has elapsed, then calls onFinish once.
        cT = new CountDownTimer(totalmm, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long MILLIS_IN_SEC = 1000L;
                long SECS_IN_MIN = 60L;
                long MINUTES_IN_HOUR = 60L;

                long millis = millisUntilFinished;

                // Example: 3,723,000 ms gives hours 1, remainder 123,000, minutes 2, remainder
                // 3,000, seconds 3, shown as "1:2:3" with no zero padding; hours are not wrapped
                // at 24, so a two-day ban shows about 48 hours.
                long hours = millis / (MILLIS_IN_SEC * SECS_IN_MIN * MINUTES_IN_HOUR);
                millis = millis % (MILLIS_IN_SEC * SECS_IN_MIN * MINUTES_IN_HOUR);

                long minutes = millis / (MILLIS_IN_SEC * SECS_IN_MIN);
                millis = millis % (MILLIS_IN_SEC * SECS_IN_MIN);

                long seconds = millis / (MILLIS_IN_SEC);

                String.format("%02d:%02d", hours, minutes);

                // Rewrites the whole label each tick, so the text set in createUI is replaced by
                // the first tick.
                banDurationLabel.setText(context.getString(R.string.Duration) + " " + hours + ":" + minutes + ":" + seconds);
            }

            @Override
            public void onFinish() {
                // Replaces the label including its Duration prefix.
                banDurationLabel.setText("00:00:00");
            }
        };
        cT.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from touching the label once the popup leaves the window; the timer is not
        // restarted if the view is attached again.
        cT.cancel();
    }

    /**
     * Reads the default display of the activity's window manager; both branches of updateView size
     * everything from these values.
     */
    private void resetVisualconfig() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }

    @Override
    public int px(float dips) {
        float DP = getResources().getDisplayMetrics().density;
        return Math.round(dips * DP);
    }

    @Override
    public void updateView(int orientation, boolean isForce) {

        Log.d("logapp", "update from ban info view");

        resetVisualconfig();
        int train = px(8);
        // Plain int sizes go to setTextSize(float), whose default unit is SP.
        int fontsize1 = 12;
        int fontsize2 = 16;
        int sspace = px(24);
        // xx, xxx and xxxx are 6, 12 and 16 dp in pixels; xxxx is the common gap between stacked
        // items.
        int xx = px(6);
        int xxx = px(12);
        int xxxx = px(16);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // landscape
            // Example at width 1920 and density 2: mmrg is 240 + 14 = 254, so the card width wwl
            // is 1920 - 508 = 1412 and marginlr is (int)(254 * 0.186311) = 47.
            int mmrg = width / 8 + px(7);
            int wwl = width - mmrg * 2;
            int marginlr = (int) (mmrg * 0.186311);
            int margins = xxxx;
            int sideMargin = xxxx;

            int bdtxtmrg = sideMargin;

            // On tablets both margins stay at 16 dp, the same values as the default above.
            if (MainActivity.isTablet) {
                bdtxtmrg = xxxx;
                sideMargin = xxxx;
            }
            int innerM = (int) (mmrg * 0.604562);
            int bord = px(4);
            int trng = px(10);
            final int cornerrad = px(2);
            // white speech bubble with its tail at the top right corner
            Drawable textBubble = new Drawable() {
                public void draw(Canvas canvas) {
                    Rect r = canvas.getClipBounds();
                    // The body starts 6 dp below the top so the tail drawn next has room above it.
                    RectF outline = new RectF(r.left, r.top + px(6), r.right, r.bottom);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.WHITE);
                    canvas.drawRoundRect(outline, cornerrad, cornerrad, paint);
                    Path path = new Path();
                    // The tail is a triangle whose tip sits at the top right corner and whose base
                    // is 8 dp down, pointing up toward the picture above the bubble.
                    path.moveTo(r.right, 0);
                    path.lineTo(r.right - px(9), px(8));
                    path.lineTo(r.right, px(8));
                    path.close();
                    canvas.drawPath(path, paint);
                }

                @Override
                public void setAlpha(int alpha) {
                }

                @Override
                public void setColorFilter(@Nullable ColorFilter colorFilter) {
                }

                @Override
                public int getOpacity() {
                    return 0;
                }
            };

            if (isTextBan) {
                // setBackground exists from API 16; older devices use setBackgroundDrawable.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    badTextOfUser.setBackground(textBubble);

                } else {
                    badTextOfUser.setBackgroundDrawable(textBubble);
                }
                // The 10 dp top padding keeps the text clear of the tail strip at the top of the
                // bubble.
                badTextOfUser.setPadding(px(5), px(10), px(5), px(5));
            }

            banPromoteLabel.setTextSize(fontsize1);
            banIdLabel.setTextSize(fontsize1);
            banDurationLabel.setTextSize(fontsize1);
            banTitleLabel.setTextSize(fontsize1);
            banReasonLabel.setTextSize(fontsize1);


            // The card's own params are changed in place; updateView never creates new ones.
            FrameLayout.LayoutParams linLayoutParam = (FrameLayout.LayoutParams) linLayout.getLayoutParams();

            // Card inset by mmrg on left and right and sideMargin on top and bottom, with its
            // width fixed to wwl.
            linLayoutParam.setMargins(mmrg, sideMargin, mmrg, sideMargin);
            linLayoutParam.width = wwl;

            FrameLayout.LayoutParams Flyt = (FrameLayout.LayoutParams) imageView.getLayoutParams();

            Flyt.gravity = Gravity.LEFT;
            if (isTextBan) {
                Flyt.width = px(130);
                Flyt.height = Flyt.width;

                int txtfm = Flyt.width + xxxx + xxxx + xxxx;
                badTextOfUser.setTextSize(10);
                // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the quote laid
                // out without wrapping at 10 sp.
                badTextOfUser.measure(0, 0);
                Log.e("logapp1", String.valueOf(badTextOfUser.getMeasuredWidth()));
                // Example at density 2: the image is 260 px and txtfm is 260 + 96 = 356, so a
                // quote wider than 356 px moves the picture right to a 64 dp margin; shorter
                // quotes keep it at sideMargin.
                if (badTextOfUser.getMeasuredWidth() > txtfm) {
                    Flyt.leftMargin = xxxx + xxxx + xxxx + xxxx;
                } else {
                    Flyt.leftMargin = sideMargin;
                }

            } else {
                Flyt.width = px(130);
                Flyt.height = Flyt.width;
                Flyt.leftMargin = sideMargin;
            }

            // Re-measures the card so children have current measured sizes before heights are read
            // below.
            linLayout.measure(0, 0);
            Flyt.topMargin = sideMargin;
            imageView.requestLayout();
            // wwmes is the bubble text width: the card minus the picture and marginlr.
            int wwmes = wwl - Flyt.width - marginlr;
            // Width left for the label column to the right of the picture after all margins;
            // labels are measured at exactly this width so their heights match their wrapped text.
            int txtw = width - (Flyt.width + marginlr + Flyt.leftMargin + sideMargin + mmrg * 2 + marginlr / 2);

            // Example: wwl 1412 gives a button width of (int)(1412 / 1.785) = 791.
            int btnw = (int) (wwl / 1.785f);

            int widthSpec = View.MeasureSpec.makeMeasureSpec(txtw, View.MeasureSpec.EXACTLY);

            if (isTextBan) {
                linLayoutBadTextOfUser.gravity = Gravity.RIGHT;
                int widthSpec1 = View.MeasureSpec.makeMeasureSpec(wwmes, View.MeasureSpec.EXACTLY);
                badTextOfUser.measure(widthSpec1, 0);
                // The bubble's height is the wrapped quote height, capped at 0.8 of the picture
                // height, for example 208 px for a 260 px picture.
                linLayoutBadTextOfUser.height = (int) Math.min(Flyt.height * 0.8f, (badTextOfUser.getMeasuredHeight()));
                // Centres the bubble on the picture's bottom edge: with top 32, picture 260 and
                // bubble 100, topMargin is 32 - 50 + 260 = 242, spanning 242 to 342 around the
                // edge at 292.
                linLayoutBadTextOfUser.topMargin = Flyt.topMargin - linLayoutBadTextOfUser.height / 2 + Flyt.height;
                linLayoutBadTextOfUser.leftMargin = bdtxtmrg;
                // With right gravity the bubble's right edge lands at wwl minus this margin, which
                // is 6 dp left of the picture's right edge, under the picture.
                linLayoutBadTextOfUser.rightMargin = wwl - Flyt.leftMargin - Flyt.width + xx;
            }

            // Labels are measured at the column width before their heights feed the stacked
            // margins below.
            banDurationLabel.measure(widthSpec, 0);
            banIdLabel.measure(widthSpec, 0);
            banTitleLabel.measure(widthSpec, 0);
            banReasonLabel.measure(widthSpec, 0);
            banPromoteLabel.measure(widthSpec, 0);

            // The title starts 16 dp right of the picture and 3 dp below its top.
            banTitleLabelLayoutParams.setMargins(Flyt.width + xxxx + Flyt.leftMargin, Flyt.topMargin + px(3), xxxx, 0);
            // Each label's top is the previous label's top plus its measured height plus a 16 dp
            // gap, all sharing the title's left edge.
            banReasonLabelLayoutParams.setMargins(banTitleLabelLayoutParams.leftMargin, banTitleLabel.getMeasuredHeight() + margins + banTitleLabelLayoutParams.topMargin, xxxx, 0);
            banDurationLabelLayoutParams.setMargins(banReasonLabelLayoutParams.leftMargin, banReasonLabel.getMeasuredHeight() + margins + banReasonLabelLayoutParams.topMargin, xxxx, 0);
            banIdLabelLayoutParams.setMargins(banDurationLabelLayoutParams.leftMargin, banDurationLabel.getMeasuredHeight() + margins + banDurationLabelLayoutParams.topMargin, xxxx, 0);
            if (!isTextBan) {
                banPromoteLabelLayoutParams.setMargins(banDurationLabelLayoutParams.leftMargin, banIdLabel.getMeasuredHeight() + margins + banIdLabelLayoutParams.topMargin, xxxx, 0);
                // For a picture ban, if the promote label starts below the picture's bottom plus
                // the gap, it shifts left to the picture's edge to use the freed width.
                if (banPromoteLabelLayoutParams.topMargin >= Flyt.topMargin + Flyt.height + margins) {
                    banPromoteLabelLayoutParams.leftMargin = Flyt.leftMargin;
                }
            } else {
                // With a text ban the bubble occupies the area below the picture, so the promote
                // label stays in the column.
                banPromoteLabelLayoutParams.setMargins(banDurationLabelLayoutParams.leftMargin, banIdLabel.getMeasuredHeight() + margins + banIdLabelLayoutParams.topMargin, xxxx, 0);
            }

            removeButtonLayoutParams.width = btnw;
            // Centres the button in the card; with wwl 1412 and width 791, leftMargin is 706 - 395
            // = 311.
            removeButtonLayoutParams.leftMargin = wwl / 2 - removeButtonLayoutParams.width / 2;
            if (!MainActivity.isTablet) {
                removeButtonLayoutParams.height = px(61);
            } else {
                removeButtonLayoutParams.height = px(61 + 36 + 36);
            }

            if (isTextBan) {
                // The button goes below whichever ends lower, the label column or the quote
                // bubble, plus sideMargin.
                removeButtonLayoutParams.topMargin = Math.max((banPromoteLabel.getMeasuredHeight() + banPromoteLabelLayoutParams.topMargin + sideMargin), (linLayoutBadTextOfUser.height + linLayoutBadTextOfUser.topMargin + sideMargin));
            } else {
                // For a picture ban it goes below the lower of the label column plus two side
                // margins and the picture plus one.
                removeButtonLayoutParams.topMargin = Math.max((banPromoteLabel.getMeasuredHeight() + banPromoteLabelLayoutParams.topMargin + sideMargin * 2), (Flyt.height + Flyt.topMargin + sideMargin));
            }

            // The bottom gap is reduced by the shared shadow offset constant.
            removeButtonLayoutParams.bottomMargin = xxxx - PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            linLayout.measure(0, 0);
            // Centres the card vertically; with a 1080 px display and an 800 px card, topMargin is
            // 140.
            linLayoutParam.topMargin = (height - linLayout.getMeasuredHeight()) / 2;
            // When the card nearly fills the display it is pinned to the top and the button is
            // anchored to the card's bottom.
            if (linLayout.getMeasuredHeight() >= height - xxxx * 2) {
                linLayoutParam.topMargin = 0;
                removeButtonLayoutParams.gravity = Gravity.BOTTOM;
            }

            removeButton.setTextSizeForce(fontsize2);

        } else { // portrait
            // Example at width 1080: mmrg 54, card width 972, mm2 45, mm3 83.
            int mmrg = width / 20;
            int wwl = width - mmrg * 2;
            int mm1 = width / 30;
            int mm2 = width / 24;
            int mm3 = width / 13;

            int bord = px(4);
            int trng = px(10);
            final int cornerrad = px(2);
            // white speech bubble with its tail at the top right, pointing to the picture
            Drawable textBubble = new Drawable() {
                public void draw(Canvas canvas) {
                    Rect r = canvas.getClipBounds();
                    // The rounded body stops 6 dp short of the right edge, leaving a strip for the
                    // tail.
                    RectF outline = new RectF(r.left, 0, r.right - px(6), r.bottom);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.WHITE);
                    canvas.drawRoundRect(outline, cornerrad, cornerrad, paint);
                    Path path = new Path();
                    // The tail is a triangle along the top right: a flat 9 dp top edge running to
                    // the right border and a point 12 dp down, aimed right toward the picture
                    // beside the bubble.
                    path.moveTo(r.right - px(9), 0);
                    path.lineTo(r.right, 0);
                    path.lineTo(r.right - px(9), px(12));
                    path.close();
                    canvas.drawPath(path, paint);
                }

                @Override
                public void setAlpha(int alpha) {
                }

                @Override
                public void setColorFilter(@Nullable ColorFilter colorFilter) {

                }

                @Override
                public int getOpacity() {
                    return 0;
                }
            };

            if (isTextBan) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    badTextOfUser.setBackground(textBubble);

                } else {
                    badTextOfUser.setBackgroundDrawable(textBubble);
                }
                // The larger 13 dp right padding keeps text off the tail strip.
                badTextOfUser.setPadding(px(8), px(4), px(13), px(5));
                linLayoutBadTextOfUser.gravity = Gravity.RIGHT;
            }

            banPromoteLabel.setTextSize(fontsize1);
            banIdLabel.setTextSize(fontsize1);
            banDurationLabel.setTextSize(fontsize1);
            banTitleLabel.setTextSize(fontsize1);
            banReasonLabel.setTextSize(fontsize1);


            FrameLayout.LayoutParams linLayoutParam = (FrameLayout.LayoutParams) linLayout.getLayoutParams();

            // Card inset by mmrg on the sides and width/24 on top and bottom.
            linLayoutParam.setMargins(mmrg, mm2, mmrg, mm2);
            linLayoutParam.width = wwl;

            // bntMarg, twice mmrg, is the button's side inset and the tablet label inset.
            int bntMarg = mmrg * 2;

            FrameLayout.LayoutParams Flyt = (FrameLayout.LayoutParams) imageView.getLayoutParams();

            // This measure gives the children the heights used by the first stacking pass below.
            linLayout.measure(0, 0);
            int trainXx = xxxx;
            int margins = xxxx;

            // For a text ban the picture moves to the right 16 dp from the edge so the bubble can
            // sit to its left.
            if (isTextBan) {
                Flyt.width = px(130);
                Flyt.gravity = Gravity.RIGHT;
                Flyt.rightMargin = trainXx;
            } else {
                Flyt.width = px(130);
                Flyt.gravity = Gravity.LEFT;
            }


            Flyt.height = Flyt.width;
            Flyt.topMargin = xxxx;
            // This margin centres the picture only under left gravity; with right gravity a
            // FrameLayout places the child from rightMargin, so it stays 16 dp from the right
            // edge.
            Flyt.leftMargin = wwl / 2 - Flyt.width / 2;

            imageView.requestLayout();

            // wwmes is the bubble text width: the card minus the picture and 16 dp.
            int wwmes = wwl - Flyt.width - trainXx;
            // Example at width 1080: bntMarg is 108, so the button is 1080 - 216 - 108 = 756 px
            // wide.
            int wwbtn = width - bntMarg * 2 - mmrg * 2;
            // Labels span the card minus 16 dp on each side.
            int txtw = wwl - trainXx * 2;
            int widthSpec = View.MeasureSpec.makeMeasureSpec(txtw, View.MeasureSpec.EXACTLY);

            int padd = px(20);
            if (isTextBan) {
                // First pass: the title goes below the picture or below the bubble, whichever ends
                // lower, using the heights and bubble params held before this call.
                banTitleLabelLayoutParams.setMargins(trainXx, Math.max(Flyt.topMargin + padd + Flyt.height, px(3) + padd + linLayoutBadTextOfUser.height + linLayoutBadTextOfUser.topMargin), trainXx, 0);
            } else {
                banTitleLabelLayoutParams.setMargins(trainXx, Flyt.topMargin + padd + Flyt.height, trainXx, 0);
            }

            // On tablets the title is inset by bntMarg on the left and by the picture's centring
            // margin on the right, and only the picture's bottom is considered.
            if (MainActivity.isTablet) {
                banTitleLabelLayoutParams.setMargins(bntMarg, Flyt.topMargin + padd + Flyt.height, Flyt.leftMargin, 0);
            }
            banReasonLabelLayoutParams.setMargins(trainXx, banTitleLabel.getMeasuredHeight() + margins + banTitleLabelLayoutParams.topMargin, trainXx, 0);
            banDurationLabelLayoutParams.setMargins(trainXx, banReasonLabel.getMeasuredHeight() + margins + banReasonLabelLayoutParams.topMargin, trainXx, 0);
            banIdLabelLayoutParams.setMargins(trainXx, banDurationLabel.getMeasuredHeight() + margins + banDurationLabelLayoutParams.topMargin, trainXx, 0);
            banPromoteLabelLayoutParams.setMargins(trainXx, banIdLabel.getMeasuredHeight() + margins + banIdLabelLayoutParams.topMargin, trainXx, 0);

            if (MainActivity.isTablet) {
                banReasonLabelLayoutParams.setMargins(bntMarg, banTitleLabel.getMeasuredHeight() + margins + banTitleLabelLayoutParams.topMargin, bntMarg, 0);
                banDurationLabelLayoutParams.setMargins(bntMarg, banReasonLabel.getMeasuredHeight() + margins + banReasonLabelLayoutParams.topMargin, bntMarg, 0);
                banIdLabelLayoutParams.setMargins(bntMarg, banDurationLabel.getMeasuredHeight() + margins + banDurationLabelLayoutParams.topMargin, bntMarg, 0);
                banPromoteLabelLayoutParams.setMargins(bntMarg, banIdLabel.getMeasuredHeight() + margins + banIdLabelLayoutParams.topMargin, bntMarg, 0);
            }

            // Re-measures the card after the first pass so later reads see its updated children.
            linLayout.measure(0, 0);

            if (isTextBan) {
                badTextOfUser.setTextSize(fontsize1);
                int widthSpec1 = View.MeasureSpec.makeMeasureSpec(wwmes, View.MeasureSpec.EXACTLY);
                badTextOfUser.measure(widthSpec1, 0);
                // The bubble's height is the wrapped quote height capped at 1.2 times the picture
                // height.
                linLayoutBadTextOfUser.height = (int) Math.min(Flyt.height * 1.2f, (badTextOfUser.getMeasuredHeight()));
                linLayoutBadTextOfUser.topMargin = Flyt.topMargin + px(7);
                linLayoutBadTextOfUser.leftMargin = trainXx;
                // With right gravity the bubble's right edge sits one picture width from the
                // card's right edge, 16 dp past the picture's left edge.
                linLayoutBadTextOfUser.rightMargin = Flyt.width;
            }

            // Labels are measured at exactly txtw so their heights match the wrapped text.
            banDurationLabel.measure(widthSpec, 0);
            banIdLabel.measure(widthSpec, 0);
            banTitleLabel.measure(widthSpec, 0);
            banReasonLabel.measure(widthSpec, 0);
            banPromoteLabel.measure(widthSpec, 0);

            // Second pass repeats the stacking with the fresh label heights and the bubble height
            // just computed, since the first pass ran before them.
            if (isTextBan) {
                banTitleLabelLayoutParams.setMargins(trainXx, Math.max(Flyt.topMargin + padd + Flyt.height, px(3) + padd + linLayoutBadTextOfUser.height + linLayoutBadTextOfUser.topMargin), trainXx, 0);
            } else {
                banTitleLabelLayoutParams.setMargins(trainXx, Flyt.topMargin + padd + Flyt.height, trainXx, 0);
            }

            if (MainActivity.isTablet) {
                banTitleLabelLayoutParams.setMargins(bntMarg, Flyt.topMargin + padd + Flyt.height, Flyt.leftMargin, 0);
            }
            banReasonLabelLayoutParams.setMargins(trainXx, banTitleLabel.getMeasuredHeight() + margins + banTitleLabelLayoutParams.topMargin, trainXx, 0);
            banDurationLabelLayoutParams.setMargins(trainXx, banReasonLabel.getMeasuredHeight() + margins + banReasonLabelLayoutParams.topMargin, trainXx, 0);
            banIdLabelLayoutParams.setMargins(trainXx, banDurationLabel.getMeasuredHeight() + margins + banDurationLabelLayoutParams.topMargin, trainXx, 0);
            banPromoteLabelLayoutParams.setMargins(trainXx, banIdLabel.getMeasuredHeight() + margins + banIdLabelLayoutParams.topMargin, trainXx, 0);
            if (MainActivity.isTablet) {
                banReasonLabelLayoutParams.setMargins(bntMarg, banTitleLabel.getMeasuredHeight() + margins + banTitleLabelLayoutParams.topMargin, bntMarg, 0);
                banDurationLabelLayoutParams.setMargins(bntMarg, banReasonLabel.getMeasuredHeight() + margins + banReasonLabelLayoutParams.topMargin, bntMarg, 0);
                banIdLabelLayoutParams.setMargins(bntMarg, banDurationLabel.getMeasuredHeight() + margins + banDurationLabelLayoutParams.topMargin, bntMarg, 0);
                banPromoteLabelLayoutParams.setMargins(bntMarg, banIdLabel.getMeasuredHeight() + margins + banIdLabelLayoutParams.topMargin, bntMarg, 0);
            }
            banPromoteLabel.measure(widthSpec, 0);

            removeButtonLayoutParams.width = wwbtn;

            if (!MainActivity.isTablet) {
                // Phone button height is 62 dp here versus 61 dp in landscape; tablets use 133 dp
                // in both.
                removeButtonLayoutParams.height = px(61 + 1);
            } else {
                removeButtonLayoutParams.height = px(61 + 36 + 36);
            }

            removeButtonLayoutParams.leftMargin = bntMarg;
            // The button goes below the promote label plus width/13.
            removeButtonLayoutParams.topMargin = banPromoteLabel.getMeasuredHeight() + banPromoteLabelLayoutParams.topMargin + mm3;
            removeButtonLayoutParams.bottomMargin = xxxx - PublicHeaderDef.SHADOW_OFFSET_BOTTOM;

            linLayout.measure(0, 0);
            // Puts a quarter of the free vertical space above the card, placing it above centre.
            linLayoutParam.topMargin = (height - linLayout.getMeasuredHeight()) / 4;
            // When the card nearly fills the display it is pinned to the top and the button
            // anchored to the card's bottom.
            if (linLayout.getMeasuredHeight() >= height - mm2 * 2) {
                linLayoutParam.topMargin = 0;
                removeButtonLayoutParams.gravity = Gravity.BOTTOM;
            }
            removeButton.setTextSizeForce(fontsize2);
        }
    }

    private void createUI() {
        // Placeholder size; updateView replaces it because these are the params the image view
        // holds.
        linLayoutImageView = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(50));

        // Added first, so the bubble and labels added later draw over it in the FrameLayout.
        linLayout.addView(imageView, linLayoutImageView);

        if (isTextBan) {
            linLayoutBadTextOfUser = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bubble is added only for a text ban, right after the picture, so it draws over
            // the picture where they overlap.
            linLayout.addView(badTextOfUser, linLayoutBadTextOfUser);
        }

        banIdLabel = new TextView(context);
        banIdLabel.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        banIdLabel.setTypeface(robotoRegular);

        try {
            // A missing BanId leaves the label with no text.
            banIdLabel.setText("ID:" + jsonObject.getString("BanId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        banIdLabelLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        banIdLabel.setLayoutParams(banIdLabelLayoutParams);
        banIdLabel.setGravity(Gravity.CENTER);
        linLayout.addView(banIdLabel);

        banDurationLabel = new TextView(context);

        banDurationLabel.setMaxLines(2);
        banDurationLabel.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        banDurationLabel.setTypeface(robotoRegular);

        // Shows just the Duration string until the countdown's first tick replaces it.
        banDurationLabel.setText(R.string.Duration);

        banDurationLabelLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        banDurationLabel.setLayoutParams(banDurationLabelLayoutParams);
        linLayout.addView(banDurationLabel);

        banTitleLabel = new TextView(context);
        banTitleLabel.setMaxLines(4);
        banTitleLabel.setTypeface(robotoMedium);
        banTitleLabel.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        banTitleLabel.setText(R.string.you_have_been_banned_from_chat);

        banTitleLabelLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        banTitleLabel.setLayoutParams(banTitleLabelLayoutParams);
        linLayout.addView(banTitleLabel);

        banReasonLabel = new TextView(context);
        // Tapping anywhere on the reason label reports to the callback; the label itself does not
        // navigate.
        banReasonLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.reasonLinkClick();
            }
        });

        banReasonLabel.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        banReasonLabel.setMaxLines(4);
        banReasonLabel.setTypeface(robotoRegular);
        String res = "";
        String banReason = "";
        try {
            // The numeric reason picks a string resource by name, so Reason 3 looks up reason_3; a
            // missing key or resource is caught and leaves banReason empty.
            res = "reason_" + jsonObject.getInt("Reason");
            banReason = context.getResources().getString(context.getResources().getIdentifier(res, "string", context.getPackageName()));
        } catch (JSONException | Resources.NotFoundException e) {
            e.printStackTrace();
        }

        SpannableString content = new SpannableString(context.getString(R.string.Reason) + " " + banReason);
        // fi skips the Reason string and the space, so the underline and colour cover only the
        // reason text; with a 7-character Reason string fi is 8.
        int fi = context.getString(R.string.Reason).length() + 1;
        content.setSpan(new UnderlineSpan(), fi, content.length(), 0);
        content.setSpan(new ForegroundColorSpan(PublicHeaderDef.REPORT_ABUSE_COLOR), fi, content.length(), 0);

        banReasonLabel.setText(content);

        banReasonLabelLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        banReasonLabel.setLayoutParams(banReasonLabelLayoutParams);
        linLayout.addView(banReasonLabel);

        banPromoteLabel = new TextView(context);
        banPromoteLabel.setTypeface(robotoRegular);
        banPromoteLabel.setMaxLines(4);
        banPromoteLabel.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        banPromoteLabel.setText(R.string.you_can_return_to_the_chat_immediately_by_paying_for_unban);

        banPromoteLabelLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        banPromoteLabel.setLayoutParams(banPromoteLabelLayoutParams);
        linLayout.addView(banPromoteLabel);

        // Placeholder height; updateView sets the final width and height.
        removeButtonLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, px(66));

        removeButton = new UIButton(context, 1);
        removeButton.setEnabled(true);
        removeButton.setText(context.getString(R.string.remove_ban).toUpperCase());
        removeButton.setTextColor(Color.WHITE);
        removeButton.setTypeface(robotoMedium);
        removeButton.setLayoutParams(removeButtonLayoutParams);
        removeButton.setPadding(0, 0, 0, PublicHeaderDef.BORD_OFFSET_BUTTON);

        linLayout.addView(removeButton);

        removeButton.animateButtonToState(false, new UIButton.animationCallback() {
            @Override
            public void animationEnd() {
            }
        });

        removeButton.setShadowLayer(px(2), 0, 1, PublicHeaderDef.GREEN_SHADOW_BUTTON);

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeBanClick runs straight after the animation starts, not from its empty
                // animationEnd.
                removeButton.animateButtonToStateWithReverse(new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                    }
                });

                callback.removeBanClick();
            }
        });

        // Runs the first layout pass; it reads every label and params field, so it must stay after
        // all of them are created.
        updateView(act.getResources().getConfiguration().orientation, false);
    }

    private void createMainWindow() {
        // Full-size backdrop drawn under the card.
        linLayoutBG = new FrameLayout(context);

        linLayoutBG.setFocusableInTouchMode(true);
        // Being clickable, it consumes taps on the dimmed area.
        linLayoutBG.setClickable(true);

        linLayoutBG.setBackgroundColor(Color.BLACK);
        // Black at 80 percent alpha dims whatever is behind the popup.
        linLayoutBG.setAlpha(0.8f);
        LinearLayout.LayoutParams viewParamBG = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(linLayoutBG, viewParamBG);
        linLayoutBG.requestFocus();

        linLayout = new FrameLayout(context);

        // Depends on isTextBan, which the constructor sets before calling this method.
        if (isTextBan)
            linLayout.setBackgroundColor(PublicHeaderDef.BACKGRUND_COLOR);
        else
            linLayout.setBackgroundColor(Color.WHITE);

        linLayout.setFocusableInTouchMode(true);
        LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Horizontal centring only; the vertical position comes from the top margin updateView
        // sets.
        viewParam.gravity = Gravity.CENTER_HORIZONTAL;
        linLayout.setLayoutParams(viewParam);
        linLayout.setPadding(0, 0, 0, 0);
        // Added after the backdrop, so it draws above it.
        addView(linLayout);
        linLayout.setFocusable(true);
    }

    /**
     * Receives the two user actions: a tap on the reason label and a tap on the remove-ban button.
     */
    public interface BanInteface {
        void reasonLinkClick();

        void removeBanClick();
    }
}
