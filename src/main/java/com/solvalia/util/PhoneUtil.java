/*
 * Static helpers that read system services for network connectivity and telephony identifiers.
 */
package com.solvalia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneUtil {
	/** True when a network is connected. */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/** Null when there is no telephony or the phone state may not be read. */
	public static PhoneInfoVo getPhoneInfoVo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return null;
		}
		// The identifier getters need phone-state permission. Without it they throw
		// SecurityException, and the whole snapshot is dropped rather than returned half filled.
		try {
			return new PhoneInfoVo(tm.getSubscriberId(), Build.MODEL, tm.getLine1Number(), tm.getDeviceId(), tm.getSimSerialNumber());
		} catch (SecurityException e) {
			return null;
		}
	}
}
