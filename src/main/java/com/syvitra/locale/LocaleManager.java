/*
 * Keeps the app language in a singleton. updateLocale applies a code to the default Locale and to
 * the context's resources, then saves it under "translateFrom" in the "tallaDex" preferences.
 * updateLocaleFromSharedPref reapplies that saved code. Both updateSelectedLang overloads mark the
 * matching entry of LangDataSource's list, store it in currentLang, and return the list sorted.
 */
package com.syvitra.locale;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.norneDex.LangDataSource;
import com.model.uimodels.LangModel;
import com.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class LocaleManager {

    private String TAG = LocaleManager.class.getSimpleName();
    private static volatile LocaleManager instance = null;

    public LangModel currentLang = new LangModel("en", "");
    public String currentLangCode = "en";

    public static LocaleManager shared() {
        if (instance == null) {
            synchronized (LocaleManager.class) {
                if (instance == null) {
                    instance = new LocaleManager();
                }
            }
        }
        return instance;
    }

    public void updateLocaleFromSharedPref(Activity context) {

        // With no saved code, this falls back to the language of the base context's current
        // locale.
        updateLocale(context, context.getSharedPreferences("tallaDex", Context.MODE_PRIVATE).getString("translateFrom", shared().getCurrentLocale(context.getBaseContext()).getLanguage()));
    }

    public void updateLocale(Context activity, String langCode) {
        Log.e("updateLocale", langCode);

        // Any exception inside, including a null langCode, is only logged.
        ThreadUtils.runOnUiThread(() -> {
            try {
                String lowerLangCode = langCode.toLowerCase();
                // Splits on underscore, so "pt_br" gives language "pt" and country "br". A code
                // without an underscore becomes a language-only Locale.
                String localeVals[] = lowerLangCode.split("_");
                Locale myLocale;
                if (localeVals.length == 1) {
                    myLocale = new Locale(lowerLangCode);
                } else {
                    myLocale = new Locale(localeVals[0], localeVals[1]);
                }
                Locale.setDefault(myLocale);
                Configuration configuration = activity.getResources().getConfiguration();
                // API 17 and later use setLocale; older versions assign the locale field directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    configuration.setLocale(myLocale);
                } else {
                    configuration.locale = myLocale;
                }
                activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());

                // Keeps and saves the code as it was passed, not lowercased.
                currentLangCode = langCode;

                SharedPreferences.Editor editor = activity.getSharedPreferences("tallaDex", Context.MODE_PRIVATE).edit();
                editor.putString("translateFrom", currentLangCode);
                editor.apply();
            } catch (Exception exe) {
                Log.e(TAG, exe.toString());
            }
        });


    }

    public Locale getCurrentLocale(Context context) {
        // API 24 and later read the first entry of the locale list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }

    }

    /**
     * Matching is exact and case-sensitive. With no match, every entry ends up unselected and
     * currentLang keeps its previous value.
     */
    public ArrayList<LangModel> updateSelectedLang(Context activity, String langCode) {
        ArrayList<LangModel> localeItems = LangDataSource.shared().localeItems;
        int size = localeItems.size();
        for (int i = 0; i < size; i++) {
            LangModel langModel = localeItems.get(i);
            if (langModel.langCode.equals(langCode)) {
                currentLang = langModel;
                langModel.selected = true;
            } else {
                langModel.selected = false;
            }
        }


        // Sorts LangDataSource's shared list in place, so every holder of it sees the new order.
        Collections.sort(localeItems, (lhs1, rhs1) -> lhs1.langDisplayName.compareToIgnoreCase(rhs1.langDisplayName));
        return localeItems;
    }

    public ArrayList<LangModel> updateSelectedLang(Context activity) {
        ArrayList<LangModel> localeItems = LangDataSource.shared().localeItems;
        Locale currentLocale = getCurrentLocale(activity);
        String langCode = currentLocale.getLanguage();
        Log.e("langcode", currentLocale.toString());
        // For Chinese, the full locale string, such as "zh_CN", replaces the bare language before
        // getNewFormatForLocale converts it.
        if (langCode.equals("zh")) {
            langCode = currentLocale.toString();

        }
        Log.e("langcode", langCode);
        langCode = LangDataSource.shared().getNewFormatForLocale(langCode);
        int size = localeItems.size();
        for (int i = 0; i < size; i++) {
            LangModel langModel = localeItems.get(i);
            if (langModel.langCode.equals(langCode)) {
                currentLang = langModel;
                langModel.selected = true;
            } else {
                langModel.selected = false;
            }
        }


        Collections.sort(localeItems, (lhs1, rhs1) -> lhs1.langDisplayName.compareToIgnoreCase(rhs1.langDisplayName));
        return localeItems;
    }
}
