package com.platform.pclordxiayou.data;

/**
 * One league level's tallies: first, second and third places, and matches played. All start at
 * zero.
 */
public final class RoundStats {
	public int champion = 0;
	public int runnerUp = 0;
	public int thirdPlace = 0;
	public int played = 0;
}
