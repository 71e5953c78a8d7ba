/*
 * Covers static game state backed by the asset pack and the database. It checks screen scaling,
 * loading images from the pack and hit-testing a button, and that a fresh database is seeded and
 * its values survive a cleared memory. It also checks coin ranks against the leaderboard, digit
 * helpers, the pack header and the recent-records window. GameConfig holds static state that
 * outlives a test, so each test starts by resetting it and ends by putting the scale back to 1.
 */
package com.platform.pclordxiayou.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.data.PlayerInfo;
import com.platform.pclordxiayou.data.RankEntry;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Images from the asset pack, the game database on a fresh install, ranks, number rules. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void freshProcess() {
		// Clears GameConfig's static state so one test's players or gold cannot reach the next;
		// this also stands in for a new process.
		GameConfig.resetGameState();
	}

	@After
	public void unscale() {
		// AppInitializer.init writes the scale into static fields; putting them back to 1 keeps
		// later tests working in design units.
		GameConfig.scaleX = 1.0F;
		GameConfig.scaleY = 1.0F;
	}

	@Test
	@Config(qualifiers = "w1200dp-h720dp-land-mdpi")
	public void packImageLoadsAtScreenScaleAndButtonHitsThere() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AppInitializer.init(a);
		ImageLoader.getInstance().init(a.getApplicationContext());
		// A 1200 by 720 dp mdpi screen against the 800 by 480 design gives 1200/800 = 720/480 =
		// 1.5 on both axes.
		assertEquals(1.5F, GameConfig.scaleX, 0.001F);
		assertEquals(1.5F, GameConfig.scaleY, 0.001F);

		// BottomBar's start button: 160 x 70 design units at (371, 410).
		Bitmap b = new CachedBitmap("bottom_bar_button_begin_normal.png", 1).getBitmap();
		// The pack image is scaled as it loads: 160 × 1.5 = 240 and 70 × 1.5 = 105.
		assertEquals(240, b.getWidth());
		assertEquals(105, b.getHeight());
		ButtonSprite start = new ButtonSprite("bottom_bar_button_begin_normal.png", "bottom_bar_button_begin_down.png",
				"bottom_bar_button_begin_down.png", 371, 410, 1);
		// The origin is 371 × 1.5 ≈ 556 and 410 × 1.5 = 615. Adding 239 and 104 reaches the last
		// pixel inside the 240 by 105 box, while 556 + 245 is past the right edge.
		assertTrue(start.contains(556 + 239, 615 + 104));
		assertTrue(!start.contains(556 + 245, 615 + 50));
	}

	@Test
	public void freshDatabaseStartsWith200GoldAndKeepsChangesAcrossRestart() {
		LordDatabase db = LordDatabase.getInstance();
		db.init(app);
		// A fresh install starts seat 0 with 200 gold and a guanjunfen of 10.
		assertEquals(200, db.getGold(0));
		assertEquals(10, db.getGuanjunfen());

		// After this call the stored gold is 5000 and the player has one win, as the checks after
		// the restart confirm.
		db.updatePlayerResult(5000, 0, 1);
		db.setGuanjunfen(77);

		GameConfig.resetGameState(); // a new process: nothing in memory
		// With memory cleared, this second init can only get its values back from the stored
		// database.
		db.init(app);
		assertEquals(5000, db.getGold(0));
		assertEquals(77, db.getGuanjunfen());
		assertEquals(1, ((PlayerInfo) GameConfig.players.get(0)).wins);
		// The local player and one row per seeded name, seeded once: every one of the 100 others
		// has gold above -1.
		assertEquals(101, AppInitializer.getCoinRank(-1));
	}

	@Test
	public void coinRankComesFromTheLeaderboard() {
		LordDatabase.getInstance().init(app);
		// With an empty argument, loadAllRanks returns ten entries; the test treats entry 0 as the
		// highest coin count.
		List board = AppInitializer.loadAllRanks("");
		assertEquals(10, board.size());
		int top = ((RankEntry) board.get(0)).coins;
		// One coin more than the top entry leaves nobody above it, so the rank is 1.
		assertEquals(1, AppInitializer.getCoinRank(top + 1));
		int fifth = ((RankEntry) board.get(4)).coins;
		int above = 0;
		for (Object e : board)
			if (((RankEntry) e).coins > fifth)
				above++;
		// The rank is 1 plus the number of players with strictly more coins. Entries tied with the
		// fifth are not counted, and everyone richer than the fifth appears in the top ten.
		assertEquals(1 + above, AppInitializer.getCoinRank(fifth));
	}

	@Test
	public void digitsAreReadFromTheMostSignificant() {
		// Zero counts as one digit and a negative number gives -1. digitAt counts from the most
		// significant digit, so 907 reads as 9, 0, 7.
		assertEquals(1, AppInitializer.digitCount(0));
		assertEquals(3, AppInitializer.digitCount(907));
		assertEquals(-1, AppInitializer.digitCount(-5));
		assertEquals(9, AppInitializer.digitAt(907, 0));
		assertEquals(0, AppInitializer.digitAt(907, 1));
		assertEquals(7, AppInitializer.digitAt(907, 2));
	}

	@Test
	public void packHeaderReadsAsTheReadersMagicNumber() throws Exception {
		byte[] head = new byte[4];
		try (InputStream in = app.getAssets().open("xuanyou.dat")) {
			// The header check needs all four bytes, so a short read fails here rather than
			// producing a wrong number.
			assertEquals(4, in.read(head));
		}
		// The first four bytes of the pack, put through bytesToInt, must equal the magicNumber
		// that AssetPackReader holds, so both read the header the same way.
		assertEquals(new AssetPackReader(app, "xuanyou.dat").magicNumber, AppInitializer.bytesToInt(head));
	}

	@Test
	public void missingPackEntryReadsAsNullAndUnscaledCopyStaysDrawable() {
		AppInitializer.init(Robolectric.buildActivity(Activity.class).setup().get());
		ImageLoader.getInstance().init(app);
		// An entry that is not in the pack gives null rather than an exception.
		assertNull(new AssetPackReader(app, "xuanyou.dat").readFile("no_such_image.png"));
		CachedBitmap base = new CachedBitmap("bottom_bar_button_begin_normal.png", 1);
		assertFalse(new CachedBitmap(base, 1.0F, 1.0F).getBitmap().isRecycled());
	}

	@Test
	public void recentRecordsAreTheLastTen() {
		LordDatabase db = LordDatabase.getInstance();
		db.init(app);
		// Twelve records are inserted but only the last ten come back, oldest first: record 3
		// through record 12.
		for (int i = 1; i <= 12; i++)
			db.insertChat("record " + i);
		ArrayList chats = db.getRecentChats();
		assertEquals(10, chats.size());
		assertEquals("record 3", chats.get(0));
		assertEquals("record 12", chats.get(9));
	}
}
