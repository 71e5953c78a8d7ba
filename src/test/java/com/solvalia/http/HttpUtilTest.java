/*
 * Runs HttpUtil, CustomerHttpClient and the portrait upload against a local HttpServer that
 * records every request body and Cookie header and answers with the current answer bytes.
 * Asynchronous posts report through callback into events. waitForEvents and the dialog loop step
 * the main looper every 20 ms for at most 300 steps, about six seconds. Synchronous
 * CustomerHttpClient calls are checked on their return values, and each test gets its own server
 * on a free port, stopped after it.
 */
package com.solvalia.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.shxlyj.mmxy.R;
import com.solvalia.ext.F_PhotoExt;
import com.solvalia.ext.LoadiingDialog;
import com.solvalia.lib.Fs_Application;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Posts to a server on 127.0.0.1 that answers, and to one that is down; uploads a portrait to it. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
	private Activity activity;
	private HttpServer server;
	private String url;
	/**
	 * Written from the server's threads, so bodies and cookies are added under the bodies lock.
	 */
	private final List<String> bodies = new ArrayList<String>();
	private final List<String> events = new ArrayList<String>();
	private final List<String> cookies = new ArrayList<String>();
	/**
	 * Replaced per test, e.g. with a PNG, before the request that should receive it.
	 */
	private byte[] answer = "ok".getBytes();

	/**
	 * Each callback appends a line naming the event and task id, so events.toString() gives the
	 * whole sequence, e.g. [start 1, end 1 ok].
	 */
	private final IUrlRequestCallBack callback = new IUrlRequestCallBack() {
		public void urlRequestStart(Task t) { events.add("start " + t.getmTaskId()); }
		public void urlRequestEnd(Task t) { events.add("end " + t.getmTaskId() + " " + t.getReponseData()); }
		public void urlRequestException(Task t) { events.add("exception " + t.getmTaskId() + " " + t.getmTaskHashException()); }
	};

	@Before
	public void startServer() throws Exception {
		activity = Robolectric.setupActivity(Fs_Application.class);
		// Port 0 lets the system choose a free port; it is read back into url below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The root context takes every path, so /upload, /img/me.png and /missing all reach this
		// handler.
		server.createContext("/", exchange -> {
			synchronized (bodies) {
				// ISO-8859-1 maps each byte to one char, so binary parts such as PNG bytes can be
				// matched with contains on the decoded string.
				bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
				cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
			}
			// Every answer sets sid=s1, which getImageFetchesAnImage expects to see sent back.
			exchange.getResponseHeaders().add("Set-Cookie", "sid=s1");
			// /missing is the only path answered 404; the body is written either way.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Runs the main looper until n callbacks have come (the posts run on AsyncTask threads). */
	private void waitForEvents(int n) throws InterruptedException {
		// Stops once n events are in; otherwise it gives up after 300 × 20 ms and leaves the
		// assertion to fail.
		for (int i = 0; i < 300 && events.size() < n; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static HashMap<String, Object> params() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", "7");
		return params;
	}

	@Test
	public void postsAFormAndAFileAndReportsTheAnswer() throws Exception {
		// Task 1 is a plain form post; task 2 adds one file through the multipart constructor.
		HttpUtil.getInstance().doPostTask(new Task(activity, 1, url, params()), callback);
		waitForEvents(2);
		HashMap<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("me.png", "PIXELS".getBytes());
		HttpUtil.getInstance().doPostTask(new Task(activity, 2, url, params(), files, true), callback);
		waitForEvents(4);
		assertEquals("[start 1, end 1 ok, start 2, end 2 ok]", events.toString());
		assertEquals("uid=7", bodies.get(0));
		assertTrue(bodies.get(1).contains("name=\"uid\"") && bodies.get(1).contains("filename=\"me.png\"") && bodies.get(1).contains("PIXELS"));
	}

	@Test
	public void reportsAnExceptionWhenTheServerIsDown() throws Exception {
		// Binds a free loopback port and closes it, so the post goes to a port nothing listens on
		// and is refused.
		ServerSocket free = new ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"));
		String down = "http://127.0.0.1:" + free.getLocalPort() + "/upload";
		free.close();
		HttpUtil.getInstance().doPostTask(new Task(activity, 3, down, params()), callback);
		waitForEvents(2);
		assertEquals("[start 3, exception 3 2]", events.toString());
	}

	@Test
	public void refusesWithAToastWithoutNetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, doPostTask refuses at once: the toast is already there and no
		// callback has run.
		shadowOf(cm).setActiveNetworkInfo(null);
		HttpUtil.getInstance().doPostTask(new Task(activity, 4, url, params()), callback);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		assertTrue(events.isEmpty());
	}

	@Test
	public void getImageFetchesAnImage() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8 × 6 image encoded by ImageIO; getImage must decode it to those intrinsic sizes.
		ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		answer = png.toByteArray();
		Drawable image = CustomerHttpClient.getImage(new Task(activity, 5, url.replace("upload", "img/me.png")));
		assertEquals(8, image.getIntrinsicWidth());
		assertEquals(6, image.getIntrinsicHeight());
		CustomerHttpClient.postByString(new Task(activity, 5, url, params()));
		// cookies.get(1) is the header of the second request, the post, which must carry the
		// cookie the image's answer set.
		assertEquals("sid=s1", cookies.get(1)); // the session that the image's answer set
	}

	/**
	 * A hundred 404s from each call, each run followed by a working request that must still answer
	 * ok, so the failed requests must leave the client able to connect again.
	 */
	@Test
	public void failedRequestsGiveTheirConnectionsBack() {
		String missing = url.replace("upload", "missing");
		for (int i = 0; i < 100; i++) {
			assertNull(CustomerHttpClient.getImage(new Task(activity, 7, missing)));
		}
		assertEquals("ok", CustomerHttpClient.postByString(new Task(activity, 7, url)));
		for (int i = 0; i < 100; i++) {
			assertNull(CustomerHttpClient.postByString(new Task(activity, 7, missing)));
		}
		assertEquals("ok", CustomerHttpClient.postByString(new Task(activity, 7, url)));
	}

	/** Shows the portrait dialog as the scripts do, taps a row and hands back the picker's or camera's result. */
	private void choosePortrait(int row, int resultCode, Intent result) {
		F_PhotoExt.showPhotoDilog("{\"url\":\"" + url + "\",\"uid\":\"7\",\"sid\":\"s1\"}");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
		// The started intent is handed back with the given code and data, as the picker or camera
		// would return it.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, result);
	}

	/** The loading dialog is up while the upload runs and gone after; returns the body of the one post it made. */
	private String uploaded(int posts, byte[] image) throws InterruptedException {
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadiingDialog && loading.isShowing());
		// Runs the looper until the dialog is dismissed, for up to about six seconds.
		for (int i = 0; i < 300 && loading.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(loading.isShowing());
		// An exact count: each choice must make one new post and no more.
		assertEquals(posts, bodies.size());
		String body = bodies.get(posts - 1);
		// DOTALL lets .* cross lines; the part named uid must have a blank line after its headers
		// and then 7, and sid is checked the same way.
		assertTrue(body.matches("(?s).*name=\"uid\"\r\n.*?\r\n\r\n7\r\n.*"));
		assertTrue(body.matches("(?s).*name=\"sid\"\r\n.*?\r\n\r\ns1\r\n.*"));
		assertTrue(body.contains("name=\"pic\"") && body.contains(new String(image, StandardCharsets.ISO_8859_1)));
		return body;
	}

	@Test
	public void uploadsThePickedOrShotPortrait() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The picked bitmap is encoded to PNG at quality 100 here; the upload must carry those
		// same bytes.
		Bitmap picked = Bitmap.createBitmap(220, 220, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picked.compress(Bitmap.CompressFormat.PNG, 100, png);
		choosePortrait(R.id.mobile_photo_layout, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		uploaded(1, png.toByteArray());

		// The camera result gives a file path, and the file's bytes and name go into the upload
		// unchanged.
		File shot = new File(activity.getCacheDir(), "avatar1.png");
		Files.write(shot.toPath(), "SHOT".getBytes());
		choosePortrait(R.id.mobile_camera_layout, Activity.RESULT_OK, new Intent().putExtra("path", shot.getPath()));
		assertTrue(uploaded(2, "SHOT".getBytes()).contains("filename=\"avatar1.png\""));

		// A cancelled camera result uploads nothing: after 200 ms no loading dialog is the latest
		// and the count stays at 2.
		choosePortrait(R.id.mobile_camera_layout, Activity.RESULT_CANCELED, null);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof LoadiingDialog);
		assertEquals(2, bodies.size());
	}

	@Test
	public void postsWithoutACallback() throws Exception {
		HttpUtil.getInstance().doPostTask(new Task(activity, 6, url, params()), null);
		// The task stays in HttpUtil's map under its id as the string 6 until it completes;
		// without a callback, that is the only sign of completion.
		for (int i = 0; i < 300 && HttpUtil.getTaskMap().containsKey("6"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[uid=7]", bodies.toString());
	}
}
