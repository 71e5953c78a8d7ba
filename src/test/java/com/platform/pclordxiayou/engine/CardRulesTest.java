package com.platform.pclordxiayou.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.platform.pclordxiayou.cards.CardHand;
import com.platform.pclordxiayou.cards.Slot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shapes, the beats relation and the sound key of a play, as GameTable uses them. */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {
	/** A sorted hand of the given face values (3..15, jokers 20 and 21), colours in turn. */
	static CardHand hand(int... values) {
		CardHand h = new CardHand();
		for (int i = 0; i < values.length; i++) h.addCard(new Slot(values[i], i % 4));
		h.sortCards();
		return h;
	}

	@Test
	public void shapes() {
		assertEquals(3, hand(9).getType());
		assertEquals(4, hand(9, 9).getType());
		assertEquals(16, hand(9, 8).getType());
		assertEquals(1, hand(21, 20).getType());
		assertEquals(2, hand(7, 7, 7, 7).getType());
		assertEquals(6, hand(7, 7, 7, 3).getType());
		assertEquals(7, hand(7, 7, 7, 3, 3).getType());
		assertEquals(8, hand(3, 4, 5, 6, 7).getType());
		assertEquals(16, hand(11, 12, 13, 14, 15).getType()); // no 2 in a straight
		assertEquals(16, hand(3, 4, 5, 6).getType());
		assertEquals(9, hand(5, 5, 6, 6, 7, 7).getType());
		assertEquals(10, hand(5, 5, 5, 6, 6, 6).getType());
		assertEquals(13, hand(8, 8, 8, 8, 3, 4).getType());
	}

	@Test
	public void beats() {
		assertTrue(hand(15).beats(hand(14)));
		assertFalse(hand(14).beats(hand(14)));
		assertTrue(hand(20).beats(hand(15)));
		assertFalse(hand(9, 9).beats(hand(13)));
		assertTrue(hand(4, 4, 4, 4).beats(hand(3, 4, 5, 6, 7, 8)));
		assertTrue(hand(5, 5, 5, 5).beats(hand(4, 4, 4, 4)));
		assertTrue(hand(21, 20).beats(hand(15, 15, 15, 15)));
		assertFalse(hand(15, 15, 15, 15).beats(hand(21, 20)));
		assertFalse(hand(4, 5, 6, 7, 8, 9).beats(hand(3, 4, 5, 6, 7)));
		assertTrue(hand(8, 8, 8, 3).beats(hand(7, 7, 7, 14)));
		assertTrue(hand(3, 4, 5, 6, 7).beats(new CardHand()));
	}

	@Test
	public void soundKeys() {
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
}
