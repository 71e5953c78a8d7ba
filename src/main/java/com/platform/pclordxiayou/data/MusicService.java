/*
 * Bound service that owns the looping background tracks, kept in a map by key. onCreate builds
 * "begin music", started at once when music is enabled, and "game music" at 0.4 volume. Clients
 * reach it through MusicBinder and call playMusic with a key; that pauses every other track before
 * starting the named one. onDestroy stops and releases every track.
 */
package com.platform.pclordxiayou.data;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.platform.pclordxiayou.database.GameSettings;
import com.shxlyj.mmxy.R;

import java.util.HashMap;
import java.util.Iterator;

public class MusicService extends Service {
	/**
	 * Maps a track key to its MediaPlayer. Only tracks whose creation succeeded in onCreate are in
	 * it.
	 */
	private HashMap players = null;

	private IBinder binder = null;

	@Override
	public IBinder onBind(Intent paramIntent) {
		// Reuses one binder, so every client gets the same MusicBinder.
		if (this.binder == null)
			this.binder = new MusicBinder(this);
		return this.binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.binder = new MusicBinder(this);
		this.players = new HashMap();
		// Each track has its own try, so a failure creating the first still lets the second load.
		// If MediaPlayer.create returns null, the setLooping call throws and is caught here, and
		// that key is never put into the map.
		try {
			MediaPlayer localMediaPlayer = MediaPlayer.create(this, R.raw.begin_music);
			localMediaPlayer.setLooping(true);
			if (GameSettings.getInstance().isMusicOn())
				localMediaPlayer.start();
			this.players.put("begin music", localMediaPlayer);
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
		try {
      MediaPlayer localMediaPlayer = MediaPlayer.create(this,
      R.raw.game_music);
			localMediaPlayer.setLooping(true);
			localMediaPlayer.setVolume(0.4F, 0.4F);
			this.players.put("game music", localMediaPlayer);
			return;
		} catch (Exception localException2) {
			localException2.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Every registered track is stopped and released before the map is emptied.
		try {
			for (Object player : this.players.values()) {
				((MediaPlayer) player).stop();
				((MediaPlayer) player).release();
			}
			this.players.clear();
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public void onStart(Intent paramIntent, int paramInt) {
		super.onStart(paramIntent, paramInt);
	}

	// With paramBoolean set, pauses only the given player; otherwise pauses every other player.
	public final void pauseMusic(String paramString, boolean paramBoolean) {
		if (paramBoolean) {
			try {
				MediaPlayer localMediaPlayer2 = (MediaPlayer) this.players
				    .get(paramString);
				// An unknown key gives null from the map; the resulting exception is caught and
				// printed, and nothing is paused.
				if (localMediaPlayer2.isPlaying())
					localMediaPlayer2.pause();
				return;
			} catch (Exception localException2) {
				localException2.printStackTrace();
				return;
			}
		}
        Iterator localIterator = this.players.keySet().iterator();
        while (true)
        {
      if (!localIterator.hasNext())
                return;
      String str = (String)localIterator.next();
      // The named key is skipped, so that track keeps playing while all others pause.
      if (paramString.equals(str))
        continue;
      try
      {
        MediaPlayer localMediaPlayer1 = (MediaPlayer)this.players.get(str);
        if (localMediaPlayer1.isPlaying())
          localMediaPlayer1.pause();
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
      }
    }
	}

	public final void playMusic(String paramString) {
		// With music switched off, nothing is paused or started.
		if (GameSettings.getInstance().isMusicOn()) {
			pauseMusic(paramString, false);
			try {
				MediaPlayer localMediaPlayer = (MediaPlayer) this.players
				    .get(paramString);
				// A track already playing is left alone. A paused track resumes from its paused
				// position.
				if (!localMediaPlayer.isPlaying()) {
					localMediaPlayer.start();
					return;
				}
			} catch (Exception localException) {
				localException.printStackTrace();
				return;
			}
		}
	}
}
