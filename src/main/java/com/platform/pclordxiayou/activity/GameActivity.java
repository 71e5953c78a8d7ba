/*
 * Runs one game session on top of the base hooks. initState reads the level from the intent and
 * sets up the shared singletons and the players for room index 0, 1 or 2. initLayout installs the
 * GameView, and loadContent starts its update thread, posts a start message chosen by turnIndex
 * and registers with ActivityMessageHandler. The show methods swap the content view between game,
 * standings, settlement, result and overlay and record the choice in the static state fields,
 * which onKeyDown reads to decide what Back does. The exit and coin-shortage dialogs depend on the
 * room index.
 */
package com.platform.pclordxiayou.activity;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.data.MusicServiceBinder;
import com.platform.pclordxiayou.database.AppInitializer;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.ImageLoader;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.MarqueeView;
import com.platform.pclordxiayou.dialog.DialogManager;
import com.platform.pclordxiayou.engine.GameView;
import com.platform.pclordxiayou.ui.ContestView;
import com.platform.pclordxiayou.ui.HelpView;
import com.platform.pclordxiayou.ui.RankAdapter;
import com.platform.pclordxiayou.ui.ResultView;
import com.platform.pclordxiayou.ui.SettlementView;
import com.platform.pclordxiayou.ui.TopBar;
import com.platform.smspay.mm.ShopManager;

import org.solvalia.lib.R;

/**
 * Hosts the game and swaps content views. state values: 0 game, 1 standings, 2 settlement, 3
 * result, 4 overlay. previousState records the state from before the overlay. Both are static, so
 * they outlive a single activity instance.
 */
public class GameActivity extends BaseActivity {
	
	private static int state = 0;
	private static int previousState = 0;
	
	public GameView gameView;
	public int level;
	/**
	 * Bound in startMusic and unbound in releaseExtras; its musicService is checked for null
	 * before each use in pauseMusic and resumeMusic.
	 */
	public MusicServiceBinder musicHelper = new MusicServiceBinder();
	
	private ContestView contestView = null;
	/**
	 * Public and null until showStandings runs; buyScoreCard hides it if it exists.
	 */
	public GridView gridView = null;
	private RankAdapter rankAdapter = null;
	private ResultView resultView = null;
	private SettlementView settlementView = null;
	private HelpView overlayView = null;
	private MarqueeView noticeView = null;

	@Override
	public final void initState() {
		// Defaults to 0. Used as an index into baseBets and chipStakes, so it must stay in
		// range for those arrays.
		level = getIntent().getIntExtra(GameConfig.intentModeKey, 0);
		//初始化全局状态
		AppInitializer.init(this);
		//清空引用
		AppInitializer.pendingObject = null;
		//初始化三种房间
		if (GameConfig.currentRoomIndex == 0) {
			// Only room 1 passes the level to initPlayers; rooms 0 and 2 pass -1. Any other room
			// index initializes no players.
			GameConfig.initPlayers(-1);
		} else if (GameConfig.currentRoomIndex == 1) {
			GameConfig.initPlayers(level);
		} else if (GameConfig.currentRoomIndex == 2) {
			GameConfig.initPlayers(-1);
		}
		//初始化ImageLoader用来管理图片
		ImageLoader.getInstance().init(getApplicationContext());
		//初始化设置数据库并读取设置项
		GameSettings.getInstance().init(getApplicationContext());
		//初始化游戏数据库并读取游戏数据
		LordDatabase.getInstance().init(getApplicationContext());
		//初始化对话框管理器
		DialogManager.getInstance().init(this);
		//初始化消息栏管理器
		TopBar.getInstance().init(this);
	}

	/**
	 * 隐藏列表并发起购买
	 */
	public final void buyScoreCard(int multiplier) {
		if (gridView != null) {
			gridView.setVisibility(View.INVISIBLE);
		}
		// multiplier 2 buys item 4; every other value buys item 5.
		if (multiplier == 2) {
			ShopManager.getInstance().buy(this, 4);
		} else {
			ShopManager.getInstance().buy(this, 5);
		}
	}

	/**
	 * 显示等级结果
	 */
	public final void showResultView(int rank, int prizeType, int prizeAmount) {
		state = 3;
		if (resultView == null) {
			resultView = new ResultView(this);
		}
		// The fields are written on every call because the ResultView is reused; onKeyDown later
		// reads rank and prizeType to decide whether to show the big-prize prompt.
		resultView.rank = rank;
		resultView.prizeType = prizeType;
		resultView.prizeAmount = prizeAmount;
		setContentView(resultView);
	}

