/*
 * Holds phone identifiers read from the TelephonyManager and stores registration data in encrypted
 * form. The constructor reads phone state at once, and refreshPhoneStateData can be called again
 * later. writeDataToExtStorage turns a RegistrationData into JSON, encrypts it with the configured
 * key and a random salt, and stores the Base64 text through SharedPreferencesManager.
 * readDataFromExtStorage fetches that text, decrypts it with the same key, and hands the handler
 * both a JSONObject and a RegistrationData parsed from it.
 */
package com.telnolia.tv.legacy;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.gson.a;
import com.telnolia.tv.core.config.GlobalConstants;
import com.telnolia.tv.core.utils.SharedPreferencesManager;
import com.talladex.shared.features.videochat.data.RegistrationData;
import com.talladex.shared.features.videochat.model.ReadLocalStorageHandler;

import java.security.MessageDigest;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.ExceptionReporter;
import unnamed.StringCipher;
import unnamed.ByteArrays;
import unnamed.SelfPermissions;
import unnamed.JsonParserOptions;

public class UserPhoneState {
    public String imei;
    public String pn;
    public String simCountryIso;
    private SharedPreferencesManager sharedPreferencesManager;

    public UserPhoneState(Context mContext) {
        this.sharedPreferencesManager = new SharedPreferencesManager(mContext);
        refreshPhoneStateData(mContext);
    }

    public void refreshPhoneStateData(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        try {
            // When the check returns anything other than 0, the method returns without reading, so
            // the fields keep earlier values, which is null after the first construction.
            if (SelfPermissions.check(context, "android.permission.READ_PHONE_STATE") != 0) {
                return;
            }
            this.simCountryIso = tm.getSimCountryIso().toUpperCase();
            this.pn = tm.getLine1Number();
            this.imei = tm.getDeviceId();
        } catch (Exception e) {
            AppLogger.root.error("telephonyManager: error", new Object[0]);
        }
    }

    /**
     * A failed put is reported and that key is left out; building the JSON carries on instead of
     * aborting.
     */
    private static void jsonPut(JSONObject jsonObj, String name, Object value) {
        try {
            jsonObj.put(name, value);
        } catch (JSONException e) {
            ExceptionReporter.report(e);
        }
    }

    public void writeDataToExtStorage(RegistrationData regData) {
        JSONObject regDataOutput = new JSONObject();
        jsonPut(regDataOutput, "UserId", regData.getUserId());
        jsonPut(regDataOutput, "Hmac", regData.getHmac());
        jsonPut(regDataOutput, "InitalAddr", regData.getInitalAddr());
        jsonPut(regDataOutput, "CreatedAt", regData.getCreatedAt());
        String plaintext = regDataOutput.toString();
        String rc4Key = GlobalConstants.Companion.getEncryption().getRc4Key();
        String out = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] pass = rc4Key.getBytes("UTF-8");
            byte[] data = plaintext.getBytes("UTF-8");
            byte[] salt = new byte[8];
            new SecureRandom().nextBytes(salt);
            // Key material is derived from the password and a random salt; output is "Salted__" + salt + ciphertext
            byte[] saltPass = ByteArrays.concat(pass, salt);
            // An MD5 digest is 16 bytes, so key is 16 bytes and keyAndIV is 32 bytes.
            byte[] key = md5.digest(saltPass);
            byte[] keyAndIV = ByteArrays.concat(key, md5.digest(ByteArrays.concat(key, saltPass)));
            byte[] output = new StringCipher(keyAndIV).encrypt(data);
            // The stored form is 8 bytes of "Salted__", then 8 bytes of salt, then the ciphertext.
            byte[] result = ByteArrays.concat("Salted__".getBytes("UTF-8"), salt, output);
            // Flag 2 is Base64.NO_WRAP, so the encoded string contains no line breaks.
            byte[] base64 = Base64.encode(result, 2);
            out = new String(base64, "UTF-8");
        } catch (Exception e) {
            AppLogger.root.error(String.valueOf(e), new Object[0]);
        }
        // If encryption threw, out is still null and null is what gets stored.
        this.sharedPreferencesManager.storeEncryptedLobbyLoginDataString(out);
    }

    public void readDataFromExtStorage(ReadLocalStorageHandler handler) {
        RegistrationData regData = null;
        JSONObject regDataJson = null;
        try {
            String out = this.sharedPreferencesManager.fetchEncryptedLobbyLoginDataString();
            String rc4Key = GlobalConstants.Companion.getEncryption().getRc4Key();
            // Decryption only works with the same key that writeDataToExtStorage used.
            String decrypted = StringCipher.decrypt(out, rc4Key);
            regDataJson = new JSONObject(decrypted);
            JsonParserOptions gsonBuilder = new JsonParserOptions();
            gsonBuilder.strict = false;
            regData = (RegistrationData) new a(gsonBuilder).c(RegistrationData.class, decrypted);
        } catch (Exception e) {
        }
        // The handler is called exactly once. Any failure leaves a value null, so if the JSON
        // parses but the RegistrationData parse throws, it receives a null regData with a non-null
        // regDataJson.
        handler.result(regData, regDataJson);
    }
}
