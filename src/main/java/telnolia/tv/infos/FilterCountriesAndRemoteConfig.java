/*
 * Keeps process-wide static country data: a world list, the ruCountries list and the arCountires
 * list, each entry with a localized name and a flag file name, plus a map of per-country chances.
 * The constructor fills the code arrays, builds the letter table and the parallel file-name
 * arrays, and seeds default chances. Given a Context, it then calls translate to build the
 * CountryInfo lists. Most static accessors construct an instance with a null Context when none
 * exists; this fills the arrays but leaves the lists empty until translate runs with a real
 * Context. Remote configuration later replaces the arCountires list and the chance map.
 */
package telnolia.tv.infos;

import android.content.Context;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

import telnolia.tv.PublicHeaderDef;

public class FilterCountriesAndRemoteConfig {

    /**
     * Each file-name array (countries1, ruCountries1, arCountires1) is parallel to its code array:
     * index i of one belongs to index i of the other, and translate relies on that pairing.
     */
    private static String[] countries;
    private static String[] countries1;
    private static String[] ruCountries;
    private static String[] ruCountries1;
    private static String[] arCountires;
    private static String[] arCountires1;

    /**
     * Maps a country code to a probability that rollConnectWithSelfCountry compares against
     * Math.random(). It is seeded in the constructor and replaced wholesale by
     * updateChanceCountries.
     */
    private static HashMap<String, Float> chanceCountriesList;
    /**
     * The constructor sets this first, so the lazy-construction check in getFileNameByCode, which
     * the constructor itself calls, does not build a second instance.
     */
    private static FilterCountriesAndRemoteConfig sharedInstance;

    /**
     * Later lookups resolve names through this Context. After a lazy null-Context construction it
     * is null, so methods that read it need an earlier constructor call with a real Context.
     */
    private static Context mcontext;

    /**
     * Maps each uppercase letter to the string part used in flag file names. It is filled by
     * createEmojiAlphabet.
     */
    private static HashMap<Character, String> alphabet;
    private static ArrayList<CountryInfo> countriesList;
    private static ArrayList<CountryInfo> ruCountriesList;
    private static ArrayList<CountryInfo> arCountriesList;

    public FilterCountriesAndRemoteConfig(Context context) {
        mcontext = context;
        sharedInstance = this;

        countries = new String[]{"ZZ", "AU", "AR", "BE", "BG", "BA", "BR", "GB", "HU", "VE", "GR", "DK", "IL", "IN", "ID", "IE", "ES", "IT", "CA", "CN", "CO", "LV", "LT", "MK", "MY", "MX", "NL", "NZ", "NO", "PE", "PL", "PT", "RO", "RS", "SK", "SI", "US", "TW", "TH", "TR", "PH", "FI", "FR", "HR", "CZ", "CL", "SE", "KR", "JP", "AT", "DE", "CH", "BY", "KZ", "MD", "RU", "UA"};
        ruCountries = new String[]{"BY", "KZ", "MD", "RU", "UA"};
        arCountires = new String[]{"TR", "AZ"};

        // This must run before the file-name loops below, because getFileNameByCode reads
        // alphabet.
        createEmojiAlphabet();

        countries1=new String[countries.length];
        for (int i = 0; i < countries.length; i++) {
            // the first entry ("ZZ") is the whole world
            if (i==0){
                // Index 0 is set directly because getFileNameByCode would otherwise build a
                // two-letter name for ZZ instead of this one.
                this.countries1[i]="emoji_1f30e";
            }else{
                this.countries1[i]=getFileNameByCode(countries[i]);
            }
        }

        ruCountries1=new String[ruCountries.length];
        for (int i = 0; i < ruCountries.length; i++) {
                this.ruCountries1[i]=getFileNameByCode(ruCountries[i]);
        }

        arCountires1=new String[arCountires.length];
        for (int i = 0; i < arCountires.length; i++) {
            this.arCountires1[i]=getFileNameByCode(arCountires[i]);
        }

        countriesList = new ArrayList<>();
        ruCountriesList = new ArrayList<>();
        arCountriesList = new ArrayList<>();
        chanceCountriesList = new HashMap<>();

        // These are the default chances. updateChanceCountries clears them and loads remote
        // values, and every new construction restores these defaults.
        chanceCountriesList.put("TR", 0.9f);
        chanceCountriesList.put("AZ", 0.9f);
        chanceCountriesList.put("PK", 0.9f);
        chanceCountriesList.put("IN", 0.9f);
        chanceCountriesList.put("AM", 0.75f);
        chanceCountriesList.put("GE", 0.75f);
        chanceCountriesList.put("IR", 0.9f);
        chanceCountriesList.put("AL", 0.9f);

        // With a null Context translation is skipped and all three lists stay empty; lazy
        // construction from the static accessors takes this path.
        if (context != null) translate(context);
    }

