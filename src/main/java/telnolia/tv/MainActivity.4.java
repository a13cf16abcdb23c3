package telnolia.tv;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.Observer;

import telnolia.tv.adapters.ChatListAdapter;
import telnolia.tv.buttons.UIButton;
import telnolia.tv.infos.CountryInfo;
import telnolia.tv.infos.SexInfo;
import telnolia.tv.layouts.OnlineUsersView;

/**
 * The activity builds its whole UI in code from stacked FrameLayouts, with sizes derived from
 * width, height and xx.
 */
public class MainActivity extends AppCompatActivity implements Observer {

    //Declarations
    public static boolean isTablet = false;
    public static boolean isTablet2 = false;
    private FrameLayout.LayoutParams inputFieldLayoutParam;
    private int xx;
    private int xx_0_5;
    private FrameLayout linLayout;
    private FrameLayout.LayoutParams linLayoutParamBackground;
    private FrameLayout.LayoutParams localLinLayoutParam;
    private FrameLayout.LayoutParams remoteLinLayoutParam;

    private FrameLayout.LayoutParams buttonStartLayoutParam;
    private FrameLayout.LayoutParams buttonStopLayoutParam;
    private FrameLayout.LayoutParams buttonBGLayoutParam;
    private FrameLayout.LayoutParams buttonCountryFilterLayoutParam;
    private FrameLayout.LayoutParams buttonSexLayoutParam;
    private FrameLayout.LayoutParams buttonSwitchLayoutParam;

    private FrameLayout.LayoutParams bgLogoLayoutParam;
    private FrameLayout.LayoutParams linLayoutParamBackgroundPopUp;
    private FrameLayout.LayoutParams settingBtnLayoutParam;

    private FrameLayout linLayoutUI2;
    private FrameLayout linLayoutUI3;
    private FrameLayout linLayoutPopup;

    private UIButton btnStart;
    private FrameLayout btnStartDis;
    private UIButton btnStop;
    private FrameLayout btnStopDis;
    private UIButton filterCountryButton;
    private UIButton sexButton;
    private ImageButton switchCameraButton;
    private ImageButton settingButton;

    private FrameLayout.LayoutParams chatListParam;
    private FrameLayout.LayoutParams onlineUsersViewLayoutParams;

    private int width, height, heightVidLocal;

    private ArrayList<SexInfo> sexInfos;
    private Typeface robotoMedium;
    private Context context;
    private ChatListAdapter listAdapter;
    private OnlineUsersView onlineUsersView;
    private CountryInfo defaultSelectedCountry;
    private ImageView bgLogo;

    private void setSexAndSettingButtonVisibility(int visibility) {
        try {
            sexButton.setVisibility(visibility);
            settingButton.setVisibility(visibility);
            // sexButton.state is used as an index into sexInfos, so it must stay within that
            // list's range.
            SexInfo sexInfo = sexInfos.get(sexButton.state);
            updateSexButton(sexInfo, true);
        } catch (Exception E) {
            logAndToast5(E.toString());
        }
    }

    private void setFilterButtonVisibility(int visibility) {
        try {
            filterCountryButton.setVisibility(visibility);
            // The flag drawable is looked up by name at runtime. getIdentifier returns 0 when no
            // drawable has that name.
            filterCountryButton.updateButtonToImgResId(context.getResources().getIdentifier(defaultSelectedCountry.emojiFileName
                    , "drawable", context.getApplicationContext().getPackageName()));
        } catch (Exception E) {
            logAndToast5(E.toString());
        }
    }

    private void toastMessage(String msg) {
    }

    /**
     * Only the shared LayoutParams objects are changed here. Views using them pick up the new
     * values on their next layout pass.
     */
    private void updateChatListParamOnly() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // chat list
            if (sexButton.getVisibility() == View.INVISIBLE) {
                // With the filter row hidden, the chat list moves up into the freed space. For
                // example, with input top 900, xx 40 and a visible filter of height 100, topMargin
                // is 140 and height is 900 - 140 - 40 = 720.
                chatListParam.topMargin = xx_0_5;
                chatListParam.height = inputFieldLayoutParam.topMargin - chatListParam.topMargin - xx;
            } else {
                chatListParam.topMargin = xx + buttonCountryFilterLayoutParam.height;
                chatListParam.height = inputFieldLayoutParam.topMargin - chatListParam.topMargin - xx;
            }


