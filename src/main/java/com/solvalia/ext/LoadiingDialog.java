/*
 * Loading dialog whose style "LoadingDialog" and layout "hz_loading_dialog" are looked up by name
 * at runtime through getIdentifier, so no generated resource ids are needed. A missing name gives
 * id 0.
 */
package com.solvalia.ext;

import android.app.Dialog;
import android.content.Context;

public class LoadiingDialog extends Dialog {
	private Context context = null;

	public LoadiingDialog(Context context) {
	super(context, findStyleByName(context, "LoadingDialog"));
	this.context = context;
	init();
	}

	public static int findStyleByName(Context context, String name) {
	return context.getResources().getIdentifier(name, "style",
	context.getPackageName());
	}

	private void init() {
	setContentView(findLayoutByName(context, "hz_loading_dialog"));
	}



	public int findLayoutByName(Context context, String name) {
	return context.getResources().getIdentifier(name, "layout",
	context.getPackageName());
	}
	}
