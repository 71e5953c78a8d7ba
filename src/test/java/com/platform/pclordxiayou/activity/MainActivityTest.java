/*
 * Robolectric tests that drive MainActivity as a player would. Each test builds the activity,
 * draws its window, and dispatches touches at design coordinates scaled by GameConfig.scaleX/Y. It
 * then checks the content view, the latest toast, the gold in LordDatabase, and the pay code
 * recorded in SFCommonSDKInterface.lastPayCode. Statics that outlive one test are reset in setUp,
 * tearDown or the start helpers before a test relies on them: screenState, the sign-in dialog's
 * everShown, music settings, lastPayCode and paiming_coin. Media players are captured as they are
 * created, so music state can be asserted.
 */
package com.platform.pclordxiayou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.database.AppInitializer;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.pclordxiayou.dialog.DailySignDialog;
import com.platform.pclordxiayou.ui.ExchangeView;
import com.platform.pclordxiayou.ui.HelpView;
import com.platform.pclordxiayou.ui.InfoView;
import com.platform.pclordxiayou.ui.MainMenuView;
import com.platform.pclordxiayou.ui.PromoListView;
import com.shxlyj.mmxy.R;
import com.snowfish.cn.ganga.offline.helper.SFCommonSDKInterface;
import com.umeng.a.a_2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The main screen and what it opens, each job from MainActivity as Android starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-hdpi")
public class MainActivityTest {
	/**
	 * Every MediaPlayer created during the test, in creation order. beginMusic searches it for the
	 * one playing begin_music.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	/**
	 * Kept so a test can pause and resume the same activity. Each start replaces it.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		System.setProperty("robolectric.bindRealServices", "true");
		Context app = RuntimeEnvironment.getApplication();
		// Registers a 60-second duration for both raw tracks under their android.resource URIs.
		// ShadowMediaPlayer has no media info for a source until it is registered.
		for (int id : new int[] { R.raw.begin_music, R.raw.game_music })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Records each new player.
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
		// Statics outlive an activity for the life of the process; each test is a fresh start.
		setField(MainActivity.class, null, "screenState", 0);
		GameSettings.getInstance().init(app);
		// Music starts on in every test, which the music assertions depend on.
		GameSettings.getInstance().setMusicOn(true);
	}

	@After
	public void tearDown() {
		// Clears the paiming_coin value that some tests set, so later tests see it unset.
		a_2.setConfigForTest("paiming_coin", "");
	}

	@Test
	public void startUpShowsMenuPlaysMusicAndDailySignIn() throws Exception {
		// Lets the dialog show again even if an earlier test in this process already showed it.
		setField(DailySignDialog.class, DailySignDialog.getInstance(), "everShown", false);
		GameSettings.getInstance().setStartNum(6); // the next start is day 0 of the cycle
		MainActivity a = start();
		assertTrue(content(a) instanceof MainMenuView);
		assertTrue(beginMusic().isPlaying());
		assertTrue(DailySignDialog.getInstance().isVisible());
		int gold = gold();
		// The claim button. Day 0 pays 200 gold, checked both in the database and in the toast.
		tap(a, 305, 285); // claim
		assertEquals(gold + 200, gold());
		assertEquals("恭喜你成功领取200游戏币", ShadowToast.getTextOfLatestToast());
		assertFalse(DailySignDialog.getInstance().isVisible());

		setField(DailySignDialog.class, DailySignDialog.getInstance(), "everShown", false);
		// Starting again with everShown cleared gives the next day of the cycle, day 1, whose
		// claim is a purchase instead of gold.
		a = start(); // day 1: claiming opens purchase 3
		// Cleared so assertBought sees only the pay code this claim produces.
		SFCommonSDKInterface.lastPayCode = null;
		tap(a, 305, 285);
		assertBought(3);
	}

	@Test
	public void modeCardsOpenMenuPagesAndPromotions() {
		MainActivity a = startMain();
		// Left edges of the three mode cards in design units. Each tap lands 80 units to the right
		// of an edge.
		int[] left = { 35, 221, 408 };
		for (int i = 0; i < 3; i++) {
			tap(a, left[i] + 80, 200);
			Intent intent = shadowOf(a).getNextStartedActivity();
			assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
			// Replays the intent into a real MenuActivity to check it selects the page matching
			// the card index.
			MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
			idle();
			assertEquals(i, menu.getSelectedPosition());
		}
		// The fourth card swaps the content to the promotions list instead of starting an
		// activity.
		tap(a, 680, 200);
		assertTrue(content(a) instanceof PromoListView);
	}

	@Test
	public void promotionsListChecksAndEntersContests() throws Exception {
		MainActivity a = startMain();
		tap(a, 680, 200);
		GridView grid = find(content(a).getRootView(), GridView.class);
		tapRow(a, grid, 0); // first charge
		assertBought(3);
		tapRow(a, grid, 1); // the online setting is not given: the matches are not open
		assertEquals("尊敬的玩家，该活动正在筹备中，敬请期待。", ShadowToast.getTextOfLatestToast());
		a_2.setConfigForTest("paiming_coin", "true"); // read again on the next resume
		controller.pause().resume();
		idle();
		tapRow(a, grid, 1);
		// Entering the matches selects room 1 and opens the menu.
		assertEquals(1, GameConfig.currentRoomIndex);
		assertEquals(MenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// A stamp of 0 never equals today's year * 1000 + day stamp, so only the gold check can
		// refuse the entry.
		GameSettings.getInstance().setMeiriSaiDay(0);
		// One below minCoins refuses entry, shows the toast, and opens purchase 3.
		setGold(GameConfig.minCoins - 1);
		tapRow(a, grid, 2); // daily contest, too little gold
		assertEquals("尊敬的玩家，您的游戏币不足参加该赛事。", ShadowToast.getTextOfLatestToast());
		assertBought(3);
		setGold(GameConfig.minCoins + 100);
		tapRow(a, grid, 2);
		Intent game = shadowOf(a).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(5, game.getIntExtra(GameConfig.intentModeKey, -1));
		// With minCoins + 100 gold, entry leaves exactly 100, so the fee taken equals minCoins.
		assertEquals(100, gold());

		// maxCoins gold: a weekend entry takes all of it, leaving 0. On a weekday nothing starts
		// and gold is untouched.
		setGold(GameConfig.maxCoins);
		tapRow(a, grid, 3); // weekly contest: Saturday and Sunday only
		// The expectation follows the real calendar, so which branch this checks depends on the
		// day the test runs.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		boolean weekend = day == Calendar.SATURDAY || day == Calendar.SUNDAY;
		assertEquals(weekend, shadowOf(a).getNextStartedActivity() != null);
		assertEquals(weekend ? 0 : GameConfig.maxCoins, gold());

		tap(a, 40, 20); // back
		assertTrue(content(a) instanceof MainMenuView);
	}

	@Test
	public void dailyContestJoinedLastDecemberIsOpenInTheNewYear() {
		a_2.setConfigForTest("paiming_coin", "true");
		MainActivity a = startMain();
		tap(a, 680, 200);
		GridView grid = find(content(a).getRootView(), GridView.class);
		// joined on 31 December of last year: the stamp is year * 1000 + day of year
		GameSettings.getInstance().setMeiriSaiDay((Calendar.getInstance().get(Calendar.YEAR) - 1) * 1000 + 365);
		// Exactly minCoins is enough, so gold cannot be what blocks the entry.
		setGold(GameConfig.minCoins);
		tapRow(a, grid, 2);
		assertEquals(GameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpShowsAndGoesBack() {
		MainActivity a = startMain();
		tap(a, 655, 20);
		assertTrue(content(a) instanceof HelpView);
		tap(a, 40, 20);
		assertTrue(content(a) instanceof MainMenuView);
	}

	@Test
	public void profileSavesTypedTextKeepsEmptyFieldsAndRecharges() {
		MainActivity a = startMain();
		// Stored values set before opening the profile, so each save can be checked against them.
		GameSettings.getInstance().setNickname("老王");
		GameSettings.getInstance().setPhoneNo("13900000000");
		tap(a, 12, 10); // role icon
		assertTrue(content(a) instanceof InfoView);
		a.accountInput.setText("小明");
		tap(a, 490, 412); // save: the empty phone field keeps its value
		assertEquals("小明", GameSettings.getInstance().getNickname());
		assertEquals("13900000000", GameSettings.getInstance().getPhoneNo());
		assertEquals("修改成功。", ShadowToast.getTextOfLatestToast());
		a.accountInput.setText("");
		a.phoneInput.setText("13800138000");
		tap(a, 490, 412); // an empty nickname keeps the stored one
		assertEquals("小明", GameSettings.getInstance().getNickname());
		assertEquals("13800138000", GameSettings.getInstance().getPhoneNo());
		tap(a, 650, 222); // recharge
		assertBought(3);
	}

	@Test
	public void exchangeCouponsAndActivationCode() {
		MainActivity a = startMain();
		tap(a, 672, 430);
		assertTrue(content(a) instanceof ExchangeView);
		// One 10-yuan coupon is held, so the first exchange tap gets as far as the phone-number
		// check.
		LordDatabase.getInstance().updateYouHF(0, 0, 0, 1);
		GameSettings.getInstance().setPhoneNo("");
		tap(a, 665, 398); // 10-yuan coupon, no phone number
		assertEquals("请先到个人中心设置手机号码。", ShadowToast.getTextOfLatestToast());
		GameSettings.getInstance().setPhoneNo("13800138000");
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the exchange stops at the connection toast. The saved network
		// info is restored right after.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(a, 665, 398);
		assertEquals("网络连接失败，请检查网络。", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		LordDatabase.getInstance().updateYouHF(2, 0, 0, 1);
		// Two 1-yuan coupons make 2 yuan, below the 10 needed, so that exchange is refused.
		tap(a, 665, 128); // 1-yuan coupons: 2 yuan is under 10
		assertEquals("请满10元后再进行兑换。", ShadowToast.getTextOfLatestToast());
		tap(a, 665, 398);
		assertEquals("成功发送兑换请求。", ShadowToast.getTextOfLatestToast());
		// A successful exchange spends the 10-yuan coupon (c10 back to 0), records an event and
		// adds one chat entry.
		assertEquals(0, LordDatabase.getInstance().getYouHFRecord().c10);
		assertTrue(a_2.lastEvent.startsWith("888888:27;"));
		assertEquals(1, LordDatabase.getInstance().getRecentChats().size());

		tap(a, 330, 10); // activation-code tab
		// The shipped list is saved here and put back after the code checks.
		String[] shipped = AppInitializer.activationCodes;
		AppInitializer.activationCodes = new String[] { "OPERATOR-CODE-1" }; // none ship: the operator's
		int gold = gold();
		a.hintInput.setText("WRONG-CODE");
		tap(a, 365, 302);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("激活码错误"));
		assertEquals(gold, gold());
		a.hintInput.setText("OPERATOR-CODE-1");
		tap(a, 365, 302);
		assertEquals("兑换成功。", ShadowToast.getTextOfLatestToast());
		// A valid code adds 14000 gold.
		assertEquals(gold + 14000, gold());
		tap(a, 365, 302); // a used code is refused
		assertEquals("您已经兑换过了。", ShadowToast.getTextOfLatestToast());
		assertEquals(gold + 14000, gold());
		AppInitializer.activationCodes = shipped;
		// The history tab is only visited; nothing is asserted on it.
		tap(a, 474, 10); // history
		tap(a, 40, 20);
		assertTrue(content(a) instanceof MainMenuView);
	}

	@Test
	public void beginStartsTheBestRoomOrOpensPurchase() throws Exception {
		MainActivity a = startMain();
		// Ten gold affords no room, so begin opens purchase 3 instead.
		setGold(10);
		tap(a, 400, 420);
		assertBought(3);
		GameSettings.getInstance().unlock(2); // room 1 unlocked, rooms 2 and 3 locked
		// Just over room 1's base bet, so room 1 is the best room begin can pick.
		setGold(GameConfig.baseBets[1] + 1);
		tap(a, 400, 420);
		// Begin first shows loading. The game intent appears later, off the main looper, hence the
		// polling below.
		assertTrue(((MainMenuView) content(a)).showLoading);
		Intent game = null;
		// Polls up to 50 times at 100 ms, about 5 seconds, for the started activity.
		for (int i = 0; i < 50 && game == null; i++) {
			Thread.sleep(100);
			game = shadowOf(a).getNextStartedActivity();
		}
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(1, game.getIntExtra(GameConfig.intentModeKey, -1));
	}

	@Test
	public void levelScreenListsTheLevelsAndMarksThePlayers() {
		MainActivity a = startMain();
		setGold(5000); // level 5
		tap(a, 265, 430);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(LevelActivity.class.getName(), intent.getComponent().getClassName());
		Activity level = Robolectric.buildActivity(LevelActivity.class, intent).setup().get();
		idle();
		GridView grid = find(level.getWindow().getDecorView(), GridView.class);
		// 25 levels. Index 4 (level 5) is marked as the player's and index 5 is not.
		assertEquals(25, grid.getAdapter().getCount());
		assertTrue(grid.getAdapter().getView(4, null, grid).isActivated());
		assertFalse(grid.getAdapter().getView(5, null, grid).isActivated());
		tap(level, 40, 20);
		assertTrue(level.isFinishing());
	}

	@Test
	public void rankScreenTabsRechargeAndBack() {
		MainActivity a = startMain();
		tap(a, 552, 430);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PaihangActivity.class.getName(), intent.getComponent().getClassName());
		Activity rank = Robolectric.buildActivity(PaihangActivity.class, intent).setup().get();
		idle();
		GridView grid = find(rank.getWindow().getDecorView(), GridView.class);
		// The coins tab's adapter, so each tab switch can be checked to install a different one.
		Object coins = grid.getAdapter();
		tap(rank, 330, 10); // champion points
		assertNotSame(coins, grid.getAdapter());
		// The recharge spot opens purchase 6 on the champion-points tab and purchase 3 on the mm
		// tab.
		tap(rank, 650, 118);
		assertBought(6);
		tap(rank, 474, 10); // mm
		assertNotSame(coins, grid.getAdapter());
		tap(rank, 650, 118);
		assertBought(3);
		tap(rank, 40, 20);
		assertTrue(rank.isFinishing());
	}

	@Test
	public void musicButtonTogglesMusicAndSound() {
		MainActivity a = startMain();
		assertTrue(beginMusic().isPlaying());
		// One button toggles both music and sound, and stops or restarts the begin music.
		tap(a, 722, 20);
		assertFalse(GameSettings.getInstance().isMusicOn());
		assertFalse(GameSettings.getInstance().isSoundOn());
		assertFalse(beginMusic().isPlaying());
		tap(a, 722, 20);
		assertTrue(GameSettings.getInstance().isMusicOn());
		assertTrue(GameSettings.getInstance().isSoundOn());
		assertTrue(beginMusic().isPlaying());
	}

	@Test
	public void backReturnsClosesDialogOrExits() throws Exception {
		setField(DailySignDialog.class, DailySignDialog.getInstance(), "everShown", false);
		MainActivity a = start();
		back(a); // swallowed while the sign-in dialog is open
		assertTrue(DailySignDialog.getInstance().isVisible());
		assertFalse(a.isFinishing());
		// Closes the sign-in dialog so the bottom bar's tap reaches the screen.
		tap(a, 650, 95); // close
		tap(a, 150, 430); // activities list from the bottom bar
		assertTrue(content(a) instanceof PromoListView);
		back(a);
		assertTrue(content(a) instanceof MainMenuView);
		back(a); // the SDK stand-in answers "exit"
		assertTrue(a.isFinishing());
	}

	@Test
	public void purchaseEntriesOnTheMainScreen() {
		MainActivity a = startMain();
		tap(a, 10, 352); // limited offer
		assertBought(7);
		tap(a, 150, 30); // name area
		assertBought(3);
		Paint paint = new Paint();
		// The "+" sits 15 units after the gold number. Its x is 112 plus the number's width drawn
		// at 25 design units, converted back to design units.
		paint.setTextSize(25 * GameConfig.scaleX);
		tap(a, 112 + (int) (paint.measureText("" + gold()) / GameConfig.scaleX) + 15, 33); // "+"
		assertBought(3);
		tap(a, 40, 430); // shop
		assertBought(6);
	}

	/**
	 * Builds a new MainActivity and runs it through create, start and resume. It then runs the
	 * posted main-looper work so first-frame dialogs and views exist.
	 */
	private MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller.get();
	}

	/** Starts and closes the sign-in dialog if this process still shows it. */
	private MainActivity startMain() {
		MainActivity a = start();
		if (DailySignDialog.getInstance().isVisible())
			tap(a, 650, 95);
		// Cleared so pay codes from start-up never satisfy a later assertBought.
		SFCommonSDKInterface.lastPayCode = null;
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap at design coordinates, as the views hit-test them (scaled by GameConfig.scaleX/Y). */
	private static void tap(Activity a, int x, int y) {
		// At scale 1.5, design (400, 420) becomes pixel (600, 630).
		touch(a, x * GameConfig.scaleX, y * GameConfig.scaleY);
	}

	private static void touch(Activity a, float px, float py) {
		// The user taps what the screen shows: draw the frame first (buttons take their drawn places).
		View decor = a.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		// Idling after each event runs whatever the views post before the next event arrives.
		idle();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, px, py, 0));
		idle();
	}

	/** Scrolls the promotions list by dragging until row n shows, then taps its button (633, 32). */
	private static void tapRow(Activity a, GridView grid, int n) {
		// At most six drags. It stops once row n is laid out and its bottom lies inside the grid.
		for (int i = 0; i < 6 && (n > grid.getLastVisiblePosition() || bottom(grid, n) > grid.getHeight()); i++)
			drag(a, 400, 440, 150);
		int[] loc = new int[2];
		grid.getChildAt(n - grid.getFirstVisiblePosition()).getLocationInWindow(loc);
		// Taps 640 by 40 design units from the row's top-left, in window coordinates converted to
		// pixels.
		touch(a, loc[0] + 640 * GameConfig.scaleX, loc[1] + 40 * GameConfig.scaleY);
	}

	private static int bottom(GridView grid, int n) {
		View row = grid.getChildAt(n - grid.getFirstVisiblePosition());
		// A row not laid out counts as infinitely low, so tapRow keeps dragging. Rows are taken as
		// 80 design units tall.
		return row == null ? Integer.MAX_VALUE : row.getTop() + (int) (80 * GameConfig.scaleY);
	}

	private static void drag(Activity a, int x, int y1, int y2) {
		long t = SystemClock.uptimeMillis();
		float px = x * GameConfig.scaleX;
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, y1 * GameConfig.scaleY, 0));
		// Ten moves 100 ms apart in equal integer steps. From 440 to 150, each step is 29 units.
		for (int i = 1; i <= 10; i++)
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, px,
					(y1 + (y2 - y1) * i / 10) * GameConfig.scaleY, 0));
		// Held still before lifting, so the list does not fling on.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_MOVE, px, y2 * GameConfig.scaleY, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, px, y2 * GameConfig.scaleY, 0));
		idle();
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private static View content(Activity a) {
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Depth-first and last child first, so among siblings the one drawn last wins. Returns null if
	 * none matches.
	 */
	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private MediaPlayer beginMusic() {
		for (MediaPlayer p : players)
			if (shadowOf(p).getSourceResId() == R.raw.begin_music)
				return p;
		// Fails the test when no player for begin music was ever created.
		throw new AssertionError("no begin music");
	}

	private static int gold() {
		return LordDatabase.getInstance().getGold(0);
	}

	private static void setGold(int gold) {
		// Sets the player's gold directly; it is the counterpart of gold().
		LordDatabase.getInstance().updatePlayerResult(gold, 0, 2);
	}

	private static void assertBought(int item) {
		// Compares payItems[item]'s pay code with the last one recorded, then clears it so each
		// purchase is checked once.
		assertEquals(GameConfig.payItems[item].payCode, SFCommonSDKInterface.lastPayCode);
		SFCommonSDKInterface.lastPayCode = null;
	}

	private static void setField(Class<?> c, Object target, String name, Object value) throws Exception {
		// setAccessible reaches private fields. A null target sets a static field.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
}
