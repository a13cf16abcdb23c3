/*
 * Keeps the app's country lists for pickers and for connection rules: country codes are turned
 * into flag file names and localized names, sorted, and given a "selected" flag. The constructor
 * builds the flag names and default chance values. translate(Context) then builds the sorted list
 * from string resources. The restore and add-to-top methods rebuild allCountriesList by putting up
 * to four recent codes, persisted as JSON in SharedPreferences, right after the first sorted
 * entry. Remote-config keys replace the chance map and the hidden-filter list, which
 * rollConnectWithSelfCountry and detectIfUserToHideFilterbuttonByCountryCode read.
 */
package com.lanritia;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.uimodels.countryModel.CountryModel;
import com.utils.ArrayUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CountryDataSource {

    private String TAG = "CountryDataSource";
    /**
     * Maps each uppercase letter A–Z to the hex part used in flag file names. It is filled only by
     * createEmojiAlphabet, so that must run before any getFileNameByCode call.
     */
    private HashMap<Character, String> alphabet;
    /**
     * Used both as the SharedPreferences file name and as the key of the one JSON string stored in
     * it.
     */
    private String fastCountriesListKey = "fastCoCodeStorage";
    private static volatile CountryDataSource instance;

    /**
     * Index-aligned with countryEmojiFileNames. "ZZ" at index 0 gets the fallback file name
     * instead of a flag, and sortCountries keeps it first.
     */
    private  String[] countries = {"ZZ","AU","AR","BE","BG","BA","BR","GB","HU","VE","GR","DK","IL","IN","ID","IE","ES","IT","CA","CN","CO","LV","LT","MK","MY","MX","NL","NZ","NO","PE","PL","PT","RO","RS","SK","SI","US","TW","TH","TR","PH","FI","FR","HR","CZ","CL","SE","KR","JP","AT","DE","CH","BY","KZ","MD","RU","UA"};
    private String[] ruCountries = {"BY","KZ","MD","RU","UA"};
    /**
     * Empty, so arabCountriesReference is empty and translate adds nothing here; arabCountriesList
     * is filled only by updateSearchDisabledCountries.
     */
    private String[] arabCountries = {};

    private String[] countryEmojiFileNames;
    private String[] ruEmojiFileNames;
    private String[] arabCountriesReference;

    public ArrayList<CountryModel> countriesList;       //all countries sorted list
    public ArrayList<CountryModel> allCountriesList;    //top frequent countries + all countries sorted list
    private ArrayList<CountryModel> ruCountriesList;
    private ArrayList<CountryModel> arabCountriesList;
    /**
     * Country code to a probability in the 0..1 range, read by rollConnectWithSelfCountry; a code
     * with no entry never rolls true.
     */
    private HashMap<String, Float> chanceCountriesList;
    public ArrayList<CountryModel> fastCountriesList;
    /**
     * Most recent code first, cut to at most four entries by removeDuplicates; this is the list
     * saved to and restored from SharedPreferences.
     */
    private ArrayList<String> fastCodes;

    public CountryDataSource() {
        // Must come before the file-name loops, because getFileNameByCode reads alphabet.
        createEmojiAlphabet();

        //fill filenames
        countryEmojiFileNames = new String[countries.length];
        for (int i = 0; i < countryEmojiFileNames.length; i++) {
            if (i == 0) {
                countryEmojiFileNames[i] = "emoji_1f30e_svg";
            } else {
                countryEmojiFileNames[i] = getFileNameByCode(countries[i]);
            }
        }

        //fill ru filenames
        ruEmojiFileNames = new String[ruCountries.length];
        for (int i = 0; i < ruEmojiFileNames.length; i++) {
            ruEmojiFileNames[i] = getFileNameByCode(ruCountries[i]);
        }

        //fill arab countries
        arabCountriesReference = new String[arabCountries.length];
        for (int i = 0; i < arabCountriesReference.length; i++) {
            arabCountriesReference[i] = getFileNameByCode(arabCountries[i]);
        }

        countriesList = new ArrayList<>();
        allCountriesList = new ArrayList<>();
        ruCountriesList = new ArrayList<>();
        arabCountriesList = new ArrayList<>();
        chanceCountriesList = new HashMap<>();
        fastCountriesList = new ArrayList<>();
        fastCodes = new ArrayList<>();

        //default chances, replaced by updateChanceCountries
        chanceCountriesList.put("TR", 0.9f);
        chanceCountriesList.put("AZ", 0.9f);
        chanceCountriesList.put("PK", 0.9f);
        chanceCountriesList.put("IN", 0.9f);
        chanceCountriesList.put("AM", 0.75f);
        chanceCountriesList.put("GE", 0.75f);
        chanceCountriesList.put("IR", 0.9f);
        chanceCountriesList.put("AL", 0.9f);

        // Any direct construction also replaces the shared instance, so shared() then returns the
        // newest object.
        instance = this;

    }

    /**
     * Lazily creates one instance with a double-checked null test on the volatile field.
     */
    public static CountryDataSource shared() {
        if (instance == null) {
            synchronized (DeveloperModeUtils.class) {
                if (instance == null) {
                    instance = new CountryDataSource();
                }
            }
        }
        return instance;
    }

    public void updateSelectedByCountryCode(String countryCode) {
        try {

            // Entries copied from countriesList are the same objects, so this also changes their
            // flag there. Fast-list entries are separate objects, so a code in both gets two
            // selected rows.
            for (CountryModel country : allCountriesList) {
                country.selected = country.countryCode.equals(countryCode);
            }

        } catch (NullPointerException ignore) {
            Log.e(TAG, "updateSelectedByCountryCode: error");
        }
    }

    /**
     * Rebuilds countriesList and ruCountriesList with names in the context's current locale. It
     * does not touch allCountriesList, so attachToCountryList must run afterwards for that list to
     * pick up new names.
     */
    public void translate(Context context) {
        try {
            //reset lists
            countriesList.clear();
            ruCountriesList.clear();
            arabCountriesList.clear();

            //countriesList
            for (int i = 0; i < countries.length; i++) {
                CountryModel temp = new CountryModel();
                temp.countryCode = countries[i];
                temp.emojiFileName = countryEmojiFileNames[i];
                // Each code must have a string resource with the same name. getIdentifier gives 0
                // when none exists, and getString then throws a resource exception that the
                // NullPointerException catch below does not cover.
                temp.countryTranslatedName = context.getString(context.getResources().getIdentifier(countries[i], "string", context.getApplicationContext().getPackageName()));
                countriesList.add(temp);
            }

            //ruCountriesList
            for (int i = 0; i < ruCountries.length; i++) {
                CountryModel temp = new CountryModel();
                temp.countryCode = ruCountries[i];
                temp.emojiFileName = ruEmojiFileNames[i];
                temp.countryTranslatedName = context.getString(context.getResources().getIdentifier(ruCountries[i], "string", context.getApplicationContext().getPackageName()));
                ruCountriesList.add(temp);
            }

            //arabCountriesList
            for (int i = 0; i < arabCountries.length; i++) {
                CountryModel temp = new CountryModel();
                temp.countryCode = arabCountries[i];
                temp.emojiFileName = arabCountriesReference[i];
                temp.countryTranslatedName = context.getString(context.getResources().getIdentifier(arabCountries[i], "string", context.getApplicationContext().getPackageName()));
                arabCountriesList.add(temp);
            }

            // Sorting needs every translated name to be non-null, which this loop ensures before
            // the call.
            sortCountries();
        } catch (NullPointerException ignore) {

        }
    }

    /**
     * Stores the code as the newest fast code and saves it, but does not rebuild fastCountriesList
     * or allCountriesList; those change on the next restore or add-to-top call.
     */
    public void addCountryCodeToBottomCountryListAndSave(String countryCode, Context context) {
        // "zz" in any case and the empty string are ignored. A null code throws here.
        if (countryCode.toUpperCase().equals("ZZ") || countryCode.equals("")) {
            return;
        }
        fastCodes.add(0, countryCode);
        removeDuplicates();

        Gson gson = new Gson();
        String gsonString = gson.toJson(fastCodes); //	\[ "AD", "LB" \]
        SharedPreferences preferences = context.getSharedPreferences(fastCountriesListKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(fastCountriesListKey, gsonString);
        editor.apply();
    }

    private void removeDuplicates() {
        fastCodes = ArrayUtils.removeDuplicates(fastCodes);
        // Keeps at most four codes after de-duplication. For example, six distinct codes become
        // their first four.
        fastCodes = new ArrayList<>(fastCodes.subList(0, Math.min(fastCodes.size(), 4)));
    }

    /**
     * Adds several codes at once, rebuilds the visible lists and then saves. Null, "ZZ" in any
     * case and empty entries are skipped.
     */
    public void addCountriesCodeToTopCountryListAndSave(String[] codesArray, Context context) {
        for (int i = 0; i < codesArray.length; i++) {

            if (codesArray[i] == null ||
                    codesArray[i].toUpperCase().equals("ZZ") || codesArray[i].toUpperCase().equals("")) {
                continue;
            }

            // Each accepted code goes in at index 0, so the array's order ends up reversed:
            // ["FR","DE"] puts "DE" before "FR" at the front.
            fastCodes.add(0, codesArray[i]);
        }
        removeDuplicates();
        attachToCountryList(context);
        Gson gson = new Gson();
        String gsonString = gson.toJson(fastCodes); //	\[ "AD", "LB" \]
        SharedPreferences preferences = context.getSharedPreferences(fastCountriesListKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(fastCountriesListKey, gsonString);
        editor.apply();
    }

    /**
     * Builds fresh CountryModel objects for the fast codes; a code with no string resource gets an
     * empty name instead of failing.
     */
    private void attachToCountryList(Context context) {
        removeDuplicates();
        int size = fastCodes.size();
        fastCountriesList.clear();
        for (int i = 0; i < size; i++) {
            CountryModel temp = new CountryModel();
            temp.countryCode = fastCodes.get(i);
            temp.emojiFileName = getFileNameByCode(temp.countryCode);
            try {
                temp.countryTranslatedName = context.getString(context.getResources().getIdentifier(temp.countryCode, "string", context.getApplicationContext().getPackageName()));
            } catch (Exception e) {
                temp.countryTranslatedName = "";
            }
            fastCountriesList.add(temp);
        }
        // Copies countriesList with its entries and inserts the fast entries at index 1. With 58
        // sorted countries and 3 fast codes, the result has 61 rows: "ZZ", the 3 fast rows, then
        // the rest.
        allCountriesList = new ArrayList<>(countriesList);
        if (allCountriesList.size() > 0) {
            allCountriesList.addAll(1, fastCountriesList);
        }

    }

    /**
     * Loads the saved JSON array of codes into fastCodes and rebuilds the lists. Any parse or
     * resource error is ignored, and the previous state stays.
     */
    public void restoreFastCountryCodesAndAttachToCountryList(Context context) {
        try {
            Gson gson = new Gson();
            SharedPreferences preferences = context.getSharedPreferences(fastCountriesListKey, Context.MODE_PRIVATE);
            String codesString = preferences.getString(fastCountriesListKey, "");
            // When nothing is saved, fastCodes and both lists stay as they are.
            if (codesString == null || codesString.isEmpty()) {
                return;
            }
            Type type = new TypeToken<List<String>>() {
            }.getType();
            fastCodes = gson.fromJson(codesString, type);
            if (!fastCodes.isEmpty()) {
                attachToCountryList(context);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Replaces the hidden-filter list with codes taken from remote-config key names. For example,
     * "disableSearchButton_TR" becomes the code "TR".
     */
    public void updateSearchDisabledCountries(Set<String> keys, Context context) {
        Log.d("logapp1", "updateSearchDisabledCountries");

        if (arabCountriesList == null) {
            return;
        }

        arabCountriesList.clear();
        for (String key : keys) {
            CountryModel temp = new CountryModel();
            temp.countryCode = key.replace("disableSearchButton_", "");
            try {
                temp.countryTranslatedName = context.getString(context.getResources().getIdentifier(temp.countryCode, "string", context.getApplicationContext().getPackageName()));
            } catch (Exception e) {
                temp.countryTranslatedName = "emoji_1f30e_svg";
            }
            temp.emojiFileName = getFileNameByCode(temp.countryCode);
            arabCountriesList.add(temp);
        }
    }

    /**
     * Drops all default chances and reloads them from remote config. For example, key
     * "chanceCountriesList_IN" with value 0.5 stores "IN" with 0.5f; an empty key set leaves no
     * chances at all.
     */
    public void updateChanceCountries(Set<String> keys, FirebaseRemoteConfig mFirebaseRemoteConfig) {
        Log.d("logapp1", "updateChanceCountries");

        chanceCountriesList.clear();
        for (String key : keys) {
            String key2 = key.replace("chanceCountriesList_", "");
            float perc = (float) mFirebaseRemoteConfig.getDouble(key);
            chanceCountriesList.put(key2, perc);
        }
    }

    /**
     * Returns true with probability equal to the stored chance. Math.random() gives a value in
     * [0,1), so a chance of 0.9 is true about 90% of the time, and a code with no entry always
     * gives false.
     */
    public boolean rollConnectWithSelfCountry(String countryCode) {
        boolean response;
        boolean custom = detectIsCustomChanceConnectionByCountryCode(countryCode);

        if (!custom) {
            response = false;
        } else {
            // Safe to unbox here because the containsKey check above has passed for this code.
            float lim = chanceCountriesList.get(countryCode);
            double val = Math.random();

            Log.e("logapp1", "          " + lim + "    " + val);
            response = (val < lim);
        }

        Log.e("logapp1", "   " + countryCode + "       " + response);
        return response;
    }

    public boolean detectIsCustomChanceConnectionByCountryCode(String countryCode) {
        return chanceCountriesList.containsKey(countryCode);
    }

    /**
     * Linear search of the list filled by updateSearchDisabledCountries; it is empty until that
     * runs.
     */
    public boolean detectIfUserToHideFilterbuttonByCountryCode(String countryCode) {
        //arabCountriesList
        for (int i = 0; i < arabCountriesList.size(); i++) {
            if (countryCode.equals(arabCountriesList.get(i).countryCode)) {
                return true;
            }
        }
        return false;
    }

    public void sortCountries() {
        Collections.sort(countriesList, new Comparator<CountryModel>() {
            @Override
            public int compare(CountryModel countryModel, CountryModel countryModel1) {
                //"ZZ" always first
                if (countryModel.countryCode.equals("ZZ")) {
                    return -1;
                }
                if (countryModel1.countryCode.equals("ZZ")) {
                    return 1;
                }

                return countryModel.countryTranslatedName.compareToIgnoreCase(countryModel1.countryTranslatedName);
            }
        });
    }

    /**
     * Returns the stored entry when the code is already listed. Otherwise it builds a new entry
     * and, if its name resolves, adds it and re-sorts.
     */
    public CountryModel findCountryCodeAndAddIfNotFound(String countryCode, Context context) {
        CountryModel temp = new CountryModel();
        temp.countryCode = "ZZ";
        temp.emojiFileName = "emoji_1f30e_svg";

        int size = countriesList.size();
        for (int i = 0; i < size; i++) {
            if (countriesList.get(i).countryCode.equals(countryCode)) {
                return countriesList.get(i);
            }
        }
        boolean error = false;
        try {
            temp.countryCode = countryCode;
            temp.emojiFileName = getFileNameByCode(countryCode);
            temp.countryTranslatedName = context.getString(context.getResources().getIdentifier(countryCode, "string", context.getApplicationContext().getPackageName()));
        } catch (Exception e) {
            error = true;
        }
        // On a failed name lookup the model is still returned, with the given code and flag name
        // but no translated name, and it is not added to the list.
        if (!error) {
            countriesList.add(temp);
            sortCountries();
        }
        return temp;
    }

    /**
     * Two-character codes become "emoji_<hex>_<hex>_svg" from the alphabet map. Any other length
     * gets the fallback name.
     */
    public String getFileNameByCode(String countryCode) {
        String temp = "emoji_1f30e_svg";
        if (countryCode.length() == 2) {
            char a = countryCode.charAt(0);
            char b = countryCode.charAt(1);
            // For example, "US" gives "emoji_1f1fa_1f1f8_svg" from the entries for 'U' and 'S'.
            temp = "emoji_" + alphabet.get(a) + "_" + alphabet.get(b) + "_svg";
        }
        return temp;
    }

    public void createEmojiAlphabet() {
        alphabet = new HashMap<>();

        //U+1F1E6	🇦	regional indicator symbol letter a   emoji_1f1e6_svg
        alphabet.put('A', "1f1e6");
        alphabet.put('B', "1f1e7");
        alphabet.put('C', "1f1e8");
        alphabet.put('D', "1f1e9");
        alphabet.put('E', "1f1ea");
        alphabet.put('F', "1f1eb");
        alphabet.put('G', "1f1ec");
        alphabet.put('H', "1f1ed");
        alphabet.put('I', "1f1ee");
        alphabet.put('J', "1f1ef");
        alphabet.put('K', "1f1f0");
        alphabet.put('L', "1f1f1");
        alphabet.put('M', "1f1f2");
        alphabet.put('N', "1f1f3");
        alphabet.put('O', "1f1f4");
        alphabet.put('P', "1f1f5");
        alphabet.put('Q', "1f1f6");
        alphabet.put('R', "1f1f7");
        alphabet.put('S', "1f1f8");
        alphabet.put('T', "1f1f9");
        alphabet.put('U', "1f1fa");
        alphabet.put('V', "1f1fb");
        alphabet.put('W', "1f1fc");
        alphabet.put('X', "1f1fd");
        alphabet.put('Y', "1f1fe");
        alphabet.put('Z', "1f1ff");  //U+1F1FF	🇿	regional indicator symbol letter z
    }

    /**
     * Returns "CIS" when the code is one of ruCountries, otherwise "World"; the match is
     * case-sensitive.
     */
    public String getCISByCountryCode(String countryCode) {
        String temp = "World";

        if (ruCountries == null) {
            Log.e("logapp1", "filter countries not init");
            return temp;
        }

        for (int i = 0; i < ruCountries.length; i++) {
            if (countryCode.equals(ruCountries[i])) {
                temp = "CIS";
            }
        }
        return temp;
    }

    /**
     * Sets the flag on countriesList only. Because allCountriesList shares those objects, its
     * copied rows change too, but its fast-code rows do not.
     */
    public void setDefaultSelectedCountryByCode(String countryCode) {
        try {
            int size = countriesList.size();
            for (int i = 0; i < size; i++) {
                countriesList.get(i).selected = countryCode.equals(countriesList.get(i).countryCode);
            }
        } catch (Exception ignore) {
        }
    }

    public Boolean findCountryInfoByCountryCode(String countryCode) {
        int size = countriesList.size();
        for (int i = 0; i < size; i++) {
            if (countryCode.equals(countriesList.get(i).countryCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new copy rather than the stored entry. It reloads the name from resources, and
     * gives "ZZ" with an empty name when the code is not listed.
     */
    public CountryModel getCountryInfoByCountryCode(String countryCode, Context context) {
        CountryModel temp = new CountryModel();
        temp.countryCode = "ZZ";
        temp.emojiFileName = "emoji_1f30e_svg";
        temp.countryTranslatedName = "";

        int size = countriesList.size();
        for (int i = 0; i < size; i++) {
            if (countryCode.equals(countriesList.get(i).countryCode)) {
                temp.countryCode = countriesList.get(i).countryCode;
                temp.emojiFileName = countriesList.get(i).emojiFileName;
                temp.countryTranslatedName = context.getString(context.getResources().getIdentifier(temp.countryCode, "string", context.getApplicationContext().getPackageName()));
            }
        }
        return temp;
    }
}
