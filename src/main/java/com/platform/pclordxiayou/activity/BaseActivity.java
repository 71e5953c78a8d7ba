/*
 * Base activity whose onCreate sets up a title-less, full-screen, always-on window with no
 * background and a dim wake lock, then calls the hooks initState, initLayout, startMusic and
 * loadContent in that order. onResume acquires the wake lock and calls resumeMusic, onPause
 * releases it and calls pauseMusic, and onDestroy calls releaseResources and then releaseExtras.
 * Every hook is empty here, so a subclass overrides only the ones it needs.
 */
package com.platform.pclordxiayou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.a.a_2;

/**
 * 基础的Activity类。该类封装了模板方法，派生类只需重写父类中需要的模板方法即可
 * 实现特定的功能，通用的生命周期处理由本类完成。
 */
public class BaseActivity extends Activity {
	
	/**
	 * Created in onCreate and left null if creation throws; onPause checks for null before
	 * releasing.
	 */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * 执行状态初始化。
	 */
	public void initState() {}

	/**
	 * 执行界面初始化。
	 */
	public void initLayout() {}
	
	/**
	 * 执行音乐播放。
	 */
	public void startMusic() {}

	/**
	 * 释放资源。
	 */
	public void releaseResources() {}
	
	/**
	 * 释放额外的资源。
	 */
	public void releaseExtras() {}

	/**
	 * 执行内容加载。
	 */
	public void loadContent() {}

	/**
	 * 暂停音乐。
	 */
	public void pauseMusic() {}
	
	/**
	 * 恢复音乐。
	 */
	public void resumeMusic() {}

	/**
	 * 通用方法。当Activity被创建时调用。
	 * @param savedInstanceState
	 *            被存储的实例。如果Activity是第一次被创建，其值为null。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window features are requested before any hook runs, because requestWindowFeature
		// must come before the content view that initLayout sets.
		super.onCreate(savedInstanceState);
        //友盟统计
        a_2.a();
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//设置为无背景
		getWindow().setBackgroundDrawable(null);
		//设置唤醒锁
		try {
			PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
			// The tag is the runtime subclass name, so each derived activity labels its own lock.
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
		} catch (Exception e) {}
		//执行状态初始化
		initState();
		//执行界面初始化
		initLayout();
		//执行音乐播放
		startMusic();
		//执行内容装载
		loadContent();
	}

	/**
	 * 通用方法。当Activity被销毁时调用。
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//执行资源释放
		releaseResources();
		//执行额外资源释放
		releaseExtras();
	}

	/**
	 * 通用方法。当Activity由激活态转变为非激活态时调用。
	 */
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
        a_2.a(this);
		//释放唤醒锁
		if (wakeLock != null) {
			wakeLock.release();
		}
		//暂停音乐
		pauseMusic();
	}

	/**
	 * 通用方法。当Activity由非激活态转变为激活态时调用。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
        a_2.b(this);
		//获取唤醒锁
		try {
			// If creation failed, wakeLock is null here, and the catch absorbs that exception as
			// well as any failure from acquire.
			wakeLock.acquire();
		} catch (Exception e) {}
		//恢复音乐
		resumeMusic();
	}
}
