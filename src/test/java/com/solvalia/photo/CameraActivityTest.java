package com.solvalia.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.shxlyj.mmxy.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.GreenShot.class)
public class CameraActivityTest {
	private static final int GREEN = Color.rgb(30, 110, 60);

	/** Robolectric's camera shoots no bytes: this one shoots a plain green 400 x 400 picture. */
	@Implements(Camera.class)
	public static class GreenShot extends ShadowCamera {
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			Bitmap shot = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
			shot.eraseColor(GREEN);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			shot.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			jpeg.onPictureTaken(bytes.toByteArray(), null);
		}
	}

	private static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	@Test
	public void previewSwitchShootCropAndReturnThePath() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("needCut", true);
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder); // the preview surface comes up: camera 0 previews
		}
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		activity.findViewById(R.id.changebtn).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		activity.findViewById(R.id.takepicture).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the shot is laid out and shown under the frame
		File cam = new File(activity.getCacheDir(), "ihuizhi/cam");
		assertEquals(1, cam.list().length);
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.confirmbtn).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String path = shadowOf(activity).getResultIntent().getStringExtra("path");
		assertEquals(cam, new File(path).getParentFile());
		Bitmap avatar = BitmapFactory.decodeFile(path);
		assertEquals(220, avatar.getWidth());
		assertEquals(220, avatar.getHeight());
		for (int xy = 10; xy < 220; xy += 100) {
			assertEquals(GREEN, avatar.getPixel(xy, xy)); // the photo itself: the crop frame is only a border
		}
	}
}
