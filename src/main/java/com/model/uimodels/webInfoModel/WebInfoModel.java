/*
 * A Parcelable holder for a requested page and a header title, so both can be handed to another
 * component; either value may be null.
 */
package com.model.uimodels.webInfoModel;

import android.os.Parcel;
import android.os.Parcelable;

public class WebInfoModel implements Parcelable {
    public String requestPage;
    public String headerTtitle;

    public WebInfoModel() {
    }

    /**
     * Reads requestPage and then headerTtitle, the same order writeToParcel uses; swapping either
     * side mixes up the two values.
     */
    protected WebInfoModel(Parcel in) {
        requestPage = in.readString();
        headerTtitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestPage);
        dest.writeString(headerTtitle);
    }

    public static final Creator<WebInfoModel> CREATOR = new Creator<WebInfoModel>() {
        @Override
        public WebInfoModel createFromParcel(Parcel in) {
            return new WebInfoModel(in);
        }

        @Override
        public WebInfoModel[] newArray(int size) {
            return new WebInfoModel[size];
        }
    };
}
