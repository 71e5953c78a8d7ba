/*
 * Checks the card rules the table relies on. The hand helper builds sorted hands from face values.
 * The tests then pin getType's shape codes, check which plays beat which, map plays to their sound
 * keys, and test how chains splits out straights. One test checks Solver on a table built from a
 * GameActivity that is created but not set up.
 */
package com.platform.pclordxiayou.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.platform.pclordxiayou.activity.GameActivity;
import com.platform.pclordxiayou.cards.CardHand;
import com.platform.pclordxiayou.cards.Slot;
import com.platform.pclordxiayou.database.ImageLoader;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shapes, the beats relation and the sound key of a play, as GameTable uses them. */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {
	/** A sorted hand of the given face values (3..15, jokers 20 and 21), colours in turn. */
	static CardHand hand(int... values) {
		// Colours cycle through 0 to 3, so up to four equal values stay distinct cards.
		CardHand h = new CardHand();
		for (int i = 0; i < values.length; i++) h.addCard(new Slot(values[i], i % 4));
		// Sorting makes every assertion see the same card order, whatever order the values are
		// passed in.
		h.sortCards();
		return h;
	}

	@Test
	public void shapes() {
		// Each code is pinned by one example: 3 single, 4 pair, 1 the two jokers, 2 four of a
		// kind, 6 three with one, 7 three with a pair, 8 a five-card run, 9 three pairs in a row,
		// 10 two triples in a row, 13 four with two; 16 means no shape.
		assertEquals(3, hand(9).getType());
		assertEquals(4, hand(9, 9).getType());
		assertEquals(16, hand(9, 8).getType());
		assertEquals(1, hand(21, 20).getType());
		assertEquals(2, hand(7, 7, 7, 7).getType());
		assertEquals(6, hand(7, 7, 7, 3).getType());
		assertEquals(7, hand(7, 7, 7, 3, 3).getType());
		assertEquals(8, hand(3, 4, 5, 6, 7).getType());
		assertEquals(16, hand(11, 12, 13, 14, 15).getType()); // no 2 in a straight
		// Four consecutive values are not yet a run; five is the shortest.
		assertEquals(16, hand(3, 4, 5, 6).getType());
		assertEquals(9, hand(5, 5, 6, 6, 7, 7).getType());
		assertEquals(10, hand(5, 5, 5, 6, 6, 6).getType());
		assertEquals(13, hand(8, 8, 8, 8, 3, 4).getType());
	}

	@Test
	public void beats() {
		assertTrue(hand(15).beats(hand(14)));
		// An equal single does not beat; the value must be strictly higher.
		assertFalse(hand(14).beats(hand(14)));
		assertTrue(hand(20).beats(hand(15)));
		// Different shapes do not beat each other, even when the pair's value is lower than the
		// single's.
		assertFalse(hand(9, 9).beats(hand(13)));
		// A four of a kind beats a play of another shape, such as this six-card run.
		assertTrue(hand(4, 4, 4, 4).beats(hand(3, 4, 5, 6, 7, 8)));
		assertTrue(hand(5, 5, 5, 5).beats(hand(4, 4, 4, 4)));
		assertTrue(hand(21, 20).beats(hand(15, 15, 15, 15)));
		assertFalse(hand(15, 15, 15, 15).beats(hand(21, 20)));
		// A run only beats a run of the same length, so the higher six-card run loses to the
		// five-card run.
		assertFalse(hand(4, 5, 6, 7, 8, 9).beats(hand(3, 4, 5, 6, 7)));
		// Three with one is compared by its triple: 8 beats 7 even though the 7's extra card, 14,
		// is higher than 3.
		assertTrue(hand(8, 8, 8, 3).beats(hand(7, 7, 7, 14)));
		// Against an empty record, any valid shape wins, which is the case when a seat leads.
		assertTrue(hand(3, 4, 5, 6, 7).beats(new CardHand()));
	}

	@Test
	public void soundKeys() {
		// Face 15 gives the suffix 2, 14 gives a, and the jokers 20 and 21 give xw and dw; groups
		// such as runs, bombs and the rocket get their own keys.
		assertEquals("dan2", GameTable.soundKey(hand(15)));
		assertEquals("dan10", GameTable.soundKey(hand(10)));
		assertEquals("danxw", GameTable.soundKey(hand(20)));
		assertEquals("dandw", GameTable.soundKey(hand(21)));
		assertEquals("duia", GameTable.soundKey(hand(14, 14)));
		assertEquals("three1", GameTable.soundKey(hand(7, 7, 7, 3)));
		assertEquals("danshun", GameTable.soundKey(hand(3, 4, 5, 6, 7)));
		assertEquals("zhadan", GameTable.soundKey(hand(7, 7, 7, 7)));
		assertEquals("huojian", GameTable.soundKey(hand(21, 20)));
	}

	/** MeldAnalyzer and PlayStrategy take a hand's straights from chains(). */
	@Test
	public void chainsTakeEveryLeftoverThatFits() {
		Vector chains = new Vector();
		// chains returns how many straights it found and adds them to the vector; seven
		// consecutive values become one straight of seven.
		assertEquals(1, hand(9, 8, 7, 6, 5, 4, 3).chains(chains));
		assertEquals(7, ((CardHand) chains.get(0)).size);
	}

	/** solve as PlayStrategy calls it for a five-card seat that leads: the pool's straight is longer than five. */
	@Test
	public void solverGivesAFiveCardLeadFiveCards() {
		ImageLoader.getInstance().init(RuntimeEnvironment.getApplication()); // as GameActivity does
		// The activity is only created, not set up, which is enough to build the table.
		GameTable table = new GameTable(Robolectric.buildActivity(GameActivity.class).get());
		Seat lp = table.players[1], fp = table.players[2];
		lp.hand = hand(3, 5, 7, 9, 11);
		fp.hand = hand(4, 6, 8, 13, 13, 13, 12, 12);
		// The three dealt cards are all 2s (face 15).
		table.dealtCards = new Slot[] { new Slot(15, 0), new Slot(15, 1), new Slot(15, 2) };
		// solve may swap cards between the two seats. Afterwards lp's five cards form three with a
		// pair and fp still holds eight, so the exchange keeps both hand sizes the same.
		new Solver(table).solve(lp, fp, true);
		assertEquals(7, lp.hand.getType());
		assertEquals(8, fp.hand.size);
	}
}