	/**
	 * 显示联赛排名
	 */
	public final void showStandings(int mode, boolean isLocked) {
		// state becomes 1 even when the room is not 1, in which case no view changes.
		state = 1;
		if (GameConfig.currentRoomIndex == 1) {
			if (contestView == null) {
				contestView = new ContestView(this);
			}
			contestView.isLocked = isLocked;
			// mode selects the button to disable: 0 disableBenlun, 1 disableContinue, 2 or 3
			// disableLottery or disableResult. For example, if getProgress(0) returns 0, then 0 +
			// 1 == 1 and the lottery is disabled; if it returns 2, the result is disabled instead.
			if (mode == 0) {
				contestView.disableBenlun();
			} else if (mode == 1) {
				contestView.disableContinue();
			} else if (mode == 2 || mode == 3) {
				if (AppInitializer.getProgress(0) + 1 == 1) {
					contestView.disableLottery();
				} else {
					contestView.disableResult();
				}
			}
			// setContentView replaces the whole content, so the adapter and grid are rebuilt on
			// every call and laid over the contest view with addContentView.
			setContentView(contestView);
			rankAdapter = new RankAdapter(this, mode);
			gridView = new GridView(this);
			gridView.setNumColumns(1);
			gridView.setAdapter(rankAdapter);
			gridView.setSelection(AppInitializer.getProgress(0));
			// Layout values are design units scaled per axis; with scaleX 1.5 the width is
			// (int)(677 * 1.5) = 1015 pixels.
			FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams((int)(677 * GameConfig.scaleX), (int)(310 * GameConfig.scaleY));
			gridParams.leftMargin = (int)(63 * GameConfig.scaleX);
			gridParams.topMargin = (int)(85 * GameConfig.scaleY);
			gridParams.gravity = Gravity.LEFT | Gravity.TOP;
			addContentView(gridView, gridParams);
		}
	}
	
	/**
	 * 显示游戏视图
	 */
	@Override
	public final void initLayout() {
		//创建游戏引擎视图
		gameView = new GameView(this);
		// loadContent dereferences gameView.updateThread, so the view must be created here first.
		setContentView(gameView);
		if (GameConfig.currentRoomIndex == 1) {
			String[] items = new String[] { "30元话费", "50元话费", "100元话费" };
			// Math.random() is below 1, so floor(3 * random) is 0, 1 or 2; a draw of 0.7 gives
			// floor(2.1) = 2, the last item.
			String message = "玩家" + AppInitializer.randomPlayerName() + "在抽奖区抽中了[" + items[(int)Math.floor(3 * Math.random())] + "]。";
			noticeView = new MarqueeView(this, message);
			noticeView.start();
			FrameLayout.LayoutParams noticeParams = new FrameLayout.LayoutParams((int)(411 * GameConfig.scaleX), (int)(35 * GameConfig.scaleY));
			noticeParams.topMargin = (int)(70 * GameConfig.scaleY);
			noticeParams.leftMargin = (int)(191 * GameConfig.scaleX);
			noticeParams.gravity = Gravity.LEFT | Gravity.TOP;
			addContentView(noticeView, noticeParams);
			// overlayView is created only for rooms 1 and 2; the marquee exists only in room 1.
			overlayView = new HelpView(this, 0);
		} else if (GameConfig.currentRoomIndex == 2) {
			overlayView = new HelpView(this, 0);
		}
	}

	/**
	 * 开始播放背景音乐
	 */
	@Override
	public final void startMusic() {
		// The music key is set before binding, and pauseMusic and resumeMusic use the same "game
		// music" key.
		GameConfig.defaultMusicKey = "game music";
		musicHelper.bindMusicService(this);
	}

	/**
	 * 释放内存资源
	 */
	@Override
	public final void releaseResources() {
		if (gameView != null) {
			// The engine threads are stopped before the reference is dropped; each other view is
			// released or stopped first and then set to null, and the game image cache is cleared
			// last.
			gameView.stopThreads();
			gameView = null;
		}
		if (contestView != null) {
			contestView.release();
			contestView = null;
		}
		if (gridView != null) {
			gridView = null;
		}
		if (resultView != null) {
			resultView.release();
			resultView = null;
		}
		if (settlementView != null) {
			settlementView.release();
			settlementView = null;
		}
		if (noticeView != null) {
			noticeView.stop();
			noticeView = null;
		}
		if (overlayView != null) {
			overlayView.resetButton();
			overlayView = null;
		}
		//清除游戏中使用的图片缓存
		CachedBitmap.clearGameCache(true);
	}

