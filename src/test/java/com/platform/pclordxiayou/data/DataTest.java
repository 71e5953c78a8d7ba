/*
 * Checks three things against Robolectric's media shadows: the level lookup in GameConfig, the
 * bound music service, and SoundManager. Before each test, three raw tracks are registered so the
 * shadow can prepare them. A create listener collects every MediaPlayer in the order it is made,
 * and music and sound are both switched on in GameSettings. The tests find the player they care
 * about by its index in that list, so they depend on the order in which the code under test
 * creates players.
 */
package com.platform.pclordxiayou.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import com.platform.pclordxiayou.database.GameSettings;
import com.shxlyj.mmxy.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Levels, background music and sound effects. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the create listener in creation order; it is refilled for each test because JUnit
	 * makes a new instance of the class every time.
	 */
	private final List<MediaPlayer> created = new ArrayList<>();

	@Before
	public void media() {
		for (int id : new int[] { R.raw.begin_music, R.raw.game_music, R.raw.win })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((p, s) -> created.add(p));
		GameSettings.getInstance().init(app);
		GameSettings.getInstance().setMusicOn(true);
		GameSettings.getInstance().setSoundOn(true);
	}

	@Test
	public void levelOf700GoldIs2Duangong() {
		// 700 gold gives level 2 and 10 gold gives level 1, so levels start at 1 and level minus
		// one indexes roleNames; a huge balance gives 25, the top level.
		assertEquals(2, GameConfig.getLevelIndex(700));
		assertEquals("短工", GameConfig.roleNames[GameConfig.getLevelIndex(700) - 1]);
		assertEquals(1, GameConfig.getLevelIndex(10));
		assertEquals(25, GameConfig.getLevelIndex(90000000));
	}

	@Test
	public void boundMusicServicePlaysTheDefaultTrack() {
		// Set before binding so that Robolectric creates and connects the actual service rather
		// than leaving the binding unanswered.
		System.setProperty("robolectric.bindRealServices", "true");
		// Choosing "game music" as the default key is what makes the second created player, not
		// the first, the one expected to play.
		GameConfig.defaultMusicKey = "game music";
		MusicServiceBinder binder = new MusicServiceBinder();
		binder.bindMusicService(app);
		// onServiceConnected is delivered through the main looper, so musicService is only set
		// after this idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(binder.musicService != null);
		MediaPlayer game = created.get(1); // created second, after "begin music"
		assertTrue(game.isPlaying());
		// Pausing by key with true must stop the same player that started, which ties the key to
		// the player created second.
		binder.musicService.pauseMusic("game music", true);
		assertFalse(game.isPlaying());
		binder.unbindMusicService();
	}

	@Test
	public void soundManagerPlaysItsKeys() throws Exception {
		SoundManager sm = SoundManager.getInstance();
		sm.init(app);
		sm.playSound("zhadan");
		// soundPool is private, so reflection is used to reach it and ask its shadow which
		// resource was played.
		Field f = SoundManager.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		assertTrue(shadowOf((SoundPool) f.get(sm)).wasResourcePlayed(R.raw.zhadan));
		sm.playMedia("win"); // the numeric id 0x7f040033 is the raw sound "win"
		// The test takes the first player created during this test as the one playMedia made for
		// "win".
		assertTrue(created.get(0).isPlaying());
		sm.release();
	}
}
