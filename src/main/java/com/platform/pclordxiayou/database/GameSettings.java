/*
 * Keeps the player's saved settings and counters in one process-wide instance, mirrored in fields
 * and stored in the SharedPreferences file named XYPCLord. init must run with a Context before
 * values are loaded or any setter writes, because every read and write helper opens the
 * preferences through that context; later init calls are ignored. Setters write through at once
 * with commit, and the numeric ones for jifen, cash and phone re-read the stored value into their
 * field. init also resets the free count whenever a stored day stamp differs from the current one.
 */
package com.platform.pclordxiayou.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.data.RoundStats;

import java.util.Date;

public final class GameSettings
{
	private Context context;
	private boolean soundOn;
	private boolean musicOn;
	private boolean[] lockModes;
	/**
	 * Cached counts for multipliers 2, 3 and 5, stored under "jifenka" plus the multiplier.
	 */
	private int jifen2;
	private int jifen3;
	private int jifen5;
	private RoundStats[] records;
	/**
	 * Cached counts per denomination, stored under "huafei" plus the denomination.
	 */
	private int cash1, cash2, cash3, cash5, cash8, cash10, cash30, cash50, cash100;
	private int phone;
	private int moneyIn;
	private boolean showHuadongTip;
	private boolean firstLaunch;
	private boolean showHuodong;
	private boolean activated;
	private String nickname;
	private String phoneNo;
	/**
	 * Starts at 1 here but init loads 0 when the key is absent.
	 */
	private int meiriSaiDay;
	private boolean oneFen;
	/**
	 * Set back to 0 by init whenever the day stamp changes.
	 */
	private int freeCount;
	/**
	 * Starts at 0 here but init loads -1 when the key is absent.
	 */
	private int startNum;
	/**
	 * Day stamp read from "lctime"; init compares against it and writes any new stamp straight to
	 * preferences without updating this field.
	 */
	private long lastTime;

	/**
	 * Created eagerly when the class loads; context stays null until init.
	 */
	private static final GameSettings instance = new GameSettings();

	/**
	 * Defaults before init; the records entries stay null until init fills them, so getRecord
	 * returns null until then.
	 */
	private GameSettings()
	{
		this.context = null;
		this.soundOn = true;
		this.musicOn = true;
		// One lock flag per room from room 2 upward; the index is room - 2.
		this.lockModes = new boolean[GameConfig.maxPlayers - 1];
		this.jifen2 = 0;
		this.jifen3 = 0;
		this.jifen5 = 0;
		// Indexed directly by league level, so levels must be below GameConfig.playerCount.
		this.records = new RoundStats[GameConfig.playerCount];
		this.cash1 = 0;
		this.cash2 = 0;
		this.cash3 = 0;
		this.cash5 = 0;
		this.cash8 = 0;
		this.cash10 = 0;
		this.cash30 = 0;
		this.cash50 = 0;
		this.cash100 = 0;
		this.phone = 0;
		this.moneyIn = 0;
		this.showHuadongTip = true;
		this.firstLaunch = true;
		this.showHuodong = true;
		this.activated = false;
		this.nickname = "";
		this.phoneNo = "";
		this.meiriSaiDay = 1;
		this.oneFen = false;
		this.startNum = 0;
	}

	/**
	 * Every read and write helper opens the preferences through context, which is null before
	 * init.
	 */
	private int getInt2(String key, int def)
	{
		SharedPreferences sp = this.context.getSharedPreferences(
				"XYPCLord", Context.MODE_PRIVATE);
		return sp.getInt(key, def);
	}

	private boolean getBoolean2(String key, Boolean def)
	{
		SharedPreferences sp = this.context.getSharedPreferences(
				"XYPCLord", Context.MODE_PRIVATE);
		return sp.getBoolean(key, def.booleanValue());
	}

	private String getString2(String key, String def)
	{
		SharedPreferences sp = this.context.getSharedPreferences(
				"XYPCLord", Context.MODE_PRIVATE);
		return sp.getString(key, def);
	}

	public static GameSettings getInstance()
	{
		return instance;
	}

	/**
	 * commit writes synchronously and its boolean result is not checked.
	 */
	private void putInt(String key, int val)
	{
		SharedPreferences sp = this.context.getSharedPreferences(
				"XYPCLord", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, val);
		editor.commit();
	}

	private void putBoolean(String key, Boolean val)
	{
		SharedPreferences sp = this.context.getSharedPreferences(
				"XYPCLord", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, val);
		editor.commit();
	}

	private void putString(String key, String val)
	{
		SharedPreferences sp = this.context.getSharedPreferences(
				"XYPCLord", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, val);
		editor.commit();
	}

