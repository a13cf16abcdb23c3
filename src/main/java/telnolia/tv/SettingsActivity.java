/*
 * Shows the settings screen as a grid of rows under a header bar. It has a language row that opens
 * LangActivity and a translate-messages row whose toggle is forwarded to the shared data observer.
 * updateLang rebuilds settingItems and runs from resetVisualConfig, onResume and configuration
 * changes. updateView binds a new SettingsListAdapter over that list and lays it out for the
 * current orientation. The activity registers with MainActivity's data observer in onCreate and
 * removes itself in onDestroy, and all three back paths finish with a slide animation.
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
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import telnolia.tv.adapters.SettingsListAdapter;
import telnolia.tv.infos.LocaleInfo;
import telnolia.tv.infos.SettingInfo;
import telnolia.tv.infos.UserInfo;
import telnolia.tv.layouts.HeaderFrameLayout;

public class SettingsActivity extends AppCompatActivity implements Observer {

    private Activity act;
    private int width;
    private int height;
    private FrameLayout linLayout;
    private FrameLayout.LayoutParams linLayoutParamBackground;
    private HeaderFrameLayout headerLayout;
    private FrameLayout.LayoutParams headerLayoutParam;
    /**
     * Holds px(3), set in resetVisualConfig; the grid overlaps the header by this many pixels.
     */
    private int px40 = 0;

    private Typeface myrprofont;

    private GridView settingsListView;
    private FrameLayout.LayoutParams settingsListParam;

    private SettingsListAdapter listAdapter;
    /**
     * Rows shown by the grid. resetVisualConfig replaces it with a new list, so an adapter built
     * before then still refers to the old one until updateView builds a new adapter.
     */
    private ArrayList<SettingInfo> settingItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        act = this;

        // Registration is undone in onDestroy; until then the observer keeps a reference to this
        // activity.
        MainActivity.getDataObserver().addObserver(this);

        // In onCreate this runs before createHeader, so its updateLang call finds headerLayout
        // null and leaves settingItems empty; the rows are first filled in onResume.
        resetVisualConfig();

        createBackground();
        createUI();
        createHeader();
        updateView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because it runs in onResume, this also picks up a language chosen in LangActivity when
        // the user comes back.
        updateLang();
    }

    @Override
    protected void onDestroy() {
        MainActivity.getDataObserver().deleteObserver(this);
        super.onDestroy();
    }

    private void updateLang(){

        // Nothing is built until the header exists, which is the last view created in onCreate.
        if(headerLayout != null){
            settingItems.clear();
            headerLayout.title.setText(R.string.Settings);

            // Notifies after clearing so the grid does not keep showing rows of the emptied list.
            listAdapter.notifyDataSetChanged();
            SettingInfo infoLang = new SettingInfo();
            infoLang.resID = R.drawable.icon_language;
            // settingType 1 marks the row that opens the language picker on tap; 2 is the
            // translation toggle.
            infoLang.settingType = 1;
            Locale current;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                current = getResources().getConfiguration().getLocales().get(0);
            } else{
                current = getResources().getConfiguration().locale;
            }

            ArrayList<LocaleInfo> langs = new ArrayList<>();
            ArrayList<LocaleInfo> localeItems = new ArrayList<LocaleInfo>();
            // Language codes paired with names in their own language; English is first and serves
            // as the fallback. Indonesian and Hebrew appear under both their current and older ISO
            // codes (id/in, he/iw), since Java's Locale can report the older ones, so either form
            // finds a name.
            localeItems.add(new LocaleInfo("en","English"));
            localeItems.add(new LocaleInfo("ar","العربية"));
            localeItems.add(new LocaleInfo("de","Deutsch"));
            localeItems.add(new LocaleInfo("es","Español"));
            localeItems.add(new LocaleInfo("fr","Français"));
            localeItems.add(new LocaleInfo("hi","हिन्दी"));
            localeItems.add(new LocaleInfo("it","Italiano"));
            localeItems.add(new LocaleInfo("ja","日本語"));
            localeItems.add(new LocaleInfo("nl","Nederlands"));
            localeItems.add(new LocaleInfo("pl","Polski"));
            localeItems.add(new LocaleInfo("pt","Português"));
            localeItems.add(new LocaleInfo("ru","Русский"));
            localeItems.add(new LocaleInfo("zh","中文"));
            localeItems.add(new LocaleInfo("sk","Slovenský"));
            localeItems.add(new LocaleInfo("ms","Bahasa Melayu"));
            localeItems.add(new LocaleInfo("fi","Suomi"));
            localeItems.add(new LocaleInfo("in","Indonesia"));
            localeItems.add(new LocaleInfo("id","Indonesia"));
            localeItems.add(new LocaleInfo("th","ไทย"));
            localeItems.add(new LocaleInfo("da","Dansk"));
            localeItems.add(new LocaleInfo("nb","Norsk"));
            localeItems.add(new LocaleInfo("hu","Magyar"));
            localeItems.add(new LocaleInfo("cs","Čeština"));
            localeItems.add(new LocaleInfo("vi","Tiếng Việt"));
            localeItems.add(new LocaleInfo("iw","עברית"));
            localeItems.add(new LocaleInfo("he","עברית"));
            localeItems.add(new LocaleInfo("ro","Română"));
            localeItems.add(new LocaleInfo("ko","한국어"));
            localeItems.add(new LocaleInfo("sv","Svenska"));
            localeItems.add(new LocaleInfo("uk","Українська"));

            try{
                int len = localeItems.size();

                String lan1 = current.getLanguage();
                // The row shows the language of the app's resources, looked up by the code in
                // R.string.lang. For example, if that string resolves to "de", the row reads
                // Deutsch, and an unknown code leaves English.
                String lan = getString(R.string.lang);

                infoLang.messageText = localeItems.get(0).displayName;

                for (int i = 0; i < len; i++) {

                    // There is no break, so a later match would win; the duplicated codes carry
                    // identical names, so the result is the same.
                    if( lan.equals(localeItems.get(i).code)) {
                        infoLang.messageText = localeItems.get(i).displayName;
                    }

                }

            }catch (Exception e){
                e.printStackTrace();
                // Any failure during the lookup, such as a missing resource, falls back to the
                // first entry.
                infoLang.messageText = localeItems.get(0).displayName;
            }

            SettingInfo translItm = new SettingInfo();
            translItm.resID = R.drawable.icon_translation;
            translItm.settingType = 2;
            translItm.messageText = getString(R.string.Translate_messages);

            settingItems.add(infoLang);

            // The translation row is left out entirely when translation is disabled for the user.
            if(!UserInfo.getSharedInstance().disableTrans)
                settingItems.add(translItm);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The locale is applied first so updateLang reads strings in the new language. Then
        // resetVisualConfig re-reads the screen size, swaps in a new settingItems and fills it,
        // and updateView binds a fresh adapter to that new list.
        updateLocale();
        updateLang();
        resetVisualConfig();
        updateView();
    }

    private void updateLocale(){
        Locale myLocale = new Locale(UserInfo.getSharedInstance().translateFrom);
        // Used only for layout direction, so layouts stay left-to-right even when the chosen
        // language is written right-to-left, such as Arabic or Hebrew.
        Locale myLocaleToDir = new Locale("en");
        Locale.setDefault(myLocale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        // setLayoutDirection exists only from API 17, so older devices get only the locale change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(myLocaleToDir);
        }
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    private void logAndToast4(String text) {
        Log.d("logapp1",text);
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes is 0 when the manifest label is a literal string, so the non-localized label is
        // used instead of a resource lookup.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }


    private void updateView() {

        // A new adapter is built on every call so it wraps the current settingItems list, which
        // resetVisualConfig may have replaced.
        if (listAdapter != null) {
            listAdapter = null;
        }

        // Two columns in landscape or on tablets; one column only on phones held upright.
        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            settingsListView.setNumColumns(2);

                listAdapter = new SettingsListAdapter(SettingsActivity.this, settingItems);

                settingsListView.setAdapter(listAdapter);


        }else{


            if(MainActivity.isTablet){
                settingsListView.setNumColumns(2);
            }else{
                settingsListView.setNumColumns(1);
            }
                listAdapter = new SettingsListAdapter(SettingsActivity.this, settingItems);

                settingsListView.setAdapter(listAdapter);

        }

        // Toggling translation in a row is forwarded to the shared data observer; this screen does
        // not keep the value itself.
        listAdapter.setListAdapterInterface(new SettingsListAdapter.listAdapterInterface() {
            @Override
            public void toogleTranslateMessage(boolean enabled) {
                MainActivity.getDataObserver().updateToogleTransMess(enabled);
            }
        });

        listAdapter.setOrienation(getResources().getConfiguration().orientation);



        listAdapter.notifyDataSetChanged();

        settingsListParam.width = width;
        // The grid starts px40 above the header's bottom edge and is that much taller, so it still
        // reaches the screen bottom: (HEADER_HEIGHT - px40) + (height - HEADER_HEIGHT + px40) =
        // height.
        settingsListParam.height = height - PublicHeaderDef.HEADER_HEIGHT + px40;
        settingsListParam.leftMargin = 0;
        settingsListParam.topMargin = PublicHeaderDef.HEADER_HEIGHT - px40;

        linLayoutParamBackground.width = width;
        linLayoutParamBackground.height = height;


        headerLayoutParam.width = width;
        headerLayoutParam.height = PublicHeaderDef.HEADER_HEIGHT;

        headerLayout.updateView();
    }

    /**
     * Converts dp to whole pixels by the screen density, rounding to the nearest: 3dp at density
     * 1.5 is 4.5, which rounds to 5.
     */
    public  int px(float dips)
    {

        final float DP = getResources().getDisplayMetrics().density;
        return Math.round(dips * DP);
    }




    private void createUI(){


        settingsListView = new GridView(this);

        // With 1dp spacing, the grid's divider-colored background shows through the gaps as thin
        // lines between rows and columns.
        settingsListView.setVerticalSpacing(px(1));
        settingsListView.setHorizontalSpacing(px(1));
        settingsListView.setBackgroundColor(PublicHeaderDef.DIVIDER_COLOR);

        // Zero size until updateView sets the real dimensions.
        settingsListParam = new FrameLayout.LayoutParams(0, 0);

        Handler handler = new Handler();
        // The click listener is attached only after 405 ms, so taps made before then do nothing.
        // The Handler is bound to the main thread's looper, so runOnUiThread runs its block at
        // once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SettingsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                // Position i indexes settingItems directly, so the grid must be
                                // bound to this same list. Only settingType 1 reacts here; the
                                // translation row works through the adapter's toggle callback
                                // instead.
                                SettingInfo infoLang = settingItems.get(i);

                                if(infoLang.settingType == 1){
                                    pushLangActivity();
                                }


                            }
                        });
                    }
                });
            }
        }, 405);


        settingsListView.setLayoutParams(settingsListParam);
        linLayout.addView(settingsListView);


    }

    private void pushLangActivity(){
        Intent nextActivityIntent = new Intent(this, LangActivity.class);
        // When LangActivity closes, onResume runs updateLang, which refreshes the language row;
        // the slide-from-left entry pairs with the slide-from-right exit in backAction.
        startActivityForResult(nextActivityIntent, PublicHeaderDef.ANOTHER_CODE);
        overridePendingTransition(R.anim.slide_from_left_in,R.anim.slide_from_left_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                backAction();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * Shared exit for the back key, the home item and the header button. overridePendingTransition
     * follows finish so the closing uses the slide animations.
     */
    private void backAction(){
        finish();
        overridePendingTransition(R.anim.slide_from_right_in,R.anim.slide_from_right_out);
    }

    @Override
    public void onBackPressed() {
        backAction();
    }



    private void resetVisualConfig() {

        // Recomputed on each call, since the density can change with the configuration.
        px40 = px(3);

        myrprofont = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Medium.ttf");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        // Display metrics follow the current orientation, so width and height swap after rotation.
        width = displaymetrics.widthPixels;

        // A fresh list on each call; updateLang fills it only once the header exists.
        settingItems = new ArrayList<>();

      updateLang();

    }

    private void createBackground() {
        linLayout = new FrameLayout(this);
        linLayout.setBackgroundColor(Color.WHITE);
        linLayout.setFocusableInTouchMode(true);
        linLayoutParamBackground = new FrameLayout.LayoutParams(width, height);
        setContentView(linLayout, linLayoutParamBackground);
        linLayout.setFocusable(true);
    }

    private void createHeader() {
        // The header's back button leads to the same exit as the back key.
        headerLayout = new HeaderFrameLayout(this, getString(R.string.Settings), new HeaderFrameLayout.HeaderInterface() {
            @Override
            public void backButtonTapped() {
                backAction();
            }
        });
        headerLayoutParam = new FrameLayout.LayoutParams(width, PublicHeaderDef.HEADER_HEIGHT);
        linLayout.addView(headerLayout, headerLayoutParam);

    }
}