    /**
     * Returns false if the message is longer than info.maxLenStrToTrans characters or has more
     * than info.maxWordsToTrans words. With the UserInfo defaults of 40 and 8, a nine-word message
     * of 30 characters fails on word count alone.
     */
    public static Boolean validateMessage(String message, UserInfo info) {
        Boolean valid = true;
        if (message.length() > info.maxLenStrToTrans) {
            valid = false;
        }

        // Words are counted by splitting on single spaces, so two adjacent spaces add an empty
        // word, while String.split drops trailing empty words.
        String[] arrayWords = message.split(" ");
        if (arrayWords.length > info.maxWordsToTrans) {
            valid = false;
        }

        return valid;
    }

    /**
     * Rebuilds all three CountryInfo lists from the code arrays, naming each entry from the string
     * resource whose name is its code, then sorts the world list. Nothing here catches a missing
     * resource, so one throws out of this method. The constructor must have run first, since the
     * arrays are otherwise null.
     */
    public static void translate(Context context) {
        countriesList.clear();
        ruCountriesList.clear();
        arCountriesList.clear();

        for (int i = 0, len = countries.length; i < len; i++) {
            CountryInfo countryInfo = new CountryInfo();
            countryInfo.countryCode = countries[i];
            countryInfo.emojiFileName = countries1[i];
            countryInfo.countryTranslatedName = context.getString(context.getResources()
                    .getIdentifier(countries[i], "string", context.getApplicationContext().getPackageName()));
            countriesList.add(countryInfo);
        }
        for (int i = 0, len = ruCountries.length; i < len; i++) {
            CountryInfo countryInfo = new CountryInfo();
            countryInfo.countryCode = ruCountries[i];
            countryInfo.emojiFileName = ruCountries1[i];
            countryInfo.countryTranslatedName = context.getString(context.getResources()
                    .getIdentifier(ruCountries[i], "string", context.getApplicationContext().getPackageName()));
            ruCountriesList.add(countryInfo);
        }
        for (int i = 0, len = arCountires.length; i < len; i++) {
            CountryInfo countryInfo = new CountryInfo();
            countryInfo.countryCode = arCountires[i];
            countryInfo.emojiFileName = arCountires1[i];
            countryInfo.countryTranslatedName = context.getString(context.getResources()
                    .getIdentifier(arCountires[i], "string", context.getApplicationContext().getPackageName()));
            arCountriesList.add(countryInfo);
        }

        // Only countriesList is sorted; the other two lists keep the order of their arrays.
        sortCountries();
    }

    public static void updateServersList(Set<String> serversList) {
    }

    /**
     * Replaces the arCountriesList entries with one per config key, taking as the code the key
     * with the disableSearchButton_ prefix removed; for example, disableSearchButton_TR becomes
     * TR. Each name is resolved through mcontext, so it must be set.
     */
    public static void updateSearchDisabledCountries(Set<String> arabCountriesFromConfig) {
        Log.w("logapp1", "updateSearchDisabledCountries");
        arCountriesList.clear();

        for (String f : arabCountriesFromConfig) {

            CountryInfo countryInfo = new CountryInfo();
            String code = f.replace("disableSearchButton_", "");
            countryInfo.countryCode = code;
            countryInfo.countryTranslatedName = mcontext.getString(mcontext.getResources()
                    .getIdentifier(countryInfo.countryCode, "string", mcontext.getApplicationContext().getPackageName()));
            countryInfo.emojiFileName = getFileNameByCode(countryInfo.countryCode);
            arCountriesList.add(countryInfo);
        }
    }