	/**
	 * 释放额外资源
	 */
	@Override
	public final void releaseExtras() {
		musicHelper.unbindMusicService();
	}
	
	/**
	 * 执行内容加载
	 */
	@Override
	public final void loadContent() {
		gameView.updateThread.activate();
		//发送消息开始游戏
		if (GameConfig.turnIndex == 0) {
			ActivityMessageHandler.getInstance().sendEmptyMessage(1001);
		} else if (GameConfig.turnIndex == 1) {
			ActivityMessageHandler.getInstance().sendEmptyMessage(1002);
		}
		ActivityMessageHandler.getInstance().register(this, "GameActivity");
	}

	/**
	 * 暂停背景音乐
	 */
	@Override
	public final void pauseMusic() {
		if (musicHelper != null && musicHelper.musicService != null) {
			musicHelper.musicService.pauseMusic("game music", true);
		}
		// Pausing closes a popup in state 1 or 2 unless the engine is busy, the same rule the Back
		// key follows.
		if (gameView != null && !gameView.updateThread.state.busy && (gameView.updateThread.state.popupState == 1 || gameView.updateThread.state.popupState == 2)) {
			gameView.updateThread.state.closePopup();
		}
	}

	/**
	 * 恢复背景音乐
	 */
	@Override
	public final void resumeMusic() {
		if (musicHelper != null && musicHelper.musicService != null) {
			musicHelper.musicService.playMusic("game music");
		}
		if (GameConfig.currentRoomIndex == 1) {
			// In room 1 the marquee gets a freshly drawn winner and prize on every resume,
			// provided its scroller exists.
			if (noticeView != null && noticeView.scroller != null) {
				String[] items = new String[] { "30元话费", "50元话费", "100元话费" };
				String message = "玩家" + AppInitializer.randomPlayerName() + "在抽奖区抽中了[" + items[(int)Math.floor(3 * Math.random())] + "]。";
				noticeView.scroller.setText(message);
			}
		}
		//更新顶栏栏目项
		TopBar.getInstance().init(this);
	}
	
	/**
	 * 返回游戏视图
	 */
	public final void restoreGameView() {
		try {
			state = 0;
			setContentView(gameView);
		} catch (Exception e) { }
	}

	/**
	 * 显示结算视图
	 */
	public final void showSettlement() {
		state = 2;
		if (settlementView == null) {
			settlementView = new SettlementView(this);
		}
		// The level is set again on each call because the settlement view is reused.
		settlementView.setLevel(level);
		setContentView(settlementView);
	}
	
	/**
	 * 按房间类型弹出确认退出对话框
	 */
	public final void confirmExit() {
		// Each room has its own message and button listeners; any other room index shows no
		// dialog.
		if (GameConfig.currentRoomIndex == 0) {
			new AlertDialog.Builder(this).setTitle(R.string.prompt_title).setMessage("您当前正在游戏中，逃跑要扣双倍游戏币哦，确定逃跑吗？")
				.setNegativeButton("否", new DismissDialogListener(this)).setPositiveButton("是", new QuitGameAndReleaseListener(this)).show();
		} else if (GameConfig.currentRoomIndex == 1) {
			new AlertDialog.Builder(this).setTitle(R.string.prompt_title).setMessage("您当前正在比赛中，现在退出报名费就打水漂了哦，亲，确定退出吗？")
				.setNegativeButton("否", new ContinueDialogListener(this)).setPositiveButton("是", new FinishGameListener(this)).show();
		} else if (GameConfig.currentRoomIndex == 2) {
			new AlertDialog.Builder(this).setTitle(R.string.prompt_title).setMessage("您当前正在筹码竞技中，现在退出带入的筹码就打水漂了哦，亲，确定退出吗？")
				.setNegativeButton("否", new KeepPlayingListener(this)).setPositiveButton("是", new QuitGameListener(this)).show();
		}
	}
	
