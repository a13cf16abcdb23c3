/*
 * Holds the device's SIM country, line number and device ID read from TelephonyManager, and saves
 * or loads RC4-encrypted registration data as a string through SharedPreferencesManager.
 */
package com.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.lanritia.RegistrationData;
import com.utils.RC4;
import com.utils.SharedPreferencesManager;

import logging.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class UserPhoneState {
    /**
     * Reads the telephony fields right away; they stay null when READ_PHONE_STATE is not granted.
     */
    @SuppressLint("MissingPermission")
    public UserPhoneState(Context context) {
        super();
        this.sharedPreferencesManager = new SharedPreferencesManager(context);
        this.refreshPhoneStateData(context);
    }

    public void refreshPhoneStateData(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService("phone");

        try {
            // Without the permission, this returns early and leaves the fields at their previous
            // values. An exception from a read is only logged, and fields set before it keep their
            // new values. For example, if getLine1Number throws, simCountryIso is updated but pn
            // and imei are not.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            this.simCountryIso = telManager.getSimCountryIso().toUpperCase(Locale.ROOT);
            this.pn = telManager.getLine1Number();

            this.imei = telManager.getDeviceId();

        } catch (Exception exception) {
            AppLogger.logger.log("telephonyManager: error");
        }

    }

    /**
     * The same decrypted text is parsed twice, as a raw JSONObject and as RegistrationData via
     * Gson. Any failure is swallowed and the callback still runs once with whatever was built:
     * both values are null if JSON parsing fails, or only the RegistrationData is null if Gson
     * fails.
     */
    public void readDataFromExtStorage(java.util.function.BiConsumer<RegistrationData, JSONObject> callback) {
        RegistrationData residedRegistrationData = null;
        JSONObject storageData = null;

        try {
            String encryptedInfo = sharedPreferencesManager.fetchEncryptedLobbyLoginDataString();


            String decryptedInfo = RC4.decryptData(encryptedInfo, "RC4_KEY_PLACEHOLDER");

            storageData = new JSONObject(decryptedInfo);
            residedRegistrationData = new GsonBuilder().disableHtmlEscaping().create().fromJson(decryptedInfo, RegistrationData.class);

        } catch (Exception ignored) {

        }

        callback.accept(residedRegistrationData, storageData);
    }

    /**
     * Stores four fields as JSON, then encrypts with the same key string that
     * readDataFromExtStorage decrypts with, so the two round-trip.
     */
    public void writeDataToExtStorage(RegistrationData registrationData) {
        JSONObject json = new JSONObject();
        jsonPut(json, "UserId", registrationData.getUserId());
        jsonPut(json, "Hmac", registrationData.getHmac());
        jsonPut(json, "InitalAddr", registrationData.getInitalAddr());
        jsonPut(json, "CreatedAt", registrationData.getCreatedAt());

        String rawData = json.toString();

        String encryptedData = RC4.encryptData(rawData, "RC4_KEY_PLACEHOLDER");
        sharedPreferencesManager.storeEncryptedLobbyLoginDataString(encryptedData);

    }

    /**
     * Rethrows JSONException unchecked, so a value JSONObject rejects stops writeDataToExtStorage
     * before anything is stored.
     */
    private static void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private SharedPreferencesManager sharedPreferencesManager;

    public String pn;

    public String simCountryIso;

    public String imei;
}
