/*
 * Singleton that plays short sound effects. Callers must invoke init with a Context before
 * playSound or playMedia. init loads named clips into a SoundPool and creates three MediaPlayers
 * for longer clips, all reachable by string key. playSound and playMedia look up a key and play it
 * only when sound is enabled in GameSettings; an unknown key or a call before init is caught and
 * printed rather than thrown. release frees the pool and players, after which nothing plays until
 * init runs again.
 */
package com.platform.pclordxiayou.data;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.platform.pclordxiayou.database.GameSettings;
import com.shxlyj.mmxy.R;

import java.util.HashMap;

public final class SoundManager {
	/**
	 * Created when the class loads, so getInstance returns the same object on each call.
	 */
	private static SoundManager instance = new SoundManager();

	/**
	 * Maps a key such as "dui5" to the sample id that SoundPool.load returned.
	 */
	private HashMap soundIds = null;

	/**
	 * Maps "win", "lose" and "g_win" to the three MediaPlayers below, which release also frees by
	 * field.
	 */
	private HashMap effectPlayers = null;

	private SoundPool soundPool;
	private Context context;
	private MediaPlayer losePlayer = null;
	private MediaPlayer winPlayer = null;
	private MediaPlayer victoryPlayer = null;

	private SoundManager() {
	}

	public static SoundManager getInstance() {
		if (instance == null)
			instance = new SoundManager();
		return instance;
	}

	/**
	 * Calling init again replaces the maps and pool wholesale. release expects init to have run,
	 * because it clears these maps without a null check.
	 */
	public final void init(Context paramContext)
  {
    this.context = paramContext;
    this.soundIds = new HashMap();
    this.effectPlayers = new HashMap();
    // At most four pooled effects sound at once, on AudioManager.STREAM_MUSIC. Any
    // further play takes over an existing stream.
    this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);

    // SoundPool.load returns an id at once while decoding goes on in the background. A play before
    // a sample has finished loading makes no sound. Every clip is loaded with priority 1.
    this.soundIds.put("dan2", Integer.valueOf(this.soundPool.load(this.context, R.raw.dan2, 1)));

    this.soundIds.put("dan3", Integer.valueOf(this.soundPool.load(this.context, R.raw.dan3, 1)));
    this.soundIds.put("dan4", Integer.valueOf(this.soundPool.load(this.context, R.raw.dan4, 1)));
    this.soundIds.put("dan5", Integer.valueOf(this.soundPool.load(this.context, R.raw.dan5, 1)));
    this.soundIds.put("dan6", Integer.valueOf(this.soundPool.load(this.context, R.raw.dan6, 1)));
    this.soundIds.put("dan7", Integer.valueOf(this.soundPool.load(this.context, R.raw.dan7, 1)));
    this.soundIds.put("dan8", Integer.valueOf(this.soundPool.load(this.context, R.raw.dan8, 1)));
    this.soundIds.put("dan9", Integer.valueOf(this.soundPool.load(this.context, R.raw.dan9, 1)));
    this.soundIds.put("dan10", Integer.valueOf(this.soundPool.load(this.context, R.raw.dan10, 1)));
    this.soundIds.put("danj", Integer.valueOf(this.soundPool.load(this.context, R.raw.danj, 1)));
    this.soundIds.put("danq", Integer.valueOf(this.soundPool.load(this.context, R.raw.danq, 1)));
    this.soundIds.put("dank", Integer.valueOf(this.soundPool.load(this.context, R.raw.dank, 1)));
    this.soundIds.put("dana", Integer.valueOf(this.soundPool.load(this.context, R.raw.dana, 1)));
    this.soundIds.put("danxw", Integer.valueOf(this.soundPool.load(this.context, R.raw.danxw, 1)));
    this.soundIds.put("dandw", Integer.valueOf(this.soundPool.load(this.context, R.raw.dandw, 1)));

    this.soundIds.put("dui2", Integer.valueOf(this.soundPool.load(this.context, R.raw.dui2, 1)));
    this.soundIds.put("dui3", Integer.valueOf(this.soundPool.load(this.context, R.raw.dui3, 1)));
    this.soundIds.put("dui4", Integer.valueOf(this.soundPool.load(this.context, R.raw.dui4, 1)));
    this.soundIds.put("dui5", Integer.valueOf(this.soundPool.load(this.context, R.raw.dui5, 1)));
    this.soundIds.put("dui6", Integer.valueOf(this.soundPool.load(this.context, R.raw.dui6, 1)));
    this.soundIds.put("dui7", Integer.valueOf(this.soundPool.load(this.context, R.raw.dui7, 1)));
    this.soundIds.put("dui8", Integer.valueOf(this.soundPool.load(this.context, R.raw.dui8, 1)));
    this.soundIds.put("dui9", Integer.valueOf(this.soundPool.load(this.context, R.raw.dui9, 1)));
    this.soundIds.put("dui10", Integer.valueOf(this.soundPool.load(this.context, R.raw.dui10, 1)));
    this.soundIds.put("duij", Integer.valueOf(this.soundPool.load(this.context, R.raw.duij, 1)));
    this.soundIds.put("duiq", Integer.valueOf(this.soundPool.load(this.context, R.raw.duiq, 1)));
    this.soundIds.put("duik", Integer.valueOf(this.soundPool.load(this.context, R.raw.duik, 1)));
    this.soundIds.put("duia", Integer.valueOf(this.soundPool.load(this.context, R.raw.duia, 1)));

