/*
 * Boxed Boolean flags for country-roll state, each starting false.
 */
package com.model.commonModels;

public class RollCountryModel {
    public Boolean preIsSelfCountry = false;
    public Boolean isSelfCountry = false;
    public Boolean isHideFilterButton = false;
    public Boolean isArabCountry = false;
}
