/*
 * Drives CameraActivity under Robolectric from preview through camera switching, shooting and
 * confirming the crop, then checks the saved picture and the returned result. GreenShot shadows
 * Camera so that every shot is a uniform GREEN PNG and parameters with an unlisted focus mode are
 * refused, which lets the tests check both the saved pixels and the activity's focus choice.
 * startWithSurface registers a back camera as id 0 and a front one as id 1, launches the activity
 * and then plays the surface callbacks by hand, since the fake holder never fires them itself.
 * Each test then clicks the activity's own buttons in the order a user would.
 */
package com.solvalia.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.GreenShot.class)
public class CameraActivityTest {
	/**
	 * The single colour of every shot. Color.rgb makes it opaque, so after a lossless round trip
	 * the crop test can compare pixels exactly with assertEquals.
	 */
	private static final int GREEN = Color.rgb(30, 110, 60);

	/**
	 * Robolectric's camera shoots no bytes: this one shoots a plain green 400 x 400 picture. Like a
	 * device, it refuses parameters with a focus mode it doesn't list.
	 */
	@Implements(Camera.class)
	public static class GreenShot extends ShadowCamera {
		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			// If the activity picks a focus mode that is missing from the parameters' supported
			// list, setParameters throws here, and the preview assertions in
			// previewOnlyListedFocusAndSurvivesLostFolder cannot pass.
			if (!parameters.getSupportedFocusModes().contains(parameters.getFocusMode())) {
				throw new RuntimeException("setParameters failed");
			}
			super.setParameters(parameters);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// The shutter and raw callbacks are never called; only the jpeg callback gets bytes.
			// Those bytes are a lossless PNG rather than a JPEG, and BitmapFactory decodes by
			// content, so the saved picture reads back as exactly GREEN.
			Bitmap shot = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
			shot.eraseColor(GREEN);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			shot.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			jpeg.onPictureTaken(bytes.toByteArray(), null);
		}
	}

	/**
	 * Registers a camera with ShadowCamera under the given id, with only its facing set; these ids
	 * are what getLastOpenedCameraId reports back.
	 */
	private static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** Starts the screen to crop, with a back and a front camera, and brings its preview surface up. */
	private static CameraActivity startWithSurface() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		// needCut=true asks for the crop step, which ends with confirmbtn.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("needCut", true);
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
		// Calls surfaceCreated and then surfaceChanged, in that order, on every callback the
		// activity registered, as a 640 x 480 RGBA surface.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 640, 480);
		}
		return activity;
	}

	@Test
	public void previewSwitchShootCropAndReturnThePath() {
		CameraActivity activity = startWithSurface(); // camera 0 previews
		// The back camera, id 0, is the one opened first.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		activity.findViewById(R.id.changebtn).performClick();
		// Switching reopens the other camera, here the front one with id 1.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		activity.findViewById(R.id.takepicture).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the shot is laid out and shown under the frame
		File cam = new File(activity.getCacheDir(), "ihuizhi/cam");
		// The shot is stored as exactly one file in the cache folder ihuizhi/cam, and the screen
		// stays open for the crop.
		assertEquals(1, cam.list().length);
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.confirmbtn).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String path = shadowOf(activity).getResultIntent().getStringExtra("path");
		// The result path points at a file in that same folder.
		assertEquals(cam, new File(path).getParentFile());
		Bitmap avatar = BitmapFactory.decodeFile(path);
		// The cropped picture is 220 x 220, unlike the 400 x 400 shot and the 640 x 480 surface.
		assertEquals(220, avatar.getWidth());
		assertEquals(220, avatar.getHeight());
		// Samples the diagonal at 10, 110 and 210, all inside the 220 square.
		for (int xy = 10; xy < 220; xy += 100) {
			assertEquals(GREEN, avatar.getPixel(xy, xy)); // the photo itself: the crop frame is only a border
		}
	}

	@Test
	public void previewOnlyListedFocusAndSurvivesLostFolder() {
		CameraActivity activity = startWithSurface();
		// The private field is read by reflection because the test needs the Camera object itself
		// to query its shadow.
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		assertTrue(shadowOf(camera).isPreviewing()); // the camera lists only "auto" focus
		activity.findViewById(R.id.changebtn).performClick();
		// Two switches go to the front camera and back again, so the preview must restart after
		// each reopening with settings the camera accepts.
		activity.findViewById(R.id.changebtn).performClick(); // back to camera 0
		camera = ReflectionHelpers.getField(activity, "camera");
		assertTrue(shadowOf(camera).isPreviewing());

		activity.findViewById(R.id.takepicture).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		File cam = new File(activity.getCacheDir(), "ihuizhi/cam");
		File shot = cam.listFiles()[0];
		// rotateImageView is called directly on the stored file and must give a bitmap that has
		// not been recycled.
		assertFalse(activity.rotateImageView(0, shot.getPath()).isRecycled()); // the back camera's landscape shot, unrotated
		// With both the shot and its folder deleted, confirming must still end the screen; only
		// isFinishing is checked, not the result code.
		assertTrue(shot.delete() && cam.delete()); // the folder is gone before confirming the crop
		activity.findViewById(R.id.confirmbtn).performClick();
		assertTrue(activity.isFinishing());
	}
}
