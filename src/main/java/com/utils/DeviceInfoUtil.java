/*
 * Gathers device identity values from android.os.Build into a JSON object, produces an encoded
 * build fingerprint, and detects tablets by the physical screen diagonal. detectIsTablet stores
 * its answer in a static flag that checkIsTablet only reads, so checkIsTablet returns false until
 * detectIsTablet has run. Once the flag is set to true it is never cleared.
 */
package com.utils;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.Constants;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoUtil {

	private static boolean isTablet;
	
	public static JSONObject getDeviceInfo() {

		JSONObject obj = new JSONObject();

		// The outer catch swallows any exception, so callers get whatever keys were put before the
		// failure.
		try {
			String FINGERPRINT = Build.FINGERPRINT;
			String OS_VERSION = System.getProperty("os.version");
			String RELEASE = Build.VERSION.RELEASE;
			String DEVICE = Build.DEVICE;
			String MODEL = Build.MODEL;
			String PRODUCT = Build.PRODUCT;
			String BRAND = Build.BRAND;
			String DISPLAY = Build.DISPLAY;
			String SDK = String.valueOf(Build.VERSION.SDK_INT);
			String[] SUPPORTED_ABIS = {};

			// The "_SUPPORTED_ABIS" key is present only on API 21 and above, as one
			// comma-separated string such as "arm64-v8a, armeabi-v7a".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				SUPPORTED_ABIS = Build.SUPPORTED_ABIS;
				obj.put("_SUPPORTED_ABIS", TextUtils.join(", ", Arrays.asList(SUPPORTED_ABIS)));
			}
			String CPU_ABI = Build.CPU_ABI;
			String CPU_ABI2 = Build.CPU_ABI2;
			obj.put("_CPU_ABI", CPU_ABI);
			obj.put("_CPU_ABI2", CPU_ABI2);
			String HARDWARE = Build.HARDWARE;
			String ID = Build.ID;
			String MANUFACTURER = Build.MANUFACTURER;
			String SERIAL = "";
			// On API 26 and above, Build.getSerial can throw, for example without permission to
			// read phone state, and any failure leaves "_SERIAL" as an empty string.
			if (Build.VERSION.SDK_INT >= 26) {
				try {
					SERIAL = Build.getSerial();
				} catch (Exception e) {

				}
			} else {
				SERIAL = Build.SERIAL;
			}
			String USER = Build.USER;
			String HOST = Build.HOST;



		
			try {
				obj.put("_SDK", SDK);
				obj.put("_FINGERPRINT", FINGERPRINT);
				obj.put("_OSVERSION", OS_VERSION);
				obj.put("_RELEASE", RELEASE);
				obj.put("_DEVICE", DEVICE);
				obj.put("_MODEL", MODEL);
				obj.put("_PRODUCT", PRODUCT);
				obj.put("_BRAND", BRAND);
				obj.put("_DISPLAY", DISPLAY);
				obj.put("_ID", ID);
				obj.put("_HARDWARE", HARDWARE);
				obj.put("_MANUFACTURER", MANUFACTURER);
				obj.put("_SERIAL", SERIAL);
				obj.put("_USER", USER);
				obj.put("_HOST", HOST);


			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		return obj;
	}

	public static String getFingerprint() {
		// If hashing fails with either checked exception, the raw fingerprint is passed on to RC4
		// unhashed.
		String str_FINGERPRINT = Build.FINGERPRINT;

		try {
			str_FINGERPRINT = ByteUtils.SHA1(str_FINGERPRINT);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String encstr_FINGERPRINT  = RC4.encryptDataWithoutRandomSalt(str_FINGERPRINT, Constants.rc4KeyBadWords);

		return encstr_FINGERPRINT;
	}

	/**
	 * @return the isTablet
	 */
	public static boolean checkIsTablet() {
		return isTablet;
	}

	public static boolean detectIsTablet(Activity thisActivity) {
		Display display = thisActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Dividing pixels by dots per inch gives inches; for example, 1600×2560 px at 320 dpi is 5
		// × 8 inches, a diagonal of about 9.4.
		float widthInches = metrics.widthPixels / metrics.xdpi;
		float heightInches = metrics.heightPixels / metrics.ydpi;
		double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));

		// A 1080×1920 screen at 400 dpi measures about 2.7 × 4.8 inches, a diagonal near 5.5, so
		// the flag keeps its earlier value.
		if (diagonalInches >= 6.5){
			// 6.5inch device or bigger
			isTablet = true;
		}

		return isTablet;
	}

	private static final String[] EMPTY_STRING_LIST = new String[0];
}
