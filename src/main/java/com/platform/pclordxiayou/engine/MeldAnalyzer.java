package com.platform.pclordxiayou.engine;

import com.platform.pclordxiayou.cards.CardHand;

/**
 * Hand analysis engine.
 *
 * Decomposes a CardHand into categorized groups and collects the groups
 * that can beat a given lead hand.
 *
 * Key fields:
 *   - current          — the hand being analyzed
 *   - group vectors    — categorized groups found by analyzeHand()
 */
public final class MeldAnalyzer {

  // Number of groups found
  int numGroups;

  // Candidate hand groups by type
  java.util.Vector bombs;
  java.util.Vector triplets;
  java.util.Vector tripleRuns;
  java.util.Vector straights;
  java.util.Vector pairRuns;
  java.util.Vector pairs;
  java.util.Vector singles;       // remaining singles
  java.util.Vector jokerPairs;    // the joker pair (when both jokers present)
  java.util.Vector allGroups;     // all groups combined
  java.util.Vector playableSingles; // singles other than suits 20 and 21
  java.util.Vector lowSingles;      // playableSingles entries other than suit 15
  java.util.Vector lowPairs;        // pairs not starting with suit 15

  // Flags
  boolean hasBigJoker;   // player holds big joker
  boolean hasSmallJoker; // player holds small joker
  boolean hasBothJokers; // player holds both jokers

  // Analysis state
  CardHand current;   // hand under analysis

  /**
   * All vectors start empty and the joker flags false, so collectCandidates() called before
   * analyzeHand() finds no groups.
   */
  public MeldAnalyzer() {
    bombs = new java.util.Vector();
    triplets = new java.util.Vector();
    tripleRuns = new java.util.Vector();
    straights = new java.util.Vector();
    pairRuns = new java.util.Vector();
    pairs = new java.util.Vector();
    singles = new java.util.Vector();
    jokerPairs = new java.util.Vector();
    allGroups = new java.util.Vector();
    playableSingles = new java.util.Vector();
    lowSingles = new java.util.Vector();
    lowPairs = new java.util.Vector();
    hasBigJoker = false;
    hasSmallJoker = false;
    hasBothJokers = false;
    current = new CardHand();
  }

