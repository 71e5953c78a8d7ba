/*
 * Mutable record of one bid: rate starts at 0 and the int fields at -1.
 */
package com.platform.pclordxiayou.data;

public final class BidRecord {
	public double rate = 0.0D;
	public int bidLevel = -1;
	public int roundType = -1;
	public int winnerSeat = -1;
}
