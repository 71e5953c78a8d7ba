// Stand-in for the Snowfish offline billing SDK's pay result callback (not served by any registry).
package com.snowfish.cn.ganga.offline.helper;

public abstract class SFIPayResultListener {
	public abstract void onSuccess(String s);

	public abstract void onFailed(String s);

	public abstract void onCanceled(String s);
}
