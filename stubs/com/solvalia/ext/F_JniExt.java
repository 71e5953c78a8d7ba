// Stand-in for the script engine's native bridge, which calls a global function of its Lua scripts (the engine is not here).
package com.solvalia.ext;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class F_JniExt {
	/** Every call, as "fn(id, param)", in the order made. */
	public static final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();

	public static void callLuaGobalFunction(String fn, int id, String param) {
		String call = fn + "(" + id + ", " + param + ")";
		System.out.println("script <- " + call);
		calls.add(call);
	}
}
