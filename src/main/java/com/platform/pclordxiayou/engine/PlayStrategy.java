/*
 * Chooses which cards one seat of a three-seat card game puts down, either answering the hand held
 * in table.cardRecord or leading a new one, and writes the choice into a CardHand the caller
 * supplies. The constructor fixes the two neighbours and a strategyMode from this seat's role and
 * table.lastPlaySeat. chooseNextPlay first asks the Solver for a ready play, then must run
 * analyzeHand before buildCandidates, because the second reads the joker flags the first sets.
 * choosePlayByMode or the lead logic then reads the ranks, the group lists and the cached
 * handTier. The lists are filled by buildCandidates and never cleared, so an instance describes
 * one decision.
 */
package com.platform.pclordxiayou.engine;

import com.platform.pclordxiayou.cards.CardHand;
import com.platform.pclordxiayou.cards.Slot;
import com.platform.pclordxiayou.cards.TileCounter;
import java.util.Random;
import java.util.Vector;

public final class PlayStrategy {
    /**
     * Role copied from selfState at construction; every test in this class compares it with 1 or
     * 2.
     */
    int seatRole = 0;
    boolean hasBigJoker = false;
    boolean hasSmallJoker = false;
    boolean hasRocket = false;
    /**
     * True only for strategyMode 4 or 8. Many checks in choosePlayByMode let a role-1 seat with
     * this flag act as a role-2 seat would, such as spending cards of value 15 or breaking groups
     * apart.
     */
    boolean pressured = false;
    /**
     * Set once in the constructor: 1 to 3 for a role-2 seat and 4 to 9 for any other role, picked
     * by who made the last play. Only modes 1, 2, 4 and 8 make computeTier grade a neighbour's
     * hand; every other mode leaves handTier at 0.
     */
    int strategyMode = 0;
    /**
     * Cache for computeTier: -1 means not yet computed, after that it holds 0 to 3. The
     * choosePlayByMode paths read the field directly, which works because computeTier runs at the
     * top of that method.
     */
    int handTier = -1;
    /**
     * The four rank fields are filled by analyzeHand. targetRank is the hand's minValue, maxRank
     * its highest value, minRank the lowest value outside a leading four-card block (0 when there
     * is none), and lastRank comes from rules.findLowestNeeded.
     */
    int targetRank = 0;
    int maxRank = 0;
    int minRank = 0;
    int lastRank = 0;
    int handScore = 0;
    /**
     * Number of four-card blocks found at the start of the grouped hand by analyzeHand. A value
     * above 1 clears conserveFlag.
     */
    int quadCount = 0;
    /**
     * rules.getMeldCount() divided by 3 with integer division, so 7 gives 2 and 2 gives 0. Zero,
     * together with a recorded hand of more than 8 cards, clears conserveFlag.
     */
    int spareCount = 0;
    /**
     * Set by choosePlayByMode. While true, bombs are held back from some answers.
     */
    boolean conserveFlag = false;
    /**
     * Group lists filled by buildCandidates, one category per pass over the cards still left. Most
     * answers scan them from the end toward index 0, so the order the CardHand collectors produce
     * decides which group is tried first.
     */
    Vector bombs = new Vector();
    Vector triples = new Vector();
    Vector tripleChains = new Vector();
    Vector straights = new Vector();
    Vector pairChains = new Vector();
    Vector pairs = new Vector();
    Vector singles = new Vector();
    Vector rockets = new Vector();
    Vector allGroups = new Vector();
    Vector playableCards = new Vector();
    Vector lowPlayable = new Vector();
    Vector lowPairs = new Vector();
    /**
     * Total entries across the eight group lists, set by buildCandidates. It counts groups, not
     * cards. Values of 1 to 4 switch on the small-count branches in choosePlayByMode and
     * chooseNextPlay.
     */
    int groupCount = 0;
    Seat selfState;
    GameTable table;
    TileCounter rules;
    /**
     * Built per instance over the same table. chooseNextPlay asks it for ready-made plays before
     * any of the local analysis runs.
     */
    Solver moveAnalyzer;
    /**
     * Set by the constructor from selfState.index: next is seat (index+2) mod 3 and prev is seat
     * (index+1) mod 3, so seat 0 has next 2 and prev 1. For an index outside 0 to 2, both stay
     * null.
     */
    Seat nextPlayer;
    Seat prevPlayer;

