/*
 * Contract for a payment backend: init it with the activity, then ask it to pay for a code.
 */
package com.solvalia.pay;

import android.app.Activity;

public interface F_PayInterface {
	/** Returns false when this implementation does not handle the pay code. */
	boolean doPayAction(Activity activity, String param, F_PayCallback callback);

	void init(Activity activity);
}
