/*
 * Calls the F_ static entries inside a running Fs_Application and checks what each returns, starts
 * or shows, and what it queues on F_JniExt.calls for the scripts. The @Before starts the activity,
 * keeps the telephony shadow so tests can set phone fields, and empties the calls queue.
 * scriptGets then idles the main looper and takes the next queued reply. The @After clears both
 * pay implementations and the paid flag, which F_PayExt and SFCommonSDKInterface keep as static
 * state between tests.
 */
package com.solvalia.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.shxlyj.mmxy.R;
import com.snowfish.cn.ganga.offline.helper.SFCommonSDKInterface;
import com.solvalia.lib.Fs_Application;
import com.solvalia.pay.F_PayCallback;
import com.solvalia.pay.F_PayImplement;
import com.solvalia.pay.F_PayInterface;
import com.solvalia.photo.AlterPortraitDialog;
import com.solvalia.photo.CameraActivity;

import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/** The static entries called as the engine's scripts call them, inside a running Fs_Application. */
@RunWith(RobolectricTestRunner.class)
public class ScriptEntriesTest {
	private Activity activity;
	private ShadowTelephonyManager phone;

	@Before
	public void startEngineActivity() {
		activity = Robolectric.setupActivity(Fs_Application.class);
		phone = shadowOf(activity.getSystemService(TelephonyManager.class));
		// Emptied so a reply left over from an earlier test is not taken as this test's.
		F_JniExt.calls.clear();
	}

