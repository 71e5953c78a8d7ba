/*
 * Main-menu activity of the card game. The init and load methods set up shared singletons, shop
 * images and the purchase listener, and mark shop items as purchased based on which rooms are
 * unlocked. Each show method swaps the content view and records the current screen in a static
 * screenState, which the back key and other methods read to decide what to do. Contest and
 * quick-start entry points check the player's gold and champion points against GameConfig
 * thresholds. They either open the shop or deduct the cost and launch a game.
 */
package com.platform.pclordxiayou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.data.MusicServiceBinder;
import com.platform.pclordxiayou.data.SoundManager;
import com.platform.pclordxiayou.database.AppInitializer;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.ImageLoader;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.pclordxiayou.dialog.DailySignDialog;
import com.platform.pclordxiayou.dialog.DialogManager;
import com.platform.pclordxiayou.ui.BottomBar;
import com.platform.pclordxiayou.ui.ExchangeView;
import com.platform.pclordxiayou.ui.HelpView;
import com.platform.pclordxiayou.ui.InfoView;
import com.platform.pclordxiayou.ui.MainMenuView;
import com.platform.pclordxiayou.ui.PromoListAdapter;
import com.platform.pclordxiayou.ui.PromoListView;
import com.platform.pclordxiayou.ui.TopBar;
import com.platform.smspay.mm.ShopManager;
import com.platform.smspay.mm.config.ShopConfig;
import com.snowfish.cn.ganga.offline.helper.SFCommonSDKInterface;

import java.util.Calendar;

public class MainActivity extends BaseActivity {
	/**
	 * The binder for the music service; its musicService field is null-checked in pauseMusic and
	 * resumeMusic before any call, so those methods do nothing until a service is attached.
	 */
	public MusicServiceBinder musicBinder = new MusicServiceBinder();

	public MainMenuView gameView = null;
	private HelpView ruleView = null;
	private PromoListView promoListView = null;
	private GridView itemGrid = null;
	private PromoListAdapter itemAdapter = null;
	private ExchangeView exchangeView = null;
	public EditText hintInput = null;
	private AbsoluteLayout overlayLayout = null;
	private InfoView infoView = null;
	public EditText accountInput = null;
	public EditText phoneInput = null;
	/**
	 * Values set in this class are 0 main menu, 2 rules, 3 item list, 4 exchange and 5 info.
	 * Because the field is static, the value outlives a single activity instance.
	 */
	private static int screenState = 0; // current screen; 0 is the main menu
	/**
	 * One Toast is created lazily and then reused with setText, so repeated failed entries update
	 * one message instead of queueing several.
	 */
	private Toast toast = null;
	/**
	 * Index 0 holds the normal image and index 1 the pressed image; buyButtonBitmaps uses the same
	 * layout. Both arrays are handed to ShopManager in loadContent.
	 */
	private Bitmap[] backButtonBitmaps = new Bitmap[2];
	private Bitmap[] buyButtonBitmaps = new Bitmap[2];
	private Bitmap[] coinBitmaps = new Bitmap[15];

	@Override
	public final void initState() {
		// AppInitializer runs first; the loader, settings and database singletons that follow are
		// given the application context rather than the activity.
		AppInitializer.init(this);

		GameConfig.initPlayers(-1);
		ImageLoader.getInstance().init(getApplicationContext());
		GameSettings.getInstance().init(getApplicationContext());
		LordDatabase.getInstance().init(getApplicationContext());
		TopBar.getInstance().init(this);
		BottomBar.getInstance().init(this);
		SoundManager.getInstance().init(getApplicationContext());

		// When the SDK reports music disabled, both music and sound are switched off in the stored
		// settings; otherwise the stored choices are left as they are.
		if (!SFCommonSDKInterface.isMusicEnabled(this)) {
			GameSettings.getInstance().setMusicOn(false);
			GameSettings.getInstance().setSoundOn(false);
		}
	}

	/**
	 * Replaces any earlier hint field with a new EditText on a fresh full-screen AbsoluteLayout,
	 * which is stacked over the current content with addContentView.
	 */
	public final void showHintInput(String hint) {
		if (hintInput != null) {
			// The old field is removed while overlayLayout still points at the layout that holds
			// it, because the reference is overwritten just below.
			overlayLayout.removeView(hintInput);
			hintInput = null;
		}
		if (overlayLayout != null) {
			overlayLayout = null;
		}
		overlayLayout = new AbsoluteLayout(this);
		addContentView(overlayLayout, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT,
				AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0));