    /**
     * Clears the chance map and refills it from remote config. Each key loses its
     * chanceCountriesList_ prefix to give the country code, and its value is read from
     * configService with the full key and narrowed to float. An empty key set leaves the map
     * empty, so no country gets a custom chance.
     */
    public static void updateChanceCountries(Set<String> chanceCountriesFromConfig, FirebaseRemoteConfig configService) {
        Log.w("logapp1", "updateChanceCountries");
        chanceCountriesList.clear();
        for (String f : chanceCountriesFromConfig) {
            chanceCountriesList.put(f.replace("chanceCountriesList_", ""), (float) configService.getDouble(f));
        }

    }

    /**
     * Returns true with the configured probability for countries in the chance map and false for
     * all others. For a chance of 0.9, Math.random() returns a value in [0, 1) that falls below
     * 0.9 about nine times in ten. A chance of 1 or more always passes, and 0 or less never does.
     */
    public static boolean rollConnectWithSelfCountry(String country) {
        boolean selfcc = false;
        if (detectIsCustomChanceConnectionByCountryCode(country)) {
            // The containsKey check above ensures there is a Float stored here to unbox.
            float chance = chanceCountriesList.get(country);
            double random = Math.random();
            Log.e("logapp1", "          " + chance + "    " + random);
            if (random < chance)
                selfcc = true;
            else
                selfcc = false;
        }
        Log.e("logapp1", "   " + country + "       " + selfcc);
        return selfcc;
    }

    public static boolean detectIsCustomChanceConnectionByCountryCode(String country) {
        return chanceCountriesList.containsKey(country);
    }

