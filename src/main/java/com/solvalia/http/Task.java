/*
 * Holds one request's URL, form parameters, optional file bytes and multipart flag, and after the
 * request runs, its response text and error code. The codes set in this package are 0 for success,
 * 2 for an I/O failure or empty response, and 3 for a protocol error; the field starts at 0. The
 * task id, turned into a string, is its key in HttpUtil's running-task map, so tasks that share an
 * id cannot run at the same time. Each constructor chains to the (Context, id, url) form.
 */
package com.solvalia.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 *@Description:  http调用传递参数类
 * Carries one request's inputs and, after it runs, its response text and error code.
 */
public class Task {
	private Context context;
	//事务id
	private int mTaskId;
	private String mTaskUrl;
	private Map<String, Object> mTaskParams;
	private String m_reponseData;
	//发生异常
	private int mTaskHashException;
	//是否文件上传操作
	private boolean isMultipart = false;
	//上传文件字节资料 fileBytes
	private HashMap<String, byte[]> mFileBytes;
	
	/**
	 * Defaults to 1.
	 */
	private int showDialog = 1;//默认显示窗口
	
	/**
	 * Defaults to -1 until setRet is called.
	 */
	private int ret = -1;
	
	private String msg;

	/**
	 * Only this constructor sets file bytes and the multipart flag; the activity is stored as the
	 * task's context.
	 */
	public Task(Activity activity, int taskId, String taskUrl, HashMap params, HashMap<String, byte[]> mFileBytes, boolean isMultipart) {
		this(activity, taskId, taskUrl);
		mTaskParams = params;
		this.mFileBytes = mFileBytes;
		this.isMultipart = isMultipart;
		Log.i("mylog", "taskinit.........................url......................$$$$$$:  " + taskUrl);
		Log.i("mylog", "taskinit ------------------------multipart......................$$$$$$:  " + isMultipart);

	}

	/**
	 * Parameters stay null here, so postByString sends no form body.
	 */
	public Task(Context context, int taskId, String taskUrl) {
		super();
		this.context = context;
		this.mTaskId = taskId;
		this.mTaskUrl = taskUrl;
	}


	public Task(Context context, int taskId, String taskUrl,
			Map<String, Object> mTaskParams) {
		this(context,taskId,taskUrl);
		this.mTaskParams = mTaskParams;
	}
	/**
	 * Same as the parameter constructor but also overrides the default showDialog value of 1.
	 */
	public Task(Context context, int taskId, String taskUrl,
			Map<String, Object> mTaskParams,int showDialog) {
		this(context,taskId,taskUrl);
		this.mTaskParams = mTaskParams;
		this.showDialog = showDialog;
	}
	
	
	public Context getContext() {
		return context;
	}

	public String getMsg() {
		return msg;
	}

	public String getReponseData() {
		return m_reponseData;
	}

	public int getRet() {
		return ret;
	}

	public int getShowDialog() {
		return showDialog;
	}

	public HashMap<String, byte[]> getmFileBytes() {
		return mFileBytes;
	}

	public int getmTaskHashException() {
		return mTaskHashException;
	}

	public int getmTaskId() {
		return mTaskId;
	}

	public Map<String, Object> getmTaskParams() {
		return mTaskParams;
	}

	public String getmTaskUrl() {
		return mTaskUrl;
	}

	public boolean isMultipart() {
		return isMultipart;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setMultipart(boolean isMultipart) {
		this.isMultipart = isMultipart;
	}

	public void setReponseData(String s) {
		m_reponseData = s;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setShowDialog(int showDialog) {
		this.showDialog = showDialog;
	}

	public void setmFileBytes(HashMap<String, byte[]> mFileBytes) {
		this.mFileBytes = mFileBytes;
	}

	public void setmTaskHashException(int mTaskHashException) {
		this.mTaskHashException = mTaskHashException;
	}



	public void setmTaskId(int mTaskId) {
		this.mTaskId = mTaskId;
	}

	/**
	 * Takes a HashMap even though the field and its getter use the Map type.
	 */
	public void setmTaskParams(HashMap<String, Object> mTaskParams) {
		this.mTaskParams = mTaskParams;
	}

	public void setmTaskUrl(String mTaskUrl) {
		this.mTaskUrl = mTaskUrl;
	}


}
