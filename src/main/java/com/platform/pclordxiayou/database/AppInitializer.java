/*
 * Static helpers that several screens share, all through static GameConfig fields and the
 * LordDatabase singleton. init sets the scale factors that ImageLoader and GameTable read. Seat
 * lookups use GameConfig.bidStates as a seat-to-userId table and match it against userIds in
 * GameConfig.players and then pendingPlayers. The board loaders merge parsed text items with top
 * players from the database, and the rank helpers count entries that beat a value. The nickname
 * table is built once in the static block.
 */
package com.platform.pclordxiayou.database;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.data.PlayerInfo;
import com.platform.pclordxiayou.data.RankEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers shared by the screens: screen scale, names, seats and standings, leaderboards,
 * device helpers and number helpers.
 */
public final class AppInitializer {
	/**
	 * Whatever an earlier screen left pending; cleared by postInit and by GameActivity.
	 */
	public static Object pendingObject = null;

	/**
	 * Bot and leaderboard names, 10 x 10 = 100 of them. LordDatabase seeds one row per name and
	 * re-seeds while it holds fewer than 100 rows, so there must be at least 99.
	 */
	public static String[] nicknames = new String[100];

	/**
	 * There are exactly ten prefixes and ten suffixes, so the static block can use i / 10 and i %
	 * 10 for any i up to 99.
	 */
	private static final String[] namePrefixes = { "快乐", "开心", "逍遥", "无敌", "小小",
			"天天", "飞翔", "闪电", "幸运", "淡定" };
	private static final String[] nameSuffixes = { "地主", "农民", "牌王", "高手", "玩家",
			"小子", "大侠", "少年", "达人", "雄鹰" };

	static {
		// For example, i = 37 joins namePrefixes[3] and nameSuffixes[7]. Every part is two
		// characters long, so all 100 names differ, and a longer nicknames array would run past
		// both tables.
		for (int i = 0; i <= nicknames.length - 1; i++)
			nicknames[i] = namePrefixes[i / 10] + nameSuffixes[i % 10];
	}

	/**
	 * Codes the exchange screen accepts once. The operator hands them out; none ship here.
	 */
	public static String[] activationCodes = {};

