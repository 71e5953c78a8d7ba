// Stand-in for the TalkingData game analytics SDK (not served by any registry): logs only.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class TalkingDataGA {
	public static void init(Context context, String appId, String channel) {
		Log.i("TalkingDataGA", "init " + appId + " " + channel);
	}

	public static String getDeviceId(Context context) {
		// A fixed value in this stub, unlike TalkingData, which returns an ID of its own for each
		// device.
		return "local";
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}
}
