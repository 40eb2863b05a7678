package com.lorrorex.dns.ht.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lorrorex.dns.ht.CrashAwareApplication;

import java.util.UUID;

/**
 * Facts about the handheld, shown by AboutActivity; getUniqueId is the device's registration key
 * (MbDevice.DeviceId) at login.
 */
public class DeviceUtils {
	static final String PREFERENCES = "com.lorrorex.dns.ht.util.DeviceUtils";
	static final String KEY_UNIQUEID = "uniqueid";

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	/**
	 * Name of the mobile network operator the device is registered on; "" without a SIM or network.
	 */
	public static String getCarrier() {
		Context context = CrashAwareApplication.getContext();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}

	public static String getRealease() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Settings.Secure.ANDROID_ID: stays the same for the device (and, from Android 8, for this app's
	 * signing key) until a factory reset. Where the system gives none (some devices, Robolectric), a
	 * random UUID is made once and kept in the preferences "com.lorrorex.dns.ht.util.DeviceUtils",
	 * key "uniqueid".
	 */
	public static String getUniqueId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		id = preferences.getString(KEY_UNIQUEID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString(KEY_UNIQUEID, id).commit();
		}
		return id;
	}
}
