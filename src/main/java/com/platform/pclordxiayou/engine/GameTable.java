/*
 * Runs one three-seat card round as a state machine. startRound deals and opens bidding, update
 * steps the deal frame by frame, takeBid settles a landlord, and beginPlay hands over the three
 * kept cards. Then play and pass alternate until a hand empties and endRound scores it. Touches
 * are routed by popupState first, then phase, then stage, so an open dialog or result screen takes
 * every touch. Room 0 settles gold directly through LordDatabase; other rooms pass results to
 * LeagueContest, which decides through setTribute whether another round starts. draw renders all
 * of this from the same fields under the same lock.
 */
package com.platform.pclordxiayou.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.platform.pclordxiayou.activity.GameActivity;
import com.platform.pclordxiayou.cards.CardHand;
import com.platform.pclordxiayou.cards.Slot;
import com.platform.pclordxiayou.cards.TileCounter;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.data.SoundManager;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.pclordxiayou.database.RectScaler;
import com.platform.pclordxiayou.dialog.MatchResultDialog;
import com.platform.pclordxiayou.dialog.PauseDialog;
import com.platform.pclordxiayou.dialog.RoundResultPanel;
import com.platform.pclordxiayou.dialog.SimpleResultPanel;
import com.platform.pclordxiayou.ui.LeagueContest;

import java.util.HashMap;

/**
 * One table of three seats: deal, bidding, play and the end of a round. The update, draw, AI and
 * UI threads all reach it, so every change happens under lock. Turn order is seat i, then seat
 * (i + 2) % 3. Coordinates are design units of the 800 x 480 screen.
 */
public final class GameTable {
	/**
	 * The state-changing methods and draw synchronize on this object; the private helpers run only
	 * from inside them, so they assume the lock is held.
	 */
	public final Object lock = new Object();
	public GameActivity activity;
	/**
	 * Seat 0 is the touch-screen player, drawn face up at the bottom; seats 1 and 2 are drawn at
	 * the left and right.
	 */
	public Seat[] players = new Seat[3];
	/** 0 no round, 1 bidding, 2 playing. */
	public int stage;
	/** The winning bid, doubled by each bomb or rocket. */
	public int multiplier;
	public boolean paused;
	/** True while the cards are being dealt; touches and the back key wait. */
	public boolean busy;
	/** 1 pause dialog open, 2 simple result panel (room 0 pause) open. */
	public int popupState;
	/** 0 round running, 1 round over with its result up, 2 between rounds in the league views. */
	public int phase;
	/**
	 * -1 before play; beginPlay sets it to the landlord, so the landlord leads the first trick.
	 */
	public int lastPlaySeat = -1;
	/**
	 * The last accepted play; a following play must beat it unless its seat is leading.
	 */
	public CardHand cardRecord = new CardHand();
	public TileCounter cardRules = new TileCounter();
	/**
	 * The three cards left after the deal (deck positions 51 to 53), shown face down until play
	 * and then added to the landlord's hand.
	 */
	public Slot[] dealtCards = new Slot[3];
	/** Bombs and rockets played this round. */
	public int bombCount;
	/** Score cards ticked for the round (0: x2, 1: x3), applied by the contest. */
	public boolean[] tribute = new boolean[3];
	public int[] scores = new int[3];
	public PauseDialog pauseDialog;
	public RoundResultPanel resultPanel;
	public SimpleResultPanel simplePanel;
	public MatchResultDialog matchDialog;
	public LeagueContest contest;
	/**
	 * Bids made this round, passes included; the third one ends bidding.
	 */
	int bidCount;
	int passCount;
	/**
	 * The seat with the highest bid so far, and the landlord once play starts.
	 */
	int landlord = -1;
	/**
	 * Update ticks since the deal began; draw shows this many cards per hand until it reaches 17.
	 */
	int dealFrame;
	int firstBidder;
	/**
	 * Shown in draw for 1500 ms after messageTime.
	 */
	String message = null;
	long messageTime;
	/**
	 * Placeholder card faces cached by getCardImage under suit * 4 + rank.
	 */
	private HashMap cardImages = new HashMap();

