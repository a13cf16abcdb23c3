/*
 * Shows a full-screen grid of interface languages under a header. A tap applies the chosen locale
 * to the base context's resources, passes its code to MainActivity's data observer and finishes
 * with RESULT_OK. onCreate runs resetVisualConfig first, because the background, grid and header
 * read the screen size and language list it fills. onConfigurationChanged reapplies the saved
 * locale, rebuilds the list and calls updateView, which resizes every layout param and attaches a
 * fresh adapter. The activity registers with the data observer in onCreate and removes itself in
 * onDestroy, and its update callback does nothing.
 */
package telnolia.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import telnolia.tv.adapters.LangListAdapter;
import telnolia.tv.infos.LocaleInfo;
import telnolia.tv.infos.UserInfo;
import telnolia.tv.layouts.HeaderFrameLayout;

public class LangActivity  extends AppCompatActivity implements Observer {
	private FrameLayout linLayout;
	private  FrameLayout.LayoutParams linLayoutParamBackground;
	/**
	 * Screen size in pixels from the default display, refreshed by resetVisualConfig on create and
	 * on each configuration change.
	 */
	private int width,height;
	private Activity act;

	private HeaderFrameLayout headerLayout;
	private FrameLayout.LayoutParams headerLayoutParam;

	private GridView settingsListView;
	private LangListAdapter  listAdapter;
	private FrameLayout.LayoutParams settingsListParam;
	/**
	 * Rebuilt and sorted in resetVisualConfig; both the adapter and the click handler index it by
	 * grid position, so the adapter must always be built over this same list.
	 */
	private ArrayList<LocaleInfo> localeItems;
	/**
	 * Holds px(3), that is 3 dp in pixels: the grid starts this far above the header's bottom edge
	 * and is made this much taller.
	 */
	private int px40 = 0;
	private Typeface   myrprofont;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		act = this;
		// Paired with deleteObserver in onDestroy so the observer does not keep a finished
		// activity registered.
		MainActivity.getDataObserver().addObserver(this);
		resetVisualConfig();
		createBackground();

		// createUI gives the grid 0x0 layout params and no adapter, so it has no size or content
		// until updateView runs below.
		createUI();
		// header MUST be last call to keep it in the top of zIndex
		createHeader();
		updateView();

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies UserInfo's translateFrom locale before the list is rebuilt, so the new
		// configuration's resources use that language.
		updateLocale();
		resetVisualConfig();

