/*
 * Binder returned by MusicService.onBind, so a bound client can get the service object itself.
 */
package com.platform.pclordxiayou.data;

import android.os.Binder;

public final class MusicBinder extends Binder {
	private MusicService service = null;

	public MusicBinder(MusicService paramMusicService) {
		this.service = paramMusicService;
	}

	public final MusicService getService() {
		return this.service;
	}
}