    /**
     * Reports whether the code appears in arCountriesList, which starts from arCountires and can
     * be replaced by updateSearchDisabledCountries. Before any translate call the list is empty,
     * so this returns false.
     */
    public static boolean detectIfUserToHideFilterbuttonByCountryCode(String country) {
        if (sharedInstance == null) sharedInstance = new FilterCountriesAndRemoteConfig(null);
        int numItems = arCountriesList.size();
        for (int i = 0; i < numItems; i++) {
            String cc = arCountriesList.get(i).countryCode;
            if (country.equals(cc)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts the live countriesList in place.
     */
    public static void sortCountries() {
        if (sharedInstance == null) sharedInstance = new FilterCountriesAndRemoteConfig(null);
        // "ZZ" (whole world) always first, the rest by translated name
        Collections.sort(countriesList, new Comparator<CountryInfo>() {
            @Override
            public int compare(CountryInfo o1, CountryInfo o2) {
                int retVal = 0;
                if (o1.countryCode.equals("ZZ")) return -1;
                if (o2.countryCode.equals("ZZ")) return 1;
                // Every non-ZZ entry needs a translated name here. translate sets one on each
                // entry, and findCountryCodeAndAddIfNotFound adds an entry only after resolving
                // its name.
                retVal = o1.countryTranslatedName.compareToIgnoreCase(o2.countryTranslatedName);

                return retVal;
            }
        });
    }

    /**
     * Returns the existing countriesList entry itself when the code is present. Otherwise it
     * builds a new entry from the code, its file name and its resource name, and adds it and
     * re-sorts only if all three resolve. If resolving fails, for example because there is no
     * string resource for the code, the returned entry keeps the given code and file name but has
     * no translated name and is not stored.
     */
    public static CountryInfo findCountryCodeAndAddIfNotFound(String code) {
        if (sharedInstance == null) sharedInstance = new FilterCountriesAndRemoteConfig(null);
        CountryInfo ret = new CountryInfo();
        ret.countryCode = "ZZ";
        ret.emojiFileName = PublicHeaderDef.allCountriesFileName;
        int numItems = countriesList.size();
        for (int i = 0; i < numItems; i++) {
            String cc = countriesList.get(i).countryCode;
            if (cc.equals(code)) return countriesList.get(i);
        }

        boolean flagResNotFound = false;

        try {
            ret.countryCode = code;
            ret.emojiFileName = getFileNameByCode(code);
            ret.countryTranslatedName = mcontext.getString(mcontext.getResources()
                    .getIdentifier(code, "string", mcontext.getApplicationContext().getPackageName()));
        } catch (Exception e) {
            flagResNotFound = true;
        }

        if (!flagResNotFound) {
            countriesList.add(ret);
            sortCountries();
        }

        return ret;
    }

    /**
     * Builds a flag file name by looking up each letter of a two-character code in alphabet. For
     * FR the name is emoji_ followed by F's entry, an underscore and R's entry, and any other
     * length returns the default. Only uppercase A to Z have entries, so any other character is
     * concatenated as the text null.
     */
    public static String getFileNameByCode(String code) {
        if (sharedInstance == null) sharedInstance = new FilterCountriesAndRemoteConfig(null);
        String result = "emoji_1f30e"; // whole world by default
        char code1_1;
        char code1_2;
        if (code.length() == 2) {
            code1_1 = code.charAt(0);
            code1_2 = code.charAt(1);

            result = "emoji_" + alphabet.get(code1_1) + "_" + alphabet.get(code1_2);
        }

        return result;
    }

    /**
     * Rebuilds the letter table from scratch; the constructor calls this before deriving any file
     * names.
     */
    public static void createEmojiAlphabet() {
        alphabet = new HashMap<>();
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
        alphabet.put('Z', "1f1ff");

    }

    /**
     * Returns the ru room for codes in the ruCountries array and the world room otherwise,
     * including when the class was never constructed and the array is null. It reads the array
     * rather than the ru list, so it works even after a null-Context construction.
     */
    public static String getRoomByCountryCode(String countryCode) {

        String roomStr = PublicHeaderDef.kDefaultRoomWorld;
        if (ruCountries == null) {
            Log.e("logapp1", "filter countries not init");
        } else {

            int numItems = ruCountries.length;
            for (int i = 0; i < numItems; i++) {
                if (countryCode.equals(ruCountries[i])) {
                    roomStr = PublicHeaderDef.kDefaultRoomRu;
                }
            }
        }
        return roomStr;
    }

    /**
     * Leaves exactly the entries whose code equals countryCode selected and clears the flag on
     * every other entry; a code not in the list clears them all.
     */
    public static void setDefaultSelectedCountryByCode(String countryCode) {
        int numItems = countriesList.size();
        for (int i = 0; i < numItems; i++) {
            if (countryCode.equals(countriesList.get(i).countryCode)) {
                countriesList.get(i).selected = true;
            } else {
                countriesList.get(i).selected = false;
            }
        }

    }

    /**
     * Only reports whether the code is present; unlike findCountryCodeAndAddIfNotFound, it never
     * adds an entry.
     */
    public static Boolean findCountryInfoByCountryCode(String code) {
        if (sharedInstance == null) sharedInstance = new FilterCountriesAndRemoteConfig(null);
        int numItems = countriesList.size();
        for (int i = 0; i < numItems; i++) {
            String cc = countriesList.get(i).countryCode;
            if (code.equals(cc)) return true;
        }
        return false;
    }

    /**
     * Returns a new CountryInfo rather than the list entry, so changing it leaves countriesList
     * untouched. An unknown code gives the ZZ default with the all-countries file name and an
     * empty name; a match copies the code and file name and resolves the name through mcontext
     * again.
     */
    public static CountryInfo getCountryInfoByCountryCode(String code) {
        if (sharedInstance == null) sharedInstance = new FilterCountriesAndRemoteConfig(null);
        CountryInfo ret = new CountryInfo();
        ret.countryCode = "ZZ";
        ret.emojiFileName = PublicHeaderDef.allCountriesFileName;
        ret.countryTranslatedName = "";
        int numItems = countriesList.size();
        for (int i = 0; i < numItems; i++) {
            String cc = countriesList.get(i).countryCode;
            // The loop does not stop at a match, so with duplicate codes the last one wins.
            if (code.equals(cc)) {
                ret.countryCode = countriesList.get(i).countryCode;
                ret.emojiFileName = countriesList.get(i).emojiFileName;
                ret.countryTranslatedName = mcontext.getString(mcontext.getResources()
                        .getIdentifier(ret.countryCode, "string", mcontext.getApplicationContext().getPackageName()));
            }
        }
        return ret;
    }

    /**
     * This and getCountries return the live lists that translate clears and refills, so callers
     * see any later changes.
     */
    public static ArrayList<CountryInfo> getRuCountries() {
        if (sharedInstance == null) sharedInstance = new FilterCountriesAndRemoteConfig(null);
        return ruCountriesList;
    }

    public static ArrayList<CountryInfo> getCountries() {
        if (sharedInstance == null) sharedInstance = new FilterCountriesAndRemoteConfig(null);
        return countriesList;
    }

}
