package com.solvalia.lib;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity the script engine runs in. The static entry points reach it through getContext(),
 * post UI work with runUiThread and send replies to the scripts with runOnEngineThread.
 */
public class Fs_Application extends Activity {

	private static Fs_Application instance;

	// The engine's own thread: script callbacks run here, one after another.
	private static final ExecutorService engineThread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "engine");
		t.setDaemon(true);
		return t;
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public static Activity getContext() {
		return instance;
	}

	public static void runUiThread(Runnable r) {
		instance.runOnUiThread(r);
	}

	public static void runOnEngineThread(Runnable r) {
		engineThread.execute(r);
	}
}
