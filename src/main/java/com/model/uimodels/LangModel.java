/*
 * A selectable language entry that pairs a code with a display name and can be passed between
 * Android components as a Parcelable. getId returns the code, so two entries with the same code
 * share an id.
 */
package com.model.uimodels;

import android.os.Parcel;
import android.os.Parcelable;

public class LangModel implements Parcelable {
    public String langDisplayName;
    public String langCode;
    public boolean selected = false;

    public String getId() {
        return langCode;
    }

    public LangModel(String code, String languageName) {
        langCode = code;
        langDisplayName = languageName;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: display name, code, then
     * selected as one byte, where any nonzero value means true.
     */
    protected LangModel(Parcel in) {
        langDisplayName = in.readString();
        langCode = in.readString();
        selected = (in.readByte() != 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(langDisplayName);
        dest.writeString(langCode);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<LangModel> CREATOR = new Creator<LangModel>() {
        @Override
        public LangModel createFromParcel(Parcel in) {
            return new LangModel(in);
        }

        @Override
        public LangModel[] newArray(int size) {
            return new LangModel[size];
        }
    };
}
