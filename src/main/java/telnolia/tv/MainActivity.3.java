package telnolia.tv;

import android.content.res.Configuration;
import android.graphics.Point;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.Observer;

import telnolia.tv.adapters.ChatListAdapter;
import telnolia.tv.buttons.UIButton;
import telnolia.tv.infos.ChatMessageInfo;
import telnolia.tv.infos.SexInfo;
import telnolia.tv.layouts.BasePopupView;
import telnolia.tv.layouts.OnlineUsersView;
import telnolia.tv.managers.TextSizeManager;

public class MainActivity extends AppCompatActivity implements Observer {

    // si c'est une tablette
    public static boolean isTablet2 = false;

    /**
     * When set, the portrait local preview shrinks to a fifth of the screen width, whatever
     * isTablet2 says.
     */
    public static boolean isSquare = false;

    // view
    private ListView chatListView;
    private ChatListAdapter listAdapter;
    private ArrayList<ChatMessageInfo> chatMessages = null;
    private UIButton filterCountryButton;
    private UIButton sexButton;

    private ImageView bgLogo;
    private FrameLayout.LayoutParams bgLogoLayoutParam;

    private BasePopupView targetPopup;

    // params
    private FrameLayout.LayoutParams linLayoutParamBackground;
    private FrameLayout.LayoutParams linLayoutParamBackgroundPopUp;

    private FrameLayout.LayoutParams onlineUsersViewLayoutParams;

    private FrameLayout.LayoutParams remoteLinLayoutParam;
    private FrameLayout.LayoutParams animationLinLayoutParam;
    private FrameLayout.LayoutParams localLinLayoutParam;

    private FrameLayout.LayoutParams progressLayoutParamCameraSwitch;
    private FrameLayout.LayoutParams buttonSwitchLayoutParam;

    private FrameLayout.LayoutParams hasRemoteVideoLabelParam;
    private FrameLayout.LayoutParams settingBtnLayoutParam;
    private FrameLayout.LayoutParams waterMarkLayoutParam;

    private FrameLayout.LayoutParams buttonStopLayoutParam;
    private FrameLayout.LayoutParams buttonStartLayoutParam;

    private FrameLayout.LayoutParams buttonCountryFilterLayoutParam;
    private FrameLayout.LayoutParams buttonSexLayoutParam;

    private FrameLayout.LayoutParams inputFieldLayoutParam;
    private FrameLayout.LayoutParams inputFieldLayoutParam1;
    private FrameLayout.LayoutParams inputFieldLayoutParamBGG;
    private FrameLayout.LayoutParams sendBtnLayoutParam;
    private FrameLayout.LayoutParams sendBtnLayoutParam2;
    private FrameLayout.LayoutParams chatListParam;
    private FrameLayout.LayoutParams progressLayoutParam;
    private FrameLayout.LayoutParams greySquareParam;

    private ArrayList<SexInfo> sexInfos;
    private UIButton btnsendBG;
    private UIButton btnsendBG2;
    private OnlineUsersView onlineUsersView;
    private UIButton btnStart;
    private UIButton btnStop;
    private EditText inputField;
    private EditText inputField2;

    // misc
    private float ratio;
    private int filterBtnHeight;

    /**
     * These are the pixel dimensions that updateView lays everything out from, and they must be
     * set before it runs.
     */
    private int width;
    private int height;
    private int xx;
    private int xx_0_5;
    private int xx1_5;
    private int xx2;


