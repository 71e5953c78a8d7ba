/*
 * Builds and shows the app's launcher screen under Robolectric and writes it to a file, without
 * asserting anything. First it registers the two music tracks with ShadowMediaPlayer. It then
 * reads the launcher activity's class from the package manager's launch intent and drives that
 * activity through setup. After draining the main looper, it paints the window's decor view into a
 * bitmap and saves it as a PNG. The bind property and the media info have to be in place before
 * setup, because the activity's start-up uses both.
 */
package com.platform.pclordxiayou.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.shxlyj.mmxy.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start command (not a test; surefire runs it only by name: mvn -B test -Dtest=StartMainActivity).
 * Robolectric is the host: it starts the manifest's launcher activity, lets its start-up run and
 * writes what the window shows to a PNG (-Dscreenshot=path, default target/main-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartMainActivity {
	@Test
	public void start() throws Exception {
		// The music service is bound for real, as Android would.
		System.setProperty("robolectric.bindRealServices", "true");
		Context app = RuntimeEnvironment.getApplication();
		// ShadowMediaPlayer can only prepare data sources it has media info for; each track gets a
		// 60000 ms duration and no preparation delay.
		for (int id : new int[] { R.raw.begin_music, R.raw.game_music }) // the tracks are playable
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name is read from the manifest's launch intent rather than written here, and
		// asSubclass fails at once if that class is not an Activity.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		// Running the queued main-looper tasks lets posted start-up work and the service
		// connection finish before the screen is captured.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		// The decor view's size comes from the layout that setup performed, so it follows the
		// qualifiers above; a zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Making the path absolute means getParentFile is not null even for a bare file name such
		// as "shot.png", and mkdirs then creates any missing directories.
		File png = new File(System.getProperty("screenshot", "target/main-screen.png")).getAbsoluteFile();
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + main.getName() + "; screen written to " + png);
	}
}