  /* collectCandidates(CardHand lead)
   * Collects copies of the analyzed groups that beat the lead hand.
   * Some lead types consume singles or pairs as attachments.
   */
  public final java.util.Vector collectCandidates(CardHand lead) {
    java.util.Vector result = new java.util.Vector();
    int i;

    // Lead type 1 yields no candidates at all, not even the joker pair.
    if (lead.getType() == 1) {
      return result;
    }

    // Clone current hand for scanning
    CardHand cloned = new CardHand();
    cloned.copyFrom(current);

    // Pass 1: joker pair (when both jokers present)
    if (hasBothJokers) {
      // The joker pair is offered for every other lead type without a comparison; jokerPairs holds
      // it only after analyzeHand() saw both jokers.
      CardHand top2 = new CardHand();
      top2.copyFrom((CardHand) jokerPairs.elementAt(0));
      result.addElement(top2);
      cloned.removeCards(top2);
    }

    // Pass 2: bombs are checked against every lead type
    for (i = bombs.size() - 1; i >= 0; --i) {
      // Bombs are scanned from the last entry down, so later entries appear first in the result.
      if (((CardHand) bombs.elementAt(i)).beats(lead)) {
        CardHand b = new CardHand();
        b.copyFrom((CardHand) bombs.elementAt(i));
        result.addElement(b);
        cloned.removeCards(b);
      }
    }

    // Pass 3: type-aware candidates
    switch (lead.getType()) {
      case 11: {
        // Compare against the lead's first six cards
        CardHand key = new CardHand();
        // The key is the lead cut to its first six cards after sortByGroups(); sortCards() then
        // reorders just those six.
        key.copyFrom(lead);
        key.sortByGroups();
        key.size = 6;
        key.sortCards();
        for (i = 0; i < tripleRuns.size(); ++i) {
          if (((CardHand) tripleRuns.elementAt(i)).beats(key)) {
            // Fewer than two singles ends the whole scan, so no later tripleRuns entry is offered
            // either.
            if (singles.size() < 2)
              break;
            CardHand q = new CardHand();
            q.copyFrom((CardHand) tripleRuns.elementAt(i));
            q.addAllSorted((CardHand) singles.elementAt(singles.size() - 1));
            q.addAllSorted((CardHand) singles.elementAt(singles.size() - 2));
            // The attached singles are removed from the singles field itself and stay consumed
            // across calls until analyzeHand() rebuilds it.
            singles.removeElementAt(singles.size() - 1);
            singles.removeElementAt(singles.size() - 1);
            result.addElement(q);
            cloned.removeCards(q);
          }
        }
        break;
      }
      case 12: {
        CardHand key = new CardHand();
        key.copyFrom(lead);
        key.sortByGroups();
        key.size = 6;
        key.sortCards();
        for (i = 0; i < tripleRuns.size(); ++i) {
          if (((CardHand) tripleRuns.elementAt(i)).beats(key)) {
            // Fewer than two pairs ends the whole scan, as with singles for lead type 11.
            if (pairs.size() < 2)
              break;
            CardHand q = new CardHand();
            q.copyFrom((CardHand) tripleRuns.elementAt(i));
            q.addAllSorted((CardHand) pairs.elementAt(pairs.size() - 1));
            q.addAllSorted((CardHand) pairs.elementAt(pairs.size() - 2));
            // The attached pairs leave the pairs field until analyzeHand() rebuilds it.
            pairs.removeElementAt(pairs.size() - 1);
            pairs.removeElementAt(pairs.size() - 1);
            result.addElement(q);
            cloned.removeCards(q);
          }
        }
        break;
      }
      case 6: {
        // Compare against the lead's first three cards
        CardHand key = new CardHand();
        key.copyFrom(lead);
        key.sortByGroups();
        // The lead is cut to three cards with no sortCards(), unlike lead types 11 and 12.
        key.size = 3;
        for (i = triplets.size() - 1; i >= 0; --i) {
          if (((CardHand) triplets.elementAt(i)).beats(key)) {
            // A beating triplet with no single left is skipped, but the scan goes on down the
            // list.
            if (singles.size() > 0) {
              CardHand tj = new CardHand();
              tj.copyFrom((CardHand) triplets.elementAt(i));
              tj.addAllSorted((CardHand) singles.elementAt(singles.size() - 1));
              singles.removeElementAt(singles.size() - 1);
              result.addElement(tj);
              cloned.removeCards(tj);
            }
          }
        }
        break;
      }
      case 7: {
        CardHand key = new CardHand();
        key.copyFrom(lead);
        key.sortByGroups();
        key.size = 3;
        for (i = triplets.size() - 1; i >= 0; --i) {
          if (((CardHand) triplets.elementAt(i)).beats(key)) {
            // A beating triplet with no pair left is skipped; attached pairs are consumed
            // as in lead type 12.
            if (pairs.size() > 0) {
              CardHand sf = new CardHand();
              sf.copyFrom((CardHand) triplets.elementAt(i));
              sf.addAllSorted((CardHand) pairs.elementAt(pairs.size() - 1));
              pairs.removeElementAt(pairs.size() - 1);
              result.addElement(sf);
              cloned.removeCards(sf);
            }
          }
        }
        break;
      }
      case 5:
        // These lead types compare whole groups against the whole lead and attach nothing.
        for (i = 0; i < triplets.size(); ++i) {
          if (((CardHand) triplets.elementAt(i)).beats(lead)) {
            CardHand t3 = new CardHand();
            t3.copyFrom((CardHand) triplets.elementAt(i));
            result.addElement(t3);
            cloned.removeCards(t3);
          }
        }
        break;
      case 9:
        for (i = 0; i < pairRuns.size(); ++i) {
          if (((CardHand) pairRuns.elementAt(i)).beats(lead)) {
            CardHand bp = new CardHand();
            bp.copyFrom((CardHand) pairRuns.elementAt(i));
            result.addElement(bp);
            cloned.removeCards(bp);
          }
        }
        break;
      case 10:
        for (i = 0; i < tripleRuns.size(); ++i) {
          if (((CardHand) tripleRuns.elementAt(i)).beats(lead)) {
            CardHand q4 = new CardHand();
            q4.copyFrom((CardHand) tripleRuns.elementAt(i));
            result.addElement(q4);
            cloned.removeCards(q4);
          }
        }
        break;
      case 8:
        for (i = 0; i < straights.size(); ++i) {
          if (((CardHand) straights.elementAt(i)).beats(lead)) {
            CardHand p = new CardHand();
            p.copyFrom((CardHand) straights.elementAt(i));
            result.addElement(p);
            cloned.removeCards(p);
          }
        }
        break;
      case 4:
        for (i = 0; i < pairs.size(); ++i) {
          if (((CardHand) pairs.elementAt(i)).beats(lead)) {
            CardHand s = new CardHand();
            s.copyFrom((CardHand) pairs.elementAt(i));
            result.addElement(s);
            cloned.removeCards(s);
          }
        }
        break;
      case 3:
        for (i = 0; i < singles.size(); ++i) {
          if (((CardHand) singles.elementAt(i)).beats(lead)) {
            CardHand s2 = new CardHand();
            s2.copyFrom((CardHand) singles.elementAt(i));
            result.addElement(s2);
            cloned.removeCards(s2);
          }
        }
        break;
      default:
        break;
    }

    return result;
  }