	/**
	 * Reads the screen size; positions are designed for 800 x 480 and scaled by width / 800 and
	 * height / 480.
	 */
	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		GameConfig.screenWidth = dm.widthPixels;
		GameConfig.screenHeight = dm.heightPixels;
		// For example, a 1280 x 720 screen gives scaleX 1.6 and scaleY 1.5; the two factors differ
		// whenever the aspect ratio is not 5:3.
		GameConfig.scaleX = dm.widthPixels / 800.0F;
		GameConfig.scaleY = dm.heightPixels / 480.0F;
		// Text sizes are multiplied by scaleX, so measured text is divided by the same factor.
		GameConfig.scale = GameConfig.scaleX;
	}

	public static void postInit() {
		pendingObject = null;
	}

	public static String randomNickname() {
		// Math.random() is below 1.0, so the index stays within 0 to 99; the same name can come
		// back on repeated calls.
		return nicknames[(int) (Math.random() * nicknames.length)];
	}

	public static String randomPlayerName() {
		return randomNickname();
	}

	/**
	 * Index in GameConfig.players of the player whose userId sits at this seat
	 * (GameConfig.bidStates), or -1.
	 */
	public static int getSeatIndex(int seat) {
		// Without a players list, every seat reports empty.
		if (GameConfig.players == null)
			return -1;
		for (int i = 0; i <= GameConfig.players.size() - 1; i++) {
			// The first player whose userId matches wins, so duplicate ids resolve to the lower
			// index.
			if (((PlayerInfo) GameConfig.players.get(i)).userId == GameConfig.bidStates[seat])
				return i;
		}
		return -1;
	}

	/**
	 * The player at this seat, or null when the seat is empty or no players are set up.
	 */
	public static PlayerInfo getSeatPlayer(int seat) {
		int i = getSeatIndex(seat);
		if (i == -1)
			return null;
		// i is a valid index into GameConfig.players here, because getSeatIndex found it there.
		return (PlayerInfo) GameConfig.players.get(i);
	}

	/**
	 * Puts GameConfig.players in standings order, highest score first (a stable sort, so equal scores
	 * keep their order). Seats are found by userId, so they are unaffected.
	 */
	public static void refreshSeats() {
		Collections.sort(GameConfig.players, new RankComparator());
	}

	/**
	 * The player at seat i of the table, whose round result the match dialog shows.
	 */
	public static PlayerInfo getPlayer(int i) {
		return getSeatPlayer(i);
	}

	/**
	 * 0-based place in the standings of the player at this seat: its index in GameConfig.players
	 * (kept best first), or after all of them its index in GameConfig.pendingPlayers once
	 * eliminated; -1 when it is in neither.
	 */
	public static int getProgress(int seat) {
		// GameConfig.players must be non-null here; only pendingPlayers is checked for null.
		for (int i = 0; i <= GameConfig.players.size() - 1; i++) {
			if (((PlayerInfo) GameConfig.players.get(i)).userId == GameConfig.bidStates[seat])
				return i;
		}
		// For example, with 5 players still in and the seat's userId at pendingPlayers index 2,
		// the result is 7.
		for (int i = 0; GameConfig.pendingPlayers != null && i <= GameConfig.pendingPlayers.size() - 1; i++) {
			if (((PlayerInfo) GameConfig.pendingPlayers.get(i)).userId == GameConfig.bidStates[seat])
				return GameConfig.players.size() + i;
		}
		return -1;
	}

	/**
	 * Coin rank among all stored players: one more than the number with more gold.
	 */
	public static int getCoinRank(int coins) {
		// Equal amounts do not count as above, so ties share a rank: with two players holding more
		// gold, the rank is 3.
		return 1 + LordDatabase.getInstance().countAbove("gold", coins);
	}

	public static int getChampionRank(int points) {
		return 1 + LordDatabase.getInstance().countAbove("guanjunfen", points);
	}

	/**
	 * Rank on the MM (month) board: one more than the number of its entries with more coins.
	 */
	public static int getMmRank(int coins) {
		// The board comes from loadRanks, so its padded rows carry 0 coins and never outrank a
		// positive amount.
		List board = loadMonthRanks(GameConfig.mmRankList);
		int rank = 1;
		for (int i = 0; i <= board.size() - 1; i++) {
			if (((RankEntry) board.get(i)).coins > coins)
				rank++;
		}
		return rank;
	}

	/**
	 * Splits a comma-separated list, dropping blank items: "" gives an empty list.
	 */
	public static List toList(String s) {
		List list = new ArrayList();
		// split drops trailing empty strings, and the trim test drops blank items in the middle,
		// so "a,,b, " gives [a, b].
		String[] items = s.split(",");
		for (int i = 0; i <= items.length - 1; i++) {
			if (items[i].trim().length() > 0)
				list.add(items[i].trim());
		}
		return list;
	}

	public static List loadAllRanks(String s) {
		// The all, week and month loaders all call loadRanks, so which board appears depends only
		// on the string passed.
		return loadRanks(s);
	}

	public static List loadWeekRanks(String s) {
		return loadRanks(s);
	}

	public static List loadMonthRanks(String s) {
		return loadRanks(s);
	}

	/**
	 * Entries given as "name:coins:name:points" items of s come first; the stored players with the
	 * most gold and the most champion points fill the board up to 10 rows.
	 */
	private static List loadRanks(String s) {
		List board = new ArrayList();
		List items = toList(s);
		for (int i = 0; i <= items.size() - 1; i++) {
			// An item with fewer than four fields throws ArrayIndexOutOfBoundsException, and a
			// non-numeric field throws NumberFormatException; both are caught below, so only that
			// item is dropped. Fields after the fourth are ignored.
			String[] f = ((String) items.get(i)).split(":");
			try {
				RankEntry e = new RankEntry();
				e.nicknameCoin = f[0];
				e.coins = Integer.parseInt(f[1]);
				e.nicknameChampion = f[2];
				e.championPoints = Integer.parseInt(f[3]);
				board.add(e);
			} catch (Exception ex) {
				Log.e("PF_TAG", "rank item skipped: " + items.get(i));
			}
		}
		// For example, 3 parsed items leave n = 7 rows to fill from the database; 10 or more items
		// skip the fill, so the board can grow past 10 rows.
		int n = 10 - board.size();
		if (n > 0) {
			List byGold = LordDatabase.getInstance().queryTopPlayers("gold", n);
			List byPoints = LordDatabase.getInstance().queryTopPlayers("guanjunfen", n);
			for (int i = 0; i <= n - 1; i++) {
				RankEntry e = new RankEntry();
				// Each column comes from its own query, so one row may pair different players; a
				// short query leaves its column at the RankEntry defaults.
				if (i < byGold.size()) {
					e.nicknameCoin = ((PlayerInfo) byGold.get(i)).nickname;
					e.coins = ((PlayerInfo) byGold.get(i)).coins;
				}
				if (i < byPoints.size()) {
					e.nicknameChampion = ((PlayerInfo) byPoints.get(i)).nickname;
					e.championPoints = ((PlayerInfo) byPoints.get(i)).guanjunfen;
				}
				board.add(e);
			}
		}
		return board;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, getActiveNetworkInfo returns null, which counts as unavailable.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Apps may no longer read the IMEI, so the device's Android id stands for it.
	 */
	public static String getImei(Context context) {
		return getDeviceId(context);
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * A picture of the activity's screen, for saveScreenshot.
	 */
	public static Bitmap takeScreenshot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Math.max keeps the bitmap at least 1 x 1, because createBitmap rejects a zero size, as a
		// view has before layout.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bmp));
		return bmp;
	}

	/**
	 * Writes bmp as a PNG to dir/file, making dir first; a failure is logged.
	 */
	public static void saveScreenshot(Bitmap bmp, String dir, String file) {
		try {
			// mkdirs returns false when the directory already exists; the result is ignored, and a
			// real failure surfaces when the stream is opened.
			new File(dir).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, file));
			// PNG is lossless, so the quality value 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			Log.e("PF_TAG", "screenshot not saved: " + e);
		}
	}

	/**
	 * Number of decimal digits of a non-negative value (0 has one); -1 for a negative value.
	 */
	public static int digitCount(int value) {
		if (value < 0)
			return -1;
		// For example, 0 gives "0" and so 1, and 1234 gives 4.
		return String.valueOf(value).length();
	}

	/**
	 * Digit i of value, counting from the most significant (i = 0).
	 */
	public static int digitAt(int value, int i) {
		// For example, digitAt(407, 1) is 0; i must be below digitCount(value).
		return String.valueOf(value).charAt(i) - '0';
	}

	/**
	 * Big-endian: {0x50, 0x44, 0x49, 0x54} ("PDIT") is 0x50444954, the pack's magic number.
	 */
	public static int bytesToInt(byte[] b) {
		// Each & 0xff undoes Java's sign extension of the byte; b needs at least four entries, and
		// only the first four are read.
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}
}
