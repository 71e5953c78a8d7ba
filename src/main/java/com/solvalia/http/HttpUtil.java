/*
 * Starts background requests for tasks and ignores a task whose id is already running. Running ids
 * live in a static map that HttpRequestAsyncTask clears on completion. getInstance must run first,
 * because it also creates the map.
 */
package com.solvalia.http;

import android.widget.Toast;

import com.solvalia.util.PhoneUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

	private static HttpUtil instance;

	// 当前运行的task
	private static Map<String, Object> taskMap;

	/**
	 * 获取Singleton实例
	 * 
	 * @return
	 */
	public static HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		if (taskMap == null) {
			taskMap = new HashMap<String, Object>();
		}
		return instance;
	}

	/**
	 * 获取当前运行的taskmap
	 * 
	 * @return
	 */
	public static Map<String, Object> getTaskMap() {
		return taskMap;
	}

	/**
	 * 执行提交任务
	 * 
	 * @param task
	 * @param callback
	 *            ，不需要回调的调用方，值为：null
	 */
	public void doPostTask(Task task, IUrlRequestCallBack callback) {
		// With no network, this shows a toast and returns without calling any callback; the check
		// is skipped when the context is null.
		if(task.getContext()!=null){
			boolean isNetWork = PhoneUtil.checkNet(task.getContext());

			if (isNetWork == false) {

				Toast.makeText(task.getContext(), "网络未连接", Toast.LENGTH_LONG).show();
				return;
			}
		}
		
		// 事务不重复提交
		if (!taskMap.containsKey(String.valueOf(task.getmTaskId()))) {
			
			// The id is registered before the async task starts, so a second submit with the same
			// id in the meantime is dropped.
			taskMap.put(String.valueOf(task.getmTaskId()), task.getmTaskId());
			new HttpRequestAsyncTask(task, callback).execute(task
					.getmTaskUrl());
		}
	}
}
