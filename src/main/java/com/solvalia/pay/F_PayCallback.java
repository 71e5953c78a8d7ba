/*
 * Outcome callbacks for a payment, each carrying the result string.
 */
package com.solvalia.pay;

public interface F_PayCallback {
	void payCancel(String retParam);

	void payError(String retParam);

	void payFailed(String retParam);

	void paySuccess(String retParam);
}
