/*
 * Hosts the script engine and gives static code a way back into Android. onCreate stores the live
 * activity, which getContext returns and runUiThread posts through. runOnEngineThread queues work
 * on one background thread. onActivityResult turns a picked or shot portrait into a multipart
 * upload and shows a loading dialog while the post runs.
 */
package com.solvalia.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.solvalia.ext.F_PhotoExt;
import com.solvalia.ext.LoadiingDialog;
import com.solvalia.http.HttpUtil;
import com.solvalia.http.IUrlRequestCallBack;
import com.solvalia.http.Task;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity the script engine runs in. The static entry points reach it through getContext(),
 * post UI work with runUiThread and send replies to the scripts with runOnEngineThread.
 */
public class Fs_Application extends Activity {

	/**
	 * Set in onCreate and null until then. getContext and runUiThread rely on an activity having
	 * been created first.
	 */
	private static Fs_Application instance;

	// The engine's own thread: script callbacks run here, one after another.
	private static final ExecutorService engineThread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "engine");
		// A daemon thread, so a queued or running engine task does not keep the process alive.
		t.setDaemon(true);
		return t;
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	/**
	 * The portrait picked from the gallery (112: the cropped bitmap in "data") or shot with
	 * CameraActivity (999: the file at "path") goes up to F_PhotoExt.m_url as one multipart post,
	 * with the uid and sid given to showPhotoDilog. A cancelled pick or shot sends nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is checked before data is read, because data may be null on a cancelled
		// result. Request codes other than 112 and 999 belong to someone else.
		if (resultCode != RESULT_OK || (requestCode != 112 && requestCode != 999)) {
			return;
		}
		// Maps file name to bytes. It holds exactly one entry: avatar.png for a gallery pick, or
		// the shot's own file name.
		HashMap<String, byte[]> files = new HashMap<String, byte[]>();
		try {
			if (requestCode == 112) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.PNG, 100, png);
				files.put("avatar.png", png.toByteArray());
			} else {
				File shot = new File(data.getStringExtra("path"));
				// readFully fills exactly shot.length() bytes. If the file is shorter it throws
				// EOFException, an IOException, which ends the method with no upload.
				byte[] bytes = new byte[(int) shot.length()];
				DataInputStream in = new DataInputStream(new FileInputStream(shot));
				in.readFully(bytes);
				in.close();
				files.put(shot.getName(), bytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A failed read or encode means nothing is posted.
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", F_PhotoExt.m_uid);
		params.put("sid", F_PhotoExt.m_sid);
		// Created before the post so that all three callbacks show and dismiss the same dialog
		// instance.
		final LoadiingDialog loading = new LoadiingDialog(this);
		// The request code travels inside the Task along with the url, params and files. The
		// callbacks below only drive the loading dialog.
		HttpUtil.getInstance().doPostTask(new Task(this, requestCode, F_PhotoExt.m_url, params, files, true), new IUrlRequestCallBack() {
			public void urlRequestStart(Task task) {
				// The dialog appears only when the task reports 1. End and exception both dismiss
				// it either way.
				if (task.getShowDialog() == 1) {
					loading.show();
				}
			}

			public void urlRequestEnd(Task task) {
				loading.dismiss();
			}

			public void urlRequestException(Task task) {
				loading.dismiss();
			}
		});
	}

	public static Activity getContext() {
		return instance;
	}

	public static void runUiThread(Runnable r) {
		instance.runOnUiThread(r);
	}

	public static void runOnEngineThread(Runnable r) {
		// Every engine task goes to the one thread, so script callbacks never overlap and run in
		// the order they were posted.
		engineThread.execute(r);
	}
}