	/**
	 * 显示游戏币不足对话框，点击确认购买后弹出计费点对话框
	 */
	public final void showCoinShortage() {
		// level indexes baseBets in room 0 and chipStakes in room 2; room 1 shows nothing.
		if (GameConfig.currentRoomIndex == 0) {
			new AlertDialog.Builder(this).setTitle(R.string.prompt_title).setCancelable(true)
					.setMessage("尊敬的玩家，您的游戏币不足进入该倍场，您当前的游戏币为["
							+ LordDatabase.getInstance().getGold(0) + "],进入需要["
							+ GameConfig.baseBets[level] + "]游戏币,游戏币可在低倍场获得或通过话费购买，点击确定购买。")
					.setPositiveButton("确定", new PayConfirmListener(this)).show();
		} else if (GameConfig.currentRoomIndex == 2) {
			new AlertDialog.Builder(this).setTitle(R.string.prompt_title).setCancelable(true)
					.setMessage("尊敬的玩家，您的游戏币不足进入该筹码竞技场，您当前的游戏币为["
							+ LordDatabase.getInstance().getGold(0) + "],进入需要["
							+ GameConfig.chipStakes[level] + "]游戏币,游戏币可通过话费购买，点击确定购买。")
					.setPositiveButton("确定", new ArenaPayConfirmListener(this)).show();
		}
	}
	
	/**
	 * 提示用户截图后联系客服领取大奖
	 */
	public final void showBigPrizeDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.prompt_title).setMessage("尊敬的玩家，您已抽中大奖，请确保截图后联系客服，我们会第一时间发送奖励给您。")
			.setPositiveButton("确定", new AcknowledgeBigPrizeListener(this)).show();
	}

	/**
	 * 显示覆盖层
	 */
	public final void showOverlay() {
		// previousState keeps the view that was showing, so Back or restoreFromOverlay can go
		// back; only a previous state of 3 leads back to the result view.
		previousState = state;
		state = 4;
		setContentView(overlayView);
	}

	/**
	 * 恢复覆盖层
	 */
	public final void restoreFromOverlay() {
		// From any other earlier state this call does nothing.
		if (state == 4 && previousState == 3) {
			state = 3;
			setContentView(resultView);
		}
	}

	/**
	 * 通用方法，拦截按键事件，响应用户按后退键退出游戏的操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In every room an open popup is closed first and a busy engine swallows Back; room 0
			// hands all other cases to the default handling.
			if (GameConfig.currentRoomIndex == 0) {
				if (!gameView.updateThread.state.busy && (gameView.updateThread.state.popupState == 1 || gameView.updateThread.state.popupState == 2)) {
					gameView.updateThread.state.closePopup();
					return true;
				} else if (gameView.updateThread.state.busy) {
					return true;
				}
			} else if (GameConfig.currentRoomIndex == 1) {
				if (!gameView.updateThread.state.busy && (gameView.updateThread.state.popupState == 1 || gameView.updateThread.state.popupState == 2)) {
					gameView.updateThread.state.closePopup();
					return true;
				} else if (gameView.updateThread.state.busy || gameView.updateThread.state.phase == 1) {
					return true;
				} else if (gameView.updateThread.state.phase == 0) {
					ActivityMessageHandler.getInstance().sendEmptyMessage(1003);
					return true;
				} else if (state == 3) {
					if (DialogManager.getInstance().isVisible()) {
						//隐藏对话框
						DialogManager.getInstance().setVisible(false);
						resultView.postInvalidate();
						return true;
					} else if (resultView != null && resultView.rank == 1 && resultView.prizeType >= 2 && !resultView.screenshotSaved) {
						showBigPrizeDialog();
						return true;
					}
				} else if (state == 4 && previousState == 3) {
					state = 3;
					setContentView(resultView);
					return true;
				}
			} else if (GameConfig.currentRoomIndex == 2) {
				if (!gameView.updateThread.state.busy && (gameView.updateThread.state.popupState == 1 || gameView.updateThread.state.popupState == 2)) {
					gameView.updateThread.state.closePopup();
					return true;
				} else if (gameView.updateThread.state.busy || gameView.updateThread.state.phase == 1) {
					return true;
				} else if (gameView.updateThread.state.phase == 0) {
					ActivityMessageHandler.getInstance().sendEmptyMessage(1003);
					return true;
				} else if (state == 3) {
					if (DialogManager.getInstance().isVisible()) {
						DialogManager.getInstance().setVisible(false);
						resultView.postInvalidate();
						return true;
					} else if (resultView != null && resultView.rank == 1 && resultView.prizeType >= 2 && !resultView.screenshotSaved) {
						showBigPrizeDialog();
						return true;
					}
				} else if (state == 4 && previousState == 3) {
					state = 3;
					setContentView(resultView);
					return true;
				}
			}
		}
		// Keys that are not Back, and Back cases not handled above, fall through to the default
		// Activity handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取屏幕点击消息并对消息进行处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the engine's update thread and is reported as consumed.
		gameView.updateThread.handleTouch(event);
		return true;
	}
}
