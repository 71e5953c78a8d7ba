/*
 * Reassigns the cards of two seats between them. Both hands, minus any of the first three dealt
 * cards that the lead holds, are pooled in a MeldAnalyzer. The pool is then split again so that
 * each seat keeps its original card count. Each split must pass checks against the seat's
 * knownCards: it must not take part of a four-of-a-kind there, and where a seat's flag is set, it
 * must not hand that seat a bomb. solve works on two Seat objects and picks a try* helper from the
 * lead's hand size and how many dealt cards it holds. solveHands works on raw hands in phases:
 * candidate moves, then PlayController groups, then bucket melds, then any card left. The
 * remaining public methods cover the case where the follower holds at most one card.
 */
package com.platform.pclordxiayou.engine;

import android.util.Log;

import com.platform.pclordxiayou.cards.CardHand;
import com.platform.pclordxiayou.cards.Slot;
import com.platform.pclordxiayou.data.VolumeConfig;

import java.util.Vector;

public class Solver {
    /**
     * Snapshot of the lead's hand when solving starts. Its size is the target the lead must end
     * with, and solve copies it back into the seat if the sizes come out wrong.
     */
    CardHand leadCards = new CardHand();
    /**
     * The lead seat's knownCards, held by reference. hasQuadOutside tests candidate melds against
     * it so that no quad the seat is known to hold gets split.
     */
    CardHand leadHand;
    final String logTag = Solver.class.getName();
    /**
     * The pooling analyzer. Its `current` hand is the pool of cards being redistributed, and its
     * lists (jokerPairs, bombs, tripleRuns, pairRuns, straights, triplets, pairs, singles) are the
     * melds found by analyzeHand.
     */
    MeldAnalyzer buckets;
    /**
     * Play chooser pointed at a seat before choosePlay runs. solve reads its per-size flags, and
     * solveHands reads its groups list.
     */
    PlayController patterns;
    /**
     * Copy of the lead's tributeFlag. solveHands passes it as the `first` argument of the bucket
     * fillers.
     */
    boolean leadFlag;
    /**
     * First holds the lead's cards with the dealt cards removed, and is loaded into the pool. It
     * is then cleared, and solveHands reuses it to collect the lead's new cards.
     */
    CardHand leadWork = new CardHand();
    GameTable gameState;
    CardHand followCards = new CardHand();
    CardHand followWork = new CardHand();
    /**
     * The dealt cards found in the lead's hand. Their count picks which helper fills the rest of
     * the lead's hand, and they are added back to the lead after a successful split.
     */
    CardHand moveList = new CardHand();
    CardHand followHand;
    boolean followFlag;

    public Solver(GameTable table) {
        this.gameState = table;
        this.buckets = new MeldAnalyzer();
        this.patterns = new PlayController();
    }

    /**
     * Empties the four work hands and the pool. moveList is not touched here, so solve clears it
     * separately before it collects dealt cards.
     */
    private void clearTemps() {
        this.leadCards.clear();
        this.followCards.clear();
        this.leadWork.clear();
        this.followWork.clear();
        this.buckets.current.clear();
    }

    // Takes at most one meld from each bucket until the requested count is reached.
    private void takeFromBuckets(CardHand out, CardHand blocked, int remaining, boolean first, boolean second, int limit) {
        // Buckets are tried in a fixed order: jokerPairs, bombs, tripleRuns, pairRuns, straights,
        // triplets, pairs, singles. Within a bucket the first fitting meld is taken and the loop
        // breaks to the next bucket. For example, with remaining 5 and one triplet and one pair
        // available, the triplet leaves 2, the pair leaves 0, and the method returns.
        for (int i = 0; i < this.buckets.jokerPairs.size(); i++) {
            CardHand hg = (CardHand) this.buckets.jokerPairs.get(i);
            // `first` blocks the joker-pair bucket entirely. `second` together with `limit` blocks
            // a meld whose size equals the seat's whole target size, so the seat is never filled
            // by one such meld alone. hasQuadOutside keeps the meld from splitting a quad in the
            // seat's known cards.
            if (hg.size <= remaining && !hasQuadOutside(blocked, hg) && !first && (!second || limit != hg.size)) {
                out.addAllSorted(hg);
                // Removing at index i is only safe because the loop breaks straight after; the
                // meld also leaves the pool so it cannot be handed out twice.
                this.buckets.jokerPairs.remove(i);
                this.buckets.current.removeCards(hg);
                remaining -= hg.size;
                if (remaining == 0) {
                    return;
                }
                break;
            }
        }
        for (int i = 0; i < this.buckets.bombs.size(); i++) {
            CardHand ru = (CardHand) this.buckets.bombs.get(i);
            // Bombs are skipped when `first` is set and the bomb's first card has suit value 15;
            // other bombs are still allowed, subject to size, quad and `second`/`limit` tests.
            if (ru.size <= remaining && !hasQuadOutside(blocked, ru) && (!second || limit != ru.size)
                    && !(ru.cards[0].suit == 15 && first)) {
                out.addAllSorted(ru);
                this.buckets.bombs.remove(i);
                remaining -= ru.size;
                this.buckets.current.removeCards(ru);
                if (remaining == 0) {
                    return;
                }
                break;
            }
        }
        // From this bucket on, only the size and the quad test apply; `first`, `second` and
        // `limit` no longer matter.
        for (int i = 0; i < this.buckets.tripleRuns.size(); i++) {
            CardHand qc = (CardHand) this.buckets.tripleRuns.get(i);
            if (qc.size <= remaining && !hasQuadOutside(blocked, qc)) {
                out.addAllSorted(qc);
                this.buckets.tripleRuns.remove(i);
                remaining -= qc.size;
                this.buckets.current.removeCards(qc);
                if (remaining == 0) {
                    return;
                }
                break;
            }
        }
        for (int i = 0; i < this.buckets.pairRuns.size(); i++) {
            CardHand kc = (CardHand) this.buckets.pairRuns.get(i);
            if (kc.size <= remaining && !hasQuadOutside(blocked, kc)) {
                out.addAllSorted(kc);
                this.buckets.pairRuns.remove(i);
                remaining -= kc.size;
                this.buckets.current.removeCards(kc);
                if (remaining == 0) {
                    return;
                }
                break;
            }
        }
        for (int i = 0; i < this.buckets.straights.size(); i++) {
            CardHand pc = (CardHand) this.buckets.straights.get(i);
            if (pc.size <= remaining && !hasQuadOutside(blocked, pc)) {
                out.addAllSorted(pc);
                this.buckets.straights.remove(i);
                remaining -= pc.size;
                this.buckets.current.removeCards(pc);
                if (remaining == 0) {
                    return;
                }
                break;
            }
        }
        for (int i = 0; i < this.buckets.triplets.size(); i++) {
            CardHand tc = (CardHand) this.buckets.triplets.get(i);
            if (tc.size <= remaining && !hasQuadOutside(blocked, tc)) {
                out.addAllSorted(tc);
                this.buckets.triplets.remove(i);
                remaining -= tc.size;
                this.buckets.current.removeCards(tc);
                if (remaining == 0) {
                    return;
                }
                break;
            }
        }
        for (int i = 0; i < this.buckets.pairs.size(); i++) {
            CardHand sq = (CardHand) this.buckets.pairs.get(i);
            if (sq.size <= remaining && !hasQuadOutside(blocked, sq)) {
                out.addAllSorted(sq);
                this.buckets.pairs.remove(i);
                remaining -= sq.size;
                this.buckets.current.removeCards(sq);
                if (remaining == 0) {
                    return;
                }
                break;
            }
        }
        // Singles is the last bucket, so there is no zero check here; the loop simply takes at
        // most one single and falls out of the method.
        for (int i = 0; i < this.buckets.singles.size(); i++) {
            CardHand s1 = (CardHand) this.buckets.singles.get(i);
            if (s1.size <= remaining && !hasQuadOutside(blocked, s1)) {
                out.addAllSorted(s1);
                this.buckets.singles.remove(i);
                remaining -= s1.size;
                this.buckets.current.removeCards(s1);
                break;
            }
        }
    }

