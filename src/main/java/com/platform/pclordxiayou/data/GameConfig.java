/*
 * Global game state and lookup tables, all held in mutable static fields that any code can read or
 * overwrite without synchronization. getLevelIndex and getRankIndex map a value to a 1-based band
 * by scanning an ascending threshold array. initPlayers fills players with the local player plus
 * randomly named bots. resetGameState returns the session fields to their start values, so it
 * should run before a fresh session reuses these statics.
 */
package com.platform.pclordxiayou.data;

import android.os.Environment;

import com.platform.pclordxiayou.database.AppInitializer;
import com.platform.smspay.mm.model.Goods;

import java.util.ArrayList;

public final class GameConfig {
	public static float scale = 1.0F;

	public static int screenWidth = 800;

	public static int screenHeight = 480;

	public static float scaleX = 1.0F;
	public static float scaleY = 1.0F;
	public static boolean autoPlay = true;
	public static String intentModeKey = "intent_mode_index";
	/**
	 * Holds 25 names, as many as levelThresholds and rankThresholds have entries, so a 1..25
	 * result from getLevelIndex or getRankIndex minus one is a valid index here.
	 */
	public static String[] roleNames = { "包身工", "短工", "长工", "佃户", "贫农",
			"渔夫", "猎人", "中农", "富农", "掌柜", "商人", "衙役", "小财主", "大财主",
			"小地主", "大地主", "知县", "通判", "知府", "总督", "巡抚", "丞相",
      "帝王", "超级帝王", "超级王中王" };
	public static int timeLimit = 30;
	public static int maxPlayers = 4;
	public static int currentRoomIndex = 0;
	public static int selectedSeat = -1;
	public static String defaultMusicKey;
  /**
   * Must stay ascending: getLevelIndex returns i+1 for the first i where levelThresholds[i] <=
   * value < levelThresholds[i+1], and an unordered table would skip bands.
   */
  public static int[] levelThresholds = { 50, 500, 1000, 2000, 5000, 10000, 20000, 30000, 55000, 80000, 110000, 150000, 200000, 250000, 350000, 550000, 650000, 850000, 1050000, 2050000, 3050000, 5000000, 9000000, 50000000, 90000000 };
  /**
   * The first entry is 0, so getRankIndex puts 0 in band 1, and only negative values reach its
   * fallback.
   */
  public static int[] rankThresholds = { 0, 0x32, 0x1f4, 0x5dc, 0xbb8, 0x1388, 0x1b58, 0x2710, 0x3a98, 0x4e20, 0x61a8, 0x7530, 0x88b8, 0x9c40, 0xafc8, 0xc350, 0xd6d8, 0xea60, 0xfde8, 0x11170, 0x124f8, 0x13880, 0x14c08, 0x15f90, 0x186a0 };
  /**
   * rewardCoins, dropChances and rewardPoints also have 25 entries each, all in descending order.
   */
  public static int[] rewardCoins = { 150000, 148625, 147421, 145235, 143112, 140564, 135004, 124254, 110123, 108002, 94009, 82148, 79852, 67321, 56487, 44650, 33467, 19852, 8840, 7652, 6520, 4503, 1654, 241, 102 };
  public static int[] dropChances = { 148688, 147654, 146452, 143562, 142654, 141562, 135645, 128546, 116585, 106856, 99542, 85148, 71045, 69321, 48854, 27652, 15410, 8652, 5510, 3354, 2524, 1354, 465, 250, 100 };
  public static int[] rewardPoints = { 15000, 14865, 14741, 14525, 14312, 14054, 13504, 12424, 11013, 10802, 9409, 8248, 7982, 6731, 5647, 4460, 3347, 1982, 840, 762, 620, 403, 164, 88, 20 };
	public static Goods[] payItems = {
			new Goods("解锁", "解锁中级场", 10.0D, "0"),
      new Goods("解锁", "解锁高级场", 10.0D, "6"),
      new Goods("解锁", "解锁疯狂场", 10.0D, "7"),
      new Goods("50000游戏币", "购买获得50000游戏币", 10.0D, "1"),
			new Goods("2倍积分卡10张", "购买2倍积分卡10张", 4.0D, "2"),
			new Goods("3倍积分卡10张", "购买3倍积分卡10张", 6.0D, "3"),
			new Goods("3000冠军分", "购买3000冠军分", 10.0D, "4"),
			new Goods("限时礼包", "20000游戏币 500冠军分", 8.0D, "5") };
  public static int[] baseBets = { 50, 5000, 50000, 500000 };
  public static int[] minBets = { 50, 5000, 50000, 500000 };
  public static int[] chipValues = {10 ,100, 500, 1000 };
	public static final String[] tips = {
			"高倍场，底分越高，炸的越刺激，牛逼的斗地主玩家都在这斗。",
			"联赛模式，更爽更刺激，还可以抽话费、抽手机。",
			"有任何建议或意见，请联系客服",
			"抽话费、送小米手机。" };
	public static int playerCount = 6;
	public static int turnIndex = 0;
  public static int[] entryFees = { 10, 10, 10, 10, 10, 10 };
  public static int[] matchMinCoins = { 5000, 50000, 90000, 200000, 500000, 1000000 };
  public static int[] matchFeeCoins = { 1000, 5000, 9000, 10000, 25000, 50000 };
  public static int[] firstPrizeCoins = { 3000, 15000, 27000, 100000, 250000, 500000 };
  public static int[] secondPrizeCoins = { 0, 5500, 18000, 50000, 125000, 250000 };
  public static int[] thirdPrizeCoins = { 0, 0, 9900, 12000, 30000, 60000 };
  public static int[] matchChampionPoints = { 5, 50, 100, 500, 500, 1000 };
  public static int[] matchFeePoints = { 5, 10, 20, 50, 50, 100 };
  public static int[] firstPrizePoints = { 10, 20, 50, 150, 150, 500 };
  public static String[] roomNames = { "2元话费赛", "5元话费赛", "10元话费赛", "30元话费赛", "50元话费赛", "话费手机专场", "巅峰场", "圣斗场", "终极场" };
	public static int minCoins = 2500;
	public static int minRank = 0;
	public static int maxCoins = 5000;
	public static int maxRank = 0;
	public static int[] prizeBanners = { 1, 1, 1, 1, 1, 3 };
  public static int[] levelCaps = { 4, 4, 5, 5, 6, 7 };
  /**
   * initPlayers reads this by index to size the table, and the count includes the local player.
   */
  public static int[] matchPlayerCounts = { 24, 24, 48, 48, 96, 192 };
	public static int maxMultiplier = 2;
	/**
	 * Raw list of PlayerInfo. It is null until initPlayers runs and null again after
	 * resetGameState, so readers must check for null.
	 */
	public static ArrayList players = null;
	public static ArrayList pendingPlayers = null;
	/**
	 * resetGameState assigns a new array here instead of rewriting the entries, so any code still
	 * holding the old array keeps its old values.
	 */
	public static int[] bidStates = { 1, -1, -1 };
	public static String loginFlag = "false";
	/**
	 * Online setting "open_huafei": "false" or "" shows the match tiles plainly.
	 */
	public static String huafeiFlag = "false";
	/**
	 * Built once, when the class is first initialized, from the external storage path (the File's
	 * toString) plus a fixed folder name.
	 */
	public static String dataDirectory = Environment
	    .getExternalStorageDirectory() + "/CardGameData";
	public static int maxSeats = 6;

