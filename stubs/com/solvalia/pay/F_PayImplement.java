// Stand-in for the pay implementation that the host program hands to F_PayExt.setPayImplement (the host is not here):
// it gives every pay code to the billing stand-in and passes billing's answer on, so it answers unpaid unless a test set it paid.
package com.solvalia.pay;

import android.app.Activity;

import com.snowfish.cn.ganga.offline.helper.SFCommonSDKInterface;
import com.snowfish.cn.ganga.offline.helper.SFIPayResultListener;

public class F_PayImplement implements F_PayInterface {
	public boolean doPayAction(Activity activity, String param, final F_PayCallback callback) {
		SFCommonSDKInterface.pay(activity, param, new SFIPayResultListener() {
			public void onSuccess(String s) {
				callback.paySuccess(s);
			}

			public void onFailed(String s) {
				callback.payFailed(s);
			}

			public void onCanceled(String s) {
				callback.payCancel(s);
			}
		});
		return true;
	}

	public void init(Activity activity) {
		SFCommonSDKInterface.onInit(activity);
	}
}
