/*
 * Country picker: shows the countries from CountryDataSource in a sectioned grid and returns the
 * tapped CountryModel to the caller with RESULT_OK under the extra "countryCode". onCreate
 * inflates the layout and createOutlets prepares the shared country lists and a first adapter.
 * updateColumns then rebuilds the adapter with one column on a portrait phone or two otherwise,
 * and each configuration change repeats the column and tablet-padding steps through updateView.
 * Long presses drive developer mode instead of picking.
 */
package telnolia.tv;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanritia.CountryDataSource;
import com.lanritia.DeveloperModeUtils;
import com.lanritia.UserInteractor;
import com.model.uimodels.countryModel.CountryModel;
import com.ui.adapters.Country.ContryListAdapter;
import com.ui.adapters.SectionedGridRecyclerViewAdapter;
import com.ui.view.actionBar.ActionBar;
import com.utils.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class CountryListActivity extends BaseActivity {

    public static final int CODE = 1111;
    //view
    private View mainView;
    /**
     * Copy of allCountriesList taken in createOutlets; every adapter rebuild reads this copy
     * rather than the shared list.
     */
    private ArrayList<CountryModel> countryList;
    /// outlets
    private RecyclerView listView;
    private FrameLayout tabletFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mainView is null on each new instance, so setup runs once per creation. createOutlets
        // must come before updateColumns, because the adapter needs countryList and listView.
        if (mainView == null) {
            mainView = View.inflate(getBaseContext(), R.layout.fragment_select_country, null);
            createOutlets();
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
     * Each call builds a brand-new adapter rather than changing the span count. Tablets get 2
     * columns in any orientation; phones get 2 in landscape and 1 in portrait. A null config means
     * the current resources' orientation is used.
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
            updateAdapter(2);
        } else {
            if (newIsLandscape) {
                //LANDSCAPE DEVICE
                updateAdapter(2);
            } else {
                updateAdapter(1);
                //PORTRAIT DEVICE
            }
        }
    }
    /**
     * Phones keep the layout's padding. On tablets, portrait puts tablet_top_padding on the left
     * and right and tablet_horizontal_padding on top, and landscape swaps them. The list always
     * gets tablet_header_to_content_padding above its first row, and bottom padding is always 0.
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
                tabletFrameLayout.setPadding(tabletTopPadding, tabletHorizontalPadding, tabletTopPadding, 0);
            } else {
                tabletFrameLayout.setPadding(tabletHorizontalPadding, tabletTopPadding, tabletHorizontalPadding, 0);
            }

            listView.setPadding(0,tabletHeaderToContentPadding,0,0);
        }

    }

    private void createOutlets() {
        // Null when the caller passes no "country" extra; then nothing is marked selected here.
        CountryModel selectedCountry = getIntent().getParcelableExtra("country");

        listView = mainView.findViewById(R.id.countryListView);
        //assign activity to action bar for navigation
        ActionBar actionBar = mainView.findViewById(R.id.actionBarCountryList);
        actionBar.activity = this;

        //prepare and create list of countries
        CountryDataSource.shared().restoreFastCountryCodesAndAttachToCountryList(getBaseContext());
        // Both UserInteractor countries must be set before this screen opens, because their codes
        // are read directly.
        String[] randomCountryArray = {UserInteractor.shared().defaultSelectedCountry.countryCode, UserInteractor.shared().selfUserCountry.countryCode};
        CountryDataSource.shared().addCountriesCodeToTopCountryListAndSave(randomCountryArray, getBaseContext());

        //list for adapter
        countryList = new ArrayList<CountryModel>(CountryDataSource.shared().allCountriesList);
        tabletFrameLayout = mainView.findViewById(R.id.tabletFrameLayout);

        if (selectedCountry != null) {
            CountryDataSource.shared().updateSelectedByCountryCode(selectedCountry.countryCode);
        }
        // Needs countryList assigned above; this column count is replaced by updateColumns right
        // after, in onCreate.
        updateAdapter(1);
        // Runs after tabletFrameLayout and listView are found, since on tablets it pads both.
        updateTabletPadding(null);
    }

    private void updateAdapter(int columnsCount) {
        // With an empty list nothing is built, and the RecyclerView keeps whatever adapter it had.
        if (countryList.size() > 0) {
            ContryListAdapter adapter = new ContryListAdapter(getBaseContext(), countryList, new ContryListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CountryModel item) {
                    // Tap path: record the pick, return it in the "countryCode" extra with
                    // RESULT_OK, reset developer mode, then close. finish() also goes through
                    // BaseActivity's transition override.
                    CountryDataSource.shared().addCountryCodeToBottomCountryListAndSave(item.countryCode, getBaseContext());
                    Intent intent = new Intent();
                    intent.putExtra("countryCode", item);
                    DeveloperModeUtils.shared().reset();
                    setResult(RESULT_OK, intent);
                    CountryListActivity.this.overridePendingTransition(R.anim.slide_from_right_in, R.anim.slide_from_right_out);
                    CountryListActivity.this.finish();
                }

                @Override
                public void onLongItemClick(CountryModel item) {
                    Intent intent = new Intent();
                    intent.putExtra("countryCode", item);
                    // Long presses only drive developer mode: the developer country code takes one
                    // step, and any other country resets it.
                    if (item.countryCode.equals(DeveloperModeUtils.shared().developerCountryCode)) {
                        DeveloperModeUtils.shared().stepToDeveloperModeByContry();
                    } else {
                        DeveloperModeUtils.shared().reset();
                    }
                }
            });

            listView.setAdapter(adapter);
            listView.setHasFixedSize(true);
            listView.setLayoutManager(new GridLayoutManager(this, columnsCount));
            List<SectionedGridRecyclerViewAdapter.Section> sections = new ArrayList<SectionedGridRecyclerViewAdapter.Section>();
            // Example: with 3 fast countries, a phone gets headers before positions 0 and 4, and a
            // tablet only before 4.
            if (!DeviceInfoUtil.checkIsTablet()) {
                //first section start 0 because first section has to be assigned from first item
                sections.add(new SectionedGridRecyclerViewAdapter.Section(0));
            }
            //one section start assigned from first item(first section) and another section assigned from (fastCountriesList.size() + 1)
            sections.add(new SectionedGridRecyclerViewAdapter.Section(CountryDataSource.shared().fastCountriesList.size() + 1));

            //Add your adapter to the sectionAdapter
            SectionedGridRecyclerViewAdapter.Section[] dummy = new SectionedGridRecyclerViewAdapter.Section[sections.size()];
            SectionedGridRecyclerViewAdapter mSectionedAdapter = new
                    SectionedGridRecyclerViewAdapter(this, R.layout.section, listView, adapter);
            // The ContryListAdapter above is wrapped inside this one, so the sectioned adapter set
            // next is what the list shows.
            mSectionedAdapter.setSections(sections.toArray(dummy));

            //Apply this adapter to the RecyclerView
            listView.setAdapter(mSectionedAdapter);

        }
    }

}