	/**
	 * Indexed by a card's suit field, which getCardImage and soundKey treat as the value from 3 to
	 * 15, so entries 0 to 2 are unused and 15 is shown as 2.
	 */
	static final String[] VALUE_NAMES = { "", "", "", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2" };
	/**
	 * Appended to the "dan" and "dui" sound keys, indexed by the same suit field.
	 */
	static final String[] SOUND_NAMES = { "", "", "2", "3", "4", "5", "6", "7", "8", "9", "10", "j", "q", "k", "a", "2" };
	/**
	 * Indexed by the rank field, from 0 to 3, for non-joker cards.
	 */
	static final String[] SUIT_NAMES = { "\u2660", "\u2665", "\u2663", "\u2666" };

	public GameTable(GameActivity activity) {
		this.activity = activity;
		for (int i = 0; i < 3; i++) {
			players[i] = new Seat(this, i);
		}
		// The panels are built once and reused; startRound closes all of them for each new round.
		pauseDialog = new PauseDialog(this);
		resultPanel = new RoundResultPanel(this);
		simplePanel = new SimpleResultPanel(this);
		matchDialog = new MatchResultDialog(this);
		contest = new LeagueContest(this);
	}

	/**
	 * For example, 0 goes to 2, 2 goes to 1 and 1 goes back to 0.
	 */
	static int next(int seat) {
		return (seat + 2) % 3;
	}

	/** Shuffles 54 cards, gives 17 to each seat and keeps 3 for the landlord; bidding follows the deal. */
	public final void startRound() {
		synchronized (lock) {
			Slot[] deck = new Slot[54];
			int n = 0;
			// 13 values times 4 colours give 52 cards; the two jokers, values 20 and 21, bring the
			// total to 54.
			for (int value = 3; value <= 15; value++) {
				for (int colour = 0; colour < 4; colour++) {
					deck[n++] = new Slot(value, colour);
				}
			}
			deck[n++] = new Slot(20, 0);
			deck[n++] = new Slot(21, 0);
			// A Fisher-Yates shuffle: each position i swaps with a random j from 0 to i, so every
			// order is equally likely if the random source is uniform.
			for (int i = 53; i > 0; i--) {
				int j = RandomUtil.random.nextInt(i + 1);
				Slot t = deck[i];
				deck[i] = deck[j];
				deck[j] = t;
			}
			for (int i = 0; i < 3; i++) {
				Seat seat = players[i];
				seat.hand.clear();
				for (int k = 0; k < 17; k++) {
					// Seat i takes positions 17i to 17i + 16, so positions 0 to 50 are dealt and
					// 51 to 53 remain for dealtCards.
					seat.hand.addCard(deck[i * 17 + k]);
				}
				seat.hand.sortCards();
				seat.knownCards.clear();
				seat.shown.clear();
				seat.role = 0;
				seat.active = false;
				seat.bid = 1;
				seat.bidValue = -1;
				seat.passed = false;
				seat.lastPassed = false;
				seat.usedSingle = false;
				// 17 means no bomb text; play sets it to 0, and draw shows the effect only while
				// it is below 17.
				seat.animFrame = 17;
			}
			for (int i = 0; i < 3; i++) {
				dealtCards[i] = deck[51 + i];
			}
			// Only seat 0's cards have screen positions, because only that hand is drawn card by
			// card.
			layoutHand();
			stage = 1;
			phase = 0;
			// 0 means no bid yet; takeBid accepts a non-zero bid only above this value.
			multiplier = 0;
			bidCount = 0;
			passCount = 0;
			landlord = -1;
			lastPlaySeat = -1;
			bombCount = 0;
			cardRecord.clear();
			cardRules.reset();
			paused = false;
			popupState = 0;
			message = null;
			// Argument 1 closes each panel, so nothing from the last round stays on screen.
			pauseDialog.setOpen(1);
			simplePanel.setShown(1);
			resultPanel.setShown(1);
			matchDialog.setOpen(1);
			// busy blocks touches and bids until update finishes the deal.
			busy = true;
			dealFrame = 0;
			firstBidder = RandomUtil.randomInt(2);
			SoundManager.getInstance().playSound("begin");
		}
	}

	/** Called every 20 ms by UpdateThread: the deal, one card per seat a call, and the panels' fades. */
	public final void update() {
		synchronized (lock) {
			// For example, 17 ticks at 20 ms, about 0.34 s, deal all 17 cards, and then the first
			// bidder becomes active.
			if (busy && stage == 1) {
				dealFrame++;
				if (dealFrame >= 17) {
					busy = false;
					setActive(firstBidder);
				}
			}
			// The fades advance on every tick, even while paused or between rounds.
			pauseDialog.updateFade();
			simplePanel.updateFade();
			resultPanel.updateFade();
			matchDialog.updateFade();
		}
	}

	private void setActive(int seat) {
		for (int i = 0; i < 3; i++) {
			// Exactly one seat is active at a time.
			players[i].active = i == seat;
		}
		// The seat's last play leaves the table as its turn starts, and a "pass" note from the
		// previous trick disappears.
		players[seat].shown.clear();
		players[seat].passed = false;
	}

	private void layoutHand() {
		CardHand hand = players[0].hand;
		// For example, 17 cards give step min(40, 700 / 16 = 43) = 40, width 40 x 16 + 80 = 720
		// and left 40; the landlord's 20 cards give step 36 and left 18; a single card sits at
		// 360.
		int step = hand.size > 1 ? Math.min(40, 700 / (hand.size - 1)) : 0;
		int left = (800 - (step * (hand.size - 1) + 80)) / 2;
		for (int i = 0; i < hand.size; i++) {
			// Every card is lowered, because the hand has been re-sorted and old selections no
			// longer match.
			hand.cards[i].raised = false;
			hand.cards[i].initLayout(left + i * step);
		}
	}

	/** A bid of 0 (no bid) or one above the highest so far; bid 3 or the third bid ends the bidding. */
	final void takeBid(Seat seat, int value) {
		synchronized (lock) {
			// value <= multiplier refuses a raise that does not top the highest bid: after a 2,
			// only 0 or 3 is accepted.
			if (stage != 1 || busy || paused || !seat.active || seat.bid <= 0 || value < 0 || value > 3 || (value != 0 && value <= multiplier)) {
				return;
			}
			// seat.bid 0 stops this seat from bidding twice in one round.
			seat.bid = 0;
			seat.bidValue = value;
			bidCount++;
			SoundManager.getInstance().playSound(value == 0 ? "bujiao" : value + "fen");
			// A pass (0) never exceeds multiplier, so it leaves the landlord unchanged.
			if (value > multiplier) {
				multiplier = value;
				landlord = seat.index;
			}
			// For example, bids 1, 0, 2 end with multiplier 2 and the third bidder as landlord; an
			// opening 3 ends bidding at once.
			if (value == 3 || bidCount == 3) {
				if (multiplier == 0) {
					// nobody bid: deal again
					startRound();
				} else {
					// Reached only with multiplier above 0, so landlord holds a seat index here.
					beginPlay();
				}
			} else {
				setActive(next(seat.index));
			}
		}
	}

	private void beginPlay() {
		Seat lord = players[landlord];
		for (int i = 0; i < 3; i++) {
			// Role 2 marks the landlord and role 1 the farmers; endRound and draw use these
			// values.
			players[i].role = i == landlord ? 2 : 1;
			// Cleared so that seatNote shows play passes instead of bids from now on.
			players[i].bidValue = -1;
		}
		for (int i = 0; i < 3; i++) {
			lord.hand.addCard(dealtCards[i]);
		}
		lord.hand.sortCards();
		for (int i = 0; i < 3; i++) {
			// knownCards snapshots every hand as play begins, after the landlord has taken the
			// kept cards.
			players[i].knownCards.copyFrom(players[i].hand);
		}
		layoutHand();
		stage = 2;
		// Setting lastPlaySeat to the landlord makes isLeading true, so the first play only needs
		// a valid shape.
		lastPlaySeat = landlord;
		setActive(landlord);
	}

	/** The seat leads when the last play on the table is its own (or it opens the round). */
	final boolean isLeading(Seat seat) {
		return lastPlaySeat == seat.index;
	}

	/** Plays cards for the active seat if they form a valid shape that beats the table; false when refused. */
	final boolean play(Seat seat, CardHand cards) {
		synchronized (lock) {
			if (stage != 2 || paused || !seat.active) {
				return false;
			}
			// The copy is sorted, so the caller's hand and its order stay untouched.
			CardHand h = new CardHand(cards);
			h.sortCards();
			// A type of 16 is refused. When the other two seats pass, the turn returns to
			// lastPlaySeat, which is how the last player comes to lead.
			if (h.size == 0 || h.getType() == 16 || !(isLeading(seat) || h.beats(cardRecord))) {
				if (seat.index != 0) {
					// a computer seat whose choice does not stand passes instead
					pass(seat);
				}
				return false;
			}
			seat.hand.removeCards(h);
			// cardRecord becomes the play the next seats must beat.
			cardRecord.copyFrom(h);
			lastPlaySeat = seat.index;
			passCount = 0;
			cardRules.addTiles(h);
			cardRules.incrementDrawCount();
			seat.shown.copyFrom(h);
			int type = h.getType();
			// Types 1 and 2 (the huojian and zhadan sounds) double the stake: a winning bid of 2
			// with one bomb gives a multiplier of 4.
			if (type == 1 || type == 2) {
				bombCount++;
				multiplier *= 2;
				seat.animFrame = 0;
				new AnimationThread(seat).start();
			}
			SoundManager.getInstance().playSound(soundKey(h));
			// Seat 0's remaining cards close up after a play; the other hands have no layout.
			if (seat.index == 0) {
				layoutHand();
			}
			// An empty hand ends the round before any other seat becomes active.
			if (seat.hand.size == 0) {
				endRound(seat);
			} else {
				setActive(next(seat.index));
			}
			return true;
		}
	}

	/** The SoundManager key for a play. */
	static String soundKey(CardHand h) {
		switch (h.getType()) {
		case 1: return "huojian";
		case 2: return "zhadan";
		case 3:
			// Suits 20 and 21 are the two jokers, which have their own sound keys.
			if (h.cards[0].suit == 20) return "danxw";
			if (h.cards[0].suit == 21) return "dandw";
			return "dan" + SOUND_NAMES[h.cards[0].suit];
		case 4: return "dui" + SOUND_NAMES[h.cards[0].suit];
		case 5: return "three";
		case 6: return "three1";
		case 7: return "three2";
		case 8: return "danshun";
		case 9: return "twoshun";
		case 10: return "threeshun";
		case 11: case 12: return "feiji";
		case 13: case 14: return "four2";
		default: return "playcard";
		}
	}

	/** The active seat passes; after two passes the last player leads. A leading seat may not pass. */
	final void pass(Seat seat) {
		synchronized (lock) {
			if (stage != 2 || paused || !seat.active) {
				return;
			}
			// A leading seat cannot pass, because no play is left on the table to yield to.
			if (isLeading(seat)) {
				if (seat.index != 0) {
					// a computer seat that must lead plays its lowest card
					CardHand low = new CardHand();
					low.addCard(seat.hand.cards[seat.hand.size - 1]);
					// play takes the lock this thread already holds, which Java monitors allow.
					play(seat, low);
				} else {
					showMessage("\u4f60\u5fc5\u987b\u51fa\u724c");
				}
				return;
			}
			// passed makes seatNote show the pass note until this seat's next turn clears it.
			seat.passed = true;
			passCount++;
			SoundManager.getInstance().playSound(RandomUtil.randomInt(1) == 0 ? "pass1" : "pass2");
			setActive(next(seat.index));
		}
	}

	/**
	 * Score = base x multiplier, twice that for the landlord; the winners gain, the losers pay. In
	 * room 0 the player's gold changes by the score and RoundResultPanel shows it; other rooms hand
	 * the scores to the contest.
	 */
	private void endRound(Seat winner) {
		boolean lordWon = winner.role == 2;
		// Room 0 uses baseBets for the activity's level, and other rooms use entryFees.
		int base = GameConfig.currentRoomIndex == 0 ? GameConfig.baseBets[activity.level] : GameConfig.entryFees[activity.level];
		for (int i = 0; i < 3; i++) {
			players[i].active = false;
			// For example, base 10 and multiplier 4 give the landlord 80 and each farmer 40.
			int s = base * multiplier * (players[i].role == 2 ? 2 : 1);
			// If the landlord wins, the scores are +80, -40 and -40, and the signs flip if the
			// farmers win, so the round always sums to zero.
			scores[i] = (players[i].role == 2) == lordWon ? s : -s;
		}
		stage = 0;
		phase = 1;
		SoundManager.getInstance().playMedia(scores[0] > 0 ? "win" : "lose");
		if (GameConfig.currentRoomIndex == 0) {
			LordDatabase db = LordDatabase.getInstance();
			// The new gold total is written, with 1 passed for a win and -1 otherwise.
			db.updatePlayerResult(db.getGold(0) + scores[0], 0, scores[0] > 0 ? 1 : -1);
			resultPanel.setResult(scores[0], base, activity.level, base, multiplier, players[0].role == 2);
			resultPanel.setShown(0);
		} else {
			contest.onRoundEnd(scores, scores[0] > 0);
		}
	}

	/** Escape from the table (QuitGame*Listener): in room 0 a round in progress costs double its stake. */
	public final void reset() {
		synchronized (lock) {
			// stage != 0 means bidding or play is under way, so leaving now is charged.
			if (GameConfig.currentRoomIndex == 0 && stage != 0) {
				LordDatabase db = LordDatabase.getInstance();
				// Math.max covers bidding before any bid: base 10 costs 2 x 10 x 1 = 20 then, or
				// 80 at multiplier 4.
				int penalty = 2 * GameConfig.baseBets[activity.level] * Math.max(multiplier, 1);
				db.updatePlayerResult(db.getGold(0) - penalty, 0, 0);
			}
			stage = 0;
			for (int i = 0; i < 3; i++) {
				players[i].active = false;
			}
		}
	}

	/** Room 1: the match result dialog was closed; the contest shows the standings. */
	public final void finish() {
		synchronized (lock) {
			// phase 2 sends touches past the result handling, while stage 0 blocks table input
			// until the next round starts.
			phase = 2;
			stage = 0;
			contest.onRoundOver();
		}
	}

	/** Starts the next round with the ticked score cards, unless the contest ends the match. */
	public final void setTribute(boolean[] cards) {
		synchronized (lock) {
			// The ticked cards are stored before the contest decides, even if no round follows.
			tribute = cards;
			// A false result from beforeRound keeps the table stopped, so the round below is never
			// dealt.
			if (!contest.beforeRound(cards)) return;
			phase = 0;
			// View changes must happen on the UI thread, so restoring the game view is posted
			// there; it runs later, outside this lock.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.restoreGameView();
				}
			});
			startRound();
		}
	}

	public final void closePopup() {
		synchronized (lock) {
			// popupState tells which panel is open, so only that one is closed.
			if (popupState == 1) {
				pauseDialog.setOpen(1);
			} else if (popupState == 2) {
				simplePanel.setShown(1);
			}
			popupState = 0;
			paused = false;
		}
	}

	public final void release() {
		synchronized (lock) {
			stage = 0;
			for (int i = 0; i < 3; i++) {
				players[i].active = false;
			}
			// Each panel releases its own buttons.
			pauseDialog.release();
			resultPanel.releaseButtons();
			simplePanel.releaseButtons();
			matchDialog.release();
		}
	}

	private void showMessage(String text) {
		message = text;
		messageTime = System.currentTimeMillis();
	}

	private static boolean hit(int x, int y, int left, int top, int w, int h) {
		// Areas are given in design units and scaled by RectScaler, while touch coordinates are
		// screen pixels.
		return RectScaler.scaledRect(left, top, left + w, top + h).contains(x, y);
	}

	public final void onTouch(MotionEvent event) {
		synchronized (lock) {
			if (popupState == 1) {
				pauseDialog.onTouch(event);
				// The dialog's handler may clear paused; when it does, popupState resets so the
				// table takes the next touch.
				if (!paused) popupState = 0;
				return;
			}
			if (popupState == 2) {
				simplePanel.handleTouch(event);
				if (!paused) popupState = 0;
				return;
			}
			// With a round's result up, every touch goes to the result panel in room 0 or to the
			// match dialog elsewhere.
			if (phase == 1) {
				if (GameConfig.currentRoomIndex == 0) {
					resultPanel.handleTouch(event);
				} else {
					matchDialog.onTouch(event);
				}
				return;
			}
			// Only ACTION_UP is handled, so each tap acts once and none act during the deal or
			// between rounds.
			if (busy || stage == 0 || event.getAction() != MotionEvent.ACTION_UP) {
				return;
			}
			int x = (int) event.getX();
			int y = (int) event.getY();
			// The pause button's area, matching where draw paints it.
			if (hit(x, y, 720, 8, 70, 45)) {
				paused = true;
				if (GameConfig.currentRoomIndex == 0) {
					simplePanel.setShown(0);
					popupState = 2;
				} else {
					pauseDialog.setOpen(0);
					popupState = 1;
				}
				return;
			}
			Seat me = players[0];
			if (stage == 1) {
				// The bid buttons sit at x 190, 300, 410 and 520 for bids 0 to 3; takeBid still
				// refuses a bid that is too low.
				for (int v = 0; v <= 3 && me.active; v++) {
					if (hit(x, y, 190 + v * 110, 270, 90, 45)) {
						takeBid(me, v);
						return;
					}
				}
				return;
			}
			if (me.active && hit(x, y, 250, 270, 100, 45)) {
				pass(me);
				return;
			}
			if (me.active && hit(x, y, 450, 270, 100, 45)) {
				CardHand chosen = new CardHand();
				for (int i = 0; i < me.hand.size; i++) {
					// Raised cards are collected in hand order to form the attempted play.
					if (me.hand.cards[i].raised) chosen.addCard(me.hand.cards[i]);
				}
				// A refused play keeps the cards raised and shows the message for 1.5 s.
				if (!play(me, chosen)) {
					showMessage("\u51fa\u724c\u4e0d\u7b26\u5408\u89c4\u5219");
				}
				return;
			}
			// the topmost (rightmost) card under the finger is raised or lowered
			for (int i = me.hand.size - 1; i >= 0; i--) {
				if (me.hand.cards[i].containsPoint(x, y)) {
					me.hand.cards[i].raised = !me.hand.cards[i].raised;
					return;
				}
			}
		}
	}

	/** A plain placeholder face: a white card with its value and suit as text, drawn once per card. */
	public final Bitmap getCardImage(Slot slot) {
		// The key is unique because rank runs from 0 to 3: value 3 with colour 1 gives 13, and the
		// jokers give 80 and 84.
		Integer key = Integer.valueOf(slot.suit * 4 + slot.rank);
		Bitmap image = (Bitmap) cardImages.get(key);
		if (image == null) {
			// The size is taken from the scale factors at first use, and the cached image keeps
			// that size afterwards.
			int w = (int) (80 * GameConfig.scaleX);
			int h = (int) (110 * GameConfig.scaleY);
			image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(image);
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setColor(Color.WHITE);
			c.drawRect(0, 0, w, h, p);
			p.setStyle(Paint.Style.STROKE);
			p.setColor(Color.DKGRAY);
			c.drawRect(0, 0, w - 1, h - 1, p);
			p.setStyle(Paint.Style.FILL);
			p.setTextSize(22 * GameConfig.scaleX);
			boolean joker = slot.suit >= 20;
			// The joker with suit 21 is red and the other black; other cards are red for odd rank,
			// SUIT_NAMES entries 1 and 3.
			p.setColor(slot.suit == 21 || (!joker && slot.rank % 2 == 1) ? Color.RED : Color.BLACK);
			c.drawText(joker ? (slot.suit == 21 ? "\u5927" : "\u5c0f") : VALUE_NAMES[slot.suit], 6 * GameConfig.scaleX, 26 * GameConfig.scaleY, p);
			c.drawText(joker ? "\u738b" : SUIT_NAMES[slot.rank], 6 * GameConfig.scaleX, 52 * GameConfig.scaleY, p);
			cardImages.put(key, image);
		}
		return image;
	}

	private static void box(CanvasPainter painter, Paint p, int color, int x, int y, int w, int h) {
		p.setColor(color);
		painter.getCanvas().drawRect(RectScaler.scaledRect(x, y, x + w, y + h), p);
	}

	private static void text(CanvasPainter painter, Paint p, int color, String s, int x, int y) {
		p.setColor(color);
		p.setTextSize(20);
		painter.drawScaledText(s, x, y, p);
	}

	private void drawCards(CanvasPainter painter, CardHand cards, int left, int top) {
		for (int i = 0; i < cards.size; i++) {
			// Cards overlap at a 22-unit step, with each bitmap 80 units wide.
			painter.drawBitmap(getCardImage(cards.cards[i]), left + i * 22, top, null);
		}
	}

	private static void button(CanvasPainter painter, Paint p, String label, boolean enabled, int x, int y, int w) {
		box(painter, p, enabled ? 0xFFE0A030 : 0xFF808080, x, y, w, 45);
		// The text is centred at about 10 units per character, half of the size 20: a
		// two-character label on a 90-wide button starts 25 units in.
		text(painter, p, Color.BLACK, label, x + w / 2 - label.length() * 10, y + 30);
	}

	private String seatNote(Seat seat) {
		// A bid note wins over a pass note, which is why beginPlay resets bidValue.
		if (seat.bidValue == 0) return "\u4e0d\u53eb";
		if (seat.bidValue > 0) return seat.bidValue + "\u5206";
		if (seat.passed) return "\u4e0d\u51fa";
		return "";
	}

	public final void draw(CanvasPainter painter) {
		synchronized (lock) {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			painter.fillColor(0xFF1E6B3A);
			// The multiplier is shown as 1 while it is still 0 before any bid.
			text(painter, p, Color.WHITE, "\u500d\u6570 " + Math.max(multiplier, 1), 12, 30);
			if (stage != 0 && phase == 0) {
				button(painter, p, "\u6682\u505c", true, 720, 8, 70);
			}
			for (int i = 0; i < 3; i++) {
				// The kept cards turn face up once play starts or a round is over, and show as
				// blue backs while bidding.
				if (stage == 2 || phase != 0) {
					painter.drawBitmap(getCardImage(dealtCards[i]), 280 + i * 85, 8, null);
				} else {
					box(painter, p, 0xFF3050A0, 280 + i * 85, 8, 80, 110);
				}
			}
			// During the deal only dealFrame cards per hand are shown; 20 covers any hand, since
			// the largest holds 20.
			int dealt = busy ? dealFrame : 20;
			for (int k = 1; k <= 2; k++) {
				Seat seat = players[k];
				int x = k == 1 ? 15 : 715;
				box(painter, p, seat.active ? 0xFFF0D000 : 0xFF3050A0, x, 140, 70, 100);
				text(painter, p, Color.WHITE, String.valueOf(Math.min(seat.hand.size, dealt)), x + 22, 198);
				text(painter, p, Color.WHITE, seat.role == 2 ? "\u5730\u4e3b" : seat.role == 1 ? "\u519c\u6c11" : "", x + 15, 132);
				if (seat.shown.size > 0) {
					// The right-hand seat's cards are aligned to end at x 700: five cards start at
					// 700 - 80 - 88 = 532.
					drawCards(painter, seat.shown, k == 1 ? 100 : 700 - 80 - (seat.shown.size - 1) * 22, 130);
				} else {
					text(painter, p, Color.WHITE, seatNote(seat), k == 1 ? 100 : 640, 190);
				}
			}
			Seat me = players[0];
			if (me.shown.size > 0) {
				// The cards are centred on x 400: five cards are 80 + 4 x 22 = 168 wide and start
				// at 316.
				drawCards(painter, me.shown, 400 - (80 + (me.shown.size - 1) * 22) / 2, 225);
			} else {
				text(painter, p, Color.WHITE, seatNote(me), 380, 300);
			}
			if (me.role != 0) {
				text(painter, p, Color.WHITE, me.role == 2 ? "\u5730\u4e3b" : "\u519c\u6c11", 12, 335);
			}
			for (int i = 0; i < me.hand.size && i < dealt; i++) {
				me.hand.cards[i].draw(painter, this);
			}
			if (me.active && stage == 1 && !busy) {
				for (int v = 0; v <= 3; v++) {
					// A bid button is enabled when it would be accepted: 0, or above the current
					// highest.
					button(painter, p, v == 0 ? "\u4e0d\u53eb" : v + "\u5206", v == 0 || v > multiplier, 190 + v * 110, 270, 90);
				}
			} else if (me.active && stage == 2) {
				// Pass is greyed out while the player leads, matching the refusal in pass.
				button(painter, p, "\u4e0d\u51fa", !isLeading(me), 250, 270, 100);
				button(painter, p, "\u51fa\u724c", true, 450, 270, 100);
			}
			for (int i = 0; i < 3; i++) {
				if (players[i].animFrame < 17) {
					// Type 1 shows one label and any other type the second, over the seat whose
					// animFrame is still below 17.
					text(painter, p, Color.YELLOW, players[i].shown.getType() == 1 ? "\u738b\u70b8" : "\u70b8\u5f39", i == 1 ? 120 : i == 2 ? 600 : 370, i == 0 ? 215 : 125);
				}
			}
			if (message != null && System.currentTimeMillis() - messageTime < 1500) {
				text(painter, p, Color.YELLOW, message, 330, 215);
			}
			// The panels are drawn last, so they cover the table.
			simplePanel.draw(painter);
			pauseDialog.draw(painter);
			resultPanel.draw(painter);
			matchDialog.draw(painter);
		}
	}
}
