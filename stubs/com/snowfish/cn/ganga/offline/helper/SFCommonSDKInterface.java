// Stand-in for the Snowfish offline billing SDK (not served by any registry): pay answers unpaid (failed) unless a test's own call set paidForTest.
package com.snowfish.cn.ganga.offline.helper;

import android.app.Activity;
import android.util.Log;

public final class SFCommonSDKInterface {
	/** The pay code of the last pay call. */
	public static String lastPayCode;
	private static boolean paidForTest;

	/** Test-only: make pay answer paid (true) or unpaid (false, the default). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static void onInit(Activity activity) {
		Log.i("SFCommonSDKInterface", "onInit (stand-in)");
	}

	public static void pay(Activity activity, String payCode, SFIPayResultListener listener) {
		lastPayCode = payCode;
		if (paidForTest) {
			listener.onSuccess(payCode);
		} else {
			listener.onFailed("no billing (stand-in)");
		}
	}

	public static void onExit(Activity activity, SFGameExitListener listener) {
		listener.onGameExit(true);
	}

	public static boolean isMusicEnabled(Activity activity) {
		return true;
	}
}