		updateView();
	}

	/**
	 * Sets both the default Locale and the base resources' locale from translateFrom, but takes
	 * the layout direction from English on API 17 and later, so a right-to-left choice changes the
	 * strings while the layout stays left-to-right.
	 */
	private void updateLocale(){
		Locale locale =new Locale(UserInfo.getSharedInstance().translateFrom);
		Locale lay  =new Locale("en");
		Locale.setDefault(locale);
		Configuration config = getBaseContext().getResources().getConfiguration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			config.setLayoutDirection(lay);
		}
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	private void logAndToast4(String m){
		Log.d("logapp1",m);
	}
	/**
	 * Returns the label resource's string when labelRes is non-zero, otherwise the plain
	 * nonLocalizedLabel text.
	 */
	public static String getApplicationName(Context context) {
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		int stringId = applicationInfo.labelRes;
		return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
	}

	@Override
	public void update(Observable observable, Object o) {}

	@Override
	protected void onDestroy() {
		MainActivity.getDataObserver().deleteObserver(this);
		super.onDestroy();
	}

	/**
	 * Sizes the background and header, then places the grid to overlap the header by px40.
	 * Example: if HEADER_HEIGHT is 153 px and px40 is 9, topMargin is 144 and height is screen
	 * height minus 144, so the grid ends exactly at the screen bottom.
	 */
	private void updateView() {
		linLayoutParamBackground.width = width;
		linLayoutParamBackground.height = height;
		headerLayoutParam.width = width;
		headerLayoutParam.height = PublicHeaderDef.HEADER_HEIGHT;
		headerLayout.updateView();
		settingsListParam.width = width;
		settingsListParam.height = height - PublicHeaderDef.HEADER_HEIGHT + px40;
		settingsListParam.leftMargin = 0;
		settingsListParam.topMargin = PublicHeaderDef.HEADER_HEIGHT - px40;

		// Landscape always gets two columns; portrait gets two on tablets and one otherwise. Each
		// branch builds a new adapter because resetVisualConfig has just replaced localeItems.
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			settingsListView.setNumColumns(2);
			listAdapter = new LangListAdapter(this, localeItems);
			settingsListView.setAdapter(listAdapter);
		} else {

			if(MainActivity.isTablet)
			{
				settingsListView.setNumColumns(2);
			}else {
				settingsListView.setNumColumns(1);
			}
			listAdapter = new LangListAdapter(this, localeItems);
			settingsListView.setAdapter(listAdapter);
		}

		// The adapter gets the orientation only after it is attached, so notifyDataSetChanged is
		// needed to redraw the cells with it.
		listAdapter.setOrienation( getResources().getConfiguration().orientation);
		listAdapter.notifyDataSetChanged();

	}

	/**
	 * Converts dp to pixels by the display density, rounding to the nearest pixel; for example, 3
	 * dp at density 2.75 gives 8.25, which becomes 8.
	 */
	public int px(float dips)
	{
		float DP = this.getResources().getDisplayMetrics().density;
		return Math.round(dips * DP);
	}

	private void createUI() {


		settingsListView =new   GridView(this);

		settingsListView.setVerticalSpacing(px(1f));
		settingsListView.setHorizontalSpacing(px(1f));
		settingsListView.setBackgroundColor( PublicHeaderDef.DIVIDER_COLOR);
		settingsListParam = new FrameLayout.LayoutParams(0,0);

		// The item listener is installed only after a 405 ms delay, so taps during that first
		// interval do nothing.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable()
		{

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, final View view,
													int position, long id) {
								// Highlights the tapped cell before the locale is switched and the
								// activity closes.
								view.setBackgroundColor(PublicHeaderDef.TAP_COUNTRY_HL_COLOR);
								Intent returnIntent = new Intent();
								LocaleInfo settingInfo = localeItems.get(position);
								// Any exception from the locale switch or from updateCountryCode
								// is swallowed, so the activity still finishes with RESULT_OK. The
								// returned intent has no extras, so the choice leaves this screen
								// only through updateCountryCode.
								try {
									Locale locale = new Locale(settingInfo.code);
									Locale.setDefault(locale);
									Configuration config = getBaseContext().getResources().getConfiguration();
									config.locale = locale;
									getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
									MainActivity.getDataObserver().updateCountryCode(settingInfo.code);
								} catch (Exception e) {

								}

								listAdapter.notifyDataSetChanged();

								setResult(Activity.RESULT_OK, returnIntent);
								act.finish();
								act.overridePendingTransition(R.anim.slide_from_right_in, R.anim.slide_from_right_out);

							}
						});

					}
				});

			}

		}, 405);


		settingsListView.setLayoutParams(settingsListParam);
		linLayout.addView(settingsListView);
	}

	/**
	 * Builds a new Configuration that has only its locale set and applies it to the given
	 * context's resources. Unlike the tap handler, it leaves the default Locale unchanged.
	 */
	public static void updateLanguage(Context ctx, String lang) {
		Configuration cfg = new Configuration();
		cfg.locale = new Locale(lang);
		ctx.getResources().updateConfiguration(cfg, null);
	}



	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				backAction();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Finishes with the same slide animation used after a selection; the home button, the back key
	 * and the header's back button all lead here.
	 */
	private void backAction()
	{
		finish();
		overridePendingTransition(R.anim.slide_from_right_in, R.anim.slide_from_right_out);
	}

	@Override
	public void onBackPressed() {
		backAction();
	}

	private void resetVisualConfig()
	{
		px40 = px(3);
		myrprofont   = Typeface.createFromAsset(getAssets(),  "fonts/Roboto-Medium.ttf");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		// On API 24 and later, the first entry of the locale list is the current language; older
		// versions read the single locale field.
		Locale current = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			current =  getResources().getConfiguration().getLocales().get(0);
		}else{
			current =  getResources().getConfiguration().locale;
		}

		// The list is rebuilt on every call, so selected flags from an earlier configuration do
		// not carry over.
		localeItems = new ArrayList<>();
		localeItems.add(new LocaleInfo("en", "English"));
		localeItems.add(new LocaleInfo("ar", "العربية"));
		localeItems.add(new LocaleInfo("de", "Deutsch"));
		localeItems.add(new LocaleInfo("es", "Español"));
		localeItems.add(new LocaleInfo("fr", "Français"));
		localeItems.add(new LocaleInfo("hi", "हिन्दी"));
		localeItems.add(new LocaleInfo("it", "Italiano"));
		localeItems.add(new LocaleInfo("ja", "日本語"));
		localeItems.add(new LocaleInfo("nl", "Nederlands"));
		localeItems.add(new LocaleInfo("pl", "Polski"));
		localeItems.add(new LocaleInfo("pt", "Português"));
		localeItems.add(new LocaleInfo("ru", "Русский"));
		localeItems.add(new LocaleInfo("zh", "中文"));
		localeItems.add(new LocaleInfo("sk", "Slovenský"));
		localeItems.add(new LocaleInfo("ms", "Bahasa Melayu"));
		localeItems.add(new LocaleInfo("fi", "Suomi"));
		localeItems.add(new LocaleInfo("in", "Indonesia"));
		localeItems.add(new LocaleInfo("th", "ไทย"));
		localeItems.add(new LocaleInfo("da", "Dansk"));
		localeItems.add(new LocaleInfo("nb", "Norsk"));
		localeItems.add(new LocaleInfo("hu", "Magyar"));
		localeItems.add(new LocaleInfo("cs", "Čeština"));
		localeItems.add(new LocaleInfo("vi", "Tiếng Việt"));
		localeItems.add(new LocaleInfo("iw", "עברית"));
		localeItems.add(new LocaleInfo("ro", "Română"));
		localeItems.add(new LocaleInfo("ko", "한국어"));
		localeItems.add(new LocaleInfo("sv", "Svenska"));
		localeItems.add(new LocaleInfo("uk", "Українська"));


		int len = localeItems.size();

		// Flags each entry whose code equals the current language; if nothing matches, no entry is
		// selected.
		for (int i = 0; i < len; i++) {
			LocaleInfo localeInfo = localeItems.get(i);
			if(localeInfo.code.equals(current.getLanguage())){
				localeInfo.selected = true;
			}
		}

		// Sorts by native display name, ignoring case, after the selection is marked. The
		// comparison works on character values, so names starting with non-ASCII letters, such as
		// Čeština or 日本語, come after the plain Latin ones.
		Collections.sort(localeItems, new Comparator<LocaleInfo>() {
			@Override
			public int compare(LocaleInfo countryInfo, LocaleInfo t1) {
				return countryInfo.displayName.compareToIgnoreCase(t1.displayName);
			}
		});

	}

	/**
	 * Creates the white root FrameLayout at full screen size and sets it as the content view; the
	 * grid and header are later added to it.
	 */
	private void createBackground()
	{

		linLayout = new FrameLayout(this);
		linLayout.setBackgroundColor(Color.WHITE);
		linLayout.setFocusableInTouchMode(true);

		linLayoutParamBackground = new FrameLayout.LayoutParams(width, height);
		setContentView(linLayout, linLayoutParamBackground);
		linLayout.setFocusable(true);

	}

	private void createHeader()
	{
		// The header's back callback goes to backAction, so it behaves like the system back key.
		headerLayout = new HeaderFrameLayout(this, getString(R.string.Select_your_language), new HeaderFrameLayout.HeaderInterface() {
			@Override
			public void backButtonTapped() {
				backAction();
			}
		});

		// Header height comes from PublicHeaderDef.HEADER_HEIGHT, which must already be in pixels
		// when it is used here.
		headerLayoutParam = new FrameLayout.LayoutParams(width, PublicHeaderDef.HEADER_HEIGHT);
		linLayout.addView(headerLayout, headerLayoutParam);
	}

}
