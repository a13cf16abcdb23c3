/*
 * Holds one ban record as a Jackson bean whose getters and setters are bound to capitalized JSON
 * keys such as "BanId", "Reason", "Quote" and "ExpiresAt". Every field starts with a non-null
 * default, so a record missing keys still gives zeros, empty strings and country "0". The numeric
 * setters take a boxed Long and store it in a primitive long field.
 */
package com.model.banModel;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.model.commonModels.SexModel;

import telnolia.tv.R;

public class BanModel {

    private long reason = 0;
    private String picture = "";

    private long userIDBanNum = 0;
    private long imBanNum = 0;
    private String quote = "";
    private String expiresAt = "";
    private long duration = 0;

    private long banID = 0;
    /**
     * Defaults to the string "0" rather than an empty string.
     */
    private String country = "0";
    /**
     * Starts as type 0 with the male avatar drawable, the same values as SexModel.MALE but in a
     * separate instance for each ban.
     */
    public SexModel sexModel = new SexModel(0, R.drawable.ic_avatar_male);
    public boolean isLargeScreen = false;

    @JsonProperty("BanId")
    public long getBanID() {
        return banID;
    }

    @JsonProperty("BanId")
    public void setBanID(Long banID) {
        this.banID = banID;
    }

    @JsonProperty("Country")
    public String getCountry() {
        return country;
    }

    @JsonProperty("Country")
    public void setCountry(String country) {
        this.country = country;
    }


    @JsonProperty("Reason")
    public long getReason() {
        return reason;
    }

    @JsonProperty("Reason")
    public void setReason(Long reason) {
        this.reason = reason;
    }

    @JsonProperty("Picture")
    public String getPicture() {
        return picture;
    }

    @JsonProperty("Picture")
    public void setPicture(String picture) {
        this.picture = picture;
    }

    @JsonProperty("Quote")
    public String getQuote() {
        return quote;
    }

    @JsonProperty("Quote")
    public void setQuote(String quote) {
        this.quote = quote;
    }

    @JsonProperty("ExpiresAt")
    public String getExpiresAt() {
        return expiresAt;
    }

    @JsonProperty("ExpiresAt")
    public void setExpiresAt(String expiresAt) {
        this.expiresAt = expiresAt;
    }

    @JsonProperty("Duration")
    public long getDuration() {
        return duration;
    }

    @JsonProperty("Duration")
    public void setDuration(Long duration) {
        this.duration = duration;
    }
}
