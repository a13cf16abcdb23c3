/*
 * Settings screen with a language row, a chat-rules row, and a test-room switch that is shown only
 * if developer mode was on at creation. The language row opens LanguageListFragment, the rules row
 * opens WebInfoFragment with a WebInfoModel, and the switch publishes its state to
 * TestRoomViewModel. Titles are set through translate(). The screen follows language changes by
 * observing LangSharedViewModel obtained from VideoChatFragment.instance.
 */
package telnolia.tv;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.Constants;
import com.lanritia.DeveloperModeUtils;
import com.lanritia.UserInteractor;
import com.syvitra.locale.LocaleManager;
import com.model.uimodels.LangModel;
import com.model.uimodels.webInfoModel.WebInfoModel;
import com.model.viewModels.LangSharedViewModel;
import com.model.viewModels.TestRoomViewModel;
import com.ui.view.SettingsItemView;
import com.ui.view.actionBar.ActionBar;
import com.utils.DeviceInfoUtil;
import com.utils.ThreadUtils;

public class SettingsFragment extends BaseActivity {

    private Activity activity;
    //outlets
    private FrameLayout tabletFrameLayout;
    private SettingsItemView langItem, chatRulesItem, testRoom;
    private ActionBar actionBar;
    private LangSharedViewModel langModel;
    //view
    private View mainView;
    private String TAG = "SettingsFragment";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        if (mainView == null) {
            mainView = View.inflate(this.getBaseContext(), R.layout.fragment_settings, null);

            createOutlets();
            createHandlers();
            // Must follow createOutlets, because an emitted LangModel is written into langItem.
            initSharedModels();

            setContentView(mainView);
            setSwipeBackEnable(true);
        }
        // Outside the mainView guard, so it runs even when the guarded setup is skipped.
        ThreadUtils.runOnUiThread(() -> {
            translate();
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateTabletPadding();

    }


    /**
     * Reads orientation from the current resources, not from a passed config. Portrait puts
     * tablet_top_padding on the sides and tablet_horizontal_padding on top, and landscape swaps
     * them. Phones are left untouched.
     */
    private void updateTabletPadding() {
        if (DeviceInfoUtil.checkIsTablet()) {
            boolean newIsLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            int tabletTopPadding = (int) getResources().getDimension(R.dimen.tablet_top_padding);
            int tabletHorizontalPadding = (int) getResources().getDimension(R.dimen.tablet_horizontal_padding);
            if (!newIsLandscape) {
                tabletFrameLayout.setPadding(tabletTopPadding, tabletHorizontalPadding, tabletTopPadding, 0);
            } else {
                tabletFrameLayout.setPadding(tabletHorizontalPadding, tabletTopPadding, tabletHorizontalPadding, 0);
            }
        }


    }

    private void createOutlets() {
        // Called before currentLang is read below, so that the read follows this update.
        LocaleManager.shared().updateSelectedLang(VideoChatFragment.instance.getBaseContext());

        langItem = mainView.findViewById(R.id.langSettingsItem);
        chatRulesItem = mainView.findViewById(R.id.chatRuletSettingsItem);
        testRoom = mainView.findViewById(R.id.testRoomItem);
        // Checked once; turning developer mode on later does not show the row until the screen is
        // created again.
        testRoom.setVisibility(DeveloperModeUtils.shared().developerModeEnabled ? View.VISIBLE : View.GONE);
        tabletFrameLayout = mainView.findViewById(R.id.tabletFrameLayout);
        langItem.secondaryTextView.setText(LocaleManager.shared().currentLang.langDisplayName);

        actionBar = mainView.findViewById(R.id.actionBar);
        actionBar.activity = this;
        updateTabletPadding();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        langModel = null;
    }

    private void initSharedModels() {
        try {
            langModel = ViewModelProviders.of(VideoChatFragment.instance)
                    .get(LangSharedViewModel.class);

            // LiveData drops this observer when the screen is destroyed. When the screen starts, a
            // value already set is delivered, so a language chosen earlier refreshes the row.
            langModel.getLang().observe(this, (langModel) -> {
                this.translateWithModel(langModel);
            });
        } catch (Exception error) {
            // Any failure, such as VideoChatFragment.instance being null, is only logged, and the
            // screen then does not follow language changes.
            Log.e(TAG, error.toString());
        }
    }


    private void translateWithModel(LangModel langModel) {

        langItem.secondaryTextView.setText(langModel.langDisplayName);
        this.translate();
    }

    private void translate() {

        // Handler() binds to the calling thread's looper. The three titles are resolved from
        // resources 100 ms later, under whatever locale is active then.
        new Handler().postDelayed(() -> {
            langItem.primaryTextView.setText(R.string.Select_your_language);
            chatRulesItem.primaryTextView.setText(R.string.chat_rules);
            actionBar.titleTextView.setText(R.string.Settings);
        }, 100);
    }

    private void pushRules() {

        WebInfoModel webInfo = new WebInfoModel();
        webInfo.requestPage = Constants.chatroulette_rules;
        webInfo.headerTtitle = getString(R.string.chat_rules);
        Intent intent = new Intent(activity, WebInfoFragment.class);
        intent.putExtra("webInfo", webInfo);
        this.startActivityForResult(intent, 1125);
        overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out);
        // Opening the rules counts as a developer-mode step.
        DeveloperModeUtils.shared().stepToDeveloperModeByPushingRules();
    }

    private void createHandlers() {
        // The switch is set from whether the room equals "test" before the listener is attached,
        // so this initial state does not reach TestRoomViewModel.
        testRoom.aSwitch.setChecked(UserInteractor.shared().room.equals("test"));
        testRoom.aSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ViewModelProviders.of(VideoChatFragment.instance).get(TestRoomViewModel.class).setTestRoom(isChecked);
        });

        chatRulesItem.setOnClickListener(v -> {
            this.pushRules();
        });

        langItem.setOnClickListener(v -> {
            // The picked language comes back through LangSharedViewModel, since
            // LanguageListFragment sets no activity result.
            Intent intent = new Intent(activity, LanguageListFragment.class);
            this.startActivityForResult(intent, 1121);
            overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out);
        });


    }

}
