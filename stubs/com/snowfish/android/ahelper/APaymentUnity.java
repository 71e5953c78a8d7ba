// Stand-in for the Snowfish payment helper's user id (not served by any registry).
package com.snowfish.android.ahelper;

import android.content.Context;

public final class APaymentUnity {
	public static long getUserId(Context context) {
		return 0L;
	}
}
