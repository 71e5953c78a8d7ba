/*
 * Prints, rather than asserts, what each static entry returns when called in the order the scripts
 * use: queries, event reports, a payment, the portrait dialog and finishing. print writes the
 * outgoing call. reply lets the main looper run the work those calls posted, then waits for the
 * answer queued on F_JniExt.calls and discards it.
 */
package com.solvalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.snowfish.cn.ganga.offline.helper.SFCommonSDKInterface;
import com.solvalia.ext.F_GameExt;
import com.solvalia.ext.F_JniExt;
import com.solvalia.ext.F_PayExt;
import com.solvalia.ext.F_PhotoExt;
import com.solvalia.ext.F_TalkData;
import com.solvalia.lib.Fs_Application;
import com.solvalia.pay.F_PayImplement;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Example (not a test): does the script engine's part. It starts Fs_Application under Robolectric
 * and calls the static entries as the engine's scripts would; the scripts' replies are printed by
 * the F_JniExt stand-in as "script <- ...". Run: mvn -B -o -q test -Dtest=ScriptEngineExample
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptEngineExample {
	private static void print(String call, Object answer) {
		// A null answer prints the call alone, for entries that return nothing.
		System.out.println("script -> " + call + (answer == null ? "" : " = " + answer));
	}

	/** Lets the UI thread run what the calls posted, then waits for the reply to the scripts. */
	private static void reply() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// Up to five seconds for an answer from another thread; a timeout returns null and the run
		// goes on.
		F_JniExt.calls.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void run() throws Exception {
		Activity app = Robolectric.setupActivity(Fs_Application.class);
		print("F_GameExt.getTalkChannel", F_GameExt.getTalkChannel(app));
		print("F_GameExt.checkSDCard", F_GameExt.checkSDCard());
		print("F_GameExt.getFileCrcInApk(AndroidManifest.xml)", F_GameExt.getFileCrcInApk("AndroidManifest.xml"));
		F_TalkData.init(app, "appId", "appKey");
		print("F_TalkData.GetUserInfo", F_TalkData.GetUserInfo());
		print("F_TalkData.getPayMethod(200)", F_TalkData.getPayMethod("200"));
		print("F_TalkData.onEvent(9999, 我是管理员)", null);
		F_TalkData.onEvent("9999", "我是管理员");
		reply();
		print("F_TalkData.onEvent(9999, 小龙女)", null);
		F_TalkData.onEvent("9999", "小龙女");
		reply();
		print("F_TalkData.onEvent(88)", null);
		F_TalkData.onEvent("88", "");
		reply();
		print("F_TalkData.onEvent(200, 6#1#2#3)", null);
		F_TalkData.onEvent("200", "6#1#2#3");
		reply();
		// Set before init, which hands the running activity to the implementation that payments
		// then go through.
		F_PayExt.setPayImplement(new F_PayImplement()); // the host's part: its pay implementation
		print("F_PayExt.init", null);
		F_PayExt.init("");
		print("F_PayExt.doPayAction(diamond50)", null);
		// The returned id is the one the reply to the scripts carries, as ScriptEntriesTest
		// checks.
		int id = F_PayExt.doPayAction("diamond50");
		reply();
		print("F_PayExt.doPayAction returned", id);
		print("billing stand-in was asked to pay", SFCommonSDKInterface.lastPayCode);
		F_PhotoExt.showPhotoDilog("{\"url\":\"http://127.0.0.1/up\",\"uid\":\"7\",\"sid\":\"s1\"}");
		// The dialog opened by the JSON call is the latest one shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		print("F_PhotoExt.showPhotoDilog", dialog.getClass().getSimpleName() + (dialog.isShowing() ? " showing" : ""));
		F_GameExt.finishGame();
		// Finishing is posted, so the looper must run before isFinishing reports it.
		shadowOf(Looper.getMainLooper()).idle();
		print("F_GameExt.finishGame", app.isFinishing() ? "finishing" : "running");
	}
}
