/*
 * Drives free-play rounds of GameActivity directly, with its threads stopped. start builds the
 * activity, stops AiThread and UpdateThread, takes UpdateThread's table, sets the player's gold,
 * and reseeds RandomUtil before dealing a known round. deal runs the update steps until the table
 * is no longer busy. tap and tapCard turn design coordinates into scaled screen touches. Computer
 * seats act through ai.move, placeBid or pass, called here directly. The tests then read stage,
 * phase, multiplier, scores and the stored gold to check bidding, play, scoring, pausing and the
 * back key, the escape penalty, and the prompt for coins.
 */
package com.platform.pclordxiayou.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.platform.pclordxiayou.activity.GameActivity;
import com.platform.pclordxiayou.cards.CardHand;
import com.platform.pclordxiayou.cards.Slot;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.smspay.mm.ShopManager;
import com.snowfish.cn.ganga.offline.helper.SFCommonSDKInterface;

import java.util.HashSet;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Free play (room 0) as the menu starts it: GameActivity with the level in the intent. The view's
 * threads are stopped after start-up and their steps (UpdateThread's update(), AiThread's move())
 * are called here, so every move is deterministic in order.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTableTest {
	private GameActivity activity;
	private GameTable table;
	private AiThread ai;

	private void start(int level, int gold) throws Exception {
		System.setProperty("robolectric.bindRealServices", "true"); // the music service, bound as Android would
		GameConfig.currentRoomIndex = 0;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra(GameConfig.intentModeKey, level);
		activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		// The property is cleared so that later activities built in the same JVM do not bind
		// services for real unless a test asks for it.
		System.clearProperty("robolectric.bindRealServices");
		GameView view = activity.gameView;
		ai = view.aiThread;
		// halt alone may leave the thread waiting; interrupt wakes it, and join gives it five
		// seconds to exit before the test uses the table.
		ai.halt();
		ai.interrupt();
		ai.join(5000);
		UpdateThread update = view.updateThread;
		// Both flags are cleared so the loop ends; after join no other thread changes the table.
		update.active = false;
		update.running = false;
		update.join(5000);
		table = update.state;
		// Sets seat 0's stored gold to the given value, so start(0, 1000) begins a round with 1000
		// gold.
		LordDatabase.getInstance().updatePlayerResult(gold, 0, 2);
		// the threads may have dealt and moved before they stopped: deal again from a known seed
		RandomUtil.random = new Random(level * 31 + gold);
		table.startRound();
	}

	/** One frame as DrawThread draws it: table, hands, bids, last plays and panels. */
	private void frame() {
		// Paints the current state onto an 800 by 480 off-screen bitmap; the pixels are never
		// checked.
		activity.gameView.postFrame(new CanvasPainter(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888))));
	}

	private void deal() {
		// Seventeen update steps finish the deal; the first test checks busy is true before them
		// and false after.
		for (int i = 0; i < 17; i++) table.update();
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** A tap at design coordinates. */
	private void tap(int x, int y) {
		// A design point is scaled to screen pixels, so at a scale of 1.5, tap(500, 290) lands at
		// (750, 435).
		touch(MotionEvent.ACTION_DOWN, x * GameConfig.scaleX, y * GameConfig.scaleY);
		touch(MotionEvent.ACTION_UP, x * GameConfig.scaleX, y * GameConfig.scaleY);
	}

	/** Taps the part of the player's card i that lies on top. */
	private void tapCard(int i) {
		CardHand hand = table.players[0].hand;
		float y = 400 * GameConfig.scaleY;
		// Each screen column on row y is scanned, and card i is tapped at the first column where
		// it is the topmost card.
		for (int x = 0; x < 800 * GameConfig.scaleX; x++) {
			int top = -1;
			// Checking from the highest index down takes the last matching card as the one on top.
			for (int j = hand.size - 1; j >= 0 && top < 0; j--) {
				if (hand.cards[j].containsPoint(x, (int) y)) top = j;
			}
			if (top == i) {
				// Only an ACTION_UP is sent for a card, while tap sends both down and up.
				touch(MotionEvent.ACTION_UP, x, y);
				return;
			}
		}
		// The test fails if card i is covered along the whole row.
		throw new AssertionError("card " + i + " not reachable");
	}

	private Seat activeSeat() {
		// Returns null when no seat is active.
		for (Seat s : table.players) if (s.active) return s;
		return null;
	}

	private boolean back() {
		// onKeyDown's result is returned; true means the activity handled the back key.
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Waits out RoundResultPanel's one-second delay, then lets its fade reach full opacity. */
	private void fadeIn() throws Exception {
		// Sleeping 1100 ms covers the one-second delay with some margin, and six update steps then
		// finish the fade.
		Thread.sleep(1100);
		for (int i = 0; i < 6; i++) table.update();
	}

	private void bidUntilPlay(int playerBid) {
		// Stage 1 is bidding. The player's bid button for b sits at x = 200 + b × 110, so bid 0 is
		// at 200, bid 2 at 420 and bid 3 at 530. Computer seats always bid 0.
		while (table.stage == 1) {
			Seat s = activeSeat();
			if (s.index == 0) tap(200 + playerBid * 110, 290);
			else s.placeBid(0);
		}
	}

	@Test
	public void roundDealsBidsPlaysToTheEndAndNextDealsAgain() throws Exception {
		start(0, 100000);
		HashSet<Integer> cards = new HashSet<Integer>();
		for (Seat s : table.players) {
			assertEquals(17, s.hand.size);
			// Every card becomes suit × 4 + rank in a set; 54 cards giving 54 entries means no key
			// repeats.
			for (int i = 0; i < 17; i++) cards.add(s.hand.cards[i].suit * 4 + s.hand.cards[i].rank);
		}
		for (Slot b : table.dealtCards) cards.add(b.suit * 4 + b.rank);
		assertEquals(54, cards.size());
		assertTrue(table.busy);
		deal();
		assertFalse(table.busy);
		while (table.stage == 1) {
			Seat s = activeSeat();
			// The player bids 3 at x = 530; the loop ends once the stage leaves 1.
			if (s.index == 0) tap(200 + 3 * 110, 290);
			else ai.move(table, s);
		}
		// The seat that won the bid now holds 17 + 3 = 20 cards.
		assertEquals(20, table.players[table.lastPlaySeat].hand.size);
		int gold = LordDatabase.getInstance().getGold(0);
		boolean refused = false, passed = false, played = false;
		// The loop is capped at 500 turns so a stuck game fails the test instead of hanging.
		for (int n = 0; n < 500 && table.stage == 2; n++) {
			Seat s = activeSeat();
			if (s.index != 0) {
				ai.move(table, s);
				continue;
			}
			frame();
			CardHand hand = s.hand;
			int size = hand.size;
			if (!refused) {
				// two cards of different values (and not the rocket): no valid shape
				tapCard(0);
				tapCard(size - 1);
				// (500, 290) is the play button. An unchanged hand and a seat that is still active
				// show the play was refused.
				tap(500, 290);
				assertEquals(size, hand.size);
				assertTrue(s.active);
				// Tapping the same two cards again deselects them before the real choice.
				tapCard(0);
				tapCard(size - 1);
				refused = true;
			}
			int pick = -1;
			// When leading, any single is valid, so the last card is played. Against a single, the
			// highest-index card with a greater face value is played; otherwise the seat passes at
			// (300, 290).
			if (table.isLeading(s)) pick = size - 1;
			else if (table.cardRecord.getType() == 3) {
				for (int i = size - 1; i >= 0 && pick < 0; i--) {
					if (hand.cards[i].suit > table.cardRecord.cards[0].suit) pick = i;
				}
			}
			if (pick < 0) {
				tap(300, 290);
				assertTrue(s.passed);
				passed = true;
			} else {
				tapCard(pick);
				tap(500, 290);
				assertEquals(size - 1, hand.size);
				played = true;
			}
		}
		assertTrue(refused && played && passed);
		assertEquals(0, table.stage);
		assertEquals(1, table.phase);
		assertTrue(table.resultPanel.isShown());
		// One unit is the level's base bet times the multiplier. A landlord wins or loses two
		// units and a farmer one; the three scores sum to zero, and the stored gold moves by seat
		// 0's score.
		int unit = GameConfig.baseBets[0] * table.multiplier;
		assertEquals((table.players[0].role == 2 ? 2 : 1) * unit, Math.abs(table.scores[0]));
		assertEquals(0, table.scores[0] + table.scores[1] + table.scores[2]);
		assertEquals(gold + table.scores[0], LordDatabase.getInstance().getGold(0));
		fadeIn();
		frame();
		// (652, 336) on the result panel starts the next round: bidding again, phase 0, the table
		// dealing and the panel hidden.
		tap(652, 336);
		assertEquals(1, table.stage);
		assertEquals(0, table.phase);
		assertTrue(table.busy);
		assertFalse(table.resultPanel.isShown());
	}

	@Test
	public void bidsMustRiseAndNobodyBiddingDealsAgain() throws Exception {
		start(0, 100000);
		deal();
		Seat first = activeSeat();
		first.placeBid(2);
		Seat second = activeSeat();
		assertEquals(GameTable.next(first.index), second.index);
		// A bid of 1 after a 2 is refused: the seat stays active and the multiplier stays 2. A bid
		// of 3 then ends bidding at once.
		second.placeBid(1);
		assertTrue(second.active);
		assertEquals(2, table.multiplier);
		second.placeBid(3);
		assertEquals(2, table.stage);
		assertEquals(2, second.role);
		assertEquals(1, first.role);
		assertEquals(20, second.hand.size);
		assertTrue(second.active);

		start(0, 100000);
		deal();
		Slot before = table.players[0].hand.cards[0];
		// If all three seats bid 0, the cards are dealt again with the multiplier at 0 and a
		// different first card for the player.
		for (int i = 0; i < 3; i++) activeSeat().placeBid(0);
		assertEquals(1, table.stage);
		assertTrue(table.busy);
		assertEquals(0, table.multiplier);
		assertNotEquals(before, table.players[0].hand.cards[0]);
	}

	@Test
	public void computerSeatBidsByHandStrength() throws Exception {
		start(0, 100000);
		deal();
		while (activeSeat().index == 0) activeSeat().placeBid(0);
		Seat s = activeSeat();
		CardHand strong = new CardHand();
		int[] values = { 21, 20, 15, 15, 7, 7, 7, 7, 3 };
		for (int i = 0; i < values.length; i++) strong.addCard(new Slot(values[i], i % 4));
		// With both jokers, two 2s and a bomb, the computer bids 3 and becomes landlord straight
		// away.
		s.hand.copyFrom(strong);
		ai.move(table, s);
		assertEquals(3, table.multiplier);
		assertEquals(2, s.role);
		assertEquals(2, table.stage);
	}

	@Test
	public void bombDoublesAndLandlordWinsTwiceTheStakeAtTheLevelsBase() throws Exception {
		// Level 1 makes the base baseBets[1], and bidUntilPlay(2) makes the player landlord at a
		// multiplier of 2.
		start(1, 100000);
		deal();
		bidUntilPlay(2);
		Seat me = table.players[0];
		assertEquals(2, me.role);
		int gold = LordDatabase.getInstance().getGold(0);
		CardHand hand = new CardHand();
		int[] values = { 9, 9, 9, 9, 5 };
		for (int i = 0; i < values.length; i++) hand.addCard(new Slot(values[i], i % 4));
		hand.sortCards();
		me.hand.copyFrom(hand);
		CardHand bomb = new CardHand(hand);
		// Size 4 keeps the first four cards of the sorted copy, the four 9s, which leaves the 5
		// for the last play.
		bomb.size = 4;
		me.playCards(bomb);
		assertTrue(me.commit());
		// The bomb doubles the multiplier from 2 to 4; the two passes then give the lead back.
		assertEquals(4, table.multiplier);
		activeSeat().pass();
		activeSeat().pass();
		assertTrue(table.isLeading(me));
		me.playCards(me.hand);
		assertTrue(me.commit());
		// stake = baseBets[1] × 4. The landlord gains 2 × stake and each farmer loses stake.
		int stake = GameConfig.baseBets[1] * 4;
		assertEquals(2 * stake, table.scores[0]);
		assertEquals(-stake, table.scores[1]);
		assertEquals(-stake, table.scores[2]);
		assertEquals(gold + 2 * stake, LordDatabase.getInstance().getGold(0));
	}

	@Test
	public void pauseBackKeyAndEscapePenalty() throws Exception {
		start(0, 1000);
		// The back key is handled before the deal finishes and does not close the activity.
		assertTrue(back());
		assertFalse(activity.isFinishing());
		deal();
		// (750, 25) pauses the game and opens popup 2; while paused, a computer seat's move leaves
		// it active.
		tap(750, 25);
		assertTrue(table.paused);
		assertEquals(2, table.popupState);
		Seat s = activeSeat();
		if (s.index != 0) {
			ai.move(table, s);
			assertTrue(s.active);
		}
		assertTrue(back());
		assertEquals(0, table.popupState);
		assertFalse(table.paused);

		tap(750, 25);
		// The short sleep and six updates let the pause popup show before its button at (571, 336)
		// is tapped.
		Thread.sleep(5);
		for (int i = 0; i < 6; i++) table.update();
		tap(571, 336);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("\u9003\u8dd1"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Escaping costs twice the base bet times the multiplier, counted as at least 1: with a
		// multiplier of 0 the gold drops to 1000 − 2 × baseBets[0].
		assertEquals(1000 - 2 * GameConfig.baseBets[0] * Math.max(table.multiplier, 1), LordDatabase.getInstance().getGold(0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nextWithoutEnoughGoldPromptsForCoins() throws Exception {
		start(0, 1000);
		deal();
		bidUntilPlay(3);
		Seat me = table.players[0];
		// With the player's hand cut to one card, a single play ends the round and moves to phase
		// 1.
		me.hand.size = 1;
		tapCard(0);
		tap(500, 290);
		assertEquals(1, table.phase);
		// The gold is dropped to 10 after scoring so the next round cannot be afforded.
		LordDatabase.getInstance().updatePlayerResult(10, 0, 2);
		fadeIn();
		ShopManager.getInstance().init(activity, "", "", GameConfig.payCodes, GameConfig.payItems); // as MainActivity does at launch
		// Clearing the code means a non-null value can only come from the pay started by this
		// dialog.
		SFCommonSDKInterface.lastPayCode = null;
		tap(652, 336);
		shadowOf(Looper.getMainLooper()).idle();
		// The phase stays 1, so no new round started.
		assertEquals(1, table.phase);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("\u6e38\u620f\u5e01\u4e0d\u8db3"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SFCommonSDKInterface.lastPayCode != null);
	}

	/**
	 * Arguments come in pairs, face value then colour.
	 */
	private static CardHand cards(int... valueColour) {
		CardHand h = new CardHand();
		for (int i = 0; i < valueColour.length; i += 2) h.addCard(new Slot(valueColour[i], valueColour[i + 1]));
		h.sortCards();
		return h;
	}

	/** Solver compares face values (Slot.suit), and the farmer with one card holds it at index 0. */
	@Test
	public void solverGivesTheLoneFarmerTheLowestCardAboveHisOwn() throws Exception {
		start(0, 100000);
		Seat lp = table.players[1], fp = table.players[2];
		table.players[0].role = 2;
		lp.role = 1;
		fp.role = 1;
		lp.hand = cards(13, 0, 9, 0, 3, 3);
		fp.hand = cards(4, 1);
		lp.usedSingle = true;
		table.lastPlaySeat = 1;
		table.cardRecord = cards(12, 2);
		int seed = 0;
		while (new Random(seed).nextInt(10) >= 4) seed++;
		RandomUtil.random = new Random(seed);
		CardHand swap = new CardHand();
		// The farmer's 4 is swapped for the lowest card lp holds above it, the 9 rather than the
		// 13, and lp takes the 4.
		assertTrue(new Solver(table).tryRetakeHigh(lp, fp, swap));
		assertEquals(9, fp.hand.cards[0].suit);
		assertEquals(9, swap.cards[0].suit);
		assertTrue(lp.hand.containsValue(4));
		assertFalse(lp.hand.containsValue(9));
	}

	/** A landlord answering a triple may split one off its run of three triples (11-10-9) at handTier 2. */
	@Test
	public void landlordSplitsATripleOffItsTripleRunToAnswerATriple() throws Exception {
		start(0, 100000);
		Seat me = table.players[1];
		table.players[0].role = 1;
		me.role = 2;
		table.players[2].role = 1;
		table.players[0].hand = cards(13, 0, 13, 1, 12, 0, 12, 1, 7, 0, 7, 1, 6, 0, 6, 1, 4, 0, 4, 1);
		table.players[2].hand = cards(14, 0, 14, 1, 12, 2, 8, 3, 5, 2, 5, 3);
		me.hand = cards(11, 0, 11, 1, 11, 2, 10, 0, 10, 1, 10, 2, 9, 0, 9, 1, 9, 2, 6, 2, 6, 3, 3, 0);
		table.lastPlaySeat = 0;
		table.cardRules.incrementDrawCount();
		int[][] records = { { 8, 0, 8, 1, 8, 2 }, { 8, 0, 8, 1, 8, 2, 4, 2 }, { 8, 0, 8, 1, 8, 2, 4, 2, 4, 3 } };
		// Against a triple of 8s alone, with a single and with a pair, the landlord answers with
		// 9-9-9, 9-9-9 with 3, and 9-9-9 with the pair of 6s.
		int[][] answers = { { 9, 9, 9 }, { 9, 9, 9, 3 }, { 9, 9, 9, 6, 6 } };
		for (int r = 0; r < records.length; r++) {
			table.cardRecord = cards(records[r]);
			CardHand out = new CardHand();
			assertEquals(answers[r].length, new PlayStrategy(me, table).chooseNextPlay(out));
			out.sortCards();
			for (int i = 0; i < answers[r].length; i++) assertEquals(answers[r][i], out.cards[i].suit);
		}
	}

	/** PlayController groups each hand afresh, as Solver reads its groups after every choosePlay. */
	@Test
	public void playControllerGroupsOnlyTheCurrentHand() {
		PlayController pc = new PlayController();
		// A seat with no table is enough, because only the hand is read.
		pc.seat = new Seat(null, 0);
		pc.seat.hand = cards(5, 0);
		pc.choosePlay();
		pc.seat.hand = cards(9, 0, 4, 1);
		pc.choosePlay();
		// Only the second hand's two cards are grouped; the 5 from the first call is gone and
		// group 0 holds the 9.
		assertEquals(2, pc.groups.size());
		assertEquals(9, ((CardHand) pc.groups.get(0)).cards[0].suit);
		assertEquals(2, pc.evaluator.playableSingles.size());
	}
}
