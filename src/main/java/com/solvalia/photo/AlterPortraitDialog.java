/*
 * Builds a picture-source dialog whose style, layout, background and view ids are all looked up by
 * name at runtime. Each constructor applies the style UpdateDialog and then calls setCustomView,
 * which inflates the layout once and caches its views in fields. The setters below only forward
 * text or click listeners to those cached views, so they work as soon as construction ends. The
 * dialog has no click handling of its own, so callers attach listeners for the cancel row, the
 * photo row and the camera row.
 */
package com.solvalia.photo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义对话框
 */
public class AlterPortraitDialog extends Dialog {
	private TextView alter_protrait_cancle_tv;
	private TextView dialog_title_tv;
	private LinearLayout protrait_cancle_layout;
	private LinearLayout mobile_photo_layout;
	private LinearLayout mobile_camera_layout;
	
	public AlterPortraitDialog(Context context, int theme) {
		super(context, context.getResources().getIdentifier("UpdateDialog",
				"style", context.getPackageName()));
		setCustomView();
	}

	public AlterPortraitDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, context.getResources().getIdentifier("UpdateDialog",
				"style", context.getPackageName()));
		this.setCancelable(cancelable);
		// setOnCancelListener accepts null, which leaves no listener to run when the dialog is
		// cancelled.
		this.setOnCancelListener(cancelListener);
		setCustomView();
	}

	public AlterPortraitDialog(Context context) {
		super(context, context.getResources().getIdentifier("UpdateDialog",
				"style", context.getPackageName()));
		setCustomView();
	}
	
	/**
	 * getIdentifier returns 0 for a name it cannot find, so the layout, the five ids and the
	 * drawable must all exist in the app's package.
	 */
	private void setCustomView() {
		// The layout is inflated with a null parent, so layout attributes on its root are not
		// applied until setContentView attaches the view.
		View mView  = LayoutInflater.from(getContext()).inflate(
				getContext().getResources().getIdentifier("hz_alter_portrait_dialog", "layout", getContext().getPackageName()),
				null);
		
		alter_protrait_cancle_tv = (TextView)mView.findViewById(getContext().getResources()
				.getIdentifier("alter_protrait_cancle_tv", "id", getContext().getPackageName()));
		
		dialog_title_tv = (TextView)mView.findViewById(getContext().getResources()
				.getIdentifier("dialog_title_tv", "id", getContext().getPackageName()));
		
		protrait_cancle_layout = (LinearLayout)mView.findViewById(getContext().getResources()
				.getIdentifier("protrait_cancle_layout", "id", getContext().getPackageName()));
		
		mobile_photo_layout = (LinearLayout)mView.findViewById(getContext().getResources()
				.getIdentifier("mobile_photo_layout", "id", getContext().getPackageName()));
		
		mobile_camera_layout = (LinearLayout)mView.findViewById(getContext().getResources()
				.getIdentifier("mobile_camera_layout", "id", getContext().getPackageName()));
		
		mView.setBackgroundResource(getContext().getResources()
				.getIdentifier("hz_bg_d_rect_border", "drawable", getContext().getPackageName()));
		
		super.setContentView(mView);
 	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
	
	/**
	 * Both title setters need the view built in the constructor; this form takes a string resource
	 * id.
	 */
	public void setDialogTitleText(int resId){
		dialog_title_tv.setText(resId);
	}
	
	public void setDialogTitleText(String title){
		dialog_title_tv.setText(title);
	}

	public void setNegativeText(String text) {
		alter_protrait_cancle_tv.setText(text);
	}

	/**
	 * Listeners go on whole row layouts, so a tap anywhere in a row counts, and the dialog never
	 * dismisses itself.
	 */
	public void setOnNegativeListener(View.OnClickListener listener) {
		protrait_cancle_layout.setOnClickListener(listener);
	}
	
	public void setOnOpenPhotoListener(View.OnClickListener listener) {
		mobile_photo_layout.setOnClickListener(listener);
	}
	
	public void setOnOpenCameraListener(View.OnClickListener listener) {
		mobile_camera_layout.setOnClickListener(listener);
	}

	public void setPositiveText(String text) {
		
	}
}
