/*
 * Filled by AppInitializer.loadRanks; the defaults stay when a row has no stored player to fill
 * them.
 */
package com.platform.pclordxiayou.data;

/**
 * One leaderboard row: the coin board's name and coins, and the champion board's name and points.
 */
public final class RankEntry {
	public String nicknameCoin = "";
	public int coins = 0;
	public String nicknameChampion = "";
	public int championPoints = 0;
}
