/*
 * Jackson bean for a user record whose four string fields map to the keys "UserId", "CreatedAt",
 * "InitalAddr" and "Hmac". No field has a default, so a key absent from the JSON leaves its getter
 * returning null.
 */
package com.model.commonModels;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserData {

    private String userID;
    private String createdAt;
    private String initalAddr;
    /**
     * Stored as received; nothing here computes or checks it.
     */
    private String hmac;

    @JsonProperty("UserId")
    public String getUserID() {
        return userID;
    }

    @JsonProperty("UserId")
    public void setUserID(String userID) {
        this.userID = userID;
    }

    @JsonProperty("CreatedAt")
    public String getCreatedAt() {
        return createdAt;
    }

    @JsonProperty("CreatedAt")
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @JsonProperty("InitalAddr")
    public String getInitalAddr() {
        return initalAddr;
    }

    @JsonProperty("InitalAddr")
    public void setInitalAddr(String initalAddr) {
        this.initalAddr = initalAddr;
    }

    @JsonProperty("Hmac")
    public String getHmac() {
        return hmac;
    }

    @JsonProperty("Hmac")
    public void setHmac(String hmac) {
        this.hmac = hmac;
    }

}
