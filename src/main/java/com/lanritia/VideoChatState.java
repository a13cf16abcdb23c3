/*
 * Mutable per-chat state whose public fields start from defaults: ALL_COUNTRIES for every country,
 * MALE for the sex and fresh model objects, so only the base64 preview starts null. getCountries
 * reads three of the country fields into one array.
 */
package com.lanritia;

import androidx.compose.runtime.internal.StabilityInferred;

import com.model.commonModels.InterlocutorModel;
import com.model.commonModels.OriginModel;
import com.model.commonModels.SexModel;
import com.model.uimodels.countryModel.CountryModel;
import com.model.commonModels.TranslationStateModel;

import org.json.JSONObject;

@StabilityInferred(parameters = 0)
public final class VideoChatState {
    public static final int $stable = 8;

    public JSONObject dialogData = new JSONObject();

    public CountryModel connectedUserCountry = CountryModel.ALL_COUNTRIES;
    public CountryModel selectedCountry = CountryModel.ALL_COUNTRIES;
    public CountryModel loginCountry = CountryModel.ALL_COUNTRIES;
    public InterlocutorModel interlocutor = new InterlocutorModel();
    public SexModel sexModel = SexModel.MALE;
    public CountryModel chatServerUserCountry = CountryModel.ALL_COUNTRIES;
    public OriginModel originModel = new OriginModel();
    /**
     * Stays null until a caller assigns a captured preview.
     */
    public String lastCapturedPreviewInBase64;
    public TranslationStateModel translationStateModel = new TranslationStateModel();

    public VideoChatState() {
    }

    /**
     * Returns codes in the fixed order selected, chat server, login. connectedUserCountry is left
     * out, and any of the three fields set to null makes this throw.
     */
    public String[] getCountries() {
        return new String[]{
                selectedCountry.getCountryCode(),
                chatServerUserCountry.getCountryCode(),
                loginCountry.getCountryCode()
        };
    }
}
