/*
 * Drives GameActivity through league, chip-arena and daily-contest runs under Robolectric, then
 * checks scores, gold, points and records in LordDatabase and GameSettings. Each test seeds the
 * balance with setGold and starts the activity with start, or through MainActivity. It then
 * alternates playRound, which forces a round's end on the GameTable under its lock, with tap,
 * which sends a down/up pair at design coordinates and idles the main looper. screen() and me()
 * read back where the taps led. GameConfig is static state and the stores come from getInstance,
 * so each test sets the values it counts from before the run begins.
 */
package com.platform.pclordxiayou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.platform.pclordxiayou.activity.GameActivity;
import com.platform.pclordxiayou.activity.MainActivity;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.data.PlayerInfo;
import com.platform.pclordxiayou.database.AppInitializer;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.pclordxiayou.engine.GameTable;
import com.platform.pclordxiayou.engine.Seat;
import com.snowfish.cn.ganga.offline.helper.SFCommonSDKInterface;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * League, chip arena and prize contests as a player reaches them: GameActivity started
 * the way the menu starts it, taps at the design coordinates (scaled by GameConfig.scaleX/scaleY).
 * A round's play is the engine's (its own tests); here each round ends through the table's own
 * round end, with the player as landlord at a bid of 3, winning or losing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-hdpi")
public class LeagueTest {
	/**
	 * Set by start, or built directly by the daily-contest test; every helper below reads through
	 * it.
	 */
	private GameActivity game;
	private final LordDatabase db = LordDatabase.getInstance();

	private void setGold(int gold) {
		System.setProperty("robolectric.bindRealServices", "true"); // the music service, bound as Android would
		db.init(RuntimeEnvironment.getApplication());
		GameSettings.getInstance().init(RuntimeEnvironment.getApplication());
		// Gives the player the stated gold; the tests' later getGold(0) checks count from this
		// amount, e.g. 100000 + 3000 after a championship.
		db.updatePlayerResult(gold, 0, 2);
	}

	private void start(int room, int level, int seat) {
		// The room and seat go through GameConfig statics and the level through the intent extra,
		// as the menu passes them; all must be in place before setup() runs the activity's
		// creation.
		GameConfig.currentRoomIndex = room;
		GameConfig.selectedSeat = seat;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
		game = Robolectric.buildActivity(GameActivity.class, intent.putExtra(GameConfig.intentModeKey, level)).setup().get();
		// Lets the activity's first posted work run before the test reads GameConfig.players.
		settle();
	}

	private static void settle() {
		// Advances the paused main looper by 100 ms and runs everything posted that falls due in
		// that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private GameTable table() {
		// The table the view's update thread holds; playRound takes its lock before changing it.
		return game.gameView.updateThread.state;
	}

