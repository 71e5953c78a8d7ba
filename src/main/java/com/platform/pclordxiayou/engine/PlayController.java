/*
 * Classifies the seat's hand of one to five cards into a play shape and splits it into the card
 * groups that form it. choosePlay loads the hand into a MeldAnalyzer and reads how many pairs,
 * triplets, bombs, joker pairs and straights it found. It sets the matching flag for that hand
 * size, reorders the working deck and fills groups. Both methods lock on this. seat is never
 * assigned in this class and must be set before choosePlay runs; flags are only ever set to true
 * here.
 */
package com.platform.pclordxiayou.engine;

import com.platform.pclordxiayou.cards.CardHand;

import java.util.Vector;

public final class PlayController {
	Seat seat;
	MeldAnalyzer evaluator;
	CardHand deck;
	/**
	 * Holds CardHand objects, one per group, in deck order.
	 */
	Vector groups = new Vector();
	
	FourPlayFlags fourPlays;
	FivePlayFlags fivePlays;
	PairPlayFlags pairPlays;
	TriplePlayFlags threePlays;
	
	// splits the deck into consecutive groups of the given sizes
	private void splitGroups(int ... parts) {
		// offset is the sum of the earlier part sizes, so parts (3, 2) put deck cards 0 to 2 in
		// the first group and 3 to 4 in the second. Every call here passes sizes that sum to the
		// hand size, so each card lands in exactly one group.
		synchronized (this) {
			groups.clear();
			int i = 0;

			for (i = 0; i < parts.length; i++) {
				CardHand grp = new CardHand();
				int offset=0, k=0, j=0;

				for (k = 0; k < i; k++) {
					offset += parts[k];
				}

				for (j = 0; j < parts[i]; j++) {
					grp.addCard(deck.cards[offset+j]);
				}

				groups.add(grp);
			}
		}
	}
	
	
	public PlayController() {
		deck = new CardHand();
		evaluator = new MeldAnalyzer();
		fivePlays = new FivePlayFlags(this);
		fourPlays = new FourPlayFlags(this);
		threePlays = new TriplePlayFlags(this);
		pairPlays = new PairPlayFlags(this);
	}
	
	
	/**
	 * Only hands of 1 to 5 cards are grouped; other sizes leave groups untouched. Cases 1 and 2
	 * clear groups before adding to it, as splitGroups does.
	 */
	public final void choosePlay() {
		synchronized (this) {
			CardHand handCopy = null;

			evaluator.current.clear();
			evaluator.setHand(seat.hand);
			// Sorting and splitting act on deck, not on seat.hand.
			deck.copyFrom(seat.hand);
			// analyzeHand() must follow setHand so that the group counts below reflect the current
			// hand.
			evaluator.analyzeHand();
			
			int i = 0;
			switch (seat.hand.size) {
			case 1:
				groups.clear();
				handCopy = new CardHand();
				handCopy.copyFrom(deck);
				groups.add(handCopy);
				break;

			case 2:
				groups.clear();
				if (evaluator.pairs.size() != 0) {
					pairPlays.pair = true;
					handCopy = new CardHand();
					handCopy.copyFrom(deck);
					groups.add(handCopy);
				} else {
					if (evaluator.jokerPairs.size() != 0) {
						pairPlays.rocket = true;
						handCopy = new CardHand();
						handCopy.copyFrom(deck);
						groups.add(handCopy);
					} else {
						pairPlays.twoSingles = true;
						deck.sortCards();
						// With no pair or joker pair, each of the two sorted cards becomes its own
						// group.
						for (i=0; i<seat.hand.size; i++) {
							handCopy = new CardHand();
							handCopy.addCard(deck.cards[i]);
							groups.add(handCopy);
						}
					}
				}
				break;

			case 3:
				if (evaluator.triplets.size() != 0) {
					threePlays.trio = true;
					splitGroups(3);
				} else {
					if (evaluator.pairs.size() != 0) {
						threePlays.pairWithSingle = true;
						deck.sortByGroups();
						splitGroups(2, 1);
					} else {
						if (evaluator.jokerPairs.size() == 1) {
							threePlays.rocketWithSingle = true;
							deck.sortCards();
							splitGroups(2,1);
						} else {
							threePlays.threeSingles = true;
							deck.sortCards();
							splitGroups(1,1,1);
						}
					}
				}
				break;
				
				
			case 4:
				if (evaluator.bombs.size() != 0) {
					fourPlays.bomb = true;
					deck.sortByGroups();
					splitGroups(4);
				} else {
					if (evaluator.triplets.size() != 0) {
						fourPlays.trioWithSingle = true;
						deck.sortByGroups();
						splitGroups(3, 1);
					} else {
						// Checks run in a fixed order, so a bomb wins over a triplet, and a
						// triplet wins over pairs.
						if (evaluator.pairs.size() == 2) {
							fourPlays.twoPairs = true;
							deck.sortByGroups();
							splitGroups(2, 2);
						} else {
							if (evaluator.pairs.size() != 0 &&
								evaluator.jokerPairs.size() != 0) {
								fourPlays.pairWithRocket = true;
								deck.sortCards();
								splitGroups(2, 2);
							} else {
								if (evaluator.pairs.size() == 1) {
									fourPlays.pairWithTwoSingles = true;
									deck.sortByGroups();
									splitGroups(2,1,1);
								} else {
									if (evaluator.jokerPairs.size() == 1) {
										fourPlays.rocketWithTwoSingles = true;
										deck.sortCards();
										splitGroups(2, 1,1);
									} else {
										fourPlays.fourSingles = true;
										deck.sortCards();
										splitGroups(1,1,1,1);
									}
								}
							}
						}
					}
				}
				break;
				
				
			case 5:
				// With no straight or bomb but at least one triplet and one pair, trioWithPair is
				// chosen and the deck splits 3 then 2.
				if (evaluator.straights.size() != 0) {
					fivePlays.straight = true;
					deck.sortCards();
					splitGroups(5);					
				} else {
					if (evaluator.bombs.size() != 0) {
						fivePlays.quadWithSingle = true;
						deck.sortByGroups();
						splitGroups(4, 1);
					} else {
						if (evaluator.triplets.size() != 0 &&
							evaluator.pairs.size() != 0) {
							fivePlays.trioWithPair = true;
							deck.sortByGroups();
							splitGroups(3, 2);
						} else {
							if (evaluator.triplets.size() != 0 &&
							evaluator.jokerPairs.size() != 0) {
								fivePlays.trioWithRocket = true;
								deck.sortCards();
								// The parts are 2 then 3, so after sortCards the first two cards
								// form the first group.
								splitGroups(2, 3);
							} else {
								if (evaluator.triplets.size() != 0) {
									fivePlays.trioWithTwoSingles = true;
									deck.sortByGroups();
									splitGroups(3,1,1);
								} else {
									if (evaluator.pairs.size() == 2) {
										fivePlays.twoPairsWithSingle = true;
										deck.sortByGroups();
										splitGroups(2, 2, 1);
									} else {
										if (evaluator.pairs.size() == 1 &&
										evaluator.jokerPairs.size() != 0) {
											fivePlays.pairWithRocketAndSingle = true;
											deck.sortByGroups();
											splitGroups(2, 2, 1);
										} else {
											if (evaluator.pairs.size() == 1) {
												fivePlays.pairWithThreeSingles = true;
												deck.sortByGroups();
												splitGroups(2,1,1,1);
											} else {
												if (evaluator.jokerPairs.size() != 0) {
													fivePlays.rocketWithThreeSingles = true;
													deck.sortCards();
													splitGroups(2, 1,1,1);
												} else {
													fivePlays.fiveSingles = true;
													deck.sortCards();
													splitGroups(1,1,1,1,1);
												}
											}
										}
									}

								}
							}
						}
					}
				}
				break;
				
			default:
				break;
			}
		}
	}
}