    /**
     * Recomputes every layout param from the cached width and height for the current orientation,
     * then refreshes the filter, sex and chat list widgets. Any orientation other than landscape
     * or portrait skips both branches and only runs the shared tail at the end.
     */
    private void updateView() {
        this.resetVisualconfig();

        // The popup is told about the new orientation before this activity's own params are
        // rebuilt.
        if (this.targetPopup!=null) {
            this.targetPopup.updateView(this.getResources().getConfiguration().orientation, false);
        }

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.filterBtnHeight = PublicHeaderDef.INPUT_HEIGHT;
            final int filterBtnTopMargin = PublicHeaderDef.INPUT_HEIGHT + this.px(2f);
            int offsetRemoteHeight = 0;
            final int remotew = this.height;
            int remoteh = this.height;
            // remoteh equals height here, so this offset comes out as 0.
            offsetRemoteHeight = this.height - remoteh;

            final int fontsize1 = 10;
            final int fontsize2 = 14;

            // The static chat font size is set before the adapter is rebuilt below.
            TextSizeManager.fontSizeForChatListAdatper = fontsize1;

            // These static avatar widths must be set before the filter buttons' right padding is
            // computed from AVATAR_WIDTH2 further down.
            PublicHeaderDef.AVATAR_WIDTH = px(26);
            PublicHeaderDef.AVATAR_WIDTH2 = px(24);

            this.linLayoutParamBackground.width = this.width;
            this.linLayoutParamBackground.height = this.height;

            this.linLayoutParamBackgroundPopUp.width = this.width;
            this.linLayoutParamBackgroundPopUp.height = this.height;

            this.animationLinLayoutParam.width = remotew;

            remoteLinLayoutParam.width = remotew;
            remoteLinLayoutParam.height = remoteh;
            this.animationLinLayoutParam.height = remoteh;

            // Chained assignments: the remote left and the animation top become 0, and the remote
            // top and the animation left take offsetRemoteHeight.
            remoteLinLayoutParam.leftMargin = this.animationLinLayoutParam.topMargin = 0;
            remoteLinLayoutParam.topMargin = this.animationLinLayoutParam.leftMargin = offsetRemoteHeight;

            // In landscape the remote view is a square as tall as the screen, and the chat column
            // gets the rest of the width. For example, 1920x1080 gives sizechat = 1920 - 1080 =
            // 840.
            int sizechat = this.width - this.remoteLinLayoutParam.width;

            // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the view's natural
            // size. The view must be measured before getMeasuredWidth/Height are read for
            // centring.
            this.bgLogo.measure(0, 0);
            bgLogoLayoutParam.leftMargin = this.animationLinLayoutParam.width / 2 - this.bgLogo.getMeasuredWidth() / 2;
            bgLogoLayoutParam.topMargin = this.animationLinLayoutParam.height / 2 - this.bgLogo.getMeasuredHeight() / 2 - this.px(38);

            onlineUsersView.measure(0, 0);
            onlineUsersViewLayoutParams.leftMargin = this.animationLinLayoutParam.width / 2 - onlineUsersView.getMeasuredWidth() / 2;
            // The online users view is placed below the logo, so the logo margins must be computed
            // first.
            onlineUsersViewLayoutParams.topMargin = bgLogoLayoutParam.topMargin + bgLogo.getMeasuredHeight() + this.px(49);


            // The local preview is a square whose side is the chat column width divided by
            // 2.333333. For example, 840 / 2.333333 gives 360. It sits at the bottom of the
            // screen, just right of the remote view.
            this.localLinLayoutParam.width = (int)((this.width - remoteLinLayoutParam.width) / 2.333333);
            this.localLinLayoutParam.height = this.localLinLayoutParam.width;
            this.localLinLayoutParam.topMargin = this.height - this.localLinLayoutParam.height;
            this.localLinLayoutParam.leftMargin = this.animationLinLayoutParam.width;

            progressLayoutParamCameraSwitch.leftMargin = this.localLinLayoutParam.width / 2 - progressLayoutParamCameraSwitch.width / 2 + this.animationLinLayoutParam.width;
            progressLayoutParamCameraSwitch.topMargin = this.localLinLayoutParam.height / 2 - progressLayoutParamCameraSwitch.height / 2 + this.localLinLayoutParam.topMargin;


            this.buttonSwitchLayoutParam.leftMargin = this.localLinLayoutParam.leftMargin + this.xx_0_5 - 10;
            this.buttonSwitchLayoutParam.bottomMargin = this.xx_0_5 - 10;



            // The "has remote video" label always covers exactly the same box as the remote view.
            this.hasRemoteVideoLabelParam.width = this.remoteLinLayoutParam.width = this.animationLinLayoutParam.width;
            this.hasRemoteVideoLabelParam.height = this.remoteLinLayoutParam.height = this.animationLinLayoutParam.height;

            this.hasRemoteVideoLabelParam.leftMargin = this.remoteLinLayoutParam.leftMargin = this.animationLinLayoutParam.leftMargin;

            // The settings button is pinned to the top right corner of the remote view, not of the
            // screen.
            this.settingBtnLayoutParam.leftMargin = this.remoteLinLayoutParam.width - this.xx_0_5 - this.settingBtnLayoutParam.width;
            this.settingBtnLayoutParam.topMargin = this.xx - 10;


            this.waterMarkLayoutParam.leftMargin = this.px(6);
            this.waterMarkLayoutParam.topMargin = this.px(6);


            // The stop button fills the width right of the local square. Its box is widened by the
            // shadow on both sides, and its leftMargin is moved left by one shadow width so the
            // visible face lines up with the gap.
            this.buttonStopLayoutParam.width = (int)Math.ceil(this.width - this.localLinLayoutParam.width - this.remoteLinLayoutParam.width - this.xx1_5) + (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2;
            this.buttonStopLayoutParam.height = (this.localLinLayoutParam.height - this.xx) / 2 + PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            this.buttonStopLayoutParam.leftMargin = this.remoteLinLayoutParam.width + this.localLinLayoutParam.width + this.xx - (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL;
            this.buttonStopLayoutParam.topMargin = this.localLinLayoutParam.topMargin;

            this.buttonStartLayoutParam.leftMargin = this.buttonStopLayoutParam.leftMargin;
            this.buttonStartLayoutParam.width = this.buttonStopLayoutParam.width;
            this.buttonStartLayoutParam.height = this.buttonStopLayoutParam.height;
            // The start button is stacked under stop with a gap of xx_0_5. The bottom shadow is
            // subtracted so the shadow sits in that gap instead of adding to it.
            this.buttonStartLayoutParam.topMargin = this.buttonStopLayoutParam.height + this.buttonStopLayoutParam.topMargin + this.xx_0_5 - PublicHeaderDef.SHADOW_OFFSET_BOTTOM;

            // Two filter buttons share the chat column with three gaps between and around them.
            // For example, sizechat 840 and xx_0_5 10 give 420 - 15 = 405.
            int btnw = (int)(sizechat / 2 - this.xx_0_5 * 1.5);

            this.buttonCountryFilterLayoutParam.width = (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2 + btnw;
            this.buttonCountryFilterLayoutParam.height = (int)filterBtnHeight + (int)PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            this.buttonCountryFilterLayoutParam.topMargin = xx_0_5;
            this.buttonCountryFilterLayoutParam.leftMargin = this.remoteLinLayoutParam.width  + this.xx_0_5  - (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL;

            this.buttonSexLayoutParam.width = buttonCountryFilterLayoutParam.width;
            this.buttonSexLayoutParam.height = buttonCountryFilterLayoutParam.height;
            this.buttonSexLayoutParam.topMargin = this.buttonCountryFilterLayoutParam.topMargin;
            // Both button boxes include a horizontal shadow on each side. Two shadow widths are
            // taken off so the visible faces are exactly xx_0_5 apart.
            this.buttonSexLayoutParam.leftMargin = this.buttonCountryFilterLayoutParam.leftMargin + this.buttonCountryFilterLayoutParam.width + xx_0_5 - (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2;


            this.sendBtnLayoutParam.width = (int)Math.ceil(this.px(39) + PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2);
            this.sendBtnLayoutParam.height = this.px(39) + PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            this.sendBtnLayoutParam.leftMargin = this.width - this.sendBtnLayoutParam.width - this.xx_0_5 + (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL;
            // The send button sits above the local square with an xx gap, aligned with
            // inputFieldLayoutParam below. Its bottom shadow is allowed to hang into that gap.
            this.sendBtnLayoutParam.topMargin = this.localLinLayoutParam.topMargin - this.sendBtnLayoutParam.height - this.xx + (int)PublicHeaderDef.SHADOW_OFFSET_BOTTOM;


            this.inputFieldLayoutParam.width = (int)Math.ceil(sizechat - this.xx1_5 - this.sendBtnLayoutParam.width + PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2);
            this.inputFieldLayoutParam.leftMargin = this.remoteLinLayoutParam.width + this.xx_0_5;
            this.inputFieldLayoutParam.height = this.px(39);

            this.inputFieldLayoutParam.topMargin = this.localLinLayoutParam.topMargin - this.inputFieldLayoutParam.height - this.xx;

            // The second input strip starts at the left edge of the chat column and runs up to the
            // send button, with the shadow allowance included.
            this.inputFieldLayoutParam1.width = (int)Math.ceil(sizechat - this.xx_0_5 - this.sendBtnLayoutParam.width + PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2);
            this.inputFieldLayoutParam1.height = this.inputFieldLayoutParam.height + this.xx + px(20);
            this.inputFieldLayoutParam1.leftMargin = this.remoteLinLayoutParam.width;
            this.inputFieldLayoutParam1.topMargin = 0;

            this.inputFieldLayoutParamBGG.width = this.width;
            // The background strip is 20 px shorter than inputFieldLayoutParam1, which itself adds
            // 20 px to the field height plus xx.
            this.inputFieldLayoutParamBGG.height = this.inputFieldLayoutParam1.height - this.px(20);
            this.inputFieldLayoutParamBGG.leftMargin = this.inputFieldLayoutParam1.leftMargin;
            this.inputFieldLayoutParamBGG.topMargin = this.inputFieldLayoutParam1.topMargin;

            this.sendBtnLayoutParam2.width = this.sendBtnLayoutParam.width;
            this.sendBtnLayoutParam2.height = this.sendBtnLayoutParam.height;
            this.sendBtnLayoutParam2.leftMargin = this.sendBtnLayoutParam.leftMargin;
            this.sendBtnLayoutParam2.topMargin = this.xx_0_5;

            //l'affichage des messages chat
            this.chatListParam.width = this.width - this.remoteLinLayoutParam.width - this.xx_0_5 * 2;

            this.chatListParam.leftMargin = this.xx_0_5 + remotew;

            // Assuming a 44 px indicator, this centres it horizontally on the remote view and
            // places it 22 px above the remote view's bottom edge.
            this.progressLayoutParam.leftMargin = this.remoteLinLayoutParam.width / 2 - this.px(22);
            this.progressLayoutParam.topMargin = this.remoteLinLayoutParam.height - this.px(44) - this.px(22);

            // The grey backdrop begins xx_0_5 above the input field and covers the input row and
            // the local square across the whole chat column.
            this.greySquareParam.topMargin = this.inputFieldLayoutParam.topMargin - this.xx_0_5;
            this.greySquareParam.width = (int)Math.ceil((float)(this.width - this.remoteLinLayoutParam.width));
            this.greySquareParam.height = this.localLinLayoutParam.height + this.inputFieldLayoutParam.height + this.xx * 2;
            this.greySquareParam.leftMargin = this.remoteLinLayoutParam.width;


            if (listAdapter != null) {
                // The adapter is only rebuilt when one already exists, so the first call never
                // creates it. The rebuild hands the new chat list width to a fresh adapter, which
                // is then set on the list.
                this.listAdapter = new ChatListAdapter(this, this.chatMessages, new Point((int)((float)this.chatListParam.width), height), (int)Math.ceil(PublicHeaderDef.INPUT_MARGIN / 6));
                this.chatListView.setAdapter(this.listAdapter);
                this.listAdapter.notifyDataSetChanged();
            }



            this.btnStop.setTextSizeForce(fontsize2);
            this.btnStart.setTextSizeForce(fontsize2);

            this.filterCountryButton.setTextSizeForce(fontsize1);
            this.sexButton.setTextSizeForce(fontsize1);

            this.inputField.setTextSize(TypedValue.COMPLEX_UNIT_SP,  fontsize1);
            this.inputField2.setTextSize(TypedValue.COMPLEX_UNIT_SP,  fontsize1);

            this.filterCountryButton.setPadding(this.px(2f), 0, PublicHeaderDef.AVATAR_WIDTH2 + this.px(6f), (int)PublicHeaderDef.BORD_OFFSET_BUTTON);
            this.sexButton.setPadding(this.px(2f), 0, PublicHeaderDef.AVATAR_WIDTH2 + this.px(6f), (int)PublicHeaderDef.BORD_OFFSET_BUTTON);

            logAndToast4("landscape from update view");


        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.filterBtnHeight = PublicHeaderDef.INPUT_HEIGHT - this.px(2);
            final int filterBtnTopMargin = PublicHeaderDef.INPUT_HEIGHT + this.px(2f);
            if (MainActivity.isTablet2) {
                this.filterBtnHeight = PublicHeaderDef.INPUT_HEIGHT;
            } else {
                this.filterBtnHeight = PublicHeaderDef.INPUT_HEIGHT;
            }
            final int chatTopMargin = MainActivity.isTablet2 ? (PublicHeaderDef.INPUT_HEIGHT + this.px(11f)) : (PublicHeaderDef.INPUT_HEIGHT + this.px(11f));
            final int fontsize1 = 12;
            final int fontsize2 = 12;

            PublicHeaderDef.AVATAR_WIDTH2 = px(24);
            PublicHeaderDef.AVATAR_WIDTH = px(26);

            this.linLayoutParamBackground.width = this.width;
            this.linLayoutParamBackground.height = this.height;

            this.linLayoutParamBackgroundPopUp.width = this.width;
            this.linLayoutParamBackgroundPopUp.height = this.height;

            this.animationLinLayoutParam.width = this.width;
            // In portrait the animation area and the remote view are squares as wide as the
            // screen, anchored at the top left.
            this.animationLinLayoutParam.height = this.width;

            int localw = this.width / 3;
            int localHeight = (int)((float)localw / this.ratio);

            remoteLinLayoutParam.width = this.width;
            remoteLinLayoutParam.height = this.width;

            this.animationLinLayoutParam.topMargin = 0;
            this.animationLinLayoutParam.leftMargin = 0;


            this.bgLogo.measure(0, 0);
            bgLogoLayoutParam.leftMargin = this.animationLinLayoutParam.width / 2 - this.bgLogo.getMeasuredWidth() / 2;
            bgLogoLayoutParam.topMargin = this.animationLinLayoutParam.height / 2 - this.bgLogo.getMeasuredHeight() / 2 - this.px(38);

            onlineUsersView.measure(0, 0);
            onlineUsersViewLayoutParams.leftMargin = this.animationLinLayoutParam.width / 2 - onlineUsersView.getMeasuredWidth() / 2;
            onlineUsersViewLayoutParams.topMargin = bgLogoLayoutParam.topMargin + bgLogo.getMeasuredHeight() + this.px(49);

            this.hasRemoteVideoLabelParam.height = this.remoteLinLayoutParam.height = this.animationLinLayoutParam.height;

            this.hasRemoteVideoLabelParam.leftMargin = this.remoteLinLayoutParam.leftMargin = this.animationLinLayoutParam.leftMargin;

            // The local preview is a bottom-left square. Its side is a third of the width on
            // phones, a quarter on tablets, and a fifth when isSquare is set, which overrides
            // both. For example, a width of 1080 gives 360, 270 or 216.
            this.localLinLayoutParam.width = this.width / (isTablet2 ? 4 : 3);
            if (isSquare) {
                this.localLinLayoutParam.width = this.width / 5;
            }
            this.localLinLayoutParam.height = this.localLinLayoutParam.width;
            this.localLinLayoutParam.topMargin = this.height - this.localLinLayoutParam.height;
            this.localLinLayoutParam.leftMargin = 0;


            progressLayoutParamCameraSwitch.leftMargin = this.localLinLayoutParam.width / 2 - progressLayoutParamCameraSwitch.width / 2;
            progressLayoutParamCameraSwitch.topMargin = this.localLinLayoutParam.height / 2 - progressLayoutParamCameraSwitch.height / 2 + this.localLinLayoutParam.topMargin;


            this.buttonSwitchLayoutParam.leftMargin = this.xx_0_5 - 10;
            this.buttonSwitchLayoutParam.bottomMargin = this.xx_0_5 - 10;

            this.settingBtnLayoutParam.leftMargin = this.width - this.xx_0_5 - this.settingBtnLayoutParam.width;
            this.settingBtnLayoutParam.topMargin = this.xx - 10;

            this.waterMarkLayoutParam.leftMargin = this.px(6);
            this.waterMarkLayoutParam.topMargin = this.px(6);

            this.sendBtnLayoutParam.width = (int)Math.ceil(this.px(39) + PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2);
            this.sendBtnLayoutParam.height = this.px(39) + PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            this.sendBtnLayoutParam.leftMargin = this.width - this.sendBtnLayoutParam.width - this.xx_0_5 + (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL;
            this.sendBtnLayoutParam.topMargin = this.localLinLayoutParam.topMargin;


            this.sendBtnLayoutParam2.width = this.sendBtnLayoutParam.width;
            this.sendBtnLayoutParam2.height = this.sendBtnLayoutParam.height;
            this.sendBtnLayoutParam2.leftMargin = this.sendBtnLayoutParam.leftMargin;
            this.sendBtnLayoutParam2.topMargin = this.remoteLinLayoutParam.height + this.xx_0_5;


            // The input field fills the row right of the local square, up to the send button that
            // shares its top edge.
            this.inputFieldLayoutParam.width = this.width - this.localLinLayoutParam.width - this.xx2 - this.sendBtnLayoutParam.width + PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2;
            this.inputFieldLayoutParam.height = this.px(39);
            this.inputFieldLayoutParam.leftMargin = this.localLinLayoutParam.width + this.xx;
            this.inputFieldLayoutParam.topMargin = this.localLinLayoutParam.topMargin;


            // The second input strip ends exactly where the second send button begins.
            this.inputFieldLayoutParam1.width = this.sendBtnLayoutParam2.leftMargin;
            this.inputFieldLayoutParam1.height = this.inputFieldLayoutParam.height + this.xx + px(20);
            this.inputFieldLayoutParam1.leftMargin = 0;
            this.inputFieldLayoutParam1.topMargin = this.remoteLinLayoutParam.height;

            this.inputFieldLayoutParamBGG.width = this.width;
            this.inputFieldLayoutParamBGG.height = this.inputFieldLayoutParam1.height - this.px(20);
            this.inputFieldLayoutParamBGG.leftMargin = this.inputFieldLayoutParam1.leftMargin;
            this.inputFieldLayoutParamBGG.topMargin = this.inputFieldLayoutParam1.topMargin;

            this.greySquareParam.topMargin = this.localLinLayoutParam.topMargin - this.xx_0_5;
            this.greySquareParam.width = this.width;
            this.greySquareParam.height = this.localLinLayoutParam.height + this.xx_0_5;
            this.greySquareParam.leftMargin = 0;


            // Stop and start split the width right of the local square into two halves, each less
            // xx and widened by the side shadows. For example, (1080 - 360) / 2 - xx.
            this.buttonStopLayoutParam.width = (int)Math.ceil((this.width - this.localLinLayoutParam.width) / 2 - this.xx) + (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2;
            // The buttons fill what remains of the local square's height below the input row.
            this.buttonStopLayoutParam.height = this.localLinLayoutParam.height - this.inputFieldLayoutParam.height - this.xx1_5 + PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            this.buttonStopLayoutParam.leftMargin = this.localLinLayoutParam.width + this.xx - (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL;
            // Bottom-aligned: the button face ends xx_0_5 above the bottom of the screen, and the
            // bottom shadow hangs past it.
            this.buttonStopLayoutParam.topMargin = height - this.xx_0_5 - this.buttonStopLayoutParam.height + PublicHeaderDef.SHADOW_OFFSET_BOTTOM;

            // Start sits right of stop, and the double shadow width is subtracted as it is for the
            // filter buttons.
            this.buttonStartLayoutParam.leftMargin = this.buttonStopLayoutParam.leftMargin + this.buttonStopLayoutParam.width + this.xx_0_5 - (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2;
            this.buttonStartLayoutParam.width = this.buttonStopLayoutParam.width;
            this.buttonStartLayoutParam.height = this.buttonStopLayoutParam.height;
            this.buttonStartLayoutParam.topMargin = this.buttonStopLayoutParam.topMargin;
            this.buttonStartLayoutParam.rightMargin = this.xx;

            // The same two-button split as in landscape, but using the whole screen width, placed
            // just below the remote view.
            int btnw = (int)(this.width / 2 - this.xx_0_5 * 1.5);

            this.buttonCountryFilterLayoutParam.width = (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2 + btnw;
            this.buttonCountryFilterLayoutParam.height = (int)filterBtnHeight + (int)PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            this.buttonCountryFilterLayoutParam.topMargin = this.remoteLinLayoutParam.height + this.xx_0_5;
            this.buttonCountryFilterLayoutParam.leftMargin = this.xx_0_5  - (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL;

            this.buttonSexLayoutParam.width = buttonCountryFilterLayoutParam.width;
            this.buttonSexLayoutParam.height = filterBtnHeight + (int)PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            this.buttonSexLayoutParam.topMargin = this.buttonCountryFilterLayoutParam.topMargin;
            this.buttonSexLayoutParam.leftMargin = this.buttonCountryFilterLayoutParam.leftMargin + this.buttonCountryFilterLayoutParam.width + xx_0_5 - (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2;

            this.chatListParam.width = this.width - this.xx_0_5 * 2;
            this.chatListParam.leftMargin = this.xx_0_5;

            this.btnStop.setTextSizeForce(fontsize2);
            this.btnStart.setTextSizeForce(fontsize2);

            this.filterCountryButton.setTextSizeForce(fontsize1);
            this.sexButton.setTextSizeForce(fontsize1);

            this.progressLayoutParam.leftMargin = this.remoteLinLayoutParam.width / 2 - this.px(22);
            this.progressLayoutParam.topMargin = this.remoteLinLayoutParam.height - this.px(44) - this.px(22);

            logAndToast4("port from update view");

            //l'affichage des messages chat
            TextSizeManager.fontSizeForChatListAdatper = fontsize1;
            inputField.setTextSize(TypedValue.COMPLEX_UNIT_SP,  fontsize1);
            inputField2.setTextSize(TypedValue.COMPLEX_UNIT_SP,  fontsize1);


            logAndToast4("------------ fontSizeForChatListAdatper "  + TextSizeManager.fontSizeForChatListAdatper);

            // The static font size above is assigned before this rebuild, matching the landscape
            // order.
            if (listAdapter != null) {
                this.listAdapter = new ChatListAdapter(this, this.chatMessages, new Point((int)((float)this.chatListParam.width), height), (int)Math.ceil(PublicHeaderDef.INPUT_MARGIN / 6));
                this.chatListView.setAdapter(this.listAdapter);
                this.listAdapter.notifyDataSetChanged();
            }


            this.filterCountryButton.setPadding(this.px(2f), 0, PublicHeaderDef.AVATAR_WIDTH2 + this.px(6f), (int)PublicHeaderDef.BORD_OFFSET_BUTTON);
            this.sexButton.setPadding(this.px(2f), 0, PublicHeaderDef.AVATAR_WIDTH2 + this.px(6f), (int)PublicHeaderDef.BORD_OFFSET_BUTTON);

        }

        // These three calls run for every orientation, after both branches have finished writing
        // the params they read.
        this.updateFilterButton(false);
        // sexButton.state is used as an index into sexInfos, so it must stay within 0 to
        // sexInfos.size() - 1 or get() throws.
        this.updateSexButton(this.sexInfos.get(this.sexButton.state), false);
        this.updateChatListParamOnly();

        this.btnsendBG.updateButtonToImgResId(0);
        this.btnsendBG2.updateButtonToImgResId(0);
    }

}