    this.soundIds.put("danshun", Integer.valueOf(this.soundPool.load(this.context, R.raw.danshun, 1)));
    this.soundIds.put("twoshun", Integer.valueOf(this.soundPool.load(this.context, R.raw.twoshun, 1)));
    this.soundIds.put("threeshun", Integer.valueOf(this.soundPool.load(this.context, R.raw.threeshun, 1)));

    this.soundIds.put("three", Integer.valueOf(this.soundPool.load(this.context, R.raw.three, 1)));
    this.soundIds.put("three1", Integer.valueOf(this.soundPool.load(this.context, R.raw.three1, 1)));
    this.soundIds.put("three2", Integer.valueOf(this.soundPool.load(this.context, R.raw.three2, 1)));

    this.soundIds.put("feiji", Integer.valueOf(this.soundPool.load(this.context, R.raw.feiji, 1)));
    this.soundIds.put("four2", Integer.valueOf(this.soundPool.load(this.context, R.raw.four2, 1)));
    this.soundIds.put("huojian", Integer.valueOf(this.soundPool.load(this.context, R.raw.huojian, 1)));
    this.soundIds.put("zhadan", Integer.valueOf(this.soundPool.load(this.context, R.raw.zhadan, 1)));
    this.soundIds.put("begin", Integer.valueOf(this.soundPool.load(this.context, R.raw.begin, 1)));
    this.soundIds.put("playcard", Integer.valueOf(this.soundPool.load(this.context, R.raw.playcard, 1)));
    this.soundIds.put("bujiao", Integer.valueOf(this.soundPool.load(this.context, R.raw.bujiao, 1)));

    // These keys put the number first ("1fen") while the resources are fen1..fen3, so callers must
    // use the key form.
    this.soundIds.put("1fen", Integer.valueOf(this.soundPool.load(this.context, R.raw.fen1, 1)));
    this.soundIds.put("2fen", Integer.valueOf(this.soundPool.load(this.context, R.raw.fen2, 1)));
    this.soundIds.put("3fen", Integer.valueOf(this.soundPool.load(this.context, R.raw.fen3, 1)));

    this.soundIds.put("pass1", Integer.valueOf(this.soundPool.load(this.context, R.raw.pass1, 1)));
    this.soundIds.put("pass2", Integer.valueOf(this.soundPool.load(this.context, R.raw.pass2, 1)));

    this.soundIds.put("xiqing", Integer.valueOf(this.soundPool.load(this.context, R.raw.xiqing, 1)));

    // MediaPlayer.create returns a player that is already prepared, so playMedia can call start
    // directly. If creation fails the result is null, and playMedia's catch absorbs the error when
    // that key is played.
    this.winPlayer = MediaPlayer.create(this.context, R.raw.win);
    this.losePlayer = MediaPlayer.create(this.context, R.raw.lose);
    this.victoryPlayer = MediaPlayer.create(this.context, R.raw.g_win);
    this.effectPlayers.put("win", this.winPlayer);
    this.effectPlayers.put("lose", this.losePlayer);
    this.effectPlayers.put("g_win", this.victoryPlayer);
  }

	/**
	 * Checks the sound setting, not the music setting, on every call.
	 */
	public final void playSound(String paramString)
	{
		if (GameSettings.getInstance().isSoundOn())
			try
			{
				SoundPool localSoundPool = this.soundPool;
				// An unknown key makes get return null, and the unboxing throws. The catch prints
				// the error, so the call stays silent.
				int i = ((Integer)this.soundIds.get(paramString)).intValue();
				// Full volume on both channels, priority 1, loop count 0 (played once) and a rate
				// of 1.0, the normal speed.
				localSoundPool.play(i, 1.0F, 1.0F, 1, 0, 1.0F);
				return;
			}
			catch (Exception localException)
			{
				localException.printStackTrace();
				return;
			}
	}

  /**
   * Uses the same sound setting as playSound. A clip already playing is not restarted. A clip that
   * finished playing starts again from the beginning.
   */
  public final void playMedia(String paramString)
  {
    if (GameSettings.getInstance().isSoundOn())
    try
    {
      // A missing key, or a player that failed to create, gives null; the resulting exception is
      // caught below.
      MediaPlayer localMediaPlayer = (MediaPlayer)this.effectPlayers.get(paramString);
      if (!localMediaPlayer.isPlaying())
        localMediaPlayer.start();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * The maps are cleared first, so later playSound or playMedia calls find no key and fail into
   * their catch blocks. Each resource is then released and its field set to null, which lets a
   * second release call skip them.
   */
  public final void release()
  {
    this.effectPlayers.clear();
    this.soundIds.clear();
    if (this.winPlayer != null)
    {
      this.winPlayer.release();
      this.winPlayer = null;
    }
    if (this.losePlayer != null)
    {
      this.losePlayer.release();
      this.losePlayer = null;
    }
    if (this.victoryPlayer != null)
    {
      this.victoryPlayer.release();
      this.victoryPlayer = null;
    }
    if (this.soundPool != null)
    {
      this.soundPool.release();
      this.soundPool = null;
    }
  }
}