		hintInput = new EditText(this);
		hintInput.setImeOptions(EditorInfo.IME_ACTION_DONE);// ENTER触发的是DONE事件
		hintInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		hintInput.setHintTextColor(Color.WHITE);
		hintInput.setHint(hint);
		// Design coordinates are multiplied by the screen scale factors; with scaleX 1.5 and
		// scaleY 2.0, the field is 477 by 116 pixels at x 379, y 448.
		AbsoluteLayout.LayoutParams layout = new AbsoluteLayout.LayoutParams((int) (318 * GameConfig.scaleX),
				(int) (58 * GameConfig.scaleY), (int) (253 * GameConfig.scaleX), (int) (224 * GameConfig.scaleY));
		overlayLayout.addView(hintInput, layout);
		hintInput.setWidth(318);
		hintInput.setVisibility(View.VISIBLE);
	}

	@Override
	public final void initLayout() {
		gameView = new MainMenuView(this);
		// The first display sets enabled to true, whereas every later return to this view sets it
		// to false.
		gameView.enabled = true;
		setContentView(gameView);
	}

	@Override
	public final void startMusic() {
		// The key is set before binding, and pauseMusic and resumeMusic use the same string.
		GameConfig.defaultMusicKey = "begin music";
		musicBinder.bindMusicService(this);
	}

	@Override
	public final void releaseResources() {
		if (gameView != null) {
			gameView = null;
		}
		if (ruleView != null) {
			ruleView.resetButton();
			ruleView = null;
		}
		if (promoListView != null) {
			promoListView.resetBackButton();
			promoListView = null;
		}
		if (exchangeView != null) {
			exchangeView.recycle();
			exchangeView = null;
		}
		if (infoView != null) {
			infoView.resetBackButton();
			infoView = null;
		}

		SoundManager.getInstance().release();
		ShopManager.getInstance().release();
		GameConfig.resetGameState();
		CachedBitmap.clearAllCaches();
		System.exit(0);
	}

	@Override
	public final void releaseExtras() {
		musicBinder.unbindMusicService();
	}

	@Override
	public final void loadContent() {
		com.umeng.a.a_2.c(this);

		// 初始化支付管理器
		backButtonBitmaps[0] = ImageLoader.getInstance().loadBitmap("mmpay_out_back_up.png");
		backButtonBitmaps[1] = ImageLoader.getInstance().loadBitmap("mmpay_out_back_down.png");
		buyButtonBitmaps[0] = ImageLoader.getInstance().loadBitmap("mmpay_out_buy_normal.png");
		buyButtonBitmaps[1] = ImageLoader.getInstance().loadBitmap("mmpay_out_buy_down.png");
		coinBitmaps[0] = ImageLoader.getInstance().loadBitmap("mmpay_out_coin1.png");
		coinBitmaps[1] = ImageLoader.getInstance().loadBitmap("mmpay_out_coin2.png");
		coinBitmaps[2] = ImageLoader.getInstance().loadBitmap("mmpay_out_coin3.png");
		coinBitmaps[3] = ImageLoader.getInstance().loadBitmap("mmpay_out_coin4.png");
		coinBitmaps[4] = ImageLoader.getInstance().loadBitmap("mmpay_out_jifen1.png");
		coinBitmaps[5] = ImageLoader.getInstance().loadBitmap("mmpay_out_jifen2.png");
		coinBitmaps[6] = ImageLoader.getInstance().loadBitmap("mmpay_out_gunjun1.png");
		coinBitmaps[7] = ImageLoader.getInstance().loadBitmap("mmpay_out_gunjun2.png");
		coinBitmaps[8] = ImageLoader.getInstance().loadBitmap("mmpay_out_gunjun3.png");
		coinBitmaps[9] = ImageLoader.getInstance().loadBitmap("mmpay_out_gunjun3.png");
		coinBitmaps[10] = ImageLoader.getInstance().loadBitmap("mmpay_out_mode1.png");
		coinBitmaps[11] = ImageLoader.getInstance().loadBitmap("mmpay_out_mode2.png");
		coinBitmaps[12] = ImageLoader.getInstance().loadBitmap("mmpay_out_mode3.png");
		coinBitmaps[13] = ImageLoader.getInstance().loadBitmap("mmpay_out_dalibao.png");
		coinBitmaps[14] = ImageLoader.getInstance().loadBitmap("mmpay_out_dalibao.png");

		// ShopManager is initialised with GameConfig's codes and items first; images and the
		// result listener are attached afterwards.
		ShopManager.getInstance().init(this, "", "", GameConfig.payCodes, GameConfig.payItems);
		ShopManager.getInstance().setImages(backButtonBitmaps, buyButtonBitmaps, coinBitmaps);
		ShopManager.getInstance().setListener(new PayResultListener(this));

		// Rooms 1 to 3 are stored as lock ids 2 to 4. An unlocked room sets purchased slots 0 to
		// 2; for example, if lock 3 is open, purchased[1] becomes true.
		if (!GameSettings.getInstance().isLocked(2)) {
			ShopConfig.purchased[0] = true;
		}
		if (!GameSettings.getInstance().isLocked(3)) {
			ShopConfig.purchased[1] = true;
		}
		if (!GameSettings.getInstance().isLocked(4)) {
			ShopConfig.purchased[2] = true;
		}
		// This flag sets purchased slot 13.
		if (GameSettings.getInstance().isOneFen()) {
			ShopConfig.purchased[10 + 3] = true;
		}
		GameSettings.getInstance().dismissFirstLaunch();
	}

	@Override
	public final void pauseMusic() {
		if (musicBinder != null && musicBinder.musicService != null) {
			musicBinder.musicService.pauseMusic("begin music", true);
		}
	}

	@Override
	public final void resumeMusic() {
		if (musicBinder != null && musicBinder.musicService != null) {
			musicBinder.musicService.playMusic("begin music");
		}

		// The three GameConfig flags are read again on every resume, after which the dialog
		// singletons and both bars are re-initialised with this activity.
		GameConfig.loginFlag = com.umeng.a.a_2.a(this, "paiming_coin");
		GameConfig.huafeiFlag = com.umeng.a.a_2.a(this, "open_huafei");
		GameConfig.mmRankList = com.umeng.a.a_2.a(this, "mm_paiming_coin");
		AppInitializer.postInit();
		DialogManager.getInstance().init(this);
		DailySignDialog.getInstance().init(this);

		TopBar.getInstance().init(this);
		BottomBar.getInstance().init(this);
	}

	public final void openMenu() {
		// Part of the main cache is cleared before MenuActivity opens. onActivityResult brings
		// back the main view once that activity returns RESULT_OK.
		CachedBitmap.clearMainCache(false);
		Intent intent = new Intent(this, MenuActivity.class);
		startActivityForResult(intent, 0);
	}

	public final void showMainView() {
		screenState = 0;
		gameView.enabled = false;
		setContentView(gameView);
	}

	public final void showRule() {
		screenState = 2;
		// Each sub-screen view is built on first use and kept for later visits until
		// releaseResources drops it.
		if (ruleView == null) {
			ruleView = new HelpView(this, 0);
		}
		setContentView(ruleView);
	}

	public final void showItems() {
		screenState = 3;
		if (promoListView == null) {
			promoListView = new PromoListView(this);
		}
		setContentView(promoListView);

		// A new adapter and one-column grid are created on every call and stacked over
		// promoListView. The grid is 760 by 353 design units, set 28 in from the left and 112 down
		// from the top, and scaled like the other overlays.
		itemAdapter = new PromoListAdapter(this);
		itemGrid = new GridView(this);
		itemGrid.setNumColumns(1);
		itemGrid.setAdapter(itemAdapter);
		FrameLayout.LayoutParams gridLayout = new FrameLayout.LayoutParams((int) (760 * GameConfig.scaleX),
				(int) (353 * GameConfig.scaleY));
		gridLayout.leftMargin = (int) (28 * GameConfig.scaleX);
		gridLayout.topMargin = (int) (112 * GameConfig.scaleY);
		gridLayout.gravity = Gravity.LEFT | Gravity.TOP;
		addContentView(itemGrid, gridLayout);
	}

	public final void showExchange() {
		screenState = 4;
		if (exchangeView == null) {
			exchangeView = new ExchangeView(this);
		}
		setContentView(exchangeView);
	}

	public final void showInfo() {
		screenState = 5;
		if (infoView == null) {
			infoView = new InfoView(this);
		}
		setContentView(infoView);
		// The stored nickname and phone number are shown as hints, not as editable text, so an
		// untouched field stays empty.
		String nickname = GameSettings.getInstance().getNickname();
		String phoneNumber = GameSettings.getInstance().getPhoneNo();
		// Nicknames are capped at 8 characters; the phone field below is capped at 11.
		InputFilter[] filters = { new InputFilter.LengthFilter(8) }; // 限制输入长度
		if (accountInput != null) {
			overlayLayout.removeView(accountInput);
			accountInput = null;
		}
		if (overlayLayout != null) {
			overlayLayout = null;
		}
		overlayLayout = new AbsoluteLayout(this);
		addContentView(overlayLayout, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT,
				AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0));

		accountInput = new EditText(this);
		accountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);// ENTER触发的是DONE事件
		accountInput.setSingleLine();
		accountInput.setFilters(filters);
		accountInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		accountInput.setHint(nickname);
		AbsoluteLayout.LayoutParams layout = new AbsoluteLayout.LayoutParams((int) (185 * GameConfig.scaleX),
				(int) (50 * GameConfig.scaleY), (int) (425 * GameConfig.scaleX), (int) (176 * GameConfig.scaleY));
		overlayLayout.addView(accountInput, layout);
		accountInput.setWidth(185);
		accountInput.setVisibility(View.VISIBLE);

		InputFilter[] filters_ = { new InputFilter.LengthFilter(11) }; // 限制输入长度
		if (phoneInput != null) {
			overlayLayout.removeView(phoneInput);
			phoneInput = null;
		}

		phoneInput = new EditText(this);
		phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		phoneInput.setSingleLine();
		phoneInput.setFilters(filters_);
		// Only digits, without a sign, are accepted; a decimal point is allowed.
		phoneInput.setKeyListener(new DigitsKeyListener(false, true));
		phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		phoneInput.setHint(phoneNumber);
		AbsoluteLayout.LayoutParams phoneLayout = new AbsoluteLayout.LayoutParams((int) (185 * GameConfig.scaleX),
				(int) (50 * GameConfig.scaleY), (int) (425 * GameConfig.scaleX), (int) (320 * GameConfig.scaleY));
		overlayLayout.addView(phoneInput, phoneLayout);
		phoneInput.setWidth(185);
		phoneInput.setVisibility(View.VISIBLE);
	}

	public final void enterContestOne() {
		// Coins are checked before champion points. A coin shortfall opens shop item 3 and a
		// points shortfall opens item 6, and nothing is deducted in either case.
		if (LordDatabase.getInstance().getGold(0) < GameConfig.minCoins) {
			if (toast == null) {
				toast = Toast.makeText(this, "尊敬的玩家，您的游戏币不足参加该赛事。", Toast.LENGTH_LONG);
			} else {
				toast.setText("尊敬的玩家，您的游戏币不足参加该赛事。");
			}
			toast.show();
			ShopManager.getInstance().buy(this, 3);
		} else if (LordDatabase.getInstance().getGuanjunfen() < GameConfig.minRank) {
			if (toast == null) {
				toast = Toast.makeText(this, "尊敬的玩家，您的冠军分不足参加该赛事。", Toast.LENGTH_LONG);
			} else {
				toast.setText("尊敬的玩家，您的冠军分不足参加该赛事。");
			}
			toast.show();
			ShopManager.getInstance().buy(this, 6);
		} else {
			GameConfig.turnIndex = 0;
			ActivityMessageHandler.getInstance().register(MainActivity.this, "MainActivity");
			// The entry fee is taken as new gold equal to current gold minus minCoins; for
			// example, 5000 gold with minCoins 2000 stores 3000. minRank is deducted from the
			// points in the same way.
			LordDatabase.getInstance().updatePlayerResult(LordDatabase.getInstance().getGold(0) - GameConfig.minCoins,
					0, 2);
			LordDatabase.getInstance().setGuanjunfen(
					LordDatabase.getInstance().getGuanjunfen() - GameConfig.minRank);
			Intent intent = new Intent(MainActivity.this, GameActivity.class);
			// Both contests launch GameActivity with mode 5; only the thresholds differ.
			intent.putExtra(GameConfig.intentModeKey, 5);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK switches back to the main view; other results leave the current screen as
		// it is.
		if (resultCode == Activity.RESULT_OK) {
			screenState = 0;
			gameView.enabled = false;
			setContentView(gameView);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ret stays true for every back press, so the key is always consumed here, even when
		// nothing visible happens.
		boolean ret = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK :
				// Any sub-screen returns to the main view. On the main view, the daily-sign dialog
				// blocks back entirely; another open dialog is hidden and the view redrawn;
				// otherwise the SDK exit flow starts.
				if (screenState == 5 || screenState == 4 || screenState == 3 || screenState == 2 || screenState == 1) {
					screenState = 0;
					gameView.enabled = false;
					setContentView(gameView);
				} else if (screenState == 0) {
					if (DailySignDialog.getInstance().isVisible()) {
						break;
					}
					if (DialogManager.getInstance().isVisible()) {
						DialogManager.getInstance().setVisible(false);
						gameView.postInvalidate();
					} else {
						SFCommonSDKInterface.onExit(this, new GameExitListener(this));
					}
				}
				break;
			default :
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	/**
	 * Same flow as enterContestOne, but checked against and charged with maxCoins and maxRank.
	 */
	public final void enterContestTwo() {
		if (LordDatabase.getInstance().getGold(0) < GameConfig.maxCoins) {
			if (toast == null) {
				toast = Toast.makeText(this, "尊敬的玩家，您的游戏币不足参加该赛事。", Toast.LENGTH_LONG);
			} else {
				toast.setText("尊敬的玩家，您的游戏币不足参加该赛事。");
			}
			toast.show();
			ShopManager.getInstance().buy(this, 3);
		} else if (LordDatabase.getInstance().getGuanjunfen() < GameConfig.maxRank) {
			if (toast == null) {
				toast = Toast.makeText(this, "尊敬的玩家，您的冠军分不足参加该赛事。", Toast.LENGTH_LONG);
			} else {
				toast.setText("尊敬的玩家，您的冠军分不足参加该赛事。");
			}
			toast.show();
			ShopManager.getInstance().buy(this, 6);
		} else {
			GameConfig.turnIndex = 0;
			ActivityMessageHandler.getInstance().register(MainActivity.this, "MainActivity");
			LordDatabase.getInstance().updatePlayerResult(LordDatabase.getInstance().getGold(0) - GameConfig.maxCoins,
					0, 2);
			LordDatabase.getInstance().setGuanjunfen(
					LordDatabase.getInstance().getGuanjunfen() - GameConfig.maxRank);
			Intent intent = new Intent(MainActivity.this, GameActivity.class);
			intent.putExtra(GameConfig.intentModeKey, 5);
			startActivity(intent);
		}
	}

	/**
	 * Walks rooms from 3 down to 0 and starts the first unlocked room whose base bet the player
	 * can cover. Room 0 is never locked; room i above 0 needs lock id i+1 open. For example, with
	 * room 3 locked, room 2 open and gold below baseBets[2], the loop moves on to room 1.
	 */
	public final void autoStartLevel() {
		boolean canStart;
		GameConfig.turnIndex = 0;
		GameConfig.currentRoomIndex = 0;
		GameConfig.selectedSeat = -1;

		for (int i = 3; i >= 0; i--) {
			// The loop stops as soon as autoPlay is cleared, and it also returns without action
			// while the loading screen is already showing.
			if (!GameConfig.autoPlay) {
				return;
			}
			canStart = true;
			if (i > 0) {
				if (GameSettings.getInstance().isLocked(i + 1)) {
					canStart = false;
				}
			}
			if (canStart == true) {
				if (gameView.showLoading) {
					return;
				}
				if (LordDatabase.getInstance().getGold(0) >= GameConfig.baseBets[i]) {
					// The loading animation is shown only when the main menu is on screen; the
					// start thread runs either way.
					if (screenState == 0) {
						gameView.showLoading = true;
						gameView.postInvalidate();
						gameView.startLoading();
					}
					ActivityMessageHandler.getInstance().register(MainActivity.this, "MainActivity");
					MainGameStartThread thread = new MainGameStartThread(MainActivity.this, i);
					thread.start();
					return;
				} else if (i == 0) {
					ShopManager.getInstance().buy(MainActivity.this, 3);
					return;
				}
			}

		}
	}

	public final void onStartTasks() {
		// Runs after a game start. The cache is cleared here with true, unlike openMenu's false,
		// and loading is hidden only if the main menu is showing.
		CachedBitmap.clearMainCache(true);
		if (screenState == 0) { // 主界面
			gameView.showLoading = false;
		}

		if (GameConfig.selectedSeat == 1) {
			// Stores today as year * 1000 + day of year (1 to 366) when seat 1 was chosen.
			Calendar c = Calendar.getInstance();
			GameSettings.getInstance().setMeiriSaiDay(c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR));
		}
	}
}