	/** Runs the posted UI work, then waits for the next call into the scripts. */
	private String scriptGets() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// Null after five seconds with nothing queued, which fails the equality check that
		// follows.
		return F_JniExt.calls.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void gameExt() throws Exception {
		// External storage starts out not mounted here, so the check is false until the state is
		// set to mounted.
		assertFalse(F_GameExt.checkSDCard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(F_GameExt.checkSDCard());
		assertEquals("local", F_GameExt.getUnicomChannel(activity));
		assertEquals("TlocalMlocal", F_GameExt.getTalkChannel(activity));
		// The expected value is the CRC-32 of the asset's bytes, computed in the test; a missing
		// asset yields 0 rather than an exception.
		CRC32 crc = new CRC32();
		crc.update(activity.getAssets().open("mmiap.xml").readAllBytes());
		assertEquals(crc.getValue(), F_GameExt.getFileCrcInApk("mmiap.xml"));
		assertEquals(0, F_GameExt.getFileCrcInApk("missing.xml"));
		phone.setLine1Number("13800000000");
		assertEquals("13800000000", F_GameExt.getPhoneNumber());

		F_GameExt.openUrl("http://127.0.0.1/help");
		F_GameExt.showText("你好");
		// openUrl and showText post their work, so nothing is started or shown until the looper
		// runs.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/help", view.getDataString());
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
		F_GameExt.finishGame();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@After
	public void unregisterPay() {
		F_PayExt.setPayImplement(null);
		F_PayExt.setPaySecond(null);
		SFCommonSDKInterface.setPaidForTest(false);
	}

	/**
	 * Each reply carries the id doPayAction returned, then the result text. Unpaid gives the
	 * billing refusal and paid gives the pay code, and the two calls get different ids.
	 */
	@Test
	public void payExtPaysThroughTheHostsImplementation() throws Exception {
		F_PayExt.setPayImplement(new F_PayImplement());
		F_PayExt.init("");
		int unpaid = F_PayExt.doPayAction(F_PayExt.PAY_CODE_DIAMOD_50);
		assertEquals("SDKInvokeScriptCallBack(" + unpaid + ", no billing (stand-in))", scriptGets());
		// The pay constant reaches the billing class as the code diamond50.
		assertEquals("diamond50", SFCommonSDKInterface.lastPayCode);
		SFCommonSDKInterface.setPaidForTest(true);
		int paid = F_PayExt.doPayAction(F_PayExt.PAY_CODE_DIAMOD_100);
		assertNotEquals(unpaid, paid);
		assertEquals("SDKInvokeScriptCallBack(" + paid + ", diamond100)", scriptGets());
	}

	/**
	 * With no implementation set, the scripts are told the code is not supported. A first
	 * implementation that declines by returning false then passes the code to the second, and init
	 * hands the first one the running activity.
	 */
	@Test
	public void payExtTriesTheSecondImplementationThenGivesUp() throws Exception {
		int id = F_PayExt.doPayAction(F_PayExt.PAY_CODE_DIAMOD_50);
		assertEquals("SDKInvokeScriptCallBack(" + id + ", PayCode Not Support)", scriptGets());

		final Activity[] inited = new Activity[1];
		F_PayExt.setPayImplement(new F_PayInterface() {
			public boolean doPayAction(Activity a, String param, F_PayCallback cb) {
				return false; // takes no pay code: the second one is tried
			}

			public void init(Activity a) {
				inited[0] = a;
			}
		});
		F_PayExt.setPaySecond(new F_PayImplement());
		F_PayExt.init("");
		assertSame(activity, inited[0]);
		id = F_PayExt.doPayAction(F_PayExt.PAY_CODE_DIAMOD_100);
		assertEquals("SDKInvokeScriptCallBack(" + id + ", no billing (stand-in))", scriptGets());
		assertEquals("diamond100", SFCommonSDKInterface.lastPayCode);
	}

	@Test
	public void talkData() throws Exception {
		F_TalkData.init(activity, "appId", "appKey");
		F_TalkData.onPause();
		F_TalkData.onResume();
		phone.setSubscriberId("460001");
		phone.setLine1Number("138");
		phone.setDeviceId("860");
		phone.setSimSerialNumber("8986");
		// The fields are joined with '#' in this order: subscriber id, Build.MODEL, an empty
		// field, line number, device id, SIM serial; the empty field gives the double '#'.
		assertEquals("460001#" + Build.MODEL + "##138#860#8986", F_TalkData.GetUserInfo());
		assertEquals("sms", F_TalkData.getPayMethod("200"));
		assertEquals("3rd", F_TalkData.getPayMethod("300"));
		// The text null comes back for the gift point, not a null reference; other names give -1.
		assertEquals("null", F_TalkData.getPayPoint("gift", "1")); // the code maps no pay point
		assertEquals("-1", F_TalkData.getPayPoint("other", "1"));

		// Each event is answered as SDKonFinish(code, value). For 9999 the value is 1 when the
		// text carries a #1 part and 0 otherwise, and 88 gets 0. 200 gets 200 and pays the first
		// '#' field of its text, here 6.
		F_TalkData.onEvent("9999", "我是管理员#1");
		assertEquals("SDKonFinish(9999, 1)", scriptGets());
		F_TalkData.onEvent("9999", "小龙女");
		assertEquals("SDKonFinish(9999, 0)", scriptGets());
		F_TalkData.onEvent("88", "");
		assertEquals("SDKonFinish(88, 0)", scriptGets());
		F_TalkData.onEvent("200", "6#1#2#3");
		assertEquals("SDKonFinish(200, 200)", scriptGets());
		assertEquals("6", SFCommonSDKInterface.lastPayCode);
	}

	/**
	 * The JSON holds the upload url, uid and sid. The uid lands in F_PhotoExt.m_uid, and the
	 * dialog must be an AlterPortraitDialog already showing.
	 */
	private Dialog showPhotoDialog() {
		F_PhotoExt.showPhotoDilog("{\"url\":\"http://127.0.0.1/up\",\"uid\":\"7\",\"sid\":\"s1\"}");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AlterPortraitDialog && dialog.isShowing());
		return dialog;
	}

	/**
	 * Each row dismisses the dialog, so it is reopened before each one. The photo row asks for
	 * content with request code 112, the camera row starts CameraActivity with 999, and cancel
	 * starts nothing.
	 */
	@Test
	public void photoDialogRows() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Dialog dialog = showPhotoDialog();
		assertEquals("7", F_PhotoExt.m_uid);
		dialog.findViewById(R.id.mobile_photo_layout).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(112, picker.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertFalse(dialog.isShowing());

		dialog = showPhotoDialog();
		dialog.findViewById(R.id.mobile_camera_layout).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(999, camera.requestCode);
		assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
		assertFalse(dialog.isShowing());

		dialog = showPhotoDialog();
		dialog.findViewById(R.id.protrait_cancle_layout).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
