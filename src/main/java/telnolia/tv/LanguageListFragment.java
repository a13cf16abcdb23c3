/*
 * Language picker: lists LangDataSource's localeItems in a grid. On a tap it applies the chosen
 * language and shares it through the LangSharedViewModel scoped to VideoChatFragment.instance,
 * which SettingsFragment observes. It then saves the choice and closes. Column count and tablet
 * padding follow the same device and orientation rules as the country list, and each configuration
 * change recomputes them through updateView.
 */
package telnolia.tv;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.norneDex.LangDataSource;
import com.lanritia.DeveloperModeUtils;
import com.syvitra.locale.LocaleManager;
import com.model.uimodels.LangModel;
import com.model.viewModels.LangSharedViewModel;
import com.ui.adapters.Lang.LangListAdapter;
import com.ui.view.actionBar.ActionBar;
import com.utils.DeviceInfoUtil;

public class LanguageListFragment extends BaseActivity {

    //view
    private View mainView;
    //outlets
    private GridView listView;
    private FrameLayout tabletFrameLayout;
    private ActionBar actionBar;
    /**
     * Fetched on each tap from VideoChatFragment.instance, so it is the same view model instance
     * that SettingsFragment observes.
     */
    private LangSharedViewModel langSharedViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: createOutlets finds the views that createHandlers and updateColumns use.
        if (mainView == null) {
            mainView = View.inflate(this.getBaseContext(), R.layout.fragment_language_list, null);
            createOutlets();
            createHandlers();
            setContentView(mainView);
            updateColumns(null);
            setSwipeBackEnable(true);
        }

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateView(newConfig);
    }

    @Override
    public void updateView(Configuration newConfig) {
        updateColumns(newConfig);
        updateTabletPadding(newConfig);
    }

    /**
     * Only the GridView's column count changes; the adapter stays. Tablets get 2 columns; phones
     * get 2 in landscape and 1 in portrait.
     */
    private void updateColumns(Configuration newConfig) {
        boolean newIsLandscape = false;
        if (newConfig != null) {
            newIsLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        } else {
            newIsLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        if (DeviceInfoUtil.checkIsTablet()) {
            //TABLET DEVICE
            listView.setNumColumns(2);
        } else {
            if (newIsLandscape) {
                //LANDSCAPE DEVICE
                listView.setNumColumns(2);
            } else {
                listView.setNumColumns(1);
                //PORTRAIT DEVICE
            }
        }
    }
    /**
     * Tablet-only. Portrait uses tablet_top_padding for the sides and tablet_horizontal_padding
     * for the top, and landscape swaps them.
     */
    private void updateTabletPadding(Configuration newConfig) {

        if (DeviceInfoUtil.checkIsTablet()) {
            boolean newIsLandscape = false;
            if (newConfig != null) {
                newIsLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
            } else {
                newIsLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
            int tabletTopPadding = (int)getResources().getDimension(R.dimen.tablet_top_padding);
            int tabletHorizontalPadding = (int)getResources().getDimension(R.dimen.tablet_horizontal_padding);
            int tabletHeaderToContentPadding = (int)getResources().getDimension(R.dimen.tablet_header_to_content_padding);

            if (!newIsLandscape) {
                tabletFrameLayout.setPadding(tabletTopPadding,tabletHorizontalPadding,tabletTopPadding,0);
            } else {
                tabletFrameLayout.setPadding(tabletHorizontalPadding,tabletTopPadding,tabletHorizontalPadding,0);
            }

            listView.setPadding(0,tabletHeaderToContentPadding,0,0);
        }

    }

    private void createOutlets() {
        listView = mainView.findViewById(R.id.langListView);
        tabletFrameLayout = mainView.findViewById(R.id.tabletFrameLayout);
        actionBar = mainView.findViewById(R.id.actionBarLangList);
        actionBar.activity = this;

        //prepare and create list of languages
        LangListAdapter adapter = new LangListAdapter(getBaseContext(),0, LangDataSource.shared().localeItems);
        listView.setAdapter(adapter);
        // Called before setContentView, so listView and tabletFrameLayout must already be found.
        updateView(null);
    }

    private void createHandlers() {
        listView.setOnItemClickListener(((parent, view, position, id) -> {
            // The position indexes localeItems directly, which matches because the adapter was
            // built on that same list.
            LangModel itemSelected = LangDataSource.shared().localeItems.get(position);
            // The locale is applied to this context and recorded for VideoChatFragment.instance's
            // context before the view model is updated.
            LocaleManager.shared().updateLocale(this.getBaseContext(), itemSelected.langCode);

            LocaleManager.shared().updateSelectedLang(VideoChatFragment.instance.getBaseContext(), itemSelected.langCode);
            langSharedViewModel = ViewModelProviders.of(VideoChatFragment.instance)
                    .get(LangSharedViewModel.class);
            langSharedViewModel.setLang(itemSelected);
            // The developer language code advances developer mode one step, and any other language
            // resets it.
            if (itemSelected.langCode.equals(DeveloperModeUtils.shared().developerLangCode)) {
                DeveloperModeUtils.shared().stepToDeveloperModeByLangCode();
            } else {
                DeveloperModeUtils.shared().reset();
            }
            SharedPreferences.Editor sharedEditor = this.getSharedPreferences("tallaDex", 0).edit();
            sharedEditor.putString("translateFrom", itemSelected.langCode);
            // apply() writes in the background, so the value is readable in this process right
            // away but may not yet be on disk when the screen closes.
            sharedEditor.apply();

            this.finish();
        }));
    }
}
