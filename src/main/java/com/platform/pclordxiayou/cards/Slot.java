package com.platform.pclordxiayou.cards;

import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.RectScaler;
import com.platform.pclordxiayou.engine.GameTable;

/**
 * A single card.
 *
 * Stores suit/rank data, screen position (for rendering),
 * and a flag indicating whether the card is raised.
 */
public final class Slot {

  public int suit;   // face value: 3..15 (14 ace, 15 two), 20 and 21 the jokers
  public int rank;   // colour 0..3
  int left;  // screen X position (pixels)
  int top;   // screen Y position (pixels)
  int width; // render width
  int height;
  public boolean raised; // true = card is lifted

  /**
   * Construct a card with specified suit and rank.
   */
  public Slot(int s, int r) {
    // width and height stay 0 until initLayout().
    suit = s;
    rank = r;
    left = 0;
    top = 0;
    raised = false;
  }

  /**
   * Copy constructor.
   */
  public Slot(Slot src) {
    // Only suit and rank are copied; position, size and raised keep the Java defaults 0 and false
    // until set.
    suit = src.suit;
    rank = src.rank;
  }

  /**
   * Initialize card layout at the given left offset.
   */
  public final void initLayout(int leftPos) {
    left = leftPos;
    // Every card laid out shares top 350 and a 104 by 110 box; only left varies.
    top = 350;
    width = 104;
    height = 110;
  }

  /**
   * Render this card to the canvas.
   */
  public final void draw(CanvasPainter canvas, GameTable table) {
    if (!raised) {
      canvas.drawBitmap(table.getCardImage(this), left, top, null);
    } else {
      // A raised card is drawn 10 pixels higher; top itself is unchanged.
      canvas.drawBitmap(table.getCardImage(this), left, top - 10, null);
    }
  }

  /**
   * Check if a screen point falls within this card's bounding rectangle.
   */
  public final boolean containsPoint(int x, int y) {
    return RectScaler.scaledRect(left, top, left + width, top + height).contains(x, y);
  }

  /**
   * Compare this card with another: true if same suit with higher rank,
   * or if this card's suit exceeds the other's suit.
   */
  public final boolean isGreaterThan(Slot other) {
    // Suit decides first and rank only breaks ties; example: suit 5 rank 1 beats suit 4 rank 9,
    // and identical cards give false both ways.
    return (suit == other.suit && rank > other.rank) || suit > other.suit;
  }

  /**
   * True if this card has identical suit and rank to other.
   */
  public final boolean isSameAs(Slot other) {
    return suit == other.suit && rank == other.rank;
  }
}
