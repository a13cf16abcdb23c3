/*
 * Holds the user search request body, serialized under its JsonName keys. It is filled either
 * through the full constructor or by starting from the no-argument defaults and applying setters.
 * Lombok generates the getters for the whole class, while every setter except language's is
 * written out by hand.
 */
package com.chat.api.data.model.requests;

import com.chat.api.domain.model.SocialNetworkSex;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import com.google.gson.annotations.SerializedName;

@Getter
public final class UsersSearchRequestApiModel {

    @SerializedName("offset") private int offset;
    @SerializedName("limit") private int limit;
    @SerializedName("osmId") private String osmId;
    @SerializedName("maxAge") private int maxAge;
    @SerializedName("minAge") private int minAge;
    @SerializedName("name") private String name;
    @SerializedName("sex") private String sex;
    /**
     * Lombok's NonNull on the constructor parameter makes the constructor throw
     * NullPointerException when country is null.
     */
    @SerializedName("country") @NonNull private String country;
    /**
     * language is the only field whose setter Lombok generates, and it starts as null from the
     * no-argument constructor.
     */
    @Setter @SerializedName("language") private String language;

    /**
     * Defaults: offset, limit and both ages are zero; osmId, name and language are null; sex is
     * the string of SocialNetworkSex.UNDEFINED; country is empty so the NonNull check passes.
     */
    public UsersSearchRequestApiModel() {
        this(
                0,
                0,
                null,
                0,
                0,
                null,
                SocialNetworkSex.UNDEFINED.getString(),
                "",
                null
        );
    }

    /**
     * Assigns every field exactly as given; only country is checked for null.
     */
    public UsersSearchRequestApiModel(
            int offset,
            int limit,
            String osmId,
            int maxAge,
            int minAge,
            String name,
            String sex,
            @NonNull String country,
            String language
    ) {
        this.offset = offset;
        this.limit = limit;
        this.osmId = osmId;
        this.maxAge = maxAge;
        this.minAge = minAge;
        this.name = name;
        this.sex = sex;
        this.country = country;
        this.language = language;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOsmId(String osmId) {
        this.osmId = osmId;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
