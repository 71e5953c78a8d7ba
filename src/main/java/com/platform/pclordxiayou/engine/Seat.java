/*
 * Holds one table seat's hand and the per-seat state that bidding, play and display read, and
 * forwards the seat's actions to the owning GameTable through its SeatLink. Choosing cards and
 * playing them are two steps: playCards stages the selection in pending and commit hands pending
 * to the table, so commit only plays what the last playCards call gave it.
 */
package com.platform.pclordxiayou.engine;

import com.platform.pclordxiayou.cards.CardHand;

/**
 * One of the three places at the table. Seat 0 is the player, seats 1 and 2 are played by
 * AiThread. The seat's moves go through the table, which checks that the seat is the active one.
 */
public final class Seat {
	public CardHand hand = new CardHand();
	/** The hand as it stood when play began; Solver keeps its quads whole. */
	CardHand knownCards = new CardHand();
	/** 2 landlord, 1 farmer, 0 before the bidding ends. */
	public int role;
	public int index;
	boolean active;
	/** Above 0 while the seat still has its bid to make. */
	int bid;
	/** The bid shown in front of the seat: -1 none yet, 0 no bid, 1..3. */
	int bidValue = -1;
	/** The cards of this seat's last play, shown in front of it. */
	CardHand shown = new CardHand();
	boolean passed;
	SeatLink link;
	int animFrame = 17;
	/** Solver flags: tributeFlag keeps bombs from forming, limitDraw keeps a whole hand from one meld. */
	boolean tributeFlag;
	boolean limitDraw;
	boolean lastPassed;
	boolean usedSingle;
	boolean exempt;
	/** Cards chosen by playCards, played by commit. */
	CardHand pending = new CardHand();

	/**
	 * The SeatLink built here binds the seat to its table; every action method below reaches the
	 * table through link.table.
	 */
	Seat(GameTable table, int index) {
		this.index = index;
		link = new SeatLink(this, table);
	}

	public final void placeBid(int value) {
		link.table.takeBid(this, value);
	}

	/**
	 * Only stages the cards in pending; nothing reaches the table until commit is called.
	 */
	public final void playCards(CardHand cards) {
		pending.copyFrom(cards);
	}

	/** Plays the cards given to playCards; false (nothing changes) when the play is refused. */
	public final boolean commit() {
		return link.table.play(this, pending);
	}

	public final void pass() {
		link.table.pass(this);
	}
}