  /* analyzeHand() — split the current hand into candidate groups.
   * Jokers are set aside first, then each group kind is collected and
   * removed from a working copy; what remains becomes singles.
   */
  public final void analyzeHand() {
    int i;

    // An empty hand returns before anything is cleared, so groups and flags from the previous
    // analysis stay in place.
    if (current.size == 0)
      return;

    numGroups = 0;
    bombs.clear();
    triplets.clear();
    tripleRuns.clear();
    straights.clear();
    pairRuns.clear();
    pairs.clear();
    singles.clear();
    jokerPairs.clear();
    allGroups.clear();
    playableSingles.clear();
    lowSingles.clear();
    lowPairs.clear();

    hasBigJoker = current.hasBigJoker();
    hasSmallJoker = current.hasSmallJoker();
    hasBothJokers = hasBigJoker && hasSmallJoker;

    CardHand wh = new CardHand();
    wh.copyFrom(current);

    // Jokers are taken to be the first cards of current: index 0 for one joker, indices 0 and 1
    // for both. Keeping them out of wh keeps them out of every group below.
    if (hasBothJokers) {
      wh.removeCard(current.cards[0]);
      wh.removeCard(current.cards[1]);
    } else if (hasBigJoker) {
      wh.removeCard(current.cards[0]);
    } else if (hasSmallJoker) {
      wh.removeCard(current.cards[0]);
    }

    // Each collect call works on what earlier ones left in wh, so reordering these steps changes
    // every group.
    wh.collectQuads(bombs);
    wh.removeHands(bombs);

    wh.collectLongRuns(tripleRuns);
    wh.removeHands(tripleRuns);

    wh.chains(straights);
    wh.removeHands(straights);

    wh.collectTriples(triplets);
    wh.removeHands(triplets);

    // Put adjacent equal groups of straights back into the working hand
    CardHand tp = new CardHand();
    // tv is the straights vector itself, so removals here change straights. Two adjacent equal
    // entries both leave straights and their cards return to wh for the later collections;
    // example: [A, A, B] leaves straights [B] and puts both A groups back.
    java.util.Vector tv = straights;
    int pairedCount;
    if (tv.size() != 0) {
      CardHand last = (CardHand) tv.elementAt(0);
      for (i = 1; i < tv.size(); ++i) {
        if (((CardHand) tv.elementAt(i)).equals(last)) {
          tp.addAllSorted(last);
          tp.addAllSorted((CardHand) tv.elementAt(i));
          tv.removeElementAt(i);
          tv.removeElementAt(i - 1);
          // After both removals the following entry, if any, sits at i - 1; stepping back makes it
          // the new last, so the entry after it is compared next.
          --i;
        }
        if (i < tv.size())
          last = (CardHand) tv.elementAt(i);
      }
      pairedCount = tp.size;
    } else {
      pairedCount = 0;
    }
    if (pairedCount > 0)
      wh.addAllSorted(tp);

    wh.collectRuns(pairRuns);
    wh.removeHands(pairRuns);

    wh.collectPairsOnly(pairs);
    wh.removeHands(pairs);

    // Add jokers as their own groups
    if (hasBothJokers) {
      // Both jokers form the one jokerPairs entry; a lone joker becomes the first single instead.
      tp = new CardHand();
      tp.addCard(current.cards[0]);
      tp.addCard(current.cards[1]);
      tp.sortCards();
      jokerPairs.addElement(tp);
    } else if (hasBigJoker) {
      tp = new CardHand();
      tp.addCard(current.cards[0]);
      singles.addElement(tp);
    } else if (hasSmallJoker) {
      tp = new CardHand();
      tp.addCard(current.cards[0]);
      singles.addElement(tp);
    }

    // Every remaining card is a single
    for (i = 0; i < wh.size; ++i) {
      tp = new CardHand();
      tp.addCard(wh.cards[i]);
      singles.addElement(tp);
    }

    // Combine all groups into allGroups
    numGroups += bombs.size() + triplets.size() + tripleRuns.size() + straights.size()
                + pairRuns.size() + pairs.size() + singles.size()
                + jokerPairs.size();
    // numGroups was reset above, so it ends as the total of all vectors; allGroups keeps this
    // order, joker pair first.
    allGroups.addAll(jokerPairs);
    allGroups.addAll(bombs);
    allGroups.addAll(triplets);
    allGroups.addAll(tripleRuns);
    allGroups.addAll(straights);
    allGroups.addAll(pairRuns);
    allGroups.addAll(pairs);
    allGroups.addAll(singles);

    // Sort singles into playableSingles and lowSingles, and pairs into lowPairs
    for (i = 0; i < singles.size(); ++i) {
      // playableSingles and lowSingles hold the same CardHand objects as singles, and lowSingles is
      // a subset of playableSingles.
      if (((CardHand) singles.elementAt(i)).cards[0].suit != 21 &&
          ((CardHand) singles.elementAt(i)).cards[0].suit != 20) {
        playableSingles.add((CardHand) singles.elementAt(i));
        if (((CardHand) singles.elementAt(i)).cards[0].suit != 15)
          lowSingles.add((CardHand) singles.elementAt(i));
      }
    }
    // Only a pair's first card decides whether it goes into lowPairs.
    for (i = 0; i < pairs.size(); ++i) {
      if (((CardHand) pairs.elementAt(i)).cards[0].suit != 15)
        lowPairs.add((CardHand) pairs.elementAt(i));
    }
  }

  /* setHand — clear the current hand and copy the given one into it
   */
  public final void setHand(CardHand cs) {
    // The groups stay those of the earlier hand until analyzeHand() runs again.
    current.clear();
    current.copyFrom(cs);
  }

  /* appendHand — append to current hand
   */
  public final void appendHand(CardHand cs) {
    // The groups are not updated here; analyzeHand() must run again to include the added cards.
    current.addAllSorted(cs);
  }
}