    /**
     * Gives the lead seat one single from the pool and everything else to the follower. The first
     * single, in uniqueCards order, whose split passes both seats' checks is used.
     */
    private boolean tryLeadSingleKill(Seat lp, Seat fp) {
        boolean result = false;
        boolean limit = false;
        // A lead seat with role 2 never gets the bomb restriction; any other lead uses its own
        // tributeFlag. The follower below always uses its own tributeFlag whatever its role.
        if (lp.role != 2) {
            limit = lp.tributeFlag;
        }
        // Each card of uniqueCards is tried in turn as the lead's single card; the pool copy minus
        // that card becomes the follower's candidate hand.
        CardHand singles = this.buckets.current.uniqueCards();
        for (int i = 0; i < singles.size; i++) {
            CardHand sc = new CardHand();
            sc.addCard(singles.cards[i]);
            // Both checks must pass: the single must not split a quad in the lead's known cards,
            // and the remainder must not split one in the follower's known cards nor be a bomb
            // while the follower's flag is set.
            if (!breaksQuadOrBomb(lp.knownCards, sc, limit)) {
                CardHand fr = new CardHand();
                fr.copyFrom(this.buckets.current);
                fr.removeCards(sc);
                if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                    // Seat hands are only reset once a split has passed both checks, so a failed
                    // search leaves both seats exactly as they were.
                    lp.hand.reset();
                    lp.hand.addAllSorted(sc);
                    fp.hand.reset();
                    fp.hand.copyFrom(fr);
                    result = true;
                    break;
                }
            }
        }
        // False means no single worked; solve then sees unchanged sizes and keeps the original
        // hands.
        return result;
    }

    private static boolean hasQuadOutside(CardHand player, CardHand selection) {
        boolean blocked = false;
        // A card counts against the selection when its value appears exactly four times in the
        // player's known cards but not four times in the selection, so taking part of a quad
        // blocks while taking the whole quad does not. Example: the player holds four 7s; a
        // selection with two 7s returns true, one with all four 7s returns false. Cards of suit
        // value 15 are never tested.
        for (int i = 0; i < selection.size; i++) {
            if (selection.cards[i].suit != 15 && selection.countValue(selection.cards[i].suit) != 4) {
                if (player.countValue(selection.cards[i].suit) == 4) {
                    blocked = true;
                    break;
                }
            }
        }
        return blocked;
    }

    // True if the selection splits a quad of the player, or is itself a bomb while bombs are limited.
    private static boolean breaksQuadOrBomb(CardHand player, CardHand selection, boolean limit) {
        boolean blocked = false;
        boolean hasQuad = false;
        // Same quad rule as hasQuadOutside, except that cards of suit value 15 are exempt only
        // when limit is true; with limit false they are checked like any other value.
        for (int i = 0; i < selection.size; i++) {
            if (!(selection.cards[i].suit == 15 && limit)) {
                if (selection.countValue(selection.cards[i].suit) != 4) {
                    if (player.countValue(selection.cards[i].suit) == 4) {
                        hasQuad = true;
                        break;
                    }
                }
            }
        }
        if (hasQuad) {
            blocked = true;
        } else {
            boolean hasBomb;
            // This sorts the caller's selection in place, and so does sortByGroups below. Callers
            // often later assign that same hand to a seat, so its card order changes as a side
            // effect.
            selection.sortCards();
            hasBomb = selection.isBomb();
            // If the sorted selection is not a bomb on its own but has at least four cards, it is
            // regrouped and counted as holding a bomb when its first and fourth cards both have
            // suit value 15. For example, a five-card selection whose group of four such cards
            // sorts first counts as a bomb.
            if (!hasBomb && selection.size >= 4) {
                selection.sortByGroups();
                if (selection.cards[0].suit == 15 && selection.cards[0].suit == selection.cards[3].suit) {
                    hasBomb = true;
                }
            }
            // A bomb only blocks when the limit flag is on; without it the result reduces to the
            // quad test alone.
            if (hasBomb && limit) {
                blocked = true;
            }
        }
        return blocked;
    }

    /**
     * Same bucket order and tests as takeFromBuckets, but a bucket is not left after one take: it
     * keeps scanning and may hand out several melds from the same bucket until remaining reaches
     * zero. With remaining 4 and three pairs available, two pairs are taken and the method
     * returns.
     */
    private void takeCardsFromAll(CardHand out, CardHand blocked, int remaining, boolean first, boolean second, int limit) {
        for (int i = 0; i < this.buckets.jokerPairs.size(); i++) {
            CardHand hg = (CardHand) this.buckets.jokerPairs.get(i);
            if (hg.size <= remaining && !hasQuadOutside(blocked, hg) && !first && (!second || limit != hg.size)) {
                out.addAllSorted(hg);
                // `i--` after remove keeps the index on the element that shifted into slot i, so
                // no meld is skipped while the list shrinks.
                this.buckets.jokerPairs.remove(i--);
                remaining -= hg.size;
                this.buckets.current.removeCards(hg);
                if (remaining == 0) {
                    return;
                }
            }
        }
        for (int i = 0; i < this.buckets.bombs.size(); i++) {
            CardHand ru = (CardHand) this.buckets.bombs.get(i);
            // Written as the positive form of the bombs test in takeFromBuckets: a bomb starting
            // with suit value 15 is only allowed when `first` is false.
            if (ru.size <= remaining && !hasQuadOutside(blocked, ru) && (!second || limit != ru.size)
                    && (ru.cards[0].suit != 15 || !first)) {
                out.addAllSorted(ru);
                this.buckets.bombs.remove(i--);
                remaining -= ru.size;
                this.buckets.current.removeCards(ru);
                if (remaining == 0) {
                    return;
                }
            }
        }
        for (int i = 0; i < this.buckets.tripleRuns.size(); i++) {
            CardHand qc = (CardHand) this.buckets.tripleRuns.get(i);
            if (qc.size <= remaining && !hasQuadOutside(blocked, qc)) {
                out.addAllSorted(qc);
                this.buckets.tripleRuns.remove(i--);
                remaining -= qc.size;
                this.buckets.current.removeCards(qc);
                if (remaining == 0) {
                    return;
                }
            }
        }
        for (int i = 0; i < this.buckets.pairRuns.size(); i++) {
            CardHand kc = (CardHand) this.buckets.pairRuns.get(i);
            if (kc.size <= remaining && !hasQuadOutside(blocked, kc)) {
                out.addAllSorted(kc);
                this.buckets.pairRuns.remove(i--);
                remaining -= kc.size;
                this.buckets.current.removeCards(kc);
                if (remaining == 0) {
                    return;
                }
            }
        }
        for (int i = 0; i < this.buckets.straights.size(); i++) {
            CardHand pc = (CardHand) this.buckets.straights.get(i);
            if (pc.size <= remaining && !hasQuadOutside(blocked, pc)) {
                out.addAllSorted(pc);
                this.buckets.straights.remove(i--);
                remaining -= pc.size;
                this.buckets.current.removeCards(pc);
                if (remaining == 0) {
                    return;
                }
            }
        }
        for (int i = 0; i < this.buckets.triplets.size(); i++) {
            CardHand tc = (CardHand) this.buckets.triplets.get(i);
            if (tc.size <= remaining && !hasQuadOutside(blocked, tc)) {
                out.addAllSorted(tc);
                this.buckets.triplets.remove(i--);
                remaining -= tc.size;
                this.buckets.current.removeCards(tc);
                if (remaining == 0) {
                    return;
                }
            }
        }
        for (int i = 0; i < this.buckets.pairs.size(); i++) {
            CardHand sq = (CardHand) this.buckets.pairs.get(i);
            if (sq.size <= remaining && !hasQuadOutside(blocked, sq)) {
                out.addAllSorted(sq);
                this.buckets.pairs.remove(i--);
                remaining -= sq.size;
                this.buckets.current.removeCards(sq);
                if (remaining == 0) {
                    return;
                }
            }
        }
        // Singles are the last resort; each fitting single is taken until the count is met or the
        // bucket runs out. If it runs out, the caller's hand stays short.
        for (int i = 0; i < this.buckets.singles.size(); i++) {
            CardHand s1 = (CardHand) this.buckets.singles.get(i);
            if (s1.size <= remaining && !hasQuadOutside(blocked, s1)) {
                out.addAllSorted(s1);
                this.buckets.singles.remove(i--);
                remaining -= s1.size;
                this.buckets.current.removeCards(s1);
                if (remaining == 0) {
                    return;
                }
            }
        }
    }

    /**
     * Picks four cards for the lead seat. It tries, in order: the joker pair with a pair, a bomb,
     * a triple with a single, the joker pair with two singles, two pairs, a pair with two singles,
     * and four singles.
     */
    private boolean tryLeadFollow(Seat lp, Seat fp, boolean leadOnly) {
        // The buckets are rebuilt from the current pool at the start, so they reflect every card
        // removed by earlier steps.
        this.buckets.analyzeHand();
        boolean limit = false;
        if (lp.role != 2) {
            limit = lp.tributeFlag;
        }
        // The joker-pair paths run only when there is exactly one joker pair; otherwise they are
        // skipped.
        if (this.buckets.jokerPairs.size() == 1) {
            // The first path runs only with exactly one joker pair. Each pair in the pool is tried
            // as the kicker, and the lead gets the joker pair and that pair, four cards in all.
            Vector kickers = this.buckets.current.findPairs();
            CardHand head = (CardHand) this.buckets.jokerPairs.get(0);
            for (int z = 0; z < kickers.size(); z++) {
                CardHand ck = (CardHand) kickers.get(z);
                if (!breaksQuadOrBomb(lp.knownCards, ck, limit)) {
                    CardHand fr = new CardHand();
                    fr.copyFrom(this.buckets.current);
                    fr.removeCards(ck);
                    fr.removeCards(head);
                    // The follower's hand is the pool minus both the kicker pair and the joker
                    // pair; only the kicker is checked on the lead's side, not the joker pair.
                    if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                        lp.hand.reset();
                        lp.hand.addAllSorted(head);
                        lp.hand.addAllSorted(ck);
                        fp.hand.reset();
                        fp.hand.addAllSorted(fr);
                        return true;
                    }
                }
            }
        }
        // Each bomb in the bucket is offered whole to the lead. Its size is not checked here; if
        // it is not four, the size check at the end of solve puts both original hands back.
        for (int z = 0; z < this.buckets.bombs.size(); z++) {
            CardHand ru = (CardHand) this.buckets.bombs.get(z);
            if (!breaksQuadOrBomb(lp.knownCards, ru, limit)) {
                CardHand fr = new CardHand();
                fr.copyFrom(this.buckets.current);
                fr.removeCards(ru);
                if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                    lp.hand.reset();
                    lp.hand.addAllSorted(ru);
                    fp.hand.reset();
                    fp.hand.addAllSorted(fr);
                    return true;
                }
            }
        }
        // When leading, any triple may be combined with a single. When following, this path runs
        // only if the table record is a triple with a single, and only with a higher triple.
        if (leadOnly) {
            // Each triple is paired with each card of uniqueCards drawn from the pool after the
            // triple is removed, so the single is never of the triple's own value when that value
            // had only three cards.
            Vector ts = this.buckets.current.findTriples();
            for (int z = 0; z < ts.size(); z++) {
                CardHand big = (CardHand) ts.get(z);
                CardHand fr = new CardHand();
                fr.copyFrom(this.buckets.current);
                fr.removeCards(big);
                CardHand singles = fr.uniqueCards();
                for (int j = 0; j < singles.size; j++) {
                    CardHand sc = new CardHand();
                    sc.addCard(singles.cards[j]);
                    if (!breaksQuadOrBomb(lp.knownCards, sc, limit)) {
                        CardHand fb = new CardHand();
                        fb.copyFrom(fr);
                        fb.removeCards(sc);
                        if (!breaksQuadOrBomb(fp.knownCards, fb, fp.tributeFlag)) {
                            lp.hand.reset();
                            lp.hand.addAllSorted(big);
                            lp.hand.addAllSorted(sc);
                            fp.hand.reset();
                            fp.hand.addAllSorted(fb);
                            return true;
                        }
                    }
                }
            }
        } else if (this.gameState.cardRecord.isThreeWithOne()) {
            // The record is regrouped so that its first card can be compared with the candidate
            // triple. Example: against a record whose first card after sortByGroups is 6, a triple
            // of 9s qualifies and a triple of 5s is skipped for every single.
            CardHand singleCompare = new CardHand();
            singleCompare.copyFrom(this.gameState.cardRecord);
            singleCompare.sortByGroups();
            Vector triples = this.buckets.current.findTriples();
            for (int i = 0; i < triples.size(); i++) {
                CardHand big = (CardHand) triples.get(i);
                CardHand fr = new CardHand();
                fr.copyFrom(this.buckets.current);
                fr.removeCards(big);
                CardHand singles = fr.uniqueCards();
                for (int k = 0; k < singles.size; k++) {
                    CardHand sc = new CardHand();
                    sc.addCard(singles.cards[k]);
                    // The value test sits inside the inner loop, so a triple that is too low is
                    // still walked over every single before the next triple is tried.
                    if (big.cards[0].suit > singleCompare.cards[0].suit && !breaksQuadOrBomb(lp.knownCards, sc, limit)) {
                        CardHand fb = new CardHand();
                        fb.copyFrom(fr);
                        fb.removeCards(sc);
                        if (!breaksQuadOrBomb(fp.knownCards, fb, fp.tributeFlag)) {
                            lp.hand.reset();
                            lp.hand.addAllSorted(big);
                            lp.hand.addAllSorted(sc);
                            fp.hand.reset();
                            fp.hand.addAllSorted(fb);
                            return true;
                        }
                    }
                }
            }
        }
        // With exactly one joker pair, the lead gets it plus two different cards from uniqueCards,
        // with the joker pair's own cards removed from that list first. Each card is checked alone
        // before the follower's remainder is tested.
        if (this.buckets.jokerPairs.size() == 1) {
            CardHand hg = (CardHand) this.buckets.jokerPairs.get(0);
            CardHand singleCompare = this.buckets.current.uniqueCards();
            singleCompare.removeCards(hg);
            for (int z = 0; z < singleCompare.size; z++) {
                CardHand ck = new CardHand();
                ck.addCard(singleCompare.cards[z]);
                if (!breaksQuadOrBomb(lp.knownCards, ck, limit)) {
                    for (int k = z + 1; k < singleCompare.size; k++) {
                        CardHand another = new CardHand();
                        another.addCard(singleCompare.cards[k]);
                        if (!breaksQuadOrBomb(lp.knownCards, another, limit)) {
                            CardHand fr = new CardHand();
                            fr.copyFrom(this.buckets.current);
                            fr.removeCards(hg);
                            fr.removeCards(ck);
                            fr.removeCards(another);
                            if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                                lp.hand.reset();
                                lp.hand.addAllSorted(hg);
                                lp.hand.addAllSorted(ck);
                                lp.hand.addAllSorted(another);
                                fp.hand.reset();
                                fp.hand.addAllSorted(fr);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // `ts` holds the pool's pairs. Every unordered pair of pairs (z < k) is tried; for
        // example, pairs A, B and C give the tries AB, AC and BC in that order.
        Vector ts = this.buckets.current.findPairs();
        for (int z = 0; z < ts.size(); z++) {
            CardHand ck = (CardHand) ts.get(z);
            if (!breaksQuadOrBomb(lp.knownCards, ck, limit)) {
                for (int k = z + 1; k < ts.size(); k++) {
                    CardHand another = (CardHand) ts.get(k);
                    if (!breaksQuadOrBomb(lp.knownCards, another, limit)) {
                        CardHand fr = new CardHand();
                        fr.copyFrom(this.buckets.current);
                        fr.removeCards(ck);
                        fr.removeCards(another);
                        if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                            lp.hand.reset();
                            lp.hand.addAllSorted(ck);
                            lp.hand.addAllSorted(another);
                            fp.hand.reset();
                            fp.hand.addAllSorted(fr);
                            return true;
                        }
                    }
                }
            }
        }
        // Here the two extra cards are taken from every card left after removing the pair, not
        // only from uniqueCards.
        for (int z = 0; z < ts.size(); z++) {
            CardHand ck = (CardHand) ts.get(z);
            if (!breaksQuadOrBomb(lp.knownCards, ck, limit)) {
                CardHand left = new CardHand();
                left.copyFrom(this.buckets.current);
                left.removeCards(ck);
                for (int k = 0; k < left.size; k++) {
                    CardHand sc = new CardHand();
                    sc.addCard(left.cards[k]);
                    if (!breaksQuadOrBomb(lp.knownCards, sc, limit)) {
                        for (int fi = k + 1; fi < left.size; fi++) {
                            CardHand another = new CardHand();
                            another.addCard(left.cards[fi]);
                            if (!breaksQuadOrBomb(lp.knownCards, another, limit)) {
                                CardHand fr = new CardHand();
                                fr.copyFrom(this.buckets.current);
                                fr.removeCards(ck);
                                fr.removeCards(sc);
                                fr.removeCards(another);
                                if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                                    lp.hand.reset();
                                    lp.hand.addAllSorted(ck);
                                    lp.hand.addAllSorted(sc);
                                    lp.hand.addAllSorted(another);
                                    fp.hand.reset();
                                    fp.hand.addAllSorted(fr);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Last four-card try: every combination of four cards from uniqueCards, each passing the
        // lead check alone, with the rest of the pool going to the follower. With n unique cards
        // this can test up to n choose 4 splits.
        CardHand singles5 = this.buckets.current.uniqueCards();
        for (int z = 0; z < singles5.size; z++) {
            CardHand s1 = new CardHand();
            s1.addCard(singles5.cards[z]);
            if (!breaksQuadOrBomb(lp.knownCards, s1, limit)) {
                for (int k = z + 1; k < singles5.size; k++) {
                    CardHand s2 = new CardHand();
                    s2.addCard(singles5.cards[k]);
                    if (!breaksQuadOrBomb(lp.knownCards, s2, limit)) {
                        for (int p5 = k + 1; p5 < singles5.size; p5++) {
                            CardHand s3 = new CardHand();
                            s3.addCard(singles5.cards[p5]);
                            if (!breaksQuadOrBomb(lp.knownCards, s3, limit)) {
                                for (int s5 = p5 + 1; s5 < singles5.size; s5++) {
                                    CardHand s4 = new CardHand();
                                    s4.addCard(singles5.cards[s5]);
                                    if (!breaksQuadOrBomb(lp.knownCards, s4, limit)) {
                                        CardHand fr = new CardHand();
                                        fr.copyFrom(this.buckets.current);
                                        fr.removeCards(s1);
                                        fr.removeCards(s2);
                                        fr.removeCards(s3);
                                        fr.removeCards(s4);
                                        if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                                            lp.hand.reset();
                                            lp.hand.addAllSorted(s1);
                                            lp.hand.addAllSorted(s2);
                                            lp.hand.addAllSorted(s3);
                                            lp.hand.addAllSorted(s4);
                                            fp.hand.reset();
                                            fp.hand.copyFrom(fr);
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // No split worked; the caller keeps the hands unchanged.
        return false;
    }

    /**
     * Picks three cards for the lead seat. It tries, in order: the joker pair with a single, a
     * triple, a pair with a single, and three singles.
     */
    private boolean tryPairsFollow(Seat lp, Seat fp, boolean leadOnly) {
        // Same setup as tryLeadFollow: the buckets are rebuilt and the lead's bomb limit applies
        // only to a lead whose role is not 2.
        this.buckets.analyzeHand();
        boolean limit = false;
        if (lp.role != 2) {
            limit = lp.tributeFlag;
        }
        // With exactly one joker pair, each other card from uniqueCards is tried as the third
        // card; the joker pair's cards are removed from the candidate list so the same card is not
        // picked twice.
        if (this.buckets.jokerPairs.size() == 1) {
            CardHand hg = (CardHand) this.buckets.jokerPairs.get(0);
            CardHand singles = this.buckets.current.uniqueCards();
            singles.removeCards(hg);
            for (int i = 0; i < singles.size; i++) {
                CardHand sc = new CardHand();
                sc.addCard(singles.cards[i]);
                if (!breaksQuadOrBomb(lp.knownCards, sc, limit)) {
                    CardHand fr = new CardHand();
                    fr.copyFrom(this.buckets.current);
                    fr.removeCards(sc);
                    fr.removeCards(hg);
                    if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                        lp.hand.reset();
                        lp.hand.addAllSorted(hg);
                        lp.hand.addAllSorted(sc);
                        fp.hand.reset();
                        fp.hand.copyFrom(fr);
                        return true;
                    }
                }
            }
        }
        // When leading, any triple from the pool is tried whole, as long as it passes both seats'
        // checks.
        if (leadOnly) {
            Vector triples = this.buckets.current.findTriples();
            for (int i = 0; i < triples.size(); i++) {
                CardHand tr = (CardHand) triples.get(i);
                if (!breaksQuadOrBomb(lp.knownCards, tr, limit)) {
                    CardHand fr = new CardHand();
                    fr.copyFrom(this.buckets.current);
                    fr.removeCards(tr);
                    if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                        lp.hand.reset();
                        lp.hand.addAllSorted(tr);
                        fp.hand.reset();
                        fp.hand.copyFrom(fr);
                        return true;
                    }
                }
            }
        } else if (this.gameState.cardRecord.size == 3) {
            Vector triples = this.buckets.current.findTriples();
            for (int i = 0; i < triples.size(); i++) {
                CardHand tr = (CardHand) triples.get(i);
                if (tr.cards[0].suit > this.gameState.cardRecord.cards[0].suit
                        && !breaksQuadOrBomb(lp.knownCards, tr, limit)) {
                    CardHand fr = new CardHand();
                    fr.copyFrom(this.buckets.current);
                    fr.removeCards(tr);
                    if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                        lp.hand.reset();
                        lp.hand.copyFrom(tr);
                        fp.hand.reset();
                        fp.hand.copyFrom(fr);
                        return true;
                    }
                }
            }
        }
        // A pair plus one card from the pool's remaining uniqueCards; both parts are checked
        // separately for the lead before the follower's remainder is tested.
        Vector pairs = this.buckets.current.findPairs();
        for (int i2 = 0; i2 < pairs.size(); i2++) {
            CardHand p2 = (CardHand) pairs.get(i2);
            if (!breaksQuadOrBomb(lp.knownCards, p2, limit)) {
                CardHand fr = new CardHand();
                fr.copyFrom(this.buckets.current);
                fr.removeCards(p2);
                CardHand singles = fr.uniqueCards();
                for (int j = 0; j < singles.size; j++) {
                    CardHand sc = new CardHand();
                    sc.addCard(singles.cards[j]);
                    if (!breaksQuadOrBomb(lp.knownCards, sc, limit)) {
                        CardHand fb = new CardHand();
                        fb.copyFrom(fr);
                        fb.removeCards(sc);
                        if (!breaksQuadOrBomb(fp.knownCards, fb, fp.tributeFlag)) {
                            lp.hand.reset();
                            lp.hand.addAllSorted(p2);
                            lp.hand.addAllSorted(sc);
                            fp.hand.reset();
                            fp.hand.copyFrom(fb);
                            return true;
                        }
                    }
                }
            }
        }
        // Last three-card try: each ordered triple of distinct positions in uniqueCards (s1 < s2 <
        // s3), every card checked on its own for the lead.
        CardHand singles = this.buckets.current.uniqueCards();
        for (int s1 = 0; s1 < singles.size; s1++) {
            CardHand s1Card = new CardHand();
            s1Card.addCard(singles.cards[s1]);
            if (!breaksQuadOrBomb(lp.knownCards, s1Card, limit)) {
                for (int s2 = s1 + 1; s2 < singles.size; s2++) {
                    CardHand s2Card = new CardHand();
                    s2Card.addCard(singles.cards[s2]);
                    if (!breaksQuadOrBomb(lp.knownCards, s2Card, limit)) {
                        for (int s3 = s2 + 1; s3 < singles.size; s3++) {
                            CardHand s3Card = new CardHand();
                            s3Card.addCard(singles.cards[s3]);
                            if (!breaksQuadOrBomb(lp.knownCards, s3Card, limit)) {
                                CardHand fr = new CardHand();
                                fr.copyFrom(this.buckets.current);
                                fr.removeCards(s1Card);
                                fr.removeCards(s2Card);
                                fr.removeCards(s3Card);
                                if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                                    lp.hand.reset();
                                    lp.hand.addAllSorted(s1Card);
                                    lp.hand.addAllSorted(s2Card);
                                    lp.hand.addAllSorted(s3Card);
                                    fp.hand.reset();
                                    fp.hand.copyFrom(fr);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Picks two cards for the lead seat. It tries, in order: the joker pair, a pair (when
     * leading or against a two-card record), and the lowest single with another single.
     */
    private boolean trySingleFollow(Seat lp, Seat fp, boolean leadOnly) {
        // `result` stays true and is returned on each success path; the method's last line returns
        // false when nothing was assigned.
        boolean result = true;
        this.buckets.analyzeHand();
        boolean limit = false;
        if (lp.role != 2) {
            limit = lp.tributeFlag;
        }
        CardHand hg;
        // With exactly one joker pair, the lead simply gets those two cards, provided the
        // follower's remainder passes.
        if (this.buckets.jokerPairs.size() == 1) {
            hg = (CardHand) this.buckets.jokerPairs.get(0);
            CardHand fr = new CardHand();
            fr.copyFrom(this.buckets.current);
            fr.removeCards(hg);
            // The joker pair is given to the lead without the lead-side check; only the follower's
            // remainder is tested.
            if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                lp.hand.reset();
                lp.hand.copyFrom(hg);
                fp.hand.reset();
                fp.hand.copyFrom(fr);
                return result;
            }
        }
        CardHand fr;
        int i;
        Vector pairs;
        // When leading, each pair in the pool is tried, first checked for the lead and then
        // through the follower's remainder; the while loop advances only on a failed check.
        if (leadOnly) {
            pairs = this.buckets.current.findPairs();
            i = 0;
            while (i < pairs.size()) {
                CardHand p = (CardHand) pairs.get(i);
                if (breaksQuadOrBomb(lp.knownCards, p, limit)) {
                    i++;
                } else {
                    fr = new CardHand();
                    fr.copyFrom(this.buckets.current);
                    fr.removeCards(p);
                    if (breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                        i++;
                    } else {
                        lp.hand.reset();
                        lp.hand.addAllSorted(p);
                        fp.hand.reset();
                        fp.hand.copyFrom(fr);
                        return result;
                    }
                }
            }
        } else if (this.gameState.cardRecord.size == 2) {
            // When following, pairs are only considered if the table record has exactly two cards.
            pairs = this.buckets.current.findPairs();
            for (i = 0; i < pairs.size(); i++) {
                hg = (CardHand) pairs.get(i);
                if (!breaksQuadOrBomb(lp.knownCards, hg, limit)) {
                    fr = new CardHand();
                    fr.copyFrom(this.buckets.current);
                    fr.removeCards(hg);
                    if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                        lp.hand.reset();
                        lp.hand.addAllSorted(hg);
                        fp.hand.reset();
                        fp.hand.copyFrom(fr);
                        return result;
                    }
                }
            }
        }
        CardHand singles = this.buckets.current.uniqueCards();
        // only the lowest single is tried together with each other single
        if (singles.size > 0) {
            CardHand first = new CardHand();
            first.addCard(singles.cards[0]);
            // If the first card of uniqueCards fails the lead check, this whole path is skipped,
            // even if other pairs of singles would pass.
            if (!breaksQuadOrBomb(lp.knownCards, first, limit)) {
                for (i = 1; i < singles.size; i++) {
                    CardHand second = new CardHand();
                    second.addCard(singles.cards[i]);
                    if (!breaksQuadOrBomb(lp.knownCards, second, limit)) {
                        fr = new CardHand();
                        fr.copyFrom(this.buckets.current);
                        fr.removeCards(first);
                        fr.removeCards(second);
                        if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                            lp.hand.reset();
                            lp.hand.addAllSorted(first);
                            lp.hand.addAllSorted(second);
                            fp.hand.reset();
                            fp.hand.copyFrom(fr);
                            return result;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean tryStraightFollow(Seat lp, Seat fp, boolean leadOnly) {
        // Builds a five-card lead hand, preferring a joker pair with a triple, then shapes that
        // depend on leading or following, and finally the general five-card fallback.
        this.buckets.analyzeHand();
        boolean limit = false;
        if (lp.role != 2) {
            limit = lp.tributeFlag;
        }
        // With exactly one joker pair, each triple in the pool is joined with it to make five
        // cards. Both the triple and the follower's remainder must pass the checks.
        if (this.buckets.jokerPairs.size() == 1) {
            Vector un = this.buckets.current.findTriples();
            CardHand hg = (CardHand) this.buckets.jokerPairs.get(0);
            for (int h1 = 0; h1 < un.size(); h1++) {
                CardHand ua = (CardHand) un.get(h1);
                if (!breaksQuadOrBomb(lp.knownCards, ua, limit)) {
                    CardHand fr = new CardHand();
                    fr.copyFrom(this.buckets.current);
                    fr.removeCards(ua);
                    fr.removeCards(hg);
                    if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                        lp.hand.reset();
                        lp.hand.addAllSorted(hg);
                        lp.hand.addAllSorted(ua);
                        fp.hand.reset();
                        fp.hand.addAllSorted(fr);
                        return true;
                    }
                }
            }
        }
        // When leading, a straight of exactly five cards from the straights bucket is tried first,
        // then a triple with a pair.
        if (leadOnly) {
            for (int tn = 0; tn < this.buckets.straights.size(); tn++) {
                CardHand ta = (CardHand) this.buckets.straights.get(tn);
                // Only straights of exactly five cards are used, so a longer run found by the
                // analyzer is skipped rather than cut down.
                if (ta.size == 5 && !breaksQuadOrBomb(lp.knownCards, ta, limit)) {
                    CardHand fr = new CardHand();
                    fr.copyFrom(this.buckets.current);
                    fr.removeCards(ta);
                    if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                        lp.hand.reset();
                        lp.hand.addAllSorted(ta);
                        fp.hand.reset();
                        fp.hand.copyFrom(fr);
                        return true;
                    }
                }
            }
            // Triple plus pair: the pair is searched for in the pool after the triple is removed,
            // so it cannot reuse the triple's cards.
            Vector triples = this.buckets.current.findTriples();
            for (int i = 0; i < triples.size(); i++) {
                CardHand tri = (CardHand) triples.get(i);
                if (!breaksQuadOrBomb(lp.knownCards, tri, limit)) {
                    CardHand fr = new CardHand();
                    fr.copyFrom(this.buckets.current);
                    fr.removeCards(tri);
                    Vector pairs = fr.findPairs();
                    for (int j = 0; j < pairs.size(); j++) {
                        CardHand hg = (CardHand) pairs.get(j);
                        if (!breaksQuadOrBomb(lp.knownCards, hg, limit)) {
                            CardHand fb = new CardHand();
                            fb.copyFrom(fr);
                            fb.removeCards(hg);
                            if (!breaksQuadOrBomb(fp.knownCards, fb, fp.tributeFlag)) {
                                lp.hand.reset();
                                lp.hand.addAllSorted(tri);
                                lp.hand.addAllSorted(hg);
                                fp.hand.reset();
                                fp.hand.copyFrom(fb);
                                return true;
                            }
                        }
                    }
                }
            }
        } else {
            // When following, the shape that is tried depends on the record: a straight is
            // answered by straights split off the pool, and a full house by a higher triple with
            // any pair.
            CardHand record = this.gameState.cardRecord;
            if (record.isStraight()) {
                CardHand pool = this.buckets.current;
                Vector runs = new Vector();
                CardHand work = new CardHand();
                work.copyFrom(pool);
                // split off up to four straights from the pool
                for (int ri = 0; ri < 4; ri++) {
                    CardHand ru = new CardHand();
                    // extractStraight fills `ru` from `work`; a return of 0 means nothing more
                    // could be extracted, which ends the loop. Each run found is removed from
                    // `work` before the next extraction, so the runs never share cards.
                    if (work.extractStraight(ru, 2, 5) == 0) {
                        break;
                    }
                    runs.add(ru);
                    work.removeCards(ru);
                }
                // Builds a log line listing each extracted run's suit values in parentheses,
                // followed by a comma; it only feeds Log.e and does not affect the result.
                String ds = "";
                for (int j = 0; j < runs.size(); j++) {
                    String ss = "(";
                    for (int i = 0; i < ((CardHand) runs.get(j)).size; i++) {
                        ss = new StringBuilder(String.valueOf(ss)).append(((CardHand) runs.get(j)).cards[i].suit).toString();
                    }
                    String closed = new StringBuilder(String.valueOf(ss)).append("),").toString();
                    ds = new StringBuilder(String.valueOf(ds)).append(closed).toString();
                }
                Log.e("Vector", new StringBuilder("getAll5Shun ").append(ds).toString());
                // Runs are tried in extraction order; the first that beats the record and passes
                // both seats' checks goes to the lead whole.
                for (int j = 0; j < runs.size(); j++) {
                    CardHand hg = (CardHand) runs.get(j);
                    if (hg.beats(record) && !breaksQuadOrBomb(lp.knownCards, hg, limit)) {
                        CardHand fr = new CardHand();
                        fr.copyFrom(this.buckets.current);
                        fr.removeCards(hg);
                        if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                            lp.hand.reset();
                            lp.hand.addAllSorted(hg);
                            fp.hand.reset();
                            fp.hand.copyFrom(fr);
                            return true;
                        }
                    }
                }
            }
            if (record.isFullHouse()) {
                CardHand semiTriple = new CardHand();
                semiTriple.copyFrom(record);
                semiTriple.sortByGroups();
                Vector triples = this.buckets.current.findTriples();
                for (int i = 0; i < triples.size(); i++) {
                    CardHand tri = (CardHand) triples.get(i);
                    // The triple has to have a greater suit value than the record's first card
                    // after regrouping; only the accompanying pair and the follower's remainder
                    // are passed through the checks here.
                    if (tri.cards[0].suit > semiTriple.cards[0].suit) {
                        CardHand fr = new CardHand();
                        fr.copyFrom(this.buckets.current);
                        fr.removeCards(tri);
                        Vector pairs = fr.findPairs();
                        for (int j = 0; j < pairs.size(); j++) {
                            CardHand hg = (CardHand) pairs.get(j);
                            if (!breaksQuadOrBomb(lp.knownCards, hg, limit)) {
                                CardHand fb = new CardHand();
                                fb.copyFrom(fr);
                                fb.removeCards(hg);
                                if (!breaksQuadOrBomb(fp.knownCards, fb, fp.tributeFlag)) {
                                    lp.hand.reset();
                                    lp.hand.addAllSorted(tri);
                                    lp.hand.addAllSorted(hg);
                                    fp.hand.reset();
                                    fp.hand.copyFrom(fb);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every shape-specific path has failed, so the general five-card search runs with the
        // lead's limit already worked out.
        return tryFallbackFollow(lp, fp, limit);
    }

    /**
     * Five-card fallback. It tries, in order: joker pair plus pair plus single, bomb plus single,
     * joker pair plus three singles, triple plus two singles, two pairs plus single, pair plus
     * three singles, and five singles. `limit` is the lead seat's flag; the follower always uses
     * its own tributeFlag.
     */
    private boolean tryFallbackFollow(Seat lp, Seat fp, boolean limit) {
        // The buckets are rebuilt before the fallback so that joker pair and bomb lookups match
        // the current pool.
        this.buckets.analyzeHand();
        // Joker pair plus a pair plus one card from uniqueCards of what remains, making five
        // cards; the single is drawn after both groups are removed, so it cannot duplicate their
        // cards.
        if (this.buckets.jokerPairs.size() == 1) {
            CardHand hg = (CardHand) this.buckets.jokerPairs.get(0);
            Vector woods = this.buckets.current.findPairs();
            for (int i = 0; i < woods.size(); i++) {
                CardHand wood = (CardHand) woods.get(i);
                if (!breaksQuadOrBomb(lp.knownCards, wood, limit)) {
                    CardHand fr = new CardHand();
                    fr.copyFrom(this.buckets.current);
                    fr.removeCards(hg);
                    fr.removeCards(wood);
                    CardHand combos = fr.uniqueCards();
                    for (int j = 0; j < combos.size; j++) {
                        CardHand cc = new CardHand();
                        cc.addCard(combos.cards[j]);
                        if (!breaksQuadOrBomb(lp.knownCards, cc, limit)) {
                            CardHand sp = new CardHand();
                            sp.copyFrom(fr);
                            sp.removeCards(cc);
                            if (!breaksQuadOrBomb(fp.knownCards, sp, fp.tributeFlag)) {
                                lp.hand.reset();
                                lp.hand.addAllSorted(hg);
                                lp.hand.addAllSorted(wood);
                                lp.hand.addAllSorted(cc);
                                fp.hand.reset();
                                fp.hand.copyFrom(sp);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // Each bomb with one extra card from the remaining uniqueCards; as in tryLeadFollow, the
        // bomb's size is not checked, and solve's final size check restores both hands on a
        // mismatch.
        for (int i2 = 0; i2 < this.buckets.bombs.size(); i2++) {
            CardHand ru = (CardHand) this.buckets.bombs.get(i2);
            if (!breaksQuadOrBomb(lp.knownCards, ru, limit)) {
                CardHand fr = new CardHand();
                fr.copyFrom(this.buckets.current);
                fr.removeCards(ru);
                CardHand singles = fr.uniqueCards();
                for (int i3 = 0; i3 < singles.size; i3++) {
                    CardHand sc = new CardHand();
                    sc.addCard(singles.cards[i3]);
                    if (!breaksQuadOrBomb(lp.knownCards, sc, limit)) {
                        CardHand fb = new CardHand();
                        fb.copyFrom(fr);
                        fb.removeCards(sc);
                        if (!breaksQuadOrBomb(fp.knownCards, fb, fp.tributeFlag)) {
                            lp.hand.reset();
                            lp.hand.addAllSorted(ru);
                            lp.hand.addAllSorted(sc);
                            fp.hand.reset();
                            fp.hand.copyFrom(fb);
                            return true;
                        }
                    }
                }
            }
        }
        // Joker pair plus three distinct cards from uniqueCards, with the joker pair's cards
        // removed from that list, making five cards.
        if (this.buckets.jokerPairs.size() == 1) {
            CardHand hg = (CardHand) this.buckets.jokerPairs.get(0);
            CardHand rest = this.buckets.current.uniqueCards();
            rest.removeCards(hg);
            for (int j = 0; j < rest.size; j++) {
                CardHand ca = new CardHand();
                ca.addCard(rest.cards[j]);
                if (!breaksQuadOrBomb(lp.knownCards, ca, limit)) {
                    for (int k = j + 1; k < rest.size; k++) {
                        CardHand cb = new CardHand();
                        cb.addCard(rest.cards[k]);
                        if (!breaksQuadOrBomb(lp.knownCards, cb, limit)) {
                            for (int m = k + 1; m < rest.size; m++) {
                                CardHand cc = new CardHand();
                                cc.addCard(rest.cards[m]);
                                if (!breaksQuadOrBomb(lp.knownCards, cc, limit)) {
                                    CardHand fr = new CardHand();
                                    fr.copyFrom(this.buckets.current);
                                    fr.removeCards(hg);
                                    fr.removeCards(ca);
                                    fr.removeCards(cb);
                                    fr.removeCards(cc);
                                    if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                                        lp.hand.reset();
                                        lp.hand.addAllSorted(hg);
                                        lp.hand.addAllSorted(ca);
                                        lp.hand.addAllSorted(cb);
                                        lp.hand.addAllSorted(cc);
                                        fp.hand.reset();
                                        fp.hand.copyFrom(fr);
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each triple plus two distinct cards from the uniqueCards left after the triple is
        // removed; the triple itself goes through the lead check first.
        Vector groups = this.buckets.current.findTriples();
        for (int i4 = 0; i4 < groups.size(); i4++) {
            CardHand cluster = (CardHand) groups.get(i4);
            if (!breaksQuadOrBomb(lp.knownCards, cluster, limit)) {
                CardHand fr = new CardHand();
                fr.copyFrom(this.buckets.current);
                fr.removeCards(cluster);
                CardHand work = fr.uniqueCards();
                for (int i5 = 0; i5 < work.size; i5++) {
                    CardHand ca = new CardHand();
                    ca.addCard(work.cards[i5]);
                    if (!breaksQuadOrBomb(lp.knownCards, ca, limit)) {
                        for (int i6 = i5 + 1; i6 < work.size; i6++) {
                            CardHand cb = new CardHand();
                            cb.addCard(work.cards[i6]);
                            if (!breaksQuadOrBomb(lp.knownCards, cb, limit)) {
                                CardHand fb = new CardHand();
                                fb.copyFrom(fr);
                                fb.removeCards(ca);
                                fb.removeCards(cb);
                                if (!breaksQuadOrBomb(fp.knownCards, fb, fp.tributeFlag)) {
                                    lp.hand.reset();
                                    lp.hand.addAllSorted(cluster);
                                    lp.hand.addAllSorted(ca);
                                    lp.hand.addAllSorted(cb);
                                    fp.hand.reset();
                                    fp.hand.copyFrom(fb);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Two different pairs (i7 < i8) plus one card from the uniqueCards of what remains after
        // both are removed.
        Vector duos = this.buckets.current.findPairs();
        for (int i7 = 0; i7 < duos.size(); i7++) {
            CardHand doubleA = (CardHand) duos.get(i7);
            if (!breaksQuadOrBomb(lp.knownCards, doubleA, limit)) {
                for (int i8 = i7 + 1; i8 < duos.size(); i8++) {
                    CardHand doubleB = (CardHand) duos.get(i8);
                    if (!breaksQuadOrBomb(lp.knownCards, doubleB, limit)) {
                        CardHand field = new CardHand();
                        field.copyFrom(this.buckets.current);
                        field.removeCards(doubleA);
                        field.removeCards(doubleB);
                        CardHand burst = field.uniqueCards();
                        for (int k2 = 0; k2 < burst.size; k2++) {
                            CardHand single = new CardHand();
                            single.addCard(burst.cards[k2]);
                            if (!breaksQuadOrBomb(lp.knownCards, single, limit)) {
                                CardHand fb = new CardHand();
                                fb.copyFrom(field);
                                fb.removeCards(single);
                                if (!breaksQuadOrBomb(fp.knownCards, fb, fp.tributeFlag)) {
                                    lp.hand.reset();
                                    lp.hand.addAllSorted(doubleA);
                                    lp.hand.addAllSorted(doubleB);
                                    lp.hand.addAllSorted(single);
                                    fp.hand.reset();
                                    fp.hand.copyFrom(fb);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reuses the pair list from above: one pair plus three distinct cards from the uniqueCards
        // of the remainder.
        for (int i7 = 0; i7 < duos.size(); i7++) {
            CardHand pair = (CardHand) duos.get(i7);
            if (!breaksQuadOrBomb(lp.knownCards, pair, limit)) {
                CardHand fr = new CardHand();
                fr.copyFrom(this.buckets.current);
                fr.removeCards(pair);
                CardHand work = fr.uniqueCards();
                for (int a1 = 0; a1 < work.size; a1++) {
                    CardHand ca = new CardHand();
                    ca.addCard(work.cards[a1]);
                    if (!breaksQuadOrBomb(lp.knownCards, ca, limit)) {
                        for (int a2 = a1 + 1; a2 < work.size; a2++) {
                            CardHand cb = new CardHand();
                            cb.addCard(work.cards[a2]);
                            if (!breaksQuadOrBomb(lp.knownCards, cb, limit)) {
                                for (int a3 = a2 + 1; a3 < work.size; a3++) {
                                    CardHand cc = new CardHand();
                                    cc.addCard(work.cards[a3]);
                                    if (!breaksQuadOrBomb(lp.knownCards, cc, limit)) {
                                        CardHand fb = new CardHand();
                                        fb.copyFrom(fr);
                                        fb.removeCards(ca);
                                        fb.removeCards(cb);
                                        fb.removeCards(cc);
                                        if (!breaksQuadOrBomb(fp.knownCards, fb, fp.tributeFlag)) {
                                            lp.hand.reset();
                                            lp.hand.addAllSorted(pair);
                                            lp.hand.addAllSorted(ca);
                                            lp.hand.addAllSorted(cb);
                                            lp.hand.addAllSorted(cc);
                                            fp.hand.reset();
                                            fp.hand.copyFrom(fb);
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Last resort: any five distinct positions of uniqueCards in increasing index order. The
        // nested loops test combinations until one split passes the follower's check.
        CardHand singles = this.buckets.current.uniqueCards();
        for (int a1 = 0; a1 < singles.size; a1++) {
            CardHand ca = new CardHand();
            ca.addCard(singles.cards[a1]);
            if (!breaksQuadOrBomb(lp.knownCards, ca, limit)) {
                for (int a2 = a1 + 1; a2 < singles.size; a2++) {
                    CardHand cb = new CardHand();
                    cb.addCard(singles.cards[a2]);
                    if (!breaksQuadOrBomb(lp.knownCards, cb, limit)) {
                        for (int a3 = a2 + 1; a3 < singles.size; a3++) {
                            CardHand cc = new CardHand();
                            cc.addCard(singles.cards[a3]);
                            if (!breaksQuadOrBomb(lp.knownCards, cc, limit)) {
                                for (int a4 = a3 + 1; a4 < singles.size; a4++) {
                                    CardHand cd = new CardHand();
                                    cd.addCard(singles.cards[a4]);
                                    if (!breaksQuadOrBomb(lp.knownCards, cd, limit)) {
                                        for (int a5 = a4 + 1; a5 < singles.size; a5++) {
                                            CardHand ce = new CardHand();
                                            ce.addCard(singles.cards[a5]);
                                            if (!breaksQuadOrBomb(lp.knownCards, ce, limit)) {
                                                CardHand fr = new CardHand();
                                                fr.copyFrom(this.buckets.current);
                                                fr.removeCards(ca);
                                                fr.removeCards(cb);
                                                fr.removeCards(cc);
                                                fr.removeCards(cd);
                                                fr.removeCards(ce);
                                                if (!breaksQuadOrBomb(fp.knownCards, fr, fp.tributeFlag)) {
                                                    lp.hand.reset();
                                                    lp.hand.addAllSorted(ca);
                                                    lp.hand.addAllSorted(cb);
                                                    lp.hand.addAllSorted(cc);
                                                    lp.hand.addAllSorted(cd);
                                                    lp.hand.addAllSorted(ce);
                                                    fp.hand.reset();
                                                    fp.hand.copyFrom(fr);
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Nothing in the fallback fit, so tryStraightFollow and the caller see false and the hands
        // are left alone.
        return false;
    }

    /**
     * Redistributes the cards of lp and fp in place; `req` picks between the stricter and the
     * looser set of PlayController flags and passes leadOnly = true or false to the helpers.
     */
    public final void solve(Seat lp, Seat fp, boolean req) {
        // The whole method is skipped unless VolumeConfig.volumeScale is at most effectVolume, or
        // at most musicVolume when player 0 has role 2.
        if (this.gameState.players[0].role != 2 ? VolumeConfig.volumeScale <= VolumeConfig.effectVolume : VolumeConfig.volumeScale <= VolumeConfig.musicVolume) {
            boolean ok = false;
            clearTemps();
            this.moveList.clear();
            // leadCards and followCards keep the original hands for the final size check. leadWork
            // and followWork are the copies that become the pool.
            this.leadCards.copyFrom(lp.hand);
            this.followCards.copyFrom(fp.hand);
            this.leadWork.copyFrom(lp.hand);
            this.followWork.copyFrom(fp.hand);
            // References to the seats' knownCards and copies of their flags; solve itself checks
            // through the Seat objects, but these fields are kept in step with solveHands.
            this.leadHand = lp.knownCards;
            this.followHand = fp.knownCards;
            this.leadFlag = lp.tributeFlag;
            this.followFlag = fp.tributeFlag;
            // For each of the first three dealt cards, the first matching card in the lead's hand
            // is moved from leadWork to moveList, and the break stops duplicates from being taken
            // twice. Example: if the lead holds two of the three dealt cards, moveList ends with
            // size 2 and leadWork with two fewer cards.
            for (int i = 0; i < 3; i++) {
                int j = 0;
                while (j < this.leadCards.size) {
                    if (this.leadCards.cards[j].isSameAs(this.gameState.dealtCards[i])) {
                        Slot s = new Slot(this.leadCards.cards[j]);
                        this.leadWork.removeCard(s);
                        this.moveList.addCard(s);
                        break;
                    }
                    j++;
                }
            }
            // choosePlay runs for the lead seat before the switch below reads the pairPlays,
            // threePlays, fourPlays and fivePlays flags it sets.
            this.patterns.seat = lp;
            this.patterns.choosePlay();
            // The pool is the lead's cards without the dealt cards plus all of the follower's
            // cards, so after a helper the follower again ends with its original count.
            this.buckets.setHand(this.leadWork);
            this.buckets.appendHand(this.followWork);
            this.leadWork.clear();
            this.followWork.clear();
            // The helper is chosen so that it picks leadCards.size minus moveList.size cards.
            // Example: a lead of 5 holding 2 dealt cards uses tryPairsFollow for 3, then moveList
            // adds the 2. In either mode, any listed flag being set leaves that hand size
            // untouched.
            if (req) {
                switch (this.leadCards.size) {
                    case 2:
                        if (!this.patterns.pairPlays.pair && !this.patterns.pairPlays.rocket) {
                            if (this.moveList.size == 0) {
                                ok = trySingleFollow(lp, fp, true);
                            } else if (this.moveList.size == 1) {
                                ok = tryLeadSingleKill(lp, fp);
                            }
                        }
                        break;
                    case 3:
                        if (!this.patterns.threePlays.trio && !this.patterns.threePlays.rocketWithSingle) {
                            if (this.moveList.size == 0) {
                                ok = tryPairsFollow(lp, fp, true);
                            } else if (this.moveList.size == 1) {
                                ok = trySingleFollow(lp, fp, true);
                            } else if (this.moveList.size == 2) {
                                ok = tryLeadSingleKill(lp, fp);
                            }
                        }
                        break;
                    case 4:
                        if (!this.patterns.fourPlays.pairWithRocket && !this.patterns.fourPlays.bomb && !this.patterns.fourPlays.trioWithSingle) {
                            if (this.moveList.size == 0) {
                                ok = tryLeadFollow(lp, fp, true);
                            } else if (this.moveList.size == 1) {
                                ok = tryPairsFollow(lp, fp, true);
                            } else if (this.moveList.size == 2) {
                                ok = trySingleFollow(lp, fp, true);
                            } else if (this.moveList.size == 3) {
                                ok = tryLeadSingleKill(lp, fp);
                            }
                        }
                        break;
                    case 5:
                        if (!this.patterns.fivePlays.quadWithSingle && !this.patterns.fivePlays.trioWithTwoSingles && !this.patterns.fivePlays.straight && !this.patterns.fivePlays.trioWithPair && !this.patterns.fivePlays.trioWithRocket) {
                            if (this.moveList.size == 0) {
                                ok = tryStraightFollow(lp, fp, true);
                            } else if (this.moveList.size == 1) {
                                ok = tryLeadFollow(lp, fp, true);
                            } else if (this.moveList.size == 2) {
                                ok = tryPairsFollow(lp, fp, true);
                            } else if (this.moveList.size == 3) {
                                ok = trySingleFollow(lp, fp, true);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Dealt cards return to the lead only after a successful split. On failure the
                // seat hands were never reset, so they still hold their original cards.
                if (ok) {
                    lp.hand.addAllSorted(this.moveList);
                }
            } else {
                switch (this.leadCards.size) {
                    // A single-card lead is only redistributed when that card is not a dealt card;
                    // its result is not stored, and with moveList empty nothing would be added
                    // anyway.
                    case 1:
                        if (this.moveList.size == 0) {
                            tryLeadSingleKill(lp, fp);
                        }
                        break;
                    case 2:
                        if (!this.patterns.pairPlays.pair) {
                            if (this.moveList.size == 0) {
                                ok = trySingleFollow(lp, fp, false);
                            } else if (this.moveList.size == 1) {
                                ok = tryLeadSingleKill(lp, fp);
                            }
                        }
                        break;
                    case 3:
                        if (!this.patterns.threePlays.rocketWithSingle) {
                            if (this.moveList.size == 0) {
                                ok = tryPairsFollow(lp, fp, false);
                            } else if (this.moveList.size == 1) {
                                ok = trySingleFollow(lp, fp, false);
                            } else if (this.moveList.size == 2) {
                                ok = tryLeadSingleKill(lp, fp);
                            }
                        }
                        break;
                    case 4:
                        if (!this.patterns.fourPlays.pairWithRocket && !this.patterns.fourPlays.bomb) {
                            if (this.moveList.size == 0) {
                                ok = tryLeadFollow(lp, fp, false);
                            } else if (this.moveList.size == 1) {
                                ok = tryPairsFollow(lp, fp, false);
                            } else if (this.moveList.size == 2) {
                                ok = trySingleFollow(lp, fp, false);
                            } else if (this.moveList.size == 3) {
                                ok = tryLeadSingleKill(lp, fp);
                            }
                        }
                        break;
                    case 5:
                        if (!this.patterns.fivePlays.straight && !this.patterns.fivePlays.trioWithTwoSingles) {
                            if (this.moveList.size == 0) {
                                ok = tryStraightFollow(lp, fp, false);
                            } else if (this.moveList.size == 1) {
                                ok = tryLeadFollow(lp, fp, false);
                            } else if (this.moveList.size == 2) {
                                ok = tryPairsFollow(lp, fp, false);
                            } else if (this.moveList.size == 3) {
                                ok = trySingleFollow(lp, fp, false);
                            }
                        }
                        break;
                    default:
                        break;
                }
                if (ok) {
                    lp.hand.addAllSorted(this.moveList);
                }
            }
            // Safety net: if either seat does not end with its starting count, for example after a
            // bomb of another size was assigned, both hands are restored from the snapshots.
            if (lp.hand.size != this.leadCards.size || fp.hand.size != this.followCards.size) {
                lp.hand.clear();
                lp.hand.copyFrom(this.leadCards);
                fp.hand.clear();
                fp.hand.copyFrom(this.followCards);
            }
            // Both hands are sorted on every path, including when nothing was redistributed.
            lp.hand.sortCards();
            fp.hand.sortCards();
        }
    }

    /**
     * Redistributes the cards of leadMove and followMove, writing back into them only on full
     * success. The handRef arguments play the role of knownCards, the flags feed the `first`
     * argument, and limitDraw / followLimitDraw stop a seat being filled by a single meld of its
     * whole size.
     */
    public final void solveHands(CardHand leadMove, CardHand followMove, CardHand leadHandRef, CardHand followHandRef, boolean leadFlagArg, boolean followFlagArg, boolean limitDraw, boolean followLimitDraw) {
        // Same volume gate as solve.
        if (this.gameState.players[0].role != 2 ? VolumeConfig.volumeScale <= VolumeConfig.effectVolume : VolumeConfig.volumeScale <= VolumeConfig.musicVolume) {
            clearTemps();
            this.leadCards.copyFrom(leadMove);
            this.followCards.copyFrom(followMove);
            this.leadWork.copyFrom(leadMove);
            this.followWork.copyFrom(followMove);
            this.leadHand = leadHandRef;
            this.followHand = followHandRef;
            this.leadFlag = leadFlagArg;
            this.followFlag = followFlagArg;
            // Here no dealt cards are set aside: the pool is both hands in full. The work hands
            // are then cleared so they can collect each seat's new cards.
            this.buckets.setHand(this.leadWork);
            this.buckets.appendHand(this.followWork);
            this.leadWork.clear();
            this.followWork.clear();
            // choosePlay always runs for player 0 here, not for either side being solved, and its
            // groups list drives the second phase.
            this.patterns.seat = this.gameState.players[0];
            this.patterns.choosePlay();
            // lw and fw are aliases of leadWork and followWork. The later reassignments point them
            // at the same objects again.
            CardHand lw = this.leadWork;
            CardHand fw = this.followWork;
            this.buckets.analyzeHand();
            // Phase one: candidates against the table record. The first one that fits the lead's
            // room, or failing that the follower's, is assigned and the loop breaks, so at most
            // one candidate is placed here.
            Vector moves = this.buckets.collectCandidates(this.gameState.cardRecord);
            for (int i = 0; i < moves.size(); i++) {
                CardHand mo = (CardHand) moves.get(i);
                // Room is the target size minus what is already collected. The limitDraw term
                // rejects a candidate as large as the whole target; for example, with
                // leadCards.size 5 and limitDraw set, a five-card candidate can only go to the
                // follower.
                if (mo.size <= this.leadCards.size - lw.size && !hasQuadOutside(this.leadHand, mo) && (!limitDraw || this.leadCards.size != mo.size)) {
                    lw.addAllSorted(mo);
                    this.buckets.current.removeCards(mo);
                    break;
                } else if (mo.size <= this.followCards.size - fw.size && !hasQuadOutside(this.followHand, mo) && (!followLimitDraw || this.followCards.size != mo.size)) {
                    fw.addAllSorted(mo);
                    this.buckets.current.removeCards(mo);
                    break;
                }
            }
            lw = this.leadWork;
            fw = this.followWork;
            // Phase two: for each PlayController group, the buckets are rebuilt from the shrunken
            // pool and every fitting candidate is placed, the lead first and the follower if the
            // lead has no room. Candidates that fit neither are left in the pool.
            for (int i2 = 0; i2 < this.patterns.groups.size(); i2++) {
                this.buckets.analyzeHand();
                Vector deltas = this.buckets.collectCandidates((CardHand) this.patterns.groups.get(i2));
                for (int j = 0; j < deltas.size(); j++) {
                    CardHand dc = (CardHand) deltas.get(j);
                    boolean bomb = dc.isBomb();
                    dc.sortCards();
                    if ((bomb || dc.isBomb()) && lw.countBombs() + fw.countBombs() + this.gameState.bombCount >= 2) {
                        RandomUtil.randomInt(2);
                    }
                    // Both sides use the same three tests: room left, no split quad in that side's
                    // known cards, and the whole-size rule when its limit flag is set.
                    if (this.leadCards.size - lw.size >= dc.size && !hasQuadOutside(this.leadHand, dc) && (!limitDraw || this.leadCards.size != dc.size)) {
                        lw.addAllSorted(dc);
                        this.buckets.current.removeCards(dc);
                    } else if (this.followCards.size - fw.size >= dc.size && !hasQuadOutside(this.followHand, dc) && (!followLimitDraw || this.followCards.size != dc.size)) {
                        fw.addAllSorted(dc);
                        this.buckets.current.removeCards(dc);
                    }
                }
            }
            lw = this.leadWork;
            fw = this.followWork;
            this.buckets.analyzeHand();
            // Phase three: the side with the smaller target is filled from the buckets first, with
            // analyzeHand run between the two sides so the second side sees only what is left.
            if (this.leadCards.size < this.followCards.size) {
                if (lw.size != this.leadCards.size) {
                    // leadFlag is passed as `first`, which keeps the joker pair and a bomb of rank
                    // 15 away from this side.
                    takeFromBuckets(lw, this.leadHand, this.leadCards.size - lw.size, this.leadFlag, limitDraw, this.leadCards.size);
                }
                this.buckets.analyzeHand();
                if (fw.size != this.followCards.size) {
                    takeFromBuckets(fw, this.followHand, this.followCards.size - fw.size, this.followFlag, followLimitDraw, this.followCards.size);
                }
            } else {
                if (fw.size != this.followCards.size) {
                    takeFromBuckets(fw, this.followHand, this.followCards.size - fw.size, this.followFlag, followLimitDraw, this.followCards.size);
                }
                this.buckets.analyzeHand();
                if (lw.size != this.leadCards.size) {
                    takeFromBuckets(lw, this.leadHand, this.leadCards.size - lw.size, this.leadFlag, limitDraw, this.leadCards.size);
                }
            }
            // Phase four: any shortfall is filled from every bucket with takeCardsFromAll, again
            // rebuilding the buckets before each side.
            this.buckets.analyzeHand();
            if (lw.size != this.leadCards.size) {
                takeCardsFromAll(lw, this.leadHand, this.leadCards.size - lw.size, this.leadFlag, limitDraw, this.leadCards.size);
            }
            this.buckets.analyzeHand();
            if (fw.size != this.followCards.size) {
                takeCardsFromAll(fw, this.followHand, this.followCards.size - fw.size, this.followFlag, followLimitDraw, this.followCards.size);
            }
            // The caller's hands are replaced only when both collected hands have exactly the
            // requested sizes; otherwise leadMove and followMove keep their original cards.
            if (leadMove.size == this.leadWork.size && followMove.size == this.followWork.size) {
                leadMove.clear();
                leadMove.copyFrom(this.leadWork);
                followMove.clear();
                followMove.copyFrom(this.followWork);
            }
        }
    }

    /**
     * Applies only when the follower holds at most one card, neither seat has role 2, and the lead
     * has not already passed. It copies the lead's joker pair, or else its first bomb, into
     * gift. The lead hand itself is not reduced.
     */
    public final boolean tryGiveLoner(Seat lp, Seat fp, CardHand gift) {
        boolean result = false;
        // lastPassed both gates the method and is set on success, so a lead can give this at most
        // once until something else clears the flag.
        if (fp.hand.size <= 1 && lp.role != 2 && fp.role != 2 && !lp.lastPassed) {
            // The analyzer's pool is replaced by the lead's hand alone, so any earlier pool in
            // `buckets` is dropped.
            this.buckets.setHand(lp.hand);
            this.buckets.analyzeHand();
            if (this.buckets.jokerPairs.size() == 1) {
                gift.copyFrom((CardHand) this.buckets.jokerPairs.get(0));
                // The gift is a copy of the meld. Only the first bomb in the bucket is considered
                // when there is no single joker pair.
                lp.lastPassed = true;
                result = true;
            } else if (this.buckets.bombs.size() > 0) {
                gift.copyFrom((CardHand) this.buckets.bombs.get(0));
                lp.lastPassed = true;
                result = true;
            }
        }
        return result;
    }

    /**
     * Adds one card from the lead's hand to `taken` when the follower holds at most one card,
     * neither seat has role 2, the last play came from the lead and not the follower, and the lead
     * has not done this before.
     */
    public final boolean tryTakeLeftover(Seat lp, Seat fp, CardHand taken) {
        if (fp.hand.size > 1 || lp.role == 2 || fp.role == 2 || this.gameState.lastPlaySeat == fp.index || this.gameState.lastPlaySeat != lp.index || lp.usedSingle) {
            return false;
        }
        // After sorting, the card at the last index is appended to `taken`. It is not removed from
        // lp.hand, and `taken` is appended to rather than cleared.
        lp.hand.sortCards();
        taken.addCard(lp.hand.cards[lp.hand.size - 1]);
        // usedSingle makes this a one-time action per seat; tryRetakeHigh requires it to be set.
        lp.usedSingle = true;
        return true;
    }

    /**
     * Swaps a card between the two seats: a lead card with a higher suit value than the follower's
     * card goes to the follower, and the follower's card goes to the lead.
     */
    public final boolean tryRetakeHigh(Seat lp, Seat fp, CardHand swap) {
        boolean result = false;
        // Every test must hold: player 0 has role 2, the lead has role 1, the follower has at most
        // one card and is not exempt, the lead has used its single and made the last play, the
        // follower's hand does not beat the record, randomInt(9) returns below 4, and the
        // follower's cards do not split a quad in the lead's known cards.
        if (this.gameState.players[0].role == 2 && lp.role == 1 && fp.hand.size <= 1 && lp.usedSingle && !fp.exempt
                && this.gameState.lastPlaySeat == lp.index && !fp.hand.beats(this.gameState.cardRecord)
                && RandomUtil.randomInt(9) < 4 && !hasQuadOutside(lp.knownCards, fp.hand)) {
            // The scan runs on a sorted copy, so removing cards from lp.hand inside the loop does
            // not disturb the indices being walked.
            CardHand temp = new CardHand();
            temp.copyFrom(lp.hand);
            temp.sortCards();
            // The lead's cards are scanned from lowest to highest, and the first one above the
            // follower's card that passes the checks is swapped.
            for (int i = temp.size - 1; i >= 0; i--) {
                if (temp.cards[i].suit > fp.hand.cards[0].suit) {
                    CardHand singleStraw = new CardHand();
                    singleStraw.addCard(temp.cards[i]);
                    if (!hasQuadOutside(fp.knownCards, singleStraw)) {
                        CardHand backup = new CardHand();
                        backup.copyFrom(fp.hand);
                        // The chosen card leaves the lead and the follower's old card joins it, so
                        // both seats keep their sizes; `swap` gets a copy of the follower's new
                        // hand.
                        lp.hand.removeCards(singleStraw);
                        lp.hand.addAllSorted(backup);
                        fp.hand.clear();
                        fp.hand.addAllSorted(singleStraw);
                        swap.copyFrom(fp.hand);
                        return true;
                    }
                }
            }
            // Once the gate has passed, the method returns true even if no lead card was higher
            // than the follower's; in that case no hands change and `swap` is left as passed.
            return true;
        }
        return result;
    }
}
