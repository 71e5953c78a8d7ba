/*
 * Shows the level-selection screen. initState sets up global state, the image loader, settings and
 * the game database. initLayout sets a LevelBackground as the content and lays a one-column
 * GridView fed by a LevelAdapter over it. The "begin music" track is bound on create, paused and
 * resumed with the activity and unbound on destroy.
 */
package com.platform.pclordxiayou.activity;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.data.MusicServiceBinder;
import com.platform.pclordxiayou.database.AppInitializer;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.ImageLoader;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.ui.LevelAdapter;
import com.platform.pclordxiayou.ui.LevelBackground;

public class LevelActivity extends BaseActivity {
	private LevelBackground levelView = null;
	private GridView levelGrid = null;
	private LevelAdapter levelAdapter = null;
	
	MusicServiceBinder musicHelper = new MusicServiceBinder();

	@Override
	public final void initState() {
		//初始化全局状态
		AppInitializer.init(this);
		//初始化ImageLoader用来管理图片
		ImageLoader.getInstance().init(getApplicationContext());
		//初始化设置数据库并读取设置项
		GameSettings.getInstance().init(getApplicationContext());
		//初始化游戏数据库并读取游戏数据
		LordDatabase.getInstance().init(getApplicationContext());
	}

	@Override
	public final void initLayout() {
		//绘制背景图片
		levelView = new LevelBackground(this);
		setContentView(levelView);
		//创建等级网格
		levelAdapter = new LevelAdapter(this);
		levelGrid = new GridView(this);
		levelGrid.setNumColumns(1);
		levelGrid.setAdapter(levelAdapter);
		// Design units scaled per axis; with scaleY 1.5 the height is (int)(355 * 1.5) = 532
		// pixels.
		FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams((int)(760 * GameConfig.scaleX), (int)(355 * GameConfig.scaleY));
		gridParams.leftMargin = (int)(28 * GameConfig.scaleX);
		gridParams.topMargin = (int)(110 * GameConfig.scaleY);
		gridParams.gravity = Gravity.LEFT | Gravity.TOP;
		addContentView(levelGrid, gridParams);
	}

	@Override
	public final void startMusic() {
		GameConfig.defaultMusicKey = "begin music";
		musicHelper.bindMusicService(this);
	}

	@Override
	public final void releaseResources() {
		if (levelView != null) {
			// release is called on the class rather than on the instance, before the instance
			// reference is dropped.
			LevelBackground.release();
			levelView = null;
		}
		// After the view references are dropped, the main-screen image cache is cleared.
		if (levelGrid != null) {
			levelGrid = null;
		}
		//清除首页使用的图片缓存
		CachedBitmap.clearMainCache(true);
	}

	@Override
	public final void releaseExtras() {
		musicHelper.unbindMusicService();
	}

	@Override
	public final void pauseMusic() {
		// The music service may not be bound yet, so both music hooks check it for null first.
		if (musicHelper != null && musicHelper.musicService != null) {
			musicHelper.musicService.pauseMusic("begin music", true);
		}
	}

	@Override
	public final void resumeMusic() {
		if (musicHelper != null && musicHelper.musicService != null) {
			musicHelper.musicService.playMusic("begin music");
		}
	}
}