  public static int[] chipStakes = { 5000, 50000, 100000, 500000, 1000000, 5000000 };
  public static int[] chipRounds = { 1, 1, 2, 2, 3, 3 };
	public static String rankList = "";
	public static String mmRankList = "";
	public static int orderState = 0;
  public static String[] payCodes = { "YOUR_PAY_CODE_01", "YOUR_PAY_CODE_02", "YOUR_PAY_CODE_03", "YOUR_PAY_CODE_04", "YOUR_PAY_CODE_05", "YOUR_PAY_CODE_06", "YOUR_PAY_CODE_07", "YOUR_PAY_CODE_08", "YOUR_PAY_CODE_09", "YOUR_PAY_CODE_10", "YOUR_PAY_CODE_11", "YOUR_PAY_CODE_12", "YOUR_PAY_CODE_13", "YOUR_PAY_CODE_14", "YOUR_PAY_CODE_15", "YOUR_PAY_CODE_16" };

	/**
	 * Example: 600 fails at i=0, since 600 is not below 500, and matches at i=1 because 500 <= 600
	 * < 1000, so the result is 2. Values of 90000000 and up return 25.
	 */
	public static int getLevelIndex(int paramInt) {
		for (int i = 0;; i++) {
			if (i <= GameConfig.levelThresholds.length - 1) {
				// The last band has no upper bound. Testing it first means levelThresholds[i+1] is
				// never read past the end, because the general test below reads it only when the
				// value is at least the last threshold, and that case has already returned.
				if ((i == -1 + GameConfig.levelThresholds.length)
				    && (paramInt >= GameConfig.levelThresholds[i]))
					return i + 1;
				if ((paramInt >= GameConfig.levelThresholds[i])
				    && (paramInt < GameConfig.levelThresholds[(i + 1)]))
					return i + 1;
			} else {
				// Reached only when no band matched, which means the value is below
				// levelThresholds[0]. Values under 50 therefore get 1, the same as values from 50
				// to 499.
				return 1;
			}
		}
	}

