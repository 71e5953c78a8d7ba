/*
 * Binding callbacks for a MusicServiceBinder. On connect it stores the service and plays
 * GameConfig.defaultMusicKey. On disconnect it clears the reference.
 */
package com.platform.pclordxiayou.data;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class MusicConnection implements ServiceConnection {
	final MusicServiceBinder connector;

	MusicConnection(MusicServiceBinder paramMusicServiceBinder) {
		this.connector = paramMusicServiceBinder;
	}

	public final void onServiceConnected(ComponentName paramComponentName,
	    IBinder paramIBinder) {
		// The cast works because MusicService.onBind returns a MusicBinder.
		this.connector.musicService = ((MusicBinder) paramIBinder)
				.getService();
		this.connector.musicService.playMusic(GameConfig.defaultMusicKey);
	}

	public final void onServiceDisconnected(ComponentName paramComponentName) {
		this.connector.musicService = null;
	}
}
