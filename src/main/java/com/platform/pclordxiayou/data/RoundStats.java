package com.platform.pclordxiayou.data;

/**
 * Per-round tallies, all starting at zero.
 */
public final class RoundStats {
	public int wins = 0;
	public int losses = 0;
	public int escapes = 0;
	public int draws = 0;
}
