package com.platform.pclordxiayou.dialog;

/**
 * 对话框关闭后的回调接口
 */
public interface DialogCallback {
	/**
	 * 关闭对话框后执行的回调方法
	 */
	void onDismiss();
}
