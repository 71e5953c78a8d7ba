package com.platform.pclordxiayou.cards;

/**
 * TileCounter — counts cards per suit value and keeps simple counters.
 */
public final class TileCounter {
  // Per-suit card count (index = suit value 0..21)
  int[] counts;

  int drawCount;

  int meldCount;
  int savedMeldCount;

  java.util.Vector pendingList;

  public TileCounter() {
    counts = new int[22];
    drawCount = 0;
    meldCount = 0;
    savedMeldCount = 0;
    pendingList = new java.util.Vector();
    // reset() zeroes counts and counters but leaves pendingList as it is.
    reset();
  }

  /* getDrawCount() — return the draw counter
   */
  public final int getDrawCount() {
    return drawCount;
  }

  /* addTiles() — count every card of the source hand by suit
   */
  public final void addTiles(CardHand source) {
    int i;
    // A suit outside 0..21 throws ArrayIndexOutOfBoundsException; earlier cards stay counted.
    for (i = 0; i < source.size; ++i)
      counts[source.cards[i].suit]++;
  }

  /* getMeldCount() — return current meld count
   */
  public final int getMeldCount() {
    return meldCount;
  }

  /* incrementDrawCount() — increase the draw counter
   */
  public final int incrementDrawCount() {
    drawCount++;
    return drawCount;
  }

  /* incrementMeldCount() — increase the meld count
   */
  public final int incrementMeldCount() {
    meldCount++;
    return meldCount;
  }

  /* saveMeldCount() — snapshot current meld count for later retrieval
   */
  public final void saveMeldCount() {
    savedMeldCount = meldCount;
  }

  /* findLowestNeeded() — returns 21 if none of suit 21 was counted, else 20
   * if none of suit 20 was counted, else the lowest suit in 3..15 with fewer
   * than four counted, else 0
   */
  public final int findLowestNeeded() {
    int result = 21;
    int i;

    if (counts[21] != 0) {
      if (counts[20] == 0) {
        result = 20;
      } else {
        result = 0;
        // Scanning down from 15 and overwriting result leaves the lowest qualifying suit; example:
        // counts[4] = 2 and counts[9] = 1, all others in 3..15 at 4, gives 4.
        for (i = 15; i >= 3; --i) {
          if (counts[i] < 4)
            result = i;
        }
      }
    }
    return result;
  }

  /* reset() — reset all counts
   */
  public final void reset() {
    for (int i = 0; i <= 21; ++i)
      counts[i] = 0;
    drawCount = 0;
    meldCount = 0;
    savedMeldCount = 0;
  }
}