            // sex button param
            if (filterCountryButton.getVisibility() == View.INVISIBLE) {
                // With the filter hidden, the sex button takes the whole width to the right of the
                // remote video.
                buttonSexLayoutParam.width = width - xx - remoteLinLayoutParam.width;
                buttonSexLayoutParam.leftMargin = xx_0_5 + remoteLinLayoutParam.width;
            } else {
                buttonSexLayoutParam.width = buttonCountryFilterLayoutParam.width;
                // The sex button sits right of the filter button, pulled left by twice the
                // horizontal shadow offset so the two shadows do not leave a double gap.
                buttonSexLayoutParam.leftMargin = buttonCountryFilterLayoutParam.leftMargin + buttonCountryFilterLayoutParam.width + xx_0_5 - (PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2);
            }
        } else {
            //chat list
            if (sexButton.getVisibility() == View.INVISIBLE) {
                // In portrait the list sits between the remote video and the local video, with
                // xx_0_5 kept on each side.
                chatListParam.topMargin = remoteLinLayoutParam.height + xx_0_5;
                chatListParam.height = localLinLayoutParam.topMargin - xx_0_5 - chatListParam.topMargin - xx_0_5;
            } else {
                chatListParam.topMargin = buttonCountryFilterLayoutParam.topMargin + buttonCountryFilterLayoutParam.height + xx_0_5;
                chatListParam.height = localLinLayoutParam.topMargin - xx_0_5 - chatListParam.topMargin - xx_0_5;
            }

            if (filterCountryButton.getVisibility() == View.INVISIBLE) {
                buttonSexLayoutParam.width = width - xx;
                buttonSexLayoutParam.leftMargin = xx_0_5;
            } else {
                buttonSexLayoutParam.width = buttonCountryFilterLayoutParam.width;
                buttonSexLayoutParam.leftMargin = buttonCountryFilterLayoutParam.leftMargin + buttonCountryFilterLayoutParam.width + xx_0_5 - (PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2);
            }
        }

        // The adapter may not exist yet when this runs during layout.
        if (listAdapter != null) {
            listAdapter.setOrienation(getResources().getConfiguration().orientation);
            listAdapter.notifyDataSetChanged();
        }
    }

    private void createBackground() {
        linLayout = new FrameLayout(this);
        linLayoutParamBackground = new FrameLayout.LayoutParams(width, height);
        // setContentView replaces the whole content, so this must run before the addContentView
        // calls. Those calls stack later layers on top in call order.
        setContentView(linLayout, linLayoutParamBackground);
        linLayout.setBackgroundColor(PublicHeaderDef.BACKGRUND_COLOR);
        linLayout.setFocusableInTouchMode(true);
        linLayout.setFocusable(true);
    }

    private void createUI2View() {
        // This field is overwritten by each popup layer. Every layer keeps the param instance it
        // was added with.
        linLayoutParamBackgroundPopUp = new FrameLayout.LayoutParams(width, height);
        linLayoutUI2 = new FrameLayout(this);
        addContentView(linLayoutUI2, linLayoutParamBackgroundPopUp);
    }

    private void createUI3View() {
        linLayoutParamBackgroundPopUp = new FrameLayout.LayoutParams(width, height);
        linLayoutUI3 = new FrameLayout(this);
        addContentView(linLayoutUI3, linLayoutParamBackgroundPopUp);
    }

    /**
     * linLayoutUI3 and linLayoutPopup must already exist, because both are used here.
     */
    private void createLogo() {
        bgLogo = new ImageView(this);
        // The logo choice uses isTablet2, while the switch-camera icon uses isTablet.
        if (isTablet2) {
            bgLogo.setImageResource(R.drawable.splash_logo_tab);
        } else {
            bgLogo.setImageResource(R.drawable.splash_logo);
        }
        bgLogoLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linLayoutUI3.addView(bgLogo, bgLogoLayoutParam);

        onlineUsersViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        onlineUsersView = new OnlineUsersView(this);
        linLayoutPopup.addView(onlineUsersView, onlineUsersViewLayoutParams);

    }

    private void createButtons() {
        View v = new View(this);
        v.setBackgroundColor(Color.LTGRAY);
        buttonBGLayoutParam = new FrameLayout.LayoutParams(width / 2, heightVidLocal);
        btnStart = new UIButton(this, 1);
        btnStart.setShadowLayer(px(2), 0, 1, PublicHeaderDef.GREEN_SHADOW_BUTTON);
        btnStart.setText(getString(R.string.start).toUpperCase());
        btnStart.setPadding(0, 0, 0, PublicHeaderDef.BORD_OFFSET_BUTTON);
        btnStart.setTypeface(robotoMedium);
        btnStart.setTextColor(Color.WHITE);
        logAndToast4(String.valueOf(width));
        // The size starts at 0x0 and is filled in elsewhere. Until then the button takes no space.
        buttonStartLayoutParam = new FrameLayout.LayoutParams(0, 0);
        btnStart.setLayoutParams(buttonStartLayoutParam);
        linLayout.addView(btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTranslation(v);
            }
        });

        btnStartDis = new FrameLayout(this);
        btnStartDis.setBackgroundColor(PublicHeaderDef.BACKGRUND_COLOR);
        btnStartDis.setAlpha(0.5f);
        // The dimming overlay shares the Start button's LayoutParams object, so any later size or
        // margin change moves both together and the overlay always covers the button exactly.
        linLayout.addView(btnStartDis, buttonStartLayoutParam);

        btnStop = new UIButton(this, 0);
        btnStop.setShadowLayer(px(2), 0, 1, PublicHeaderDef.RED_SHADOW_BUTTON);
        // Stop starts disabled, so only Start is usable at first.
        btnStop.setEnabled(false);
        buttonStopLayoutParam = new FrameLayout.LayoutParams(0, 0);
        btnStop.setLayoutParams(buttonStopLayoutParam);
        btnStop.setTypeface(robotoMedium);
        btnStop.setPadding(0, 0, 0, PublicHeaderDef.BORD_OFFSET_BUTTON);
        btnStop.setTextColor(Color.WHITE);
        btnStop.setText(getString(R.string.stop).toUpperCase());
        linLayout.addView(btnStop);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTranslation(v);
            }
        });


        btnStopDis = new FrameLayout(this);
        btnStopDis.setBackgroundColor(PublicHeaderDef.BACKGRUND_COLOR);
        btnStopDis.setAlpha(0.5f);
        // The overlay shares the Stop button's LayoutParams for the same reason as the Start
        // overlay.
        linLayout.addView(btnStopDis, buttonStopLayoutParam);

        // The height stays 0 until a layout pass elsewhere sets it.
        buttonCountryFilterLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 0);
        filterCountryButton = new UIButton(this, 3);
        setFilterButtonVisibility(View.INVISIBLE);
        setSexAndSettingButtonVisibility(View.INVISIBLE);

        filterCountryButton.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        filterCountryButton.setTypeface(robotoMedium);
        updateFilterButton(true);

        buttonSexLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 0);
        sexButton = new UIButton(this, 4);
        sexButton.setVisibility(View.INVISIBLE);
        sexButton.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        sexButton.setTypeface(robotoMedium);
        // sexInfos must hold at least one entry. Entry 0 is the initial selection.
        updateSexButton(sexInfos.get(0), true);

        settingButton = new ImageButton(this);
        settingButton.setImageResource(R.drawable.icon_settings);
        settingButton.setBackgroundColor(Color.TRANSPARENT);
        settingButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        settingButton.setPadding(10, 10, 10, 10);

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushSettingsViewController();
            }
        });
        // Padding is 10 raw pixels on each side, so the icon area is px(39) - 40.
        settingBtnLayoutParam = new FrameLayout.LayoutParams(px(39) - 20, px(39) - 20);
        // The settings button goes on the UI3 layer above the main layout, not on linLayout.
        linLayoutUI3.addView(settingButton, settingBtnLayoutParam);

        linLayout.addView(filterCountryButton, buttonCountryFilterLayoutParam);
        filterCountryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The country list opens only after the press animation has finished.
                filterCountryButton.animateButtonToStateWithReverse(new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        pushCountryListViewController();
                    }
                });

            }
        });

        linLayout.addView(sexButton, buttonSexLayoutParam);
        sexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexButton.animateButtonToStateWithReverse(new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        // The sex choice runs only after the press animation has finished.
                        sexButtonTapped();
                    }
                });

            }
        });


        switchCameraButton = new ImageButton(this);
        if (isTablet) {
            switchCameraButton.setImageResource(R.drawable.icon_switchcam_tab);
        } else {
            switchCameraButton.setImageResource(R.drawable.icon_switchcam);
        }
        switchCameraButton.setBackgroundColor(Color.TRANSPARENT);
        switchCameraButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        switchCameraButton.setPadding(10, 10, 10, 10);

        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        if (isTablet) {
            // Adding 20 offsets the 10-pixel padding on each side, so the icon keeps px(53) by
            // px(42) on tablets and px(35) by px(28) otherwise.
            buttonSwitchLayoutParam = new FrameLayout.LayoutParams(px(53) + 20, px(42) + 20);
        } else {
            buttonSwitchLayoutParam = new FrameLayout.LayoutParams(px(35) + 20, px(28) + 20);
        }

        // Pinned to the bottom of linLayout, with the horizontal position left at the start edge.
        buttonSwitchLayoutParam.gravity = Gravity.BOTTOM;
        linLayout.addView(switchCameraButton, buttonSwitchLayoutParam);
    }

}