	/**
	 * Scans rankThresholds the same way getLevelIndex scans levelThresholds, last-band check
	 * included.
	 */
	public static int getRankIndex(int paramInt) {
		for (int i = 0;; i++) {
			if (i <= GameConfig.rankThresholds.length - 1) {
				if ((i == -1 + GameConfig.rankThresholds.length)
				    && (paramInt >= GameConfig.rankThresholds[i]))
					return i + 1;
				if ((paramInt >= GameConfig.rankThresholds[i])
				    && (paramInt < GameConfig.rankThresholds[(i + 1)]))
					return i + 1;
			} else {
				return 1;
			}
		}
	}

	/**
	 * Replaces players with the local player "我" (200 coins, id 1) plus i-1 bots with ids 1001
	 * upward. i is matchPlayerCounts[paramInt] for paramInt 0..5, else 3. Example: -1 gives self plus
	 * 2 bots, and 0 gives self plus 23 bots.
	 */
	public static void initPlayers(int paramInt) {
		// A negative argument keeps this default of 3: the local player plus two bots.
		int i = 3;
		if (paramInt >= 0)
			i = matchPlayerCounts[paramInt];
		// A fresh list on every call, so players from an earlier call are dropped.
		players = new ArrayList();
		players.add(new PlayerInfo("", "我", 200, 1));
		for (int j = 0;; j++)
			if (j <= -2 + i) {
				String str = AppInitializer.randomNickname();
				// Keeps only the first five chars of a longer nickname. Shorter names pass through
				// unchanged.
				if (str.length() > 5)
					str = str.substring(0, 5);
				// Math.random()*8888888 truncates to 0..8888887, so bot coins fall between 1000
				// and 8889887.
				players.add(new PlayerInfo("", str,
				    1000 + (int) (Math.random() * 8888888.0D), 1001 + j));
			} else {
				return;
			}
	}

	/**
	 * Resets session state. All six prizeBanners become -1, and login, bids, player lists, rank lists
	 * and order state go back to their start values.
	 */
	public static void resetGameState() {
		prizeBanners[0] = -1;
		prizeBanners[1] = -1;
		prizeBanners[2] = -1;
		prizeBanners[3] = -1;
		prizeBanners[4] = -1;
		prizeBanners[5] = -1;

		loginFlag = "false";
		bidStates = new int[] { 1, -1, -1 };
		players = null;
		pendingPlayers = null;
		orderState = 0;
		rankList = "";
		mmRankList = "";
	}
  }
