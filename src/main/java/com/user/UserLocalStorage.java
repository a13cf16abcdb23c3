package com.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.Constants;
import com.model.commonModels.UserData;
import com.utils.BitUtils;
import com.utils.FileUtils;
import com.utils.RC4;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLocalStorage {
    public String imei;
    public String pn;


    private String TAG = "ometvlog";
    private  static int jsonFilesWritten = 0;
    private  static int jsonFilesModified = 0;
    private static ArrayList<String> files = new ArrayList<>();
    public Activity activity;
    private boolean isFilesNotWritten = false;

    private static void jsonPut(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public UserLocalStorage(Activity activity) {
        this.activity = activity;
        createSystemFilesList();
    }

    public void readDataFromExtStorage(ReadLocalStorageHandler rsh) {

        boolean isFilesNotRead = false;
        String decriptedString = null;
        Boolean
                is_data = false;

        String envPath = FileUtils.getEnvPath(activity);
        for (int i = 0; i < files.size(); i++) {

            try {
                StringBuilder content = FileUtils.readFile(envPath + files.get(i) + "/data", Constants.ut8, activity);

                if (content != null) {
                    String decrypted = RC4.
                            decryptData(content.toString(), Constants.rc4Key);
                    if (decrypted != null) {
                        // Keep the last successfully decrypted copy
                        decriptedString = decrypted;
                        jsonFilesModified = BitUtils.setBit(jsonFilesModified, files.size() - 1 - i, false);
                    } else {
                        isFilesNotRead = true;
                        jsonFilesModified = BitUtils.setBit(jsonFilesModified, files.size() - 1 - i, true);
                    }

                } else {
                    isFilesNotRead = true;
                }

            } catch (Exception e) {
                e.toString();
                break;
            }
        }

        JSONObject jo = null;
        UserData userData = null;
        if (decriptedString != null) {
            try {
                jo = new JSONObject(decriptedString);

                userData = UserConverter.fromJsonString(decriptedString);
                is_data = true;
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        rsh.result(userData,
                jo, jsonFilesModified, is_data, isFilesNotRead);
    }

    public void writeDataToExtStorage(UserData user, WriteLocalStorageHandler wsh) {

        boolean isJsonWritten = false;
        String envPath = FileUtils.getEnvPath(activity);
        if (user.getUserID().equals("")) {

            boolean fileIsValid = FileUtils.writeFile(envPath + files.get(0) + "/data", "test", activity, false, false);

            wsh.result(user, null, jsonFilesWritten, fileIsValid, false);
            return;
        }

        JSONObject jo = new JSONObject();
        jsonPut(jo, "UserId", user.getUserID());
        jsonPut(jo, "Hmac", user.getHmac());
        jsonPut(jo, "InitalAddr", user.getInitalAddr());
        jsonPut(jo, "CreatedAt", user.getCreatedAt());

        int countFilesWriting = 0;
        for (int i = 0; i < files.size(); i++) {

            String encryptedString = RC4.encryptData(jo.toString(), Constants.rc4Key);
            Boolean fileIsValid = FileUtils.writeFile(envPath + files.get(i).toString() + "/data", encryptedString, activity, false, true);

            try {

                jsonFilesWritten = BitUtils.setBit(jsonFilesWritten, files.size() - 1 - i, !fileIsValid);
            } catch (Exception e) {

                e.printStackTrace();
            }

            if (i == 0) {
                isJsonWritten = fileIsValid;
            }
            if (!fileIsValid)
                countFilesWriting++;
            if (isJsonWritten) {
                isJsonWritten = fileIsValid;
            }
        }

        if (countFilesWriting == files.size()) {
            isFilesNotWritten = true;
        }

        wsh.result(user, jo, jsonFilesWritten, isJsonWritten, isFilesNotWritten);
    }


    private void createSystemFilesList() {

        if (files != null) {
            files.clear();
            files = null;
        }
        files = new ArrayList<>(Arrays.asList(".appsCache", ".sys", "._sysCache", ".apps", "DCIM"));

        TelephonyManager telephonyManager = (TelephonyManager) this.activity.getSystemService(
                Context.TELEPHONY_SERVICE);
        try {
            String android_id = Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (android_id != null) {
                if (!android_id.equals("")) {
                    files.add(android_id);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "android_id: error");
        }

        try {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            imei = telephonyManager.getDeviceId();
            if (imei != null) {
                if (!imei.equals("")) {
                    files.add(imei);
                }
            }
            pn = telephonyManager.getLine1Number();

        } catch (Exception e) {
            Log.e(TAG, "telephonyManager: error");
        }
    }

    public void updateFSData() {
        createSystemFilesList();

    }

}
