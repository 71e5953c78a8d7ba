/*
 * Lets the user choose a new portrait from the camera or the gallery through a dialog.
 * showPhotoDilog parses a JSON string holding url, uid and sid, stores them in public static
 * fields, then shows the dialog on the UI thread. The choices start activities for result, so the
 * outcome reaches the activity's onActivityResult under request code 999 for the camera or 112 for
 * the gallery.
 */
package com.solvalia.ext;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.solvalia.lib.Fs_Application;
import com.solvalia.photo.AlterPortraitDialog;
import com.solvalia.photo.CameraActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class F_PhotoExt {
	public static String m_uid = null;
	public static String m_sid = null;
	public static String m_url = null;
	public static void showPhotoDialog(final Activity ctx)
	{
		final AlterPortraitDialog dialog=new AlterPortraitDialog(ctx);    
		// Touching outside the dialog doesn't close it; only the negative button or one of the two
		// choices dismisses it.
		dialog.setCanceledOnTouchOutside(false);   
		dialog.setOnNegativeListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnOpenCameraListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(ctx,CameraActivity.class);				
				intent.putExtra("needCut", true);
				ctx.startActivityForResult( intent , 999);		
				dialog.dismiss();					
			}
		});

		dialog.setOnOpenPhotoListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The gallery is offered only when external storage is mounted; otherwise a short
				// toast says that no storage card is installed.
				if (F_GameExt.checkSDCard()) {
					Intent intent= new Intent(); 
					intent.setAction("android.intent.action.GET_CONTENT"); 
					intent.addCategory("android.intent.category.OPENABLE"); 
					intent.setType("image/*");
					//crop为true是设置在开启的intent中设置显示的view可以剪裁 
					intent.putExtra("crop", "true");
					//aspectX,aspectY是宽高的比例 
					intent.putExtra("aspectX", 220);
					intent.putExtra("aspectY", 220);
					//outputX,outputY是剪裁图片的宽高 
					intent.putExtra("outputX", 220);
					intent.putExtra("outputY",220);
					intent.putExtra("scale", true); 
					// return-data asks the picker to put the cropped image in the result intent
					// instead of a file.
					intent.putExtra("return-data", true);
					ctx.startActivityForResult(intent, 112);
					dialog.dismiss();
				} else {
					Toast.makeText(ctx, "你的设备未安装存储卡！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialog.show();
	}
	
	/**
	 * getString throws on a missing key, so the fields read after it stay null. For example, JSON
	 * without uid sets url but leaves uid and sid null; the dialog is still shown.
	 */
	public static void showPhotoDilog(String value)
	{
		String url = null;
		String uid = null,sid =null;
		try {
			JSONObject obj = new JSONObject(value);
			url = obj.getString("url");
			uid = obj.getString("uid");
			sid = obj.getString("sid");

		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		m_uid = uid;
		m_sid = sid;
		m_url = url;
		
		Fs_Application.runUiThread( new Runnable() 
		{
			@Override
			public void run() 
			{
				// Fs_Application.getContext() is passed as an Activity, because
				// startActivityForResult needs one.
				showPhotoDialog(Fs_Application.getContext());
			}
		});
		

	}
}
