package com.platform.pclordxiayou.data;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public final class MusicServiceBinder {
	public MusicService musicService = null;

	private ServiceConnection connection = new MusicConnection(this);

	Context context = null;

	public final void bindMusicService(Context paramContext) {
		this.context = paramContext;
		Intent localIntent = new Intent();
		localIntent.setClass(paramContext, MusicService.class);
		// BIND_AUTO_CREATE creates the service if it is not yet running.
		// musicService stays null until the connection callback fires.
		paramContext.bindService(localIntent, this.connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Only valid after bindMusicService, since context is null until then.
	 */
	public final void unbindMusicService() {
		this.context.unbindService(this.connection);
	}
}
