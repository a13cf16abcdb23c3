/*
 * A country entry used in pickers and chat messages, passed between components as a Parcelable.
 * Its code defaults to ZZ, and the shared ALL_COUNTRIES instance also carries a fixed
 * emojiFileName. translate fills the localized name from a string resource named after the code,
 * and getCountryImageResId maps emojiFileName to a drawable id.
 */
package com.model.uimodels.countryModel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class CountryModel implements Parcelable {
    /** No country filter: the code ZZ stands for all countries. */
    public static final CountryModel ALL_COUNTRIES = new CountryModel();
    static { ALL_COUNTRIES.emojiFileName = "emoji_1f30e_svg"; }
    public String countryTranslatedName;
    public String countryCode = "ZZ";
    public String virtualCountryCode;
    public String emojiFileName;
    public boolean selected = false;

    /** The flag drawable named by emojiFileName, -1 when there is none. */
    public int getCountryImageResId() {
        return com.utils.ViewUtils.getResId(emojiFileName, telnolia.tv.R.drawable.class);
    }

    public CountryModel() {
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Looks up a string resource whose name is the country code; for example, code US reads
     * R.string.US. When no such resource exists, getString throws, the exception is swallowed, and
     * countryTranslatedName keeps its previous value, which is null on a fresh object.
     */
    public void translate(Context context) {
        try {
            countryTranslatedName = context.getString(context.getResources().getIdentifier(countryCode, "string", context.getApplicationContext().getPackageName()));
        } catch (Exception e) {

        }
    }

    /**
     * The field order must match writeToParcel exactly; selected is one byte, with nonzero meaning
     * true.
     */
    protected CountryModel(Parcel in) {
        countryTranslatedName = in.readString();
        countryCode = in.readString();
        virtualCountryCode = in.readString();
        emojiFileName = in.readString();
        selected = (in.readByte() != 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryTranslatedName);
        dest.writeString(countryCode);
        dest.writeString(virtualCountryCode);
        dest.writeString(emojiFileName);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<CountryModel> CREATOR = new Creator<CountryModel>() {
        @Override
        public CountryModel createFromParcel(Parcel in) {
            return new CountryModel(in);
        }

        @Override
        public CountryModel[] newArray(int size) {
            return new CountryModel[size];
        }
    };
}
