/*
 * Runs one Task's request on a background thread and reports the outcome through
 * IUrlRequestCallBack on the UI thread. doInBackground picks the multipart post or postByString
 * according to the task's flag, then records the error code and the response. onPostExecute frees
 * the task id in HttpUtil's map and chooses the callback to call.
 */
package com.solvalia.http;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

/**
 *@Description:  http请求后台执行类
 */
class HttpRequestAsyncTask extends AsyncTask<String, Integer, Task> {

	private Activity activity;
	private Task taskResult;
	private IUrlRequestCallBack callback;

	public HttpRequestAsyncTask(Task taskResult, IUrlRequestCallBack callback) {
		super();
		this.taskResult = taskResult;
		this.callback = callback;

	}

	public HttpRequestAsyncTask(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Task doInBackground(String... url) {

		String response = null;
		if (taskResult.isMultipart()) {
			try {

				response = CustomerHttpClient.post(taskResult.getmTaskUrl(), taskResult.getmTaskParams(), taskResult.getmFileBytes());
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("mylog", "------------------exception:   " + e);
				response = null;
			}
		} else {
			response = CustomerHttpClient.postByString(taskResult);
		}

		// A null or empty response sets code 2; this replaces a code 3 from postByString and also
		// covers the empty string that post returns for a status other than 200.
		if (TextUtils.isEmpty(response)) {
			taskResult.setmTaskHashException(2);
		} else {
			taskResult.setmTaskHashException(0);
			taskResult.setReponseData(response);
		}
		return taskResult;

	}

	protected Context getActivity() {
		return activity;
	}

	@Override
	protected void onPostExecute(Task task) {
		
		// task map keys are the task id as a string
		HttpUtil.getTaskMap().remove(String.valueOf(task.getmTaskId()));
		
		// Removing the id first lets the same id be submitted again, even when there is no
		// callback.
		if (callback != null) {
			if(taskResult.getmTaskHashException()!=0){
				callback.urlRequestException(task);
			}else {
				callback.urlRequestEnd(task);
			}
		}

	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground starts.
		if (callback != null) {
			callback.urlRequestStart(taskResult);
		}
	}
}
