/*
 * Holds the current user's account data, ban and marking flags, translation settings and chosen
 * popup rule, shared through the static userInfo field. Each constructor call makes the new object
 * the shared instance, and getSharedInstance creates one only when none exists. specifyUser
 * derives the numeric user type from login JSON. specifyBadUserPopupActivityInfo then needs that
 * type, the static userCountry and _list before it can pick a rule. The translation switches come
 * from dialog data and from the list of countries without translation, which is checked against
 * userCountry.
 */
package telnolia.tv.infos;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    public static CountryInfo userCountry;
    public static UserInfo userInfo = null;

    public SexInfo sexInfo;
    public String userId = "";
    public Date createdAt = null;
    public String initalAddr = "";
    public String createdAtStr = "";
    public String hmac = "";
    public Boolean preIsSelfCountry = false;

    public static UserInfo getSharedInstance() {
        if (userInfo == null) userInfo = new UserInfo();
        return userInfo;
    }

    /**
     * Registers the new object as the shared instance, replacing any earlier one.
     */
    public UserInfo() {
        super();
        userInfo = this;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setInitalAddr(String initalAddr) {
        this.initalAddr = initalAddr;
    }

    /**
     * Parses a timestamp with millisecond precision. The trailing Z is matched as a literal, so
     * the parser applies the device's default time zone. On a parse error createdAt becomes null,
     * while createdAtStr keeps the raw text.
     */
    public void setCreatedAt(String createdAt) {

        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        this.createdAtStr = createdAt;
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = format.parse(createdAt);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.createdAt = date;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getHmac() {
        return hmac;
    }

    public String getInitialAddr() {
        return initalAddr;
    }

    public String getUserId() {
        return userId;
    }

    public Boolean isSelfCountry = false;
    public Boolean isHideFilterButton = false;
    public Boolean isArabCountry = false;

    public int numBans = 0;

    public Boolean markedAsSuspected = false;
    public Boolean markedAsFemale = false;

    /**
     * Stays -1 until setUserType or specifyUser runs, and specifyBadUserPopupActivityInfo does
     * nothing while it is -1.
     */
    public int _userType = -1;


    public void setUserType(int userType) {
        this._userType = userType;
    }

    public JSONObject originExtraUserData = null;

    public JSONObject dialogData = null;

    public Boolean isTranslateMessages = false;
    public Boolean isTranslateMessagesFromOtherSide = false;
    public Boolean disableTrans = false;
    public String translateFrom = "";
    public String translateTo = "";
    /**
     * These limits are checked by FilterCountriesAndRemoteConfig.validateMessage.
     */
    public int maxWordsToTrans = 8;
    public int maxLenStrToTrans = 40;

    public BadUserPopupActivityInfo badUserPopupActivityInfo = null;
    public String[] countriesWithoutTranslate = null;

    /**
     * dialogData names a key in loginJsonObj whose value is a JSON string with a boolean translate
     * and a string language. This writes into the static shared instance, not necessarily this
     * object. A missing field stops the method there and keeps the earlier assignment.
     */
    public void specifyDialogData(JSONObject loginJsonObj, String dialogData) {
        try {
            JSONObject dialogDataJsonObject = new JSONObject(loginJsonObj.getString(dialogData));
            userInfo.isTranslateMessagesFromOtherSide = dialogDataJsonObject.getBoolean("translate");
            userInfo.translateTo = dialogDataJsonObject.getString("language");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the list and, if the user's country is already known, applies it at once; otherwise
     * specifyDisCountiresForTrans must be called once userCountry is set.
     */
    public void setCountiresWithoutTranslate(String[] westernCountries) {
        countriesWithoutTranslate = westernCountries;
        if (userCountry != null) specifyDisCountiresForTrans();
    }

    /**
     * Sets disableTrans when the user's country code is in the list. It only ever sets the flag to
     * true, so a later call with a list that lacks the country leaves it set.
     */
    public void specifyDisCountiresForTrans() {
        if (countriesWithoutTranslate == null || userCountry == null) return;
        int len = countriesWithoutTranslate.length;
        for (int i = 0; i < len; i++) {
            if (userCountry.countryCode.equals(countriesWithoutTranslate[i])) {
                disableTrans = true;
                return;
            }
        }
    }

    public int currentTime = 0;
    public int currentConnectionStep = 0;
    public String room = "";
    public ArrayList<BadUserPopupActivityInfo> _list = null;

    /**
     * Picks badUserPopupActivityInfo from _list, and needs _userType, userCountry and _list set
     * first.
     */
    public void specifyBadUserPopupActivityInfo() {

        if (_userType == -1 || UserInfo.userCountry == null || _list == null) return;
        // Sorting by type in ascending order puts the type 0 entries, which end the search, first.
        Collections.sort(_list, new Comparator<BadUserPopupActivityInfo>() {
            @Override
            public int compare(BadUserPopupActivityInfo o1, BadUserPopupActivityInfo o2) {

                int retVal = o1.type < o2.type ? -1 : o1.type > o2.type ? 1 : 0;


                return retVal;
            }
        });

        // An entry is chosen if its userType, any of its countries or its room matches, and a
        // later match replaces an earlier one until the chosen rule has type 0. With types 0, 1
        // and 2 where only 1 and 2 match, the type 2 rule ends up selected; if the type 0 entry
        // matches, the loop stops on it. The field is not cleared first, so a rule from an earlier
        // call stays when nothing matches.
        for (int x = 0, len = _list.size(); x < len; x++) {
            BadUserPopupActivityInfo b = _list.get(x);
            if (_userType == b.userType) {
                badUserPopupActivityInfo = b;
            }
            // Every entry needs a non-null coutries array, which may be empty.
            for (int y = 0, len2 = b.coutries.length; y < len2; y++) {
                if (UserInfo.userCountry.countryCode.equals(b.coutries[y])) {
                    badUserPopupActivityInfo = b;
                    break;
                }
            }

            if (room.equals(b.room)) {
                badUserPopupActivityInfo = b;
            }

            if (badUserPopupActivityInfo != null && badUserPopupActivityInfo.type == 0) {
                break;
            }
        }


    }

    /**
     * Sets the type from login JSON in rising precedence: default 1, then 2 with numBans when
     * UserIdBanNum is positive, then 0 when UserIdUnbanNum is positive or AttachedData marks the
     * user as female. For example, a ban count of 3 with an unban count of 1 gives type 0 while
     * numBans stays 3.
     */
    public static UserInfo specifyUser(JSONObject loginJsonObj, UserInfo userInfo, Context context) {
        // user type: 0 female (can't be banned), 1 normal, 2 banned
        userInfo._userType = 1;


        try {
            if (loginJsonObj.has("UserIdBanNum")) {
                int nb = loginJsonObj.getInt("UserIdBanNum");
                if (nb > 0) {
                    userInfo._userType = 2;
                    userInfo.numBans = nb;
                }
            }
            if (loginJsonObj.has("UserIdUnbanNum")) {
                if (loginJsonObj.getInt("UserIdUnbanNum") > 0) {
                    userInfo._userType = 0;
                }
            }

            if (loginJsonObj.has("AttachedData")) {
                // AttachedData holds a JSON object stored as a string, so it is parsed a second
                // time.
                JSONObject jsonObject = new JSONObject(loginJsonObj.getString("AttachedData"));

                if (jsonObject.has("MarkedAsFemale")) {
                    if (jsonObject.getBoolean("MarkedAsFemale")) {
                        userInfo._userType = 0;
                        userInfo.markedAsFemale = true;

                    }
                }
                if (jsonObject.has("MarkedAsSuspected")) {
                    if (jsonObject.getBoolean("MarkedAsSuspected")) {
                        userInfo.markedAsSuspected = true;
                    }

                }
            }
        } catch (JSONException e) {

            // A JSONException stops processing where it occurs and keeps what was already set,
            // including the default type 1.
            e.printStackTrace();
        }

        return userInfo;
    }


}