    /**
     * Copies the role and table references, stores selfState.hand.countHighCards() in handScore
     * and builds the Solver. A per-seat switch then sets the neighbours and strategyMode. The
     * three seat blocks repeat one mapping with their own seat numbers, so any change to the
     * mapping has to be made in all three.
     */
    PlayStrategy(Seat self, GameTable state) {
        selfState = self;
        table = state;
        rules = table.cardRules;
        seatRole = selfState.role;
        handScore = selfState.hand.countHighCards();
        moveAnalyzer = new Solver(table);
        switch (selfState.index) {
            case 0:
                nextPlayer = table.players[2];
                prevPlayer = table.players[1];
                // Role-2 seat: mode 1 when the next seat made the last play, 2 when the previous
                // seat did, and 3 for any other lastPlaySeat, this seat's own index included.
                if (2 == seatRole) {
                    switch (table.lastPlaySeat) {
                        case 1:
                            strategyMode = 2;
                            break;
                        case 2:
                            strategyMode = 1;
                            break;
                        default:
                            strategyMode = 3;
                            break;
                    }
                } else {
                    // Other roles: a last play by the previous seat gives 5, or 8 with pressured
                    // when the next seat is not role 2. A last play by the next seat gives 4 with
                    // pressured when the next seat is role 2, else 7. Anything else gives 6 or 9,
                    // again split on whether the next seat is role 2.
                    switch (table.lastPlaySeat) {
                        case 1:
                            if (2 == nextPlayer.role) {
                                strategyMode = 5;
                            } else {
                                strategyMode = 8;
                                pressured = true;
                            }
                            break;
                        case 2:
                            if (2 == nextPlayer.role) {
                                strategyMode = 4;
                                pressured = true;
                            } else {
                                strategyMode = 7;
                            }
                            break;
                        default:
                            if (2 == nextPlayer.role) {
                                strategyMode = 6;
                            } else {
                                strategyMode = 9;
                            }
                            break;
                    }
                }
                break;
            case 1:
                nextPlayer = table.players[0];
                prevPlayer = table.players[2];
                if (2 == seatRole) {
                    switch (table.lastPlaySeat) {
                        case 0:
                            strategyMode = 1;
                            break;
                        case 2:
                            strategyMode = 2;
                            break;
                        default:
                            strategyMode = 3;
                            break;
                    }
                } else {
                    switch (table.lastPlaySeat) {
                        case 0:
                            if (2 == nextPlayer.role) {
                                strategyMode = 4;
                                pressured = true;
                            } else {
                                strategyMode = 7;
                            }
                            break;
                        case 2:
                            if (2 == nextPlayer.role) {
                                strategyMode = 5;
                            } else {
                                strategyMode = 8;
                                pressured = true;
                            }
                            break;
                        default:
                            if (2 == nextPlayer.role) {
                                strategyMode = 6;
                            } else {
                                strategyMode = 9;
                            }
                            break;
                    }
                }
                break;
            case 2:
                nextPlayer = table.players[1];
                prevPlayer = table.players[0];
                if (2 == seatRole) {
                    switch (table.lastPlaySeat) {
                        case 0:
                            strategyMode = 2;
                            break;
                        case 1:
                            strategyMode = 1;
                            break;
                        default:
                            strategyMode = 3;
                            break;
                    }
                } else {
                    switch (table.lastPlaySeat) {
                        case 0:
                            if (2 == nextPlayer.role) {
                                strategyMode = 5;
                            } else {
                                strategyMode = 8;
                                pressured = true;
                            }
                            break;
                        case 1:
                            if (2 == nextPlayer.role) {
                                strategyMode = 4;
                                pressured = true;
                            } else {
                                strategyMode = 7;
                            }
                            break;
                        default:
                            if (2 == nextPlayer.role) {
                                strategyMode = 6;
                            } else {
                                strategyMode = 9;
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Returns handTier and computes it on the first call only. Modes 1 and 4 grade nextPlayer's
     * card count and modes 2 and 8 grade prevPlayer's, from 0 for a full hand down to 3 for a
     * short one. The other neighbour being low on cards forces 3. Example in mode 1: a next hand
     * of 10 cards passes the 8 test but not the 11 test, giving 2, and a previous hand of 4 cards
     * then raises it to 3.
     */
    private int computeTier() {
        int tier;
        if (this.handTier != -1) {
            tier = this.handTier;
        } else {
            // Any mode without a case below keeps this 0.
            this.handTier = 0;
            switch (strategyMode) {
                case 1:
                    if (nextPlayer.hand.size >= 14) {
                        this.handTier = 0;
                    } else if (nextPlayer.hand.size >= 11) {
                        this.handTier = 1;
                    } else if (nextPlayer.hand.size >= 8) {
                        this.handTier = 2;
                    } else {
                        this.handTier = 3;
                    }
                    if (prevPlayer.hand.size < 5) {
                        this.handTier = 3;
                    }
                    break;
                // Modes 2 and 4 use the thresholds 15, 12 and 9 with an override below 6 cards.
                // Modes 1 and 8 use 14, 11 and 8 with an override below 5.
                case 2:
                    if (prevPlayer.hand.size >= 15) {
                        this.handTier = 0;
                    } else if (prevPlayer.hand.size >= 12) {
                        this.handTier = 1;
                    } else if (prevPlayer.hand.size >= 9) {
                        this.handTier = 2;
                    } else {
                        this.handTier = 3;
                    }
                    if (nextPlayer.hand.size < 6) {
                        this.handTier = 3;
                    }
                    break;
                case 4:
                    if (nextPlayer.hand.size >= 15) {
                        this.handTier = 0;
                    } else if (nextPlayer.hand.size >= 12) {
                        this.handTier = 1;
                    } else if (nextPlayer.hand.size >= 9) {
                        this.handTier = 2;
                    } else {
                        this.handTier = 3;
                    }
                    if (prevPlayer.hand.size < 6) {
                        this.handTier = 3;
                    }
                    break;
                case 8:
                    if (prevPlayer.hand.size >= 14) {
                        this.handTier = 0;
                    } else if (prevPlayer.hand.size >= 11) {
                        this.handTier = 1;
                    } else if (prevPlayer.hand.size >= 8) {
                        this.handTier = 2;
                    } else {
                        this.handTier = 3;
                    }
                    if (nextPlayer.hand.size < 5) {
                        this.handTier = 3;
                    }
                    break;
            }
            tier = this.handTier;
        }
        return tier;
    }

    /**
     * Appends every group in allGroups that holds targetRank, in allGroups order. It returns the
     * vector's total size, which includes anything the vector held before the call. chooseNextPlay
     * calls it only on an empty vector after collectByMinRank found nothing, so there the result
     * is the match count.
     */
    private int collectByTargetRank(Vector vector) {
        for (int idx = 0; idx < allGroups.size(); idx++) {
            CardHand cand = (CardHand) allGroups.get(idx);
            if (cand.containsValue(targetRank)) {
                vector.add(cand);
            }
        }
        return vector.size();
    }

    /**
     * Same scan as collectByTargetRank, for a rank passed in. allGroups starts with rockets and
     * bombs, so the first match comes from the earliest category holding that rank.
     */
    private int collectByRank(Vector vector, int rank) {
        for (int idx = 0; idx < allGroups.size(); idx++) {
            CardHand cand = (CardHand) allGroups.get(idx);
            if (cand.containsValue(rank)) {
                vector.add(cand);
            }
        }
        return vector.size();
    }

    /**
     * Scans from the last bomb down and takes the first one that beats target. The rocket is
     * used only when useRocket is set and a rocket group exists, which needs buildCandidates to
     * have run.
     */
    private boolean tryBeatFromBombs(CardHand out, CardHand target, boolean useRocket) {
        boolean found;
        for (int idx = bombs.size() - 1; idx >= 0; idx--) {
            if (((CardHand) bombs.get(idx)).beats(target)) {
                out.copyFrom((CardHand) bombs.get(idx));
                found = true;
                return found;
            }
        }
        if (useRocket && this.hasRocket) {
            out.copyFrom((CardHand) rockets.get(0));
            found = true;
        } else {
            found = false;
        }
        return found;
    }

    /**
     * Same scan keyed on minRank. chooseNextPlay tries it first and falls back to targetRank when
     * it returns 0.
     */
    private int collectByMinRank(Vector vector) {
        for (int idx = 0; idx < allGroups.size(); idx++) {
            CardHand cand = (CardHand) allGroups.get(idx);
            if (cand.containsValue(minRank)) {
                vector.add(cand);
            }
        }
        return vector.size();
    }

    /**
     * Finds the group that is not a single with the lowest minValue and copies it into out. When
     * every group is a single, out is left untouched and false is returned. The strict comparison
     * keeps the earliest group on a tie, so with a triple and a pair both at minValue 5 the triple
     * wins, because triples come first in allGroups. The bound starts at 100, so only a minValue
     * below 100 can qualify.
     */
    private boolean pickSmallestSingle(CardHand out) {
        boolean found = false;
        int best = 100;
        int bestIdx = -1;
        for (int idx2 = 0; idx2 < allGroups.size(); idx2++) {
            if (!((CardHand) allGroups.get(idx2)).isSingle() && best > ((CardHand) allGroups.get(idx2)).minValue()) {
                best = ((CardHand) allGroups.get(idx2)).minValue();
                found = true;
                bestIdx = idx2;
            }
        }
        if (found) {
            out.copyFrom((CardHand) allGroups.get(bestIdx));
        }
        return found;
    }

    /**
     * Splits the hand into the group lists and fills allGroups, the kicker lists and groupCount.
     * It needs analyzeHand to have run first, since hasRocket, hasBigJoker and hasSmallJoker
     * decide which leading cards are held out and later added back. The working copy rest loses
     * each category's cards as that category is collected.
     */
    private void buildCandidates() {
        groupCount = 0;
        CardHand rest = new CardHand();
        rest.copyFrom(selfState.hand);
        // The held-out cards are the hand's first two (with hasRocket) or its first one (with
        // hasBigJoker or hasSmallJoker). They rejoin at the end as one rockets group or as the
        // first singles entry, so none of the collectors below ever groups them.
        if (this.hasRocket) {
            rest.removeCard(selfState.hand.cards[0]);
            rest.removeCard(selfState.hand.cards[1]);
        } else if (this.hasBigJoker) {
            rest.removeCard(selfState.hand.cards[0]);
        } else if (hasSmallJoker) {
            rest.removeCard(selfState.hand.cards[0]);
        }
        // The extraction order is fixed. Each collect call sees only the cards that the earlier
        // removeHands calls left, so reordering these pairs changes which group every card lands
        // in.
        rest.collectQuads(bombs);
        rest.removeHands(bombs);
        rest.collectLongRuns(tripleChains);
        rest.removeHands(tripleChains);
        rest.chains(straights);
        rest.removeHands(straights);
        rest.collectTriples(triples);
        rest.removeHands(triples);
        CardHand twinStraights = new CardHand();
        Vector straightList = straights;
        int twinSize;
        // Example: straights holding A, A, B in that order. At idx 1 the match removes both As,
        // idx becomes 0, probe becomes B and the loop ends. straights keeps only B, and both As'
        // cards go into twinStraights.
        if (straightList.size() != 0) {
            // identical neighbouring groups are taken out and returned to the rest of the hand
            CardHand probe = (CardHand) straightList.get(0);
            for (int idx = 1; idx < straightList.size(); idx++) {
                if (((CardHand) straightList.get(idx)).equals(probe)) {
                    twinStraights.addAllSorted(probe);
                    twinStraights.addAllSorted((CardHand) straightList.get(idx));
                    straightList.remove(idx);
                    straightList.remove(idx - 1);
                    // After the two removals, idx points at the group that followed the removed
                    // pair, if any. The lines below make that group the new probe, and the loop
                    // increment then moves on to its successor.
                    idx = idx - 2 + 1;
                }
                if (idx < straightList.size())
                    probe = (CardHand) straightList.get(idx);
            }
            twinSize = twinStraights.size;
        } else {
            twinSize = 0;
        }
        if (twinSize > 0) {
            // The cards from twinStraights go back into rest before the run, pair and single passes, so
            // those later passes can regroup them.
            rest.addAllSorted(twinStraights);
        }
        rest.collectRuns(pairChains);
        rest.removeHands(pairChains);
        rest.collectPairsOnly(pairs);
        rest.removeHands(pairs);
        if (this.hasRocket) {
            CardHand group = new CardHand();
            group.addCard(selfState.hand.cards[0]);
            group.addCard(selfState.hand.cards[1]);
            group.sortCards();
            rockets.add(group);
        } else if (this.hasBigJoker) {
            CardHand group = new CardHand();
            group.addCard(selfState.hand.cards[0]);
            singles.add(group);
        } else if (hasSmallJoker) {
            CardHand group = new CardHand();
            group.addCard(selfState.hand.cards[0]);
            singles.add(group);
        }
        // Every card still in rest becomes its own singles entry after any held-out single. So
        // with hasBigJoker or hasSmallJoker, singles.get(0) is that held-out card.
        for (int idx = 0; idx < rest.size; idx++) {
            CardHand group = new CardHand();
            group.addCard(rest.cards[idx]);
            singles.add(group);
        }
        // Counts groups, not cards. For example, one rocket, one bomb, one pair and two singles
        // give 5, whatever the card total.
        groupCount += bombs.size() + triples.size() + tripleChains.size() + straights.size() + pairChains.size() + pairs.size() + singles.size() + rockets.size();
        // allGroups keeps this order: rockets, then bombs, triples, tripleChains, straights,
        // pairChains, pairs, singles. candidates.get(0) and the tie rule in
        // pickSmallestSingle both depend on it.
        allGroups.addAll(rockets);
        allGroups.addAll(bombs);
        allGroups.addAll(triples);
        allGroups.addAll(tripleChains);
        allGroups.addAll(straights);
        allGroups.addAll(pairChains);
        allGroups.addAll(pairs);
        allGroups.addAll(singles);
        // playableCards leaves out single cards with value 21 or 20. lowPlayable also leaves out
        // 15. lowPairs applies only the 15 exclusion, to the first card of each group in
        // pairs. Kickers are drawn from these lists.
        for (int idx = 0; idx < singles.size(); idx++) {
            if (((CardHand) singles.get(idx)).cards[0].suit != 21 && ((CardHand) singles.get(idx)).cards[0].suit != 20) {
                playableCards.add((CardHand) singles.get(idx));
                if (((CardHand) singles.get(idx)).cards[0].suit != 15) {
                    lowPlayable.add((CardHand) singles.get(idx));
                }
            }
        }
        for (int idx = 0; idx < pairs.size(); idx++) {
            if (((CardHand) pairs.get(idx)).cards[0].suit != 15) {
                lowPairs.add((CardHand) pairs.get(idx));
            }
        }
    }

    /**
     * Fills the rank fields, quadCount, spareCount and the joker flags from selfState.hand and the
     * rules object. It writes counts[] on the player's own hand, not on a copy. choosePlayByMode
     * reads that marking later through counts[15].
     */
    private void analyzeHand() {
        int top = 0;
        lastRank = rules.findLowestNeeded();
        targetRank = selfState.hand.minValue();
        CardHand hand = selfState.hand;
        // Clears counts[0..21], so the array must have at least 22 entries; marks left by an
        // earlier call are dropped.
        for (int idx = 0; idx <= 21; idx++) {
            hand.counts[idx] = 0;
        }
        int n = hand.size;
        CardHand copy = new CardHand(hand.cards, n);
        copy.sortByGroups();
        Slot[] list = copy.cards;
        int match = 0;
        // Walks the grouped copy and marks each value that fills a four-card block counted from
        // the start. Example with 9,9,9,9,5,5,5,5,3: at idx 3 it marks 9 and jumps to compare
        // index 5 with the 5 at index 4. At idx 7 it marks 5 and match becomes 8. The cards then
        // run out, so quadCount is 2. A block of fewer than four stops the walk at its first
        // mismatch.
        for (int idx = 1; idx < n && list[idx].suit == list[match].suit; idx++) {
            if ((idx + 1) % 4 == 0) {
                hand.counts[list[idx].suit] = 1;
                match = idx + 1;
                idx++;
            }
        }
        quadCount = match / 4;
        CardHand handLow = selfState.hand;
        int lowest;
        // Lowest value whose counts entry is not 1, so values inside the marked blocks are
        // skipped. 0 stands for none, both for an empty hand and when every card is marked. With
        // the hand above, minRank is 3.
        if (handLow.size == 0) {
            lowest = 0;
        } else {
            lowest = 0;
            for (int idx = 0; idx < handLow.size; idx++) {
                if (handLow.counts[handLow.cards[idx].suit] != 1) {
                    if (lowest == 0) {
                        lowest = handLow.cards[idx].suit;
                    } else if (lowest > handLow.cards[idx].suit) {
                        lowest = handLow.cards[idx].suit;
                    }
                }
            }
        }
        minRank = lowest;
        // Highest value in the hand, found by a linear scan; it stays 0 for an empty hand.
        CardHand handTop = selfState.hand;
        if (handTop.size != 0) {
            top = handTop.cards[0].suit;
            for (int idx = 1; idx < handTop.size; idx++) {
                if (top < handTop.cards[idx].suit) {
                    top = handTop.cards[idx].suit;
                }
            }
        }
        maxRank = top;
        spareCount = rules.getMeldCount() / 3;
        hasBigJoker = selfState.hand.hasBigJoker();
        hasSmallJoker = selfState.hand.hasSmallJoker();
        // hasRocket is set only when both flags hold, and nothing here clears it; it relies on its
        // false start value in each new instance.
        if (hasBigJoker && hasSmallJoker) {
            this.hasRocket = true;
        }
    }

    /**
     * Answers table.cardRecord and leaves out empty when it passes. It first sets conserveFlag,
     * then tries an immediate finish when one or two groups remain. Next it answers by lastType
     * from the matching group list, then by breaking other groups apart, and last with a bomb or
     * the rocket. The later fallbacks run only while out.size is 0.
     */
    private void choosePlayByMode(CardHand out) {
        CardHand lastHand = table.cardRecord;
        int lastType = lastHand.getType();
        computeTier();
        // conserveFlag starts true and is cleared by any one of the tests below. While it is true,
        // bombs are not used to answer lastType 2 or in the final fallback.
        conserveFlag = true;
        if (quadCount > 1) {
            conserveFlag = false;
        } else if (spareCount == 0 && table.cardRecord.size > 8) {
            conserveFlag = false;
        } else if (groupCount <= 2) {
            conserveFlag = false;
        } else {
            // Picks which neighbour counts matter. A role-1 seat whose next seat is not role 2
            // swaps them, so nextCount becomes the previous seat's size and prevCount the next
            // seat's. Any other role takes the smaller of the two as nextCount and sets prevCount
            // to 10000, which the prevCount <= 2 test can never pass.
            int nextCount = nextPlayer.hand.size;
            int prevCount = prevPlayer.hand.size;
            if (1 == selfState.role) {
                if (2 != nextPlayer.role) {
                    int tmp = prevCount;
                    prevCount = nextCount;
                    nextCount = tmp;
                }
            } else {
                if (nextCount >= prevCount) {
                    nextCount = prevCount;
                }
                prevCount = 10000;
            }
            // Random threshold of 4 to 7. A nextCount of 4 or below always clears the flag, 8 or
            // more never does here, and 6 clears it when nextInt returns 2 or 3, half of the time.
            // A new Random is made on every call.
            if (nextCount <= new Random().nextInt(4) + 4) {
                conserveFlag = false;
            } else if (prevCount <= 2) {
                conserveFlag = false;
            }
        }
        // With one or two groups left, a rocket is played at once. Otherwise a bomb that beats
        // the last hand is played. With one group, only a lone bomb counts.
        if (1 == groupCount) {
            if (this.hasRocket) {
                out.copyFrom((CardHand) rockets.get(0));
                return;
            }
            if (bombs.size() == 1 && ((CardHand) bombs.get(0)).beats(lastHand)) {
                out.copyFrom((CardHand) bombs.get(0));
                return;
            }
        } else if (2 == groupCount) {
            if (this.hasRocket) {
                out.copyFrom((CardHand) rockets.get(0));
                return;
            }
            if (bombs.size() > 0) {
                for (int idx = bombs.size() - 1; idx >= 0; idx--) {
                    if (((CardHand) bombs.get(idx)).beats(lastHand)) {
                        out.copyFrom((CardHand) bombs.get(idx));
                        return;
                    }
                }
            }
        }
        // Gate for answering at all. It passes for any seat that is not role 1, when pressured is
        // set, or with one group left. Otherwise a role-1 seat answers in two cases: when the next
        // seat is role 1 with one card and the previous seat holds one card, or when the next seat
        // is not role 1 with one card and the previous seat is not role 1 with one card. When the
        // gate fails, out stays empty.
        if (seatRole != 1 || pressured || groupCount == 1 || (nextPlayer.role == 1 && 1 == nextPlayer.hand.size ? 1 == prevPlayer.hand.size : prevPlayer.role != 1 || 1 != prevPlayer.hand.size)) {
            switch (lastType) {
                // lastType 1 gets no answer: the method returns with out untouched and skips every
                // fallback below.
                case 1:
                    return;
                // Bombs are tried from the end only when conserveFlag is false. With one group
                // left, the first beating bomb is played. A seat that is neither role 2 nor
                // pressured role 1 stops at that bomb with nothing played. Otherwise a bomb whose
                // first value is 15 is passed over while more than two groups remain, and the scan
                // goes on to lower indices.
                case 2:
                    if (!conserveFlag) {
                        for (int idx = bombs.size() - 1; idx >= 0; idx--) {
                            if (((CardHand) bombs.get(idx)).beats(lastHand)) {
                                if (1 == groupCount) {
                                    out.copyFrom((CardHand) bombs.get(idx));
                                    break;
                                }
                                if (seatRole != 2 && (seatRole != 1 || !pressured)) {
                                    break;
                                }
                                if (15 != ((CardHand) bombs.get(idx)).cards[0].suit || groupCount <= 2) {
                                    out.copyFrom((CardHand) bombs.get(idx));
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    {
                        // This branch applies when prevPlayer is role 2 with one card, or when
                        // this seat is role 2 and either neighbour has one card. The tries come in
                        // a fixed order: a bomb, the rocket holder's cards[2] or the rocket,
                        // then cards[0].
                        if (prevPlayer.role == 2 && 1 == prevPlayer.hand.size || selfState.role == 2 && (1 == prevPlayer.hand.size || 1 == nextPlayer.hand.size)) {
                            // counts[15] == 1 means 15 belongs to a leading four-card run, and in
                            // that case the bomb attempt is skipped.
                            if (1 != selfState.hand.counts[15] && tryBeatFromBombs(out, lastHand, false)) {
                                break;
                            }
                            if (this.hasRocket) {
                                // With the rocket held, a third card of value 15 is played alone
                                // before the rocket itself is spent; otherwise the whole rocket
                                // group goes out.
                                if (selfState.hand.cards[2].suit == 15) {
                                    CardHand single = new CardHand();
                                    single.addCard(selfState.hand.cards[2]);
                                    out.copyFrom(single);
                                    break;
                                }
                                CardHand group = new CardHand();
                                group.addAllSorted((CardHand) rockets.get(0));
                                out.copyFrom(group);
                                break;
                            }
                            // Without the rocket, the hand's first card is played alone if its
                            // value is above the recorded hand's first card.
                            if (selfState.hand.cards[0].suit > lastHand.cards[0].suit) {
                                CardHand single = new CardHand();
                                single.addCard(selfState.hand.cards[0]);
                                out.copyFrom(single);
                                break;
                            }
                        }
                        int idx = singles.size() - 1;
                        while (idx >= 0) {
                            if (!((CardHand) singles.get(idx)).beats(lastHand)) {
                                idx--;
                                continue;
                            }
                            // Only the first beating card from the end is looked at. If the rules
                            // below reject it, the loop still breaks and no lower card is tried.
                            // The pairs and triples loops in cases 4 and 5 behave the same way.
                            if (1 == groupCount) {
                                out.copyFrom((CardHand) singles.get(idx));
                            } else if (seatRole != 2 && (seatRole != 1 || !pressured)) {
                                if (((CardHand) singles.get(idx)).cards[0].suit < 13) {
                                    out.copyFrom((CardHand) singles.get(idx));
                                }
                            } else if (((CardHand) singles.get(idx)).cards[0].suit >= 15) {
                                if (handTier > 1 || groupCount <= 5) {
                                    out.copyFrom((CardHand) singles.get(idx));
                                }
                            } else {
                                out.copyFrom((CardHand) singles.get(idx));
                            }
                            break;
                        }
                        // Last resort for singles: with the rocket held, role 2 or pressured role
                        // 1, and handTier 2 or 3, the hand's second card is played alone.
                        if (out.size == 0 && this.hasRocket && (seatRole == 2 || seatRole == 1 && pressured) && handTier > 1) {
                            CardHand single = new CardHand();
                            single.addCard(selfState.hand.cards[1]);
                            out.copyFrom(single);
                        }
                        break;
                    }
                case 4:
                    // Pairs from the end. With one group left, the first beater is played. A seat
                    // that is neither role 2 nor pressured role 1 plays it only when its value is
                    // below 11. Otherwise a pair of 15 or more is held back unless handTier is
                    // above 1 or five or fewer groups remain.
                    for (int idx = pairs.size() - 1; idx >= 0; idx--) {
                        if (((CardHand) pairs.get(idx)).beats(lastHand)) {
                            if (1 == groupCount) {
                                out.copyFrom((CardHand) pairs.get(idx));
                                break;
                            }
                            if (seatRole != 2 && (seatRole != 1 || !pressured)) {
                                if (((CardHand) pairs.get(idx)).cards[0].suit < 11) {
                                    out.copyFrom((CardHand) pairs.get(idx));
                                }
                                break;
                            }
                            if (((CardHand) pairs.get(idx)).cards[0].suit >= 15) {
                                if (handTier <= 1 && groupCount > 5) {
                                    break;
                                }
                                out.copyFrom((CardHand) pairs.get(idx));
                                break;
                            }
                            out.copyFrom((CardHand) pairs.get(idx));
                            break;
                        }
                    }
                    break;
                case 5:
                    // Triples follow the pair rules with the same limit of 11, but a triple of 15
                    // or more needs handTier above 1 whatever the group count.
                    for (int idx = triples.size() - 1; idx >= 0; idx--) {
                        if (((CardHand) triples.get(idx)).beats(lastHand)) {
                            if (1 == groupCount) {
                                out.copyFrom((CardHand) triples.get(idx));
                                break;
                            }
                            if (seatRole != 2 && (seatRole != 1 || !pressured)) {
                                if (((CardHand) triples.get(idx)).cards[0].suit < 11) {
                                    out.copyFrom((CardHand) triples.get(idx));
                                }
                                break;
                            }
                            if (((CardHand) triples.get(idx)).cards[0].suit >= 15) {
                                if (handTier > 1) {
                                    out.copyFrom((CardHand) triples.get(idx));
                                }
                                break;
                            }
                            out.copyFrom((CardHand) triples.get(idx));
                            break;
                        }
                    }
                    break;
                case 6:
                    {
                        // Answers with any triple, taken from the end, that passes the value limit
                        // and beats the three grouped cards, with the last lowPlayable entry
                        // attached. Unlike cases 3 to 5, a triple that fails is skipped and the
                        // scan continues.
                        CardHand need = new CardHand();
                        need.copyFrom(lastHand);
                        need.sortByGroups();
                        // Truncation keeps only the first three cards of the grouped last hand, so
                        // its kickers play no part in beats. Cases 11 and 12 keep six cards,
                        // and cases 13 and 14 keep four.
                        need.size = 3;
                        for (int idx = triples.size() - 1; idx >= 0; idx--) {
                            // A triple whose first value is above 14 is allowed only at handTier
                            // 3.
                            if ((((CardHand) triples.get(idx)).cards[0].suit <= 14 || handTier > 2)
                                    && ((CardHand) triples.get(idx)).beats(need) && lowPlayable.size() > 0) {
                                out.copyFrom((CardHand) triples.get(idx));
                                out.addAllSorted((CardHand) lowPlayable.get(lowPlayable.size() - 1));
                                break;
                            }
                        }
                        break;
                    }
                case 7:
                    {
                        // Same as case 6, but the attached group is the last lowPairs entry, so
                        // the answer is three cards plus a pair.
                        CardHand need = new CardHand();
                        need.copyFrom(lastHand);
                        need.sortByGroups();
                        need.size = 3;
                        for (int idx = triples.size() - 1; idx >= 0; idx--) {
                            if ((((CardHand) triples.get(idx)).cards[0].suit <= 14 || handTier > 2)
                                    && ((CardHand) triples.get(idx)).beats(need) && lowPairs.size() > 0) {
                                out.copyFrom((CardHand) triples.get(idx));
                                out.addAllSorted((CardHand) lowPairs.get(lowPairs.size() - 1));
                                break;
                            }
                        }
                        break;
                    }
                case 8:
                    // Cases 8 to 10 take the first beating straight, pair chain or triple chain
                    // from the end, with no role, tier or value limit.
                    for (int idx = straights.size() - 1; idx >= 0; idx--) {
                        if (((CardHand) straights.get(idx)).beats(lastHand)) {
                            out.copyFrom((CardHand) straights.get(idx));
                            break;
                        }
                    }
                    break;
                case 9:
                    for (int idx = pairChains.size() - 1; idx >= 0; idx--) {
                        if (((CardHand) pairChains.get(idx)).beats(lastHand)) {
                            out.copyFrom((CardHand) pairChains.get(idx));
                            break;
                        }
                    }
                    break;
                case 10:
                    for (int idx = tripleChains.size() - 1; idx >= 0; idx--) {
                        if (((CardHand) tripleChains.get(idx)).beats(lastHand)) {
                            out.copyFrom((CardHand) tripleChains.get(idx));
                            break;
                        }
                    }
                    break;
                case 11:
                    {
                        // Triple chain with two single-card groups attached. need keeps six
                        // grouped cards and is sorted again before beats is called. The size test
                        // asks for more than two lowPlayable entries, and the last two are
                        // attached.
                        CardHand need = new CardHand();
                        need.copyFrom(lastHand);
                        need.sortByGroups();
                        need.size = 6;
                        need.sortCards();
                        for (int idx = tripleChains.size() - 1; idx >= 0; idx--) {
                            if (((CardHand) tripleChains.get(idx)).beats(need) && lowPlayable.size() > 2) {
                                out.copyFrom((CardHand) tripleChains.get(idx));
                                out.addAllSorted((CardHand) lowPlayable.get(lowPlayable.size() - 1));
                                out.addAllSorted((CardHand) lowPlayable.get(lowPlayable.size() - 2));
                                break;
                            }
                        }
                        break;
                    }
                case 12:
                    {
                        // Same as case 11, with the last two lowPairs entries attached instead.
                        CardHand need = new CardHand();
                        need.copyFrom(lastHand);
                        need.sortByGroups();
                        need.size = 6;
                        need.sortCards();
                        for (int idx = tripleChains.size() - 1; idx >= 0; idx--) {
                            if (((CardHand) tripleChains.get(idx)).beats(need) && lowPairs.size() > 2) {
                                out.copyFrom((CardHand) tripleChains.get(idx));
                                out.addAllSorted((CardHand) lowPairs.get(lowPairs.size() - 1));
                                out.addAllSorted((CardHand) lowPairs.get(lowPairs.size() - 2));
                                break;
                            }
                        }
                        break;
                    }
                case 13:
                    {
                        // A bomb with two groups attached: need keeps the four grouped cards, and
                        // a bomb above 14 needs handTier 3. Case 13 attaches the last two
                        // lowPlayable entries, and case 14 the last two lowPairs entries.
                        CardHand need = new CardHand();
                        need.copyFrom(lastHand);
                        need.sortByGroups();
                        need.size = 4;
                        for (int idx = bombs.size() - 1; idx >= 0; idx--) {
                            if ((((CardHand) bombs.get(idx)).cards[0].suit <= 14 || handTier > 2)
                                    && ((CardHand) bombs.get(idx)).beats(need) && lowPlayable.size() > 2) {
                                out.copyFrom((CardHand) bombs.get(idx));
                                out.addAllSorted((CardHand) lowPlayable.get(lowPlayable.size() - 1));
                                out.addAllSorted((CardHand) lowPlayable.get(lowPlayable.size() - 2));
                                break;
                            }
                        }
                        break;
                    }
                case 14:
                    {
                        CardHand need = new CardHand();
                        need.copyFrom(lastHand);
                        need.sortByGroups();
                        need.size = 4;
                        for (int idx = bombs.size() - 1; idx >= 0; idx--) {
                            if ((((CardHand) bombs.get(idx)).cards[0].suit <= 14 || handTier > 2)
                                    && ((CardHand) bombs.get(idx)).beats(need) && lowPairs.size() > 2) {
                                out.copyFrom((CardHand) bombs.get(idx));
                                out.addAllSorted((CardHand) lowPairs.get(lowPairs.size() - 1));
                                out.addAllSorted((CardHand) lowPairs.get(lowPairs.size() - 2));
                                break;
                            }
                        }
                        break;
                    }
                default:
                    break;
            }
            // When nothing answered the last hand and at most two groups remain, the last bomb
            // or the rocket is put down. For lastType 2 the bomb is skipped.
            if (out.size == 0) {
                if (groupCount <= 2) {
                    if (lastType != 2 && bombs.size() > 0) {
                        out.copyFrom((CardHand) bombs.get(bombs.size() - 1));
                        return;
                    }
                    if (this.hasRocket) {
                        out.copyFrom((CardHand) rockets.get(0));
                        return;
                    }
                }
                // no direct answer: try breaking up other groups
                if (seatRole == 2 || seatRole == 1 && pressured || 1 == groupCount) {
                    switch (lastType) {
                        case 3:
                            // Only when handTier is above 0 and the record's first card is below
                            // 15. The steps run in order, spare single, pairs, straights, triples,
                            // tripleChains, then pairChains. Each later step runs only while out
                            // is still empty, and each one compares strictly against the record's
                            // first card.
                            if (handTier > 0 && table.cardRecord.cards[0].suit < 15) {
                                // When selfState.hand.copyDeuceTo fills spare and returns true,
                                // spare is played as it is and the remaining split steps are
                                // skipped.
                                CardHand spare = new CardHand();
                                if (selfState.hand.copyDeuceTo(spare)) {
                                    out.copyFrom(spare);
                                    break;
                                }
                                // The first pair from the end whose first card is above the record
                                // gives up that one card.
                                if (pairs.size() > 0) {
                                    for (int idx = pairs.size() - 1; idx >= 0; idx--) {
                                        if (((CardHand) pairs.get(idx)).cards[0].suit > table.cardRecord.cards[0].suit) {
                                            CardHand single = new CardHand();
                                            single.addCard(((CardHand) pairs.get(idx)).cards[0]);
                                            out.copyFrom(single);
                                            break;
                                        }
                                    }
                                }
                                if (out.size <= 0) {
                                    if (straights.size() > 0) {
                                        // Only straights of six or more cards are split, and their
                                        // first card is taken, so the straight left behind still
                                        // has at least five cards.
                                        for (int idx = straights.size() - 1; idx >= 0; idx--) {
                                            if (((CardHand) straights.get(idx)).size >= 6
                                                    && ((CardHand) straights.get(idx)).cards[0].suit > table.cardRecord.cards[0].suit) {
                                                CardHand single = new CardHand();
                                                single.addCard(((CardHand) straights.get(idx)).cards[0]);
                                                out.copyFrom(single);
                                                break;
                                            }
                                        }
                                    }
                                    // Triples are broken only from handTier 2, and chains only from
                                    // handTier 3.
                                    if (out.size <= 0 && handTier >= 2) {
                                        if (triples.size() > 0) {
                                            for (int idx = triples.size() - 1; idx >= 0; idx--) {
                                                if (((CardHand) triples.get(idx)).cards[0].suit > table.cardRecord.cards[0].suit) {
                                                    CardHand single = new CardHand();
                                                    single.addCard(((CardHand) triples.get(idx)).cards[0]);
                                                    out.copyFrom(single);
                                                    break;
                                                }
                                            }
                                        }
                                        if (out.size <= 0 && handTier >= 3) {
                                            if (tripleChains.size() > 0) {
                                                // Each triple chain from the end offers its last
                                                // card, then its first card; the inner break ends
                                                // the scan at the first hit.
                                                for (int idx = tripleChains.size() - 1; idx >= 0; idx--) {
                                                    if (((CardHand) tripleChains.get(idx)).cards[((CardHand) tripleChains.get(idx)).size
                                                            - 1].suit > table.cardRecord.cards[0].suit) {
                                                        CardHand single = new CardHand();
                                                        single.addCard(((CardHand) tripleChains.get(idx)).cards[((CardHand) tripleChains.get(idx)).size
                                                                - 1]);
                                                        out.copyFrom(single);
                                                        break;
                                                    }
                                                    if (((CardHand) tripleChains.get(idx)).cards[0].suit > table.cardRecord.cards[0].suit) {
                                                        CardHand single = new CardHand();
                                                        single.addCard(((CardHand) tripleChains.get(idx)).cards[0]);
                                                        out.copyFrom(single);
                                                        break;
                                                    }
                                                }
                                            }
                                            if (out.size <= 0) {
                                                if (out.size <= 0) {
                                                    if (pairChains.size() > 0) {
                                                        for (int idx = pairChains.size() - 1; idx >= 0; idx--) {
                                                            if (((CardHand) pairChains.get(idx)).cards[((CardHand) pairChains.get(idx)).size
                                                                    - 1].suit > table.cardRecord.cards[0].suit) {
                                                                CardHand single = new CardHand();
                                                                single.addCard(((CardHand) pairChains.get(idx)).cards[((CardHand) pairChains.get(idx)).size
                                                                        - 1]);
                                                                out.copyFrom(single);
                                                                break;
                                                            }
                                                            if (((CardHand) pairChains.get(idx)).cards[0].suit
                                                                    > table.cardRecord.cards[0].suit) {
                                                                CardHand single = new CardHand();
                                                                single.addCard(((CardHand) pairChains.get(idx)).cards[0]);
                                                                out.copyFrom(single);
                                                                break;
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
                        case 4:
                            // Splitting for a pair answer needs handTier above 0. Pair chains of
                            // eight or more cards are tried first. Each offers the two cards at
                            // its end, then its first two, and leaves at least six cards behind.
                            if (handTier > 0) {
                                if (pairChains.size() > 0) {
                                    for (int idx = pairChains.size() - 1; idx >= 0; idx--) {
                                        if (((CardHand) pairChains.get(idx)).size >= 8) {
                                            if (((CardHand) pairChains.get(idx)).cards[((CardHand) pairChains.get(idx)).size
                                                    - 1].suit > table.cardRecord.cards[0].suit) {
                                                CardHand pair = new CardHand();
                                                pair.addCard(((CardHand) pairChains.get(idx)).cards[((CardHand) pairChains.get(idx)).size
                                                        - 1]);
                                                pair.addCard(((CardHand) pairChains.get(idx)).cards[((CardHand) pairChains.get(idx)).size
                                                        - 2]);
                                                pair.sortCards();
                                                out.copyFrom(pair);
                                                break;
                                            }
                                            if (((CardHand) pairChains.get(idx)).cards[0].suit > table.cardRecord.cards[0].suit) {
                                                CardHand pair = new CardHand();
                                                pair.addCard(((CardHand) pairChains.get(idx)).cards[0]);
                                                pair.addCard(((CardHand) pairChains.get(idx)).cards[1]);
                                                pair.sortCards();
                                                out.copyFrom(pair);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // From handTier 3 only. A triple gives up its first two cards.
                                // Shorter pair chains offer their end pair, then the pair before
                                // that, then their first pair. Triple chains offer their end two
                                // cards, then their first two.
                                if (out.size <= 0 && handTier >= 3) {
                                    if (triples.size() > 0) {
                                        for (int idx = triples.size() - 1; idx >= 0; idx--) {
                                            if (((CardHand) triples.get(idx)).cards[0].suit > table.cardRecord.cards[0].suit) {
                                                CardHand pair = new CardHand();
                                                pair.addCard(((CardHand) triples.get(idx)).cards[0]);
                                                pair.addCard(((CardHand) triples.get(idx)).cards[1]);
                                                pair.sortCards();
                                                out.copyFrom(pair);
                                                break;
                                            }
                                        }
                                    }
                                    if (out.size <= 0) {
                                        if (pairChains.size() > 0) {
                                            for (int idx = pairChains.size() - 1; idx >= 0; idx--) {
                                                if (((CardHand) pairChains.get(idx)).size < 8) {
                                                    if (((CardHand) pairChains.get(idx)).cards[((CardHand) pairChains.get(idx)).size
                                                            - 1].suit > table.cardRecord.cards[0].suit) {
                                                        CardHand pair = new CardHand();
                                                        pair.addCard(((CardHand) pairChains.get(idx)).cards[((CardHand) pairChains.get(idx)).size
                                                                - 1]);
                                                        pair.addCard(((CardHand) pairChains.get(idx)).cards[((CardHand) pairChains.get(idx)).size
                                                                - 2]);
                                                        pair.sortCards();
                                                        out.copyFrom(pair);
                                                        break;
                                                    }
                                                    if (((CardHand) pairChains.get(idx)).cards[((CardHand) pairChains.get(idx)).size
                                                            - 3].suit > table.cardRecord.cards[0].suit) {
                                                        CardHand pair = new CardHand();
                                                        pair.addCard(((CardHand) pairChains.get(idx)).cards[((CardHand) pairChains.get(idx)).size
                                                                - 3]);
                                                        pair.addCard(((CardHand) pairChains.get(idx)).cards[((CardHand) pairChains.get(idx)).size
                                                                - 4]);
                                                        pair.sortCards();
                                                        out.copyFrom(pair);
                                                        break;
                                                    }
                                                    if (((CardHand) pairChains.get(idx)).cards[0].suit > table.cardRecord.cards[0].suit) {
                                                        CardHand pair = new CardHand();
                                                        pair.addCard(((CardHand) pairChains.get(idx)).cards[0]);
                                                        pair.addCard(((CardHand) pairChains.get(idx)).cards[1]);
                                                        pair.sortCards();
                                                        out.copyFrom(pair);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        if (out.size <= 0) {
                                            if (tripleChains.size() > 0) {
                                                for (int idx = tripleChains.size() - 1; idx >= 0; idx--) {
                                                    if (((CardHand) tripleChains.get(idx)).cards[((CardHand) tripleChains.get(idx)).size
                                                            - 1].suit > table.cardRecord.cards[0].suit) {
                                                        CardHand pair = new CardHand();
                                                        pair.addCard(((CardHand) tripleChains.get(idx)).cards[((CardHand) tripleChains.get(idx)).size
                                                                - 1]);
                                                        pair.addCard(((CardHand) tripleChains.get(idx)).cards[((CardHand) tripleChains.get(idx)).size
                                                                - 2]);
                                                        pair.sortCards();
                                                        out.copyFrom(pair);
                                                        break;
                                                    }
                                                    if (((CardHand) tripleChains.get(idx)).cards[0].suit > table.cardRecord.cards[0].suit) {
                                                        CardHand pair = new CardHand();
                                                        pair.addCard(((CardHand) tripleChains.get(idx)).cards[0]);
                                                        pair.addCard(((CardHand) tripleChains.get(idx)).cards[1]);
                                                        pair.sortCards();
                                                        out.copyFrom(pair);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case 5:
                            // A triple is cut out of a triple chain. For each chain the while loop
                            // walks its triples from the last one back, comparing the last card of
                            // each. So a nine-card chain checks cards[8], then cards[5], then
                            // cards[2], and copies the three cards ending at the first hit.
                            if (handTier > 0) {
                                if (tripleChains.size() > 0) {
                                    for (int idx = tripleChains.size() - 1; idx >= 0; idx--) {
                                        int group = ((CardHand) tripleChains.get(idx)).size / 3;
                                        while (group > 0) {
                                            if (((CardHand) tripleChains.get(idx)).cards[group * 3 - 1].suit <= table.cardRecord.cards[0].suit) {
                                                group--;
                                                continue;
                                            }
                                            CardHand triple = new CardHand();
                                            triple.addCard(((CardHand) tripleChains.get(idx)).cards[group * 3 - 1]);
                                            triple.addCard(((CardHand) tripleChains.get(idx)).cards[group * 3 - 2]);
                                            triple.addCard(((CardHand) tripleChains.get(idx)).cards[group * 3 - 3]);
                                            triple.sortCards();
                                            out.copyFrom(triple);
                                            // This break leaves only the while loop. The for loop
                                            // goes on, and a lower-indexed chain with a qualifying
                                            // triple replaces out, so the result comes from the
                                            // qualifying chain nearest index 0.
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        case 6:
                            if (handTier > 0) {
                                if (tripleChains.size() > 0) {
                                    // The attached group is the first lowPlayable entry, unlike
                                    // the direct answers above, which take the last.
                                    CardHand kicker = new CardHand();
                                    if (lowPlayable.size() > 0) {
                                        kicker.copyFrom((CardHand) lowPlayable.get(0));
                                    } else {
                                        // With no lowPlayable kicker, a singles kicker is used
                                        // only when two or fewer groups remain. Otherwise this
                                        // break leaves the case with out empty.
                                        if (groupCount > 2 || singles.size() <= 0) {
                                            break;
                                        }
                                        kicker.copyFrom((CardHand) singles.get(0));
                                    }
                                    CardHand need = new CardHand();
                                    need.copyFrom(lastHand);
                                    need.sortByGroups();
                                    need.size = 3;
                                    // Same triple walk as case 5, but compared against the grouped
                                    // need, with the attached single added after each copy. The
                                    // for loop again keeps going, so the qualifying chain nearest
                                    // index 0 wins.
                                    for (int idx = tripleChains.size() - 1; idx >= 0; idx--) {
                                        int group = ((CardHand) tripleChains.get(idx)).size / 3;
                                        while (group > 0) {
                                            if (((CardHand) tripleChains.get(idx)).cards[group * 3 - 1].suit <= need.cards[0].suit) {
                                                group--;
                                                continue;
                                            }
                                            CardHand triple = new CardHand();
                                            triple.addCard(((CardHand) tripleChains.get(idx)).cards[group * 3 - 1]);
                                            triple.addCard(((CardHand) tripleChains.get(idx)).cards[group * 3 - 2]);
                                            triple.addCard(((CardHand) tripleChains.get(idx)).cards[group * 3 - 3]);
                                            triple.sortCards();
                                            out.copyFrom(triple);
                                            out.addAllSorted(kicker);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        case 7:
                            if (handTier > 0) {
                                if (tripleChains.size() > 0) {
                                    // The attached pair is the first lowPairs entry. The first
                                    // pairs entry is used instead only when lowPairs is empty and
                                    // two or fewer groups remain.
                                    CardHand kicker = new CardHand();
                                    if (lowPairs.size() > 0) {
                                        kicker.copyFrom((CardHand) lowPairs.get(0));
                                    } else {
                                        if (groupCount > 2 || pairs.size() <= 0) {
                                            break;
                                        }
                                        kicker.copyFrom((CardHand) pairs.get(0));
                                    }
                                    CardHand need = new CardHand();
                                    need.copyFrom(lastHand);
                                    need.sortByGroups();
                                    need.size = 3;
                                    for (int idx = tripleChains.size() - 1; idx >= 0; idx--) {
                                        int group = ((CardHand) tripleChains.get(idx)).size / 3;
                                        while (group > 0) {
                                            if (((CardHand) tripleChains.get(idx)).cards[group * 3 - 1].suit <= need.cards[0].suit) {
                                                group--;
                                                continue;
                                            }
                                            CardHand triple = new CardHand();
                                            triple.addCard(((CardHand) tripleChains.get(idx)).cards[group * 3 - 1]);
                                            triple.addCard(((CardHand) tripleChains.get(idx)).cards[group * 3 - 2]);
                                            triple.addCard(((CardHand) tripleChains.get(idx)).cards[group * 3 - 3]);
                                            triple.sortCards();
                                            out.copyFrom(triple);
                                            out.addAllSorted(kicker);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        case 8:
                            {
                                // Straight answer: scanning from the end, a straight of equal
                                // length that beats the record is taken at once. Longer ones are
                                // weighed as candidates, and the chosen one is cut down to
                                // needCount cards.
                                int needCount = lastHand.size;
                                int best = -1;
                                int bestExtra = -1;
                                for (int idx = straights.size() - 1; idx >= 0; idx--) {
                                    if (needCount <= ((CardHand) straights.get(idx)).size) {
                                        if (needCount == ((CardHand) straights.get(idx)).size) {
                                            if (((CardHand) straights.get(idx)).beats(lastHand)) {
                                                best = idx;
                                                break;
                                            }
                                        } else {
                                            // longer run: keep the one with the fewest extra cards
                                            int extra = ((CardHand) straights.get(idx)).size - needCount;
                                            // A run longer than needed is kept only if its lowest
                                            // card is at least the last hand's lowest card or its
                                            // first (highest) card is above the last hand's first.
                                            // Among those, the one with the fewest extra cards
                                            // wins, and a tie keeps the higher index found first.
                                            if ((((CardHand) straights.get(idx)).cards[((CardHand) straights.get(idx)).size
                                                    - 1].suit >= lastHand.cards[lastHand.size - 1].suit ? 1
                                                    : ((CardHand) straights.get(idx)).cards[0].suit > lastHand.cards[0].suit ? 1
                                                    : 0) != 0 && (-1 == bestExtra || extra < bestExtra)) {
                                                bestExtra = extra;
                                                best = idx;
                                            }
                                        }
                                    }
                                }
                                if (best >= 0 && needCount <= ((CardHand) straights.get(best)).size) {
                                    if (needCount == ((CardHand) straights.get(best)).size) {
                                        out.copyFrom((CardHand) straights.get(best));
                                        break;
                                    }
                                    if (((CardHand) straights.get(best)).cards[((CardHand) straights.get(best)).size
                                            - 1].suit > lastHand.cards[lastHand.size - 1].suit) {
                                        // The lowest card is strictly higher, so the needCount
                                        // lowest cards are taken. For example, a 7-card run
                                        // answering a 5-card run gives the last five cards.
                                        for (int k = 0; k < needCount; k++) {
                                            out.addCard(((CardHand) straights.get(best)).cards[((CardHand) straights.get(best)).size
                                                    - 1 - k]);
                                        }
                                        out.sortCards();
                                        break;
                                    }
                                    if (((CardHand) straights.get(best)).cards[((CardHand) straights.get(best)).size
                                            - 1].suit == lastHand.cards[lastHand.size - 1].suit) {
                                        // The lowest cards are equal, so the window is shifted up
                                        // one card. It ends at size-2, which makes its lowest card
                                        // one step above the last hand's lowest card.
                                        for (int k = 0; k < needCount; k++) {
                                            out.addCard(((CardHand) straights.get(best)).cards[((CardHand) straights.get(best)).size
                                                    - 1 - 1 - k]);
                                        }
                                        out.sortCards();
                                        break;
                                    }
                                    if (((CardHand) straights.get(best)).cards[0].suit > lastHand.cards[0].suit) {
                                        // Remaining case: the own lowest card is lower but the own
                                        // top card is higher. offset is the difference between the
                                        // two top values, and the window starts at offset-1. For
                                        // an eight-card run topped by 11 against a five-card run
                                        // topped by 9, offset is 2 and cards[1] to cards[5] are
                                        // taken, which gives a run topped by 10 when the values
                                        // step by one.
                                        int offset = ((CardHand) straights.get(best)).cards[0].suit - lastHand.cards[0].suit;
                                        for (int k = 0; k < needCount; k++) {
                                            out.addCard(((CardHand) straights.get(best)).cards[offset - 1 + k]);
                                        }
                                        out.sortCards();
                                    }
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    // Final fallback when not conserving: the first beating bomb from the end,
                    // otherwise the rocket. Neither needs groupCount to be small here.
                    if (out.size == 0) {
                        if (!conserveFlag) {
                            if (bombs.size() > 0) {
                                for (int idx = bombs.size() - 1; idx >= 0; idx--) {
                                    if (((CardHand) bombs.get(idx)).beats(lastHand)) {
                                        out.copyFrom((CardHand) bombs.get(idx));
                                        return;
                                    }
                                }
                            }
                            if (this.hasRocket) {
                                out.copyFrom((CardHand) rockets.get(0));
                                return;
                            }
                        }
                        // This call can change out only when conserveFlag is true. Otherwise the
                        // loop and rocket test just above have already tried every beating bomb
                        // and the rocket. It is limited to a role-2 previous seat with one card,
                        // or a role-2 seat with a neighbour holding one card, and it allows the
                        // rocket. The body is empty because tryBeatFromBombs writes out itself.
                        if ((prevPlayer.role == 2 && 1 == prevPlayer.hand.size || selfState.role == 2 && (1 == prevPlayer.hand.size || 1 == nextPlayer.hand.size))
                                && tryBeatFromBombs(out, lastHand, true)) {}
                    }
                }
            }
        }
    }

    /**
     * Fills out with this seat's play and returns its size. It answers when rules.getDrawCount()
     * is non-zero and another seat made the last play, and it leads otherwise. Both paths try
     * Solver shortcuts first, may run a Solver planning step, and then need analyzeHand before
     * buildCandidates before any choice is made. The labelled block lets each lead rule jump
     * straight to the return with break choose.
     */
    public final int chooseNextPlay(CardHand out) {
        // cursor and tailCursor are loop counters for attaching groups, and they also act as flags
        // further down. Both keep their start values until a loop that ends in break choose moves
        // them.
        int cursor = 0;
        int tailCursor = 1;
        choose:
        {
            if (rules.getDrawCount() != 0 && table.lastPlaySeat != selfState.index) {
                // A true result means the Solver has set out, so its size is returned without any
                // local analysis; tryGiveLoner below is used the same way.
                if (moveAnalyzer.tryRetakeHigh(nextPlayer, selfState, out)) {
                    return out.size;
                }
                // solveHands always receives the seat with fewer cards first. On a tie,
                // players[2] goes first.
                if (table.players[0].role == 2 && table.players[0] == nextPlayer && table.players[0].hand.size <= 5) {
                    if (table.players[1].hand.size < table.players[2].hand.size) {
                        moveAnalyzer.solveHands(table.players[1].hand, table.players[2].hand, table.players[1].knownCards, table.players[2].knownCards, table.players[1].tributeFlag, table.players[2].tributeFlag, table.players[1].limitDraw, table.players[2].limitDraw);
                    } else {
                        moveAnalyzer.solveHands(table.players[2].hand, table.players[1].hand, table.players[2].knownCards, table.players[1].knownCards, table.players[2].tributeFlag, table.players[1].tributeFlag, table.players[2].limitDraw, table.players[1].limitDraw);
                    }
                }
                if (moveAnalyzer.tryGiveLoner(selfState, prevPlayer, out)) {
                    return out.size;
                }
                // The solve planning runs only when this seat is players[1].
                if (table.players[1] == selfState) {
                    // When players[0] is not role 2, the plan is for whichever of players[1] and
                    // players[2] is role 2 with five cards or fewer, tested in that order.
                    // Otherwise the seat with strictly fewer cards is passed first, if it has five
                    // or fewer; equal sizes skip the plan.
                    if (table.players[0].role != 2) {
                        if (table.players[1].role == 2 && table.players[1].hand.size <= 5) {
                            // cursor is still 0 here, so the third argument reduces to whether
                            // that seat made the last play.
                            moveAnalyzer.solve(table.players[1], table.players[2], table.lastPlaySeat == 1 ? true : cursor != 0);
                        } else if (table.players[2].role == 2 && table.players[2].hand.size <= 5) {
                            moveAnalyzer.solve(table.players[2], table.players[1], table.lastPlaySeat == 2 ? true : cursor != 0);
                        }
                    } else if (table.players[1].hand.size < table.players[2].hand.size && table.players[1].hand.size <= 5) {
                        moveAnalyzer.solve(table.players[1], table.players[2], table.lastPlaySeat == 1 ? true : cursor != 0);
                    } else if (table.players[2].hand.size < table.players[1].hand.size && table.players[2].hand.size <= 5) {
                        moveAnalyzer.solve(table.players[2], table.players[1], table.lastPlaySeat == 2 ? true : cursor != 0);
                    }
                }
                // The local analysis runs only after every Solver shortcut has declined.
                // buildCandidates reads the joker flags that analyzeHand sets, so this order must
                // stay.
                analyzeHand();
                buildCandidates();
                choosePlayByMode(out);
            } else {
                // Lead path: tryTakeLeftover can settle the lead outright. The planning below
                // mirrors the answer path, but it runs for every seat, not only players[1], and
                // always passes true.
                if (moveAnalyzer.tryTakeLeftover(selfState, prevPlayer, out)) {
                    return out.size;
                }
                if (table.players[0].role != 2) {
                    if (table.players[1].role == 2 && table.players[1].hand.size <= 5) {
                        moveAnalyzer.solve(table.players[1], table.players[2], true);
                    } else if (table.players[2].role == 2 && table.players[2].hand.size <= 5) {
                        moveAnalyzer.solve(table.players[2], table.players[1], true);
                    }
                } else if (table.players[1].hand.size < table.players[2].hand.size && table.players[1].hand.size <= 5) {
                    moveAnalyzer.solve(table.players[1], table.players[2], true);
                } else if (table.players[2].hand.size < table.players[1].hand.size && table.players[2].hand.size <= 5) {
                    moveAnalyzer.solve(table.players[2], table.players[1], true);
                }
                analyzeHand();
                buildCandidates();
                // A role-1 seat whose previous seat is role 1 with one card leads its last card
                // alone when that card's value is 13 or less, and skips all other lead rules.
                if (seatRole == 1 && prevPlayer.role == 1 && 1 == prevPlayer.hand.size && selfState.hand.cards[selfState.hand.size - 1].suit <= 13) {
                    CardHand herb = new CardHand();
                    herb.addCard(selfState.hand.cards[selfState.hand.size - 1]);
                    out.copyFrom(herb);
                } else {
                    Vector candidates = new Vector();
                    // With two groups, one triple group plus the leftover singles or pairs
                    // goes out as a single play, so the hand can empty in one move.
                    if (2 == groupCount) {
                        if (triples.size() == 1) {
                            if (singles.size() == 2) {
                                out.copyFrom((CardHand) triples.get(0));
                                for (; cursor <= 1; cursor++) {
                                    out.addAllSorted((CardHand) singles.get(cursor));
                                }
                                break choose;
                            }
                            // With two groups, a triple plus one single or plus one pair is the
                            // whole hand, so the combined play empties it.
                            if (singles.size() == 1) {
                                out.copyFrom((CardHand) triples.get(0));
                                out.addAllSorted((CardHand) singles.get(0));
                                break choose;
                            }
                            if (pairs.size() == 1) {
                                out.copyFrom((CardHand) triples.get(0));
                                out.addAllSorted((CardHand) pairs.get(0));
                                break choose;
                            }
                        }
                        // When both neighbours are down to one card, the lowest group that is not
                        // a single is led through pickSmallestSingle, if there is one.
                        if (1 == nextPlayer.hand.size && 1 == prevPlayer.hand.size) {
                            CardHand single = new CardHand();
                            if (pickSmallestSingle(single)) {
                                out.copyFrom(single);
                                break choose;
                            }
                        }
                        // When maxRank equals rules.findLowestNeeded(), the first group holding
                        // maxRank is led. By allGroups order that prefers a rocket or bomb over
                        // smaller kinds.
                        if (maxRank == lastRank) {
                            collectByRank(candidates, maxRank);
                            out.copyFrom((CardHand) candidates.get(0));
                            break choose;
                        }
                    } else if (3 == groupCount) {
                        // Three groups with one bomb: the bomb plus the first two singles, or plus
                        // the first two pairs, is the entire hand.
                        if (bombs.size() == 1) {
                            if (singles.size() == 2) {
                                out.copyFrom((CardHand) bombs.get(0));
                                for (; cursor <= 1; cursor++) {
                                    out.addAllSorted((CardHand) singles.get(cursor));
                                }
                                break choose;
                            }
                            if (pairs.size() == 2) {
                                out.copyFrom((CardHand) bombs.get(0));
                                for (; cursor <= 1; cursor++) {
                                    out.addAllSorted((CardHand) pairs.get(cursor));
                                }
                                break choose;
                            }
                        }
                    } else if (4 == groupCount && bombs.size() == 1) {
                        // Four groups with one bomb: the bomb takes the last two singles or,
                        // failing that, the last two pairs, leaving one group for later.
                        // tailCursor runs over 1 and 2, indexing size-1 and size-2.
                        if (singles.size() >= 2) {
                            out.copyFrom((CardHand) bombs.get(0));
                            for (; tailCursor <= 2; tailCursor++) {
                                out.addAllSorted((CardHand) singles.get(singles.size() - tailCursor));
                            }
                            break choose;
                        }
                        if (pairs.size() >= 2) {
                            out.copyFrom((CardHand) bombs.get(0));
                            for (; tailCursor <= 2; tailCursor++) {
                                out.addAllSorted((CardHand) pairs.get(pairs.size() - tailCursor));
                            }
                            break choose;
                        }
                    }
                    if (straights.size() <= 0) {
                        // Leads from the lowest values: groups holding minRank, or groups holding
                        // targetRank when none hold minRank.
                        if (collectByMinRank(candidates) == 0) {
                            collectByTargetRank(candidates);
                        }
                        int bestSize = 0;
                        int bestIndex = 0;
                        // The largest candidate wins, and the strict test keeps the earliest one
                        // on a tie. If minRank sits in both a single and a six-card pair chain,
                        // the chain is led.
                        for (int idx = 0; idx < candidates.size(); idx++) {
                            if (((CardHand) candidates.get(idx)).size > bestSize) {
                                bestSize = ((CardHand) candidates.get(idx)).size;
                                bestIndex = idx;
                            }
                        }
                        out.copyFrom((CardHand) candidates.get(bestIndex));
                        if (seatRole == 2) {
                            // A single-card lead is swapped for a group that is not a single when
                            // a neighbour holds one card. If there is no such group, the first
                            // singles entry is led instead.
                            if ((1 == prevPlayer.hand.size || 1 == nextPlayer.hand.size) && 1 == out.size) {
                                CardHand single = new CardHand();
                                if (!pickSmallestSingle(single)) {
                                    out.copyFrom((CardHand) singles.get(0));
                                    break choose;
                                }
                                out.copyFrom(single);
                            }
                        } else if (seatRole == 1 && nextPlayer.role == 2) {
                            // This branch is taken by every role-1 seat whose next seat is role 2,
                            // so such a seat never reaches the previous-seat test below, even when
                            // that seat holds one card.
                            if (1 == nextPlayer.hand.size && 1 == out.size) {
                                CardHand single = new CardHand();
                                if (!pickSmallestSingle(single)) {
                                    out.copyFrom((CardHand) singles.get(0));
                                    break choose;
                                }
                                out.copyFrom(single);
                            }
                        } else if (seatRole == 1 && prevPlayer.role == 2 && 1 == prevPlayer.hand.size && 1 == out.size) {
                            CardHand single = new CardHand();
                            if (!pickSmallestSingle(single)) {
                                out.copyFrom((CardHand) singles.get(0));
                                break choose;
                            }
                            out.copyFrom(single);
                        }
                        if (out.isTriple()) {
                            // Triple lead: the last singles entry is attached unless it holds 21,
                            // 20 or 15 while more than two groups remain.
                            if (singles.size() > 0) {
                                CardHand lastA = (CardHand) singles.get(singles.size() - 1);
                                if (lastA.containsValue(21) || lastA.containsValue(20) || lastA.containsValue(15)) {
                                    if (groupCount <= 2) {
                                        out.addAllSorted(lastA);
                                        tailCursor = 0;
                                    }
                                } else {
                                    out.addAllSorted(lastA);
                                    tailCursor = 0;
                                }
                            }
                            // tailCursor is still 1 at this point, because every loop that
                            // advances it ends in break choose. It works as a "no kicker added
                            // yet" flag, and setting it to 0 stops the pairs kicker from being
                            // added as well.
                            if (tailCursor != 0 && pairs.size() > 0) {
                                // The last pairs entry is attached instead, unless it holds 15
                                // while more than two groups remain.
                                CardHand lastB = (CardHand) pairs.get(pairs.size() - 1);
                                if (lastB.containsValue(15)) {
                                    if (groupCount <= 2) {
                                        out.addAllSorted(lastB);
                                    }
                                } else {
                                    out.addAllSorted(lastB);
                                }
                            }
                        } else if (out.isTripleRun()) {
                            // Triple run lead: aKept and bKept mark whether the last and
                            // second-last singles may be attached. They use the same rule as the
                            // triple lead, excluding 21, 20 and 15 unless two or fewer groups
                            // remain, and when both are usable both are attached.
                            int aKept;
                            CardHand lastA;
                            if (singles.size() > 0) {
                                lastA = (CardHand) singles.get(singles.size() - 1);
                                if ((lastA.containsValue(21) || lastA.containsValue(20) || lastA.containsValue(15)) && groupCount > 2) {
                                    aKept = 0;
                                } else {
                                    aKept = 1;
                                }
                            } else {
                                aKept = 0;
                                lastA = null;
                            }
                            CardHand lastB;
                            int bKept;
                            if (singles.size() > 1) {
                                lastB = (CardHand) singles.get(singles.size() - 2);
                                if ((lastB.containsValue(21) || lastB.containsValue(20) || lastB.containsValue(15)) && groupCount > 2) {
                                    bKept = 0;
                                } else {
                                    bKept = 1;
                                }
                            } else {
                                lastB = null;
                                bKept = 0;
                            }
                            int pending;
                            if (1 == aKept && 1 == bKept) {
                                out.addAllSorted(lastA);
                                out.addAllSorted(lastB);
                                pending = 0;
                            } else {
                                pending = 1;
                            }
                            if (pending != 0) {
                                // Used when only one of the two top singles may serve as a
                                // kicker. That card is paired with the top card of the straights entry
                                // that has the lowest minValue among those of size 6 or more.
                                if (bKept + aKept != 0 && straights.size() > 0) {
                                    // Among straights of six or more cards, the one with the
                                    // lowest minValue gives up cards[size-1] to go with the one
                                    // usable single, so that straight keeps at least five cards.
                                    int minBombSize = 100;
                                    int bestBomb = -1;
                                    for (int idx = 0; idx < straights.size(); idx++) {
                                        if (((CardHand) straights.get(idx)).size >= 6 && minBombSize > ((CardHand) straights.get(idx)).minValue()) {
                                            minBombSize = ((CardHand) straights.get(idx)).minValue();
                                            bestBomb = idx;
                                        }
                                    }
                                    if (bestBomb != -1) {
                                        if (1 == aKept) {
                                            out.addAllSorted(lastA);
                                        } else {
                                            out.addAllSorted(lastB);
                                        }
                                        out.addCard(((CardHand) straights.get(bestBomb)).cards[((CardHand) straights.get(bestBomb)).size - 1]);
                                        out.sortCards();
                                        pending = 0;
                                    }
                                }
                                // Second attempt with the last two singles, now excluding only
                                // value 15, so singles holding 21 or 20 can be attached here. Both
                                // must pass before either is added.
                                if (pending != 0) {
                                    int keepA;
                                    CardHand lastC;
                                    if (singles.size() > 0) {
                                        lastC = (CardHand) singles.get(singles.size() - 1);
                                        if (lastC.containsValue(15) && groupCount > 2) {
                                            keepA = 0;
                                        } else {
                                            keepA = 1;
                                        }
                                    } else {
                                        keepA = 0;
                                        lastC = null;
                                    }
                                    CardHand lastD;
                                    if (singles.size() > 1) {
                                        lastD = (CardHand) singles.get(singles.size() - 2);
                                        if (lastD.containsValue(15) && groupCount > 2) {
                                            // cursor is still 0 on arrival, because the loops that
                                            // advance it end in break choose. With fewer than two
                                            // singles it stays 0, and nothing is added.
                                            cursor = 0;
                                        } else {
                                            cursor = 1;
                                        }
                                    } else {
                                        lastD = null;
                                    }
                                    if (1 == keepA && 1 == cursor) {
                                        out.addAllSorted(lastC);
                                        out.addAllSorted(lastD);
                                    }
                                }
                            }
                        } else {
                            if (out.isPair()) {
                                // With three or fewer groups, any triple group from the end is
                                // attached. Otherwise only one whose first value is below 14.
                                for (int idx = triples.size() - 1; idx >= 0; idx--) {
                                    if (groupCount <= 3) {
                                        out.addAllSorted((CardHand) triples.get(idx));
                                        break choose;
                                    }
                                    if (((CardHand) triples.get(idx)).cards[0].suit < 14) {
                                        out.addAllSorted((CardHand) triples.get(idx));
                                        break choose;
                                    }
                                }
                            }
                            // A single lead takes a triple on the same terms. The plain break ends
                            // the loop, and the method then returns, the same as break choose
                            // would.
                            if (out.isSingle()) {
                                for (int idx = triples.size() - 1; idx >= 0; idx--) {
                                    if (groupCount <= 3) {
                                        out.addAllSorted((CardHand) triples.get(idx));
                                        break;
                                    }
                                    if (((CardHand) triples.get(idx)).cards[0].suit < 14) {
                                        out.addAllSorted((CardHand) triples.get(idx));
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // Whenever straights is not empty, the last entry is led, and the candidate
                        // search above is skipped.
                        out.copyFrom((CardHand) straights.get(straights.size() - 1));
                    }
                }
            }
        }
        // Every path, including each break choose, ends here with the size of out as the result.
        return out.size;
    }
}