	public final void init(Context ctx)
	{
		// Only the first call takes effect; a later Context is ignored.
		if (this.context != null) return;

		this.context = ctx;
		this.soundOn = getBoolean2("open_sound", true);
		this.musicOn = getBoolean2("open_music", true);

		// The key suffix is index + 2, matching room numbers; rooms with no stored value default
		// to locked.
		for (int i = 0; i <= this.lockModes.length - 1; i++)
			this.lockModes[i] = getBoolean2("lockmode" + (i + 2), true);

		this.jifen2 = getInt2("jifenka2", 0);
		this.jifen3 = getInt2("jifenka3", 0);
		this.jifen5 = getInt2("jifenka5", 0);

		// Each level gets a fresh RoundStats built from the four keys suffixed by that level.
		for (int i = 0; i <= this.records.length - 1; i++)
		{
			this.records[i] = new RoundStats();
			this.records[i].champion = getInt2("guan_num" + i, 0);
			this.records[i].runnerUp = getInt2("ying_num" + i, 0);
			this.records[i].thirdPlace = getInt2("tong_num" + i, 0);
			this.records[i].played = getInt2("total_num" + i, 0);
		}

		this.cash1 = getInt2("huafei1", 0);
		this.cash2 = getInt2("huafei2", 0);
		this.cash3 = getInt2("huafei3", 0);
		this.cash5 = getInt2("huafei5", 0);
		this.cash8 = getInt2("huafei8", 0);
		this.cash10 = getInt2("huafei10", 0);
		this.cash30 = getInt2("huafei30", 0);
		this.cash50 = getInt2("huafei50", 0);
		this.cash100 = getInt2("huafei100", 0);

		this.phone = getInt2("phone", 0);
		this.moneyIn = getInt2("moneyin", 0);
		this.showHuadongTip = getBoolean2("huadong_tip", true);
		this.firstLaunch = getBoolean2("first_c", true);
		this.showHuodong = getBoolean2("huodong_n", true);
		this.activated = getBoolean2("jihuoma", false);
		// The nickname defaults to the device model name from Build.MODEL.
		this.nickname = getString2("nickname", Build.MODEL);
		this.phoneNo = getString2("phone_no", "");
		this.meiriSaiDay = getInt2("meirisai_day", 0);
		this.oneFen = getBoolean2("onefen", false);
		this.showHuodong = getBoolean2("huodong_n", true);
		this.startNum = getInt2("start_num", -1);
		// Read directly because there is no long helper.
		this.lastTime = this.context.getSharedPreferences("XYPCLord",
				Context.MODE_PRIVATE).getLong("lctime", 0);
		this.freeCount = getInt2("getfreecount", 0);

		Date date = new Date();
		// Rounds now down to a UTC midnight and subtracts eight hours, so the stamp changes only
		// when the UTC date changes; e.g. now = 432001000 gives 432000000 - 28800000 = 403200000.
		long currentTime = date.getTime() - date.getTime() % 86400000 - 28800000;
		// A missing stamp reads as 0, so the count is reset and the stamp saved on first run.
		if (currentTime != this.lastTime)
		{
			this.setFreeCount(0);
			SharedPreferences sp = this.context.getSharedPreferences(
					"XYPCLord", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("lctime", currentTime);
			editor.commit();
		}
	}

	public final boolean isSoundOn() { return this.soundOn; }
	public final void setSoundOn(boolean on)
	{
		this.soundOn = on;
		putBoolean("open_sound", on);
	}

	public final boolean isMusicOn() { return this.musicOn; }
	public final void setMusicOn(boolean on)
	{
		this.musicOn = on;
		putBoolean("open_music", on);
	}

	public final boolean isLocked(int room)
	{
		// room must be at least 2 and within the array, or indexing throws.
		return this.lockModes[room - 2];
	}

	/**
	 * Same room range as isLocked; the field is cleared before the value is persisted.
	 */
	public final void unlock(int room)
	{
		this.lockModes[room - 2] = false;
		putBoolean("lockmode" + room, false);
	}

	public final int getJifen(int multiplier)
	{
		// Multipliers other than 2, 3 and 5 return the value for 2.
		return multiplier == 2 ? this.jifen2 :
			(multiplier == 3 ? this.jifen3 :
				(multiplier == 5 ? this.jifen5 : this.jifen2));
	}

	/**
	 * Stores amount as the new total rather than adding it, with negatives clamped to 0. Only
	 * multipliers 2, 3 and 5 refresh a cached field.
	 */
	public final void addJifen(int multiplier, int amount)
	{
		int val = amount;
		if (amount < 0) val = 0;
		putInt("jifenka" + multiplier, val);
		// The cache is re-read from preferences rather than taken from val, so it holds what was
		// stored.
		if (multiplier == 2)
			this.jifen2 = getInt2("jifenka2", 0);
		else if (multiplier == 3)
			this.jifen3 = getInt2("jifenka3", 0);
		else if (multiplier == 5)
			this.jifen5 = getInt2("jifenka5", 0);
	}

	/**
	 * level indexes records directly, with no range check.
	 */
	public final RoundStats getRecord(int level)
	{
		return this.records[level];
	}

	/**
	 * Overwrites the three placings and adds one to played, so played counts calls. All four values
	 * are saved.
	 */
	public final void recordResult(int level, int champion, int runnerUp, int thirdPlace)
	{
		this.records[level].champion = champion;
		this.records[level].runnerUp = runnerUp;
		this.records[level].thirdPlace = thirdPlace;

		RoundStats s = this.records[level];
		s.played++;

		putInt("guan_num" + level, champion);
		putInt("ying_num" + level, runnerUp);
		putInt("tong_num" + level, thirdPlace);
		putInt("total_num" + level, s.played);
	}

	/**
	 * Denominations other than the nine listed return cash1.
	 */
	public final int getCash(int denom)
	{
		return denom == 1 ? this.cash1 :
			(denom == 2 ? this.cash2 :
				(denom == 3 ? this.cash3 :
					(denom == 5 ? this.cash5 :
						(denom == 8 ? this.cash8 :
							(denom == 10 ? this.cash10 :
								(denom == 30 ? this.cash30 :
									(denom == 50 ? this.cash50 :
										(denom == 100 ? this.cash100 : this.cash1))))))));
	}

	/**
	 * Like addJifen, stores val as the new value with negatives clamped to 0; other denominations
	 * are written under their own key but refresh no field.
	 */
	public final void addCash(int denom, int val)
	{
		int v = val;
		if (val < 0) v = 0;
		putInt("huafei" + denom, v);
		if (denom == 1)
			this.cash1 = getInt2("huafei1", 0);
		else if (denom == 2)
			this.cash2 = getInt2("huafei2", 0);
		else if (denom == 3)
			this.cash3 = getInt2("huafei3", 0);
		else if (denom == 5)
			this.cash5 = getInt2("huafei5", 0);
		else if (denom == 8)
			this.cash8 = getInt2("huafei8", 0);
		else if (denom == 10)
			this.cash10 = getInt2("huafei10", 0);
		else if (denom == 30)
			this.cash30 = getInt2("huafei30", 0);
		else if (denom == 50)
			this.cash50 = getInt2("huafei50", 0);
		else if (denom == 100)
			this.cash100 = getInt2("huafei100", 0);
	}

	public final int getPhone() { return this.phone; }
	/**
	 * Negative values are clamped to 0 before saving, and the field is re-read from storage.
	 */
	public final void setPhone(int val)
	{
		int n = val;
		if (val < 0) n = 0;
		putInt("phone", n);
		this.phone = getInt2("phone", 0);
	}

	/**
	 * Only loaded by init; no method here changes it.
	 */
	public final int getMoneyIn() { return this.moneyIn; }

	public final boolean isHuadongTip() { return this.showHuadongTip; }
	public final void dismissHuadongTip()
	{
		this.showHuadongTip = false;
		putBoolean("huadong_tip", false);
	}

	public final boolean isFirstLaunch() { return this.firstLaunch; }
	public final void dismissFirstLaunch()
	{
		this.firstLaunch = false;
		putBoolean("first_c", false);
	}

	public final boolean isHuodong() { return this.showHuodong; }
	public final void dismissHuodong()
	{
		this.showHuodong = false;
		putBoolean("huodong_n", false);
	}

	public final boolean isActivated() { return this.activated; }
	public final void activate()
	{
		this.activated = true;
		putBoolean("jihuoma", true);
	}

	public final String getNickname() { return this.nickname; }
	public final void setNickname(String name)
	{
		this.nickname = name;
		putString("nickname", name);
	}

	public final String getPhoneNo() { return this.phoneNo; }
	public final void setPhoneNo(String num)
	{
		this.phoneNo = num;
		putString("phone_no", num);
	}

	public final int getMeiriSaiDay() { return this.meiriSaiDay; }
	/**
	 * Persists before updating the field, in the opposite order from the other setters.
	 */
	public final void setMeiriSaiDay(int day)
	{
		putInt("meirisai_day", day);
		this.meiriSaiDay = day;
	}

	/**
	 * Only loaded by init; no method here changes it.
	 */
	public final boolean isOneFen() { return this.oneFen; }
	public final int getFreeCount() { return this.freeCount; }
	public final void setFreeCount(int val)
	{
		this.freeCount = val;
		putInt("getfreecount", val);
	}

	public final int getStartNum() { return this.startNum; }
	public final void setStartNum(int num)
	{
		this.startNum = num;
		putInt("start_num", this.startNum);
	}
}
