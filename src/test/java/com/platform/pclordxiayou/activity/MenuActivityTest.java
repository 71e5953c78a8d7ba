/*
 * Robolectric tests of MenuActivity. startMain binds MusicService and launches the main screen.
 * openMenu sets gold and room, has main start the menu, and replays that intent into a
 * MenuActivity. settle advances the fake clock frame by frame so the gallery's animation and
 * posted work finish. tap draws the window before dispatching so the bars hit-test where they
 * drew. Offers are read from SFCommonSDKInterface.lastPayCode, and game starts from the next
 * started activity once startedGame has waited out the start threads.
 */
package com.platform.pclordxiayou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.data.MusicService;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.pclordxiayou.dialog.DialogManager;
import com.platform.pclordxiayou.ui.CompetitionView;
import com.platform.pclordxiayou.ui.HelpView;
import com.platform.pclordxiayou.ui.MainMenuView;
import com.platform.pclordxiayou.ui.ModeSelectView;
import com.snowfish.cn.ganga.offline.helper.SFCommonSDKInterface;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The menu as a player reaches it: MainActivity's mode card opens it, taps land at the
 * design coordinates the views hit-test, scaled by GameConfig.scaleX/scaleY (1.5 on this screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-hdpi")
public class MenuActivityTest {
	/**
	 * Rebuilt by each test through startMain and openMenu.
	 */
	private MainActivity main;
	private MenuActivity menu;
	/**
	 * Kept so a test can pause and resume the menu and trigger its resume checks again.
	 */
	private ActivityController<MenuActivity> menuController;

	/** The main screen as launched. */
	private void startMain() {
		// the music service the activities bind to (Robolectric hands out no binder by itself)
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
				Robolectric.setupService(MusicService.class).onBind(null));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** A mode card on the main screen: sets the room and opens the menu. */
	private void openMenu(int room, int gold) {
		// Gold is written before the menu is built, because the menu checks it as it resumes; the
		// relief test depends on this.
		LordDatabase.getInstance().updatePlayerResult(gold, 0, 2);
		GameConfig.currentRoomIndex = room;
		main.openMenu();
		Intent intent = shadowOf(main).getNextStartedActivity();
		menuController = Robolectric.buildActivity(MenuActivity.class, intent).setup();
		menu = menuController.get();
		settle();
		if (GameSettings.getInstance().isHuadongTip()) {
			tap(400, 240); // a new player's first tap closes the swipe tip
		}
		// Cleared so only offers made after the menu opened count.
		SFCommonSDKInterface.lastPayCode = null;
	}

	private void open(int room, int gold) {
		startMain();
		openMenu(room, gold);
	}

	/** One second in frames of 16 ms: the gallery's scroll posts itself again every frame. */
	private static void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// 60 frames of 16 ms advance the clock by 960 ms. Each frame runs at most 20 queued tasks,
		// so a scroll that reposts itself cannot spin forever.
		for (int frame = 0; frame < 60; frame++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			for (int i = 0; i < 20 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
		}
	}

	/** Draws the screen (the bars place their buttons where they draw them), then taps. */
	private void tap(int x, int y) {
		View decor = menu.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		// At scale 1.5, design (400, 240) becomes pixel (600, 360).
		float px = x * GameConfig.scaleX, py = y * GameConfig.scaleY;
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		// The UP comes 50 ms after DOWN, well short of a long press, so it reads as a tap.
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
		settle();
	}

	/** A tap on a gallery page: the gallery starts 76 design units below the top. */
	private void tapPage(int x, int y) {
		// Example: tapPage(40, 30) taps design (40, 106).
		tap(x, 76 + y);
	}

	private View screen() {
		return ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void back() {
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** The Menu*StartThreads wait one second before they start GameActivity. */
	private Intent startedGame() throws InterruptedException {
		// A real sleep lets the one-second wait on the other thread pass; settle then runs the
		// main-looper work that follows.
		Thread.sleep(1500);
		settle();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void assertOffered(int item) {
		assertEquals(GameConfig.payItems[item].payCode, SFCommonSDKInterface.lastPayCode);
	}

	@Test
	public void swipeAndModePanelSwitchPages() {
		open(0, 1000);
		View decor = menu.getWindow().getDecorView();
		// Starts at x 760 and moves 70 units every 20 ms for 10 steps, ending at 60. The UP at 60
		// finishes the 700-unit leftward swipe that moves one page.
		float y = 200 * GameConfig.scaleY, from = 760 * GameConfig.scaleX;
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from - i * 70 * GameConfig.scaleX, y, 0));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 60 * GameConfig.scaleX, y, 0));
		settle();
		assertEquals(1, menu.getSelectedPosition());
		assertEquals(1, GameConfig.currentRoomIndex);

		tap(400, 35); // the mode title in the top bar opens the mode panel
		// isBlocked holds while the mode panel is open and clears when a row is chosen.
		assertTrue(menu.isBlocked());
		tapPage(312, 160); // the panel's third row: chip rooms
		assertFalse(menu.isBlocked());
		assertEquals(2, menu.getSelectedPosition());
		assertEquals(2, GameConfig.currentRoomIndex);
	}

	@Test
	public void lockedTableOffersItsUnlock() {
		open(0, 1000000);
		// A million gold, so only the lock can stop this table.
		assertTrue(GameSettings.getInstance().isLocked(4));
		tapPage(626, 216); // the unlock button on the locked fourth table
		assertOffered(2);
		// Making the offer leaves the menu still answering touches.
		assertFalse(menu.menuView.touchDisabled);
	}

	@Test
	public void unlockedTableBeyondTheGoldOffersGold() {
		startMain();
		GameSettings.getInstance().unlock(2); // as a paid unlock leaves it
		openMenu(0, 1000);
		tapPage(260, 70); // the second table's tile (base bet 5000)
		assertOffered(3);
		assertFalse(menu.menuView.touchDisabled);
	}

	@Test
	public void affordableTableStartsTheGameAfterTheLoadingBar() throws Exception {
		open(0, 1000);
		tapPage(85, 70); // the first table's tile (base bet 50)
		// The tile disables touch and starts nothing at once. The game intent arrives only after
		// the delay startedGame waits out.
		assertTrue(menu.menuView.touchDisabled);
		assertNull(shadowOf(menu).peekNextStartedActivity());
		assertEquals(0, startedGame().getIntExtra(GameConfig.intentModeKey, -1));
		// turnIndex 1 marks the menu as the starter that GameActivity reports back to.
		assertEquals(1, GameConfig.turnIndex);
		// The private loading progress is read by reflection from the selected page.
		Field bar = ModeSelectView.class.getDeclaredField("loadingProgress");
		bar.setAccessible(true);
		assertTrue(bar.getInt(menu.gallery.getSelectedView()) > 0); // the page's loading bar ran
	}

	@Test
	public void leagueRoomShowsItsCompetitionScreen() {
		open(1, 1000);
		tapPage(40, 30); // the first league room
		assertTrue(screen() instanceof CompetitionView);
		tap(250, 410); // help
		assertTrue(screen() instanceof HelpView);
		back();
		assertTrue(screen() instanceof CompetitionView);
		tap(40, 437); // back
		assertTrue(screen() instanceof com.platform.pclordxiayou.ui.MenuView);
	}

	@Test
	public void leagueTilesWaitWhileAMatchLoads() throws InterruptedException {
		open(1, 10000);
		// Enough points to cover the league entry's point fee.
		LordDatabase.getInstance().setGuanjunfen(100);
		tap(400, 440); // begin: the first league room starts loading
		assertTrue(menu.menuView.touchDisabled);
		tapPage(40, 30); // the first league room's tile, while that match loads
		// While the match loads, the tile is ignored and the competition screen does not open.
		assertFalse(screen() instanceof CompetitionView);
		startedGame();
	}

	@Test
	public void leaguePlayChecksGoldThenTakesTheFee() throws InterruptedException {
		open(1, 1000);
		tapPage(40, 30);
		tap(526, 410); // play, with 1000 gold where the room asks 5000
		// 1000 gold where the room asks 5000, so purchase 3 is offered instead of play.
		assertOffered(3);
		LordDatabase.getInstance().updatePlayerResult(10000, 0, 2);
		LordDatabase.getInstance().setGuanjunfen(100);
		tap(526, 410);
		assertEquals(0, startedGame().getIntExtra(GameConfig.intentModeKey, -1));
		// Entry takes matchFeeCoins[0] gold and matchFeePoints[0] points, here from 10000 gold and
		// 100 points.
		assertEquals(10000 - GameConfig.matchFeeCoins[0], LordDatabase.getInstance().getGold(0));
		assertEquals(100 - GameConfig.matchFeePoints[0], LordDatabase.getInstance().getGuanjunfen());
		back();
	}

	@Test
	public void leagueRoomAfterTheDailyContestIsNoContest() throws InterruptedException {
		open(1, 100000);
		LordDatabase.getInstance().setGuanjunfen(100);
		GameConfig.selectedSeat = 1; // as the promotions list's daily contest leaves it
		tapPage(40, 30);
		tap(526, 410);
		startedGame();
		// Starting the league game resets the seat to -1.
		assertEquals(-1, GameConfig.selectedSeat);
	}

	@Test
	public void chipRoomBeyondTheGoldShowsTheNotice() {
		open(2, 1000);
		tapPage(40, 30); // the 5000-chip room
		assertTrue(DialogManager.getInstance().isVisible());
		assertNull(shadowOf(menu).peekNextStartedActivity());
		tapPage(365, 251); // the notice's apply button, drawn 76 units raised
		assertFalse(DialogManager.getInstance().isVisible());
		assertOffered(3);
		// Closing the notice gives touches back to the gallery.
		assertTrue(menu.gallery.interceptTouch); // the gallery swipes again
	}

	@Test
	public void menuAnswersTouchesAgainAfterTheGameStarted() throws InterruptedException {
		open(2, 10000);
		tapPage(40, 30);
		startedGame();
		assertTrue(menu.menuView.touchDisabled);
		// GameActivity.loadContent reports back to the menu that started it (turnIndex 1)
		ActivityMessageHandler.getInstance().sendEmptyMessage(1002);
		settle();
		// After message 1002 the menu takes touches again and the gallery swipes, so a second tile
		// starts a second game.
		assertFalse(menu.menuView.touchDisabled);
		assertTrue(menu.gallery.interceptTouch);
		tapPage(40, 30);
		startedGame();
	}

	@Test
	public void beginButtonStartsTheBestAffordableTable() throws InterruptedException {
		startMain();
		GameSettings.getInstance().unlock(2);
		openMenu(0, 6000);
		tap(400, 440); // begin, in the bottom bar
		// 6000 gold covers the second table's 5000 base bet, and room 1 is unlocked, so begin
		// picks mode 1.
		assertEquals(1, startedGame().getIntExtra(GameConfig.intentModeKey, -1));
	}

	@Test
	public void reliefGoldTwiceThenTheGoldOffer() {
		startMain();
		// With the count at 0, each of the first two low-gold resumes adds 200 (10 becomes 210).
		// The third leaves gold at 10 and offers purchase 3.
		GameSettings.getInstance().setFreeCount(0);
		openMenu(0, 10);
		assertEquals(210, LordDatabase.getInstance().getGold(0));
		// Gold drops back to 10 before each resume so the relief check runs again.
		LordDatabase.getInstance().updatePlayerResult(10, 0, 2);
		menuController.pause().resume();
		assertEquals(210, LordDatabase.getInstance().getGold(0));
		LordDatabase.getInstance().updatePlayerResult(10, 0, 2);
		SFCommonSDKInterface.lastPayCode = null;
		menuController.pause().resume();
		assertEquals(10, LordDatabase.getInstance().getGold(0));
		assertOffered(3);
	}

	@Test
	public void backLeavesTheMenuForTheMainScreen() {
		open(0, 1000);
		back();
		assertTrue(menu.isFinishing());
		// The menu finishes with RESULT_OK. Feeding that result to main returns it to its main
		// menu view.
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
		shadowOf(main).receiveResult(new Intent(main, MenuActivity.class), Activity.RESULT_OK, null);
		assertTrue(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0) instanceof MainMenuView);
	}
}