	private View screen() {
		// The first child of the content view is the current screen, so the tests check its type
		// (ContestView, SettlementView, ResultView) to learn where a tap led.
		return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void tap(int x, int y) {
		View decor = game.getWindow().getDecorView();
		// Renders the whole window once into a throwaway bitmap of its size before the touch, as a
		// frame would be drawn on a device before the player taps.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		// Design coordinates times the current scale give the pixel point, e.g. x = 370 at a
		// scaleX of 1.5 lands at 555.
		float px = x * GameConfig.scaleX, py = y * GameConfig.scaleY;
		long t = SystemClock.uptimeMillis();
		// Down and up 50 ms apart at one point make a single tap; the up keeps t as its down time.
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
		settle();
	}

	/** Ends the round on the table, waits for the round's dialog to fade in and taps its continue. */
	private void playRound(boolean won) throws Exception {
		GameTable t = table();
		// endRound is private, so it is reached by reflection; it takes the winning Seat.
		Method end = GameTable.class.getDeclaredMethod("endRound", Seat.class);
		end.setAccessible(true);
		// Roles, multiplier and the end are all set inside the table's lock, so the update thread
		// does not see a round half set up.
		synchronized (t.lock) {
			for (int i = 0; i < 3; i++) {
				// Seat 0, the player, gets role 2 and both others role 1, making the player
				// landlord; the multiplier of 3 below is the bid.
				t.players[i].role = i == 0 ? 2 : 1;
			}
			t.multiplier = 3;
			// Seat 0 as winner makes the player win; seat 1, a farmer, makes the player lose.
			end.invoke(t, t.players[won ? 0 : 1]);
		}
		// A wall-clock sleep, since the looper helpers only advance the main looper's clock; 1400
		// ms lets the fade finish before continue is tapped.
		Thread.sleep(1400);
		tap(370, 350);
	}

	private static PlayerInfo me() {
		// The list is walked as plain objects and cast; userId 1 is the player, and null comes
		// back once the player is no longer in the list.
		for (Object p : GameConfig.players) {
			if (((PlayerInfo) p).userId == 1) {
				return (PlayerInfo) p;
			}
		}
		return null;
	}

	/**
	 * A 24-player league won round after round. The field halves each stage: the loop runs for 24,
	 * 12 and 6, leaving 12, 6, then 3 in play and 12, 18, then 21 waiting, so the two lists always
	 * sum to 24. Each stage's second round uses the x2 and x3 cards, so its win counts five times:
	 * 660 + 60 × 5 = 960. The title pays 3000 gold, 10 points and a champion medal, and the
	 * lottery adds its prize only if that prize is gold.
	 */
	@Test
	public void leagueRunsThroughStagesToPrizeAndLottery() throws Exception {
		setGold(100000);
		// Twenty of each of the two card counts the doubled rounds use; the first doubled round
		// spends one x2, leaving 19.
		GameSettings.getInstance().addJifen(2, 20);
		GameSettings.getInstance().addJifen(3, 20);
		// Counted before the run so the final checks measure only what the championship added.
		int points = db.getGuanjunfen();
		int medals = GameSettings.getInstance().getRecord(0).champion;
		start(1, 0, -1);
		assertEquals(24, GameConfig.players.size());
		playRound(true);
		// standings within the stage: only "this round" is offered; the player won 60
		assertTrue(screen() instanceof ContestView);
		assertEquals(660, me().score);
		tap(760, 160); // x2 card
		tap(760, 300); // x3 card: they add up to x5
		tap(98, 415);  // this round
		assertEquals(19, GameSettings.getInstance().getJifen(2));
		assertEquals(1, table().stage); // a new deal
		playRound(true);
		assertEquals(960, me().score);
		for (int field = 24; field > 3; field /= 2) {
			// the stage is over: the better half goes on with 600 + a tenth of its score
			tap(258, 415); // continue
			assertEquals(field / 2, GameConfig.players.size());
			assertEquals(24 - field / 2, GameConfig.pendingPlayers.size());
			playRound(true);
			tap(760, 160);
			tap(760, 300);
			tap(98, 415);
			playRound(true);
		}
		assertEquals(0, GameConfig.players.indexOf(me()));
		int gold = db.getGold(0);
		assertEquals(100000 + 3000, gold);
		assertEquals(points + 10, db.getGuanjunfen());
		assertEquals(medals + 1, GameSettings.getInstance().getRecord(0).champion);
		tap(578, 415); // the champion's lottery
		assertTrue(screen() instanceof SettlementView);
		tap(400, 335); // draw
		tap(400, 335); // take it
		ResultView result = (ResultView) screen();
		assertEquals(1, result.rank);
		// Only a prize of type 0 changes gold; any other type leaves the balance as the
		// championship left it.
		int won = result.prizeType == 0 ? result.prizeAmount : 0;
		assertEquals(gold + won, db.getGold(0));
	}

	/**
	 * A top result blocks the back button until its screenshot is saved. The first back raises a
	 * dialog and the activity keeps running. The screenshot writes examplegames plus the device
	 * id, as a png, under GameConfig.dataDirectory, and only then does back finish.
	 */
	@Test
	public void topPrizeWantsScreenshotBeforeLeaving() {
		setGold(100000);
		start(1, 0, -1);
		// Goes straight to a result screen without playing a round.
		game.showResultView(1, 2, 50);
		settle();
		tap(449, 431); // back, moved beside the screenshot button: the prize is not saved yet
		assertTrue(!game.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		tap(214, 431); // screenshot
		assertTrue(((ResultView) screen()).screenshotSaved);
		assertTrue(new File(GameConfig.dataDirectory, "examplegames" + AppInitializer.getDeviceId(game) + ".png").isFile());
		tap(449, 431); // back
		assertTrue(game.isFinishing());
	}

	/**
	 * Room 2 at level 2 takes a 100000-chip buy-in from 200000 gold. Two won rounds lift the
	 * balance to 400000 with rank 1, and the result screen's button leaves the activity.
	 */
	@Test
	public void chipArenaContinuesThenPaysTheWinner() throws Exception {
		setGold(200000);
		start(2, 2, -1); // 100000 chips, two rounds
		assertEquals(100000, db.getGold(0));
		playRound(true);
		assertEquals(1, table().stage); // continue dealt the second round
		playRound(true);
		ResultView result = (ResultView) screen();
		assertEquals(1, result.rank);
		assertEquals(400000, db.getGold(0));
		tap(337, 431);
		assertTrue(game.isFinishing());
	}

	/**
	 * The daily contest takes GameConfig.minCoins once, at entry, before the game activity exists.
	 * Losing both rounds in the 192-player field puts the player out in the first stage. That
	 * costs GameConfig.minRank points, adds nothing to gold beyond the entry deduction and adds
	 * one to record 5's played count.
	 */
	@Test
	public void dailyContestTakesItsCostOnceAndRecordsTheResult() throws Exception {
		setGold(10000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Sets the balance again after MainActivity has started, so the entry cost is measured
		// from exactly 10000.
		db.updatePlayerResult(10000, 0, 2);
		int points = db.getGuanjunfen();
		int played = GameSettings.getInstance().getRecord(5).played;
		GameConfig.currentRoomIndex = 1;
		GameConfig.selectedSeat = 1; // as the promotions list's daily contest sets them
		main.enterContestOne();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(5, intent.getIntExtra(GameConfig.intentModeKey, -1));
		assertEquals(10000 - GameConfig.minCoins, db.getGold(0));
		// The intent MainActivity started is used to build GameActivity, as the system would.
		game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		settle();
		assertEquals(192, GameConfig.players.size());
		playRound(false);
		GameSettings.getInstance().addJifen(2, 0);
		// Cleared so the next check sees only the pay request this tap makes.
		SFCommonSDKInterface.lastPayCode = null;
		tap(760, 160); // no x2 card left: their purchase is offered
		assertEquals(GameConfig.payItems[4].payCode, SFCommonSDKInterface.lastPayCode);
		tap(98, 415);
		playRound(false);
		// out in the first stage: only the result is offered
		tap(419, 415);
		ResultView result = (ResultView) screen();
		// Half of 192 is 96, so a rank above it means the player did not survive the first
		// halving.
		assertTrue(result.rank > 96);
		assertEquals(10000 - GameConfig.minCoins, db.getGold(0));
		assertEquals(points - GameConfig.minRank, db.getGuanjunfen());
		assertEquals(played + 1, GameSettings.getInstance().getRecord(5).played);
	}

	@Test
	public void escapeFromAMatchAsksThenLeaves() throws Exception {
		setGold(100000);
		start(1, 0, -1);
		Thread.sleep(600); // the deal (busy) is over
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(prompt).getMessage().toString().contains("比赛中"));
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(game.isFinishing());
	}

}
