/*
 * Runs the menu screen: a swipeable room gallery over a MenuView, plus sub-screens for
 * competition, help, rules, item list, exchange and player info, switched with setContentView and
 * tracked in the static screenState. A tap or autoEnter checks the player's gold and guanjunfen
 * from LordDatabase against the GameConfig price tables, then either opens a ShopManager item or
 * dialog, or starts a background start thread. Before each such thread, menuView.touchDisabled is
 * set, gallery.interceptTouch is cleared and this activity is registered with
 * ActivityMessageHandler; restoreAfterDialog undoes the locks. GameConfig statics such as
 * currentRoomIndex, autoPlay, turnIndex and selectedSeat are shared with the rest of the game.
 */
package com.platform.pclordxiayou.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.data.MusicServiceBinder;
import com.platform.pclordxiayou.database.AppInitializer;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.ImageLoader;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.pclordxiayou.dialog.DialogManager;
import com.platform.pclordxiayou.ui.BottomBar;
import com.platform.pclordxiayou.ui.CompetitionView;
import com.platform.pclordxiayou.ui.ExchangeView;
import com.platform.pclordxiayou.ui.GalleryAdapter;
import com.platform.pclordxiayou.ui.HelpView;
import com.platform.pclordxiayou.ui.InfoView;
import com.platform.pclordxiayou.ui.MenuView;
import com.platform.pclordxiayou.ui.ModeSelectView;
import com.platform.pclordxiayou.ui.PromoListAdapter;
import com.platform.pclordxiayou.ui.PromoListView;
import com.platform.pclordxiayou.ui.SwipeGallery;
import com.platform.pclordxiayou.ui.TopBar;
import com.platform.smspay.mm.ShopManager;

import java.util.Calendar;

public class MenuActivity extends BaseActivity {
    // Shown screen: 2 menu, 4 competition, 5 help, 6 rules, 7 items, 8 exchange, 9 info
    private static int screenState;
    /**
     * The screen to return to from the rules screen (6); showRule saves it, and backToPrevious and
     * the back key read it. Like screenState it is static, so both keep their values across
     * activity instances in the same process.
     */
    private static int previousScreenState;
    /**
     * The table, level or seat last tapped in onMenuItemClick; autoEnter picks its own index and
     * leaves this unchanged.
     */
    public int selectedIndex;
    public MusicServiceBinder musicBinder;
    /**
     * Room carousel laid over MenuView by setContentView. Its interceptTouch flag is cleared while
     * a game is starting and set again in restoreAfterDialog.
     */
    SwipeGallery gallery;
    public MenuView menuView;
    private HelpView helpView;
    private HelpView ruleView;
    private CompetitionView competitionView;
    private PromoListView promoListView;
    private GridView itemGrid;
    private PromoListAdapter itemAdapter;
    private ExchangeView exchangeView;
    /**
     * Text field from showHintInput; each call replaces it with a new one.
     */
    public EditText hintInput;
    /**
     * Full-screen absolute layer holding the current EditText fields; showHintInput and showInfo
     * each build a new one and add it as extra content.
     */
    private AbsoluteLayout inputLayer;
    private InfoView infoView;
    /**
     * Nickname field from showInfo, limited to 8 characters.
     */
    public EditText nicknameInput;
    /**
     * Phone field from showInfo, limited to 11 characters and to digit key input.
     */
    public EditText phoneInput;
    /**
     * Read through isBlocked; only setBlocked changes it, and it redraws the menu and selected
     * page.
     */
    private boolean blocked;
    /**
     * One toast object reused by both contest entry methods; later refusals change its text and
     * show it again.
     */
    private Toast toast;

    static {
        // Start on the main menu (2), with the main menu also as the saved return target.
        MenuActivity.screenState = 2;
        MenuActivity.previousScreenState = 2;
    }

    public MenuActivity() {
        super();
        this.selectedIndex = 0;
        // The binder exists from construction, so pauseMusic and resumeMusic need only check its
        // musicService.
        this.musicBinder = new MusicServiceBinder();
        this.gallery = null;
        this.menuView = null;
        this.helpView = null;
        this.ruleView = null;
        this.competitionView = null;
        this.promoListView = null;
        this.itemGrid = null;
        this.itemAdapter = null;
        this.exchangeView = null;
        this.hintInput = null;
        this.inputLayer = null;
        this.infoView = null;
        this.nicknameInput = null;
        this.phoneInput = null;
        this.blocked = false;
        this.toast = null;
    }
    
    @Override
    public final void initState()
    {
        // The image, settings and database singletons get the application context, while TopBar,
        // BottomBar and DialogManager get this activity. resumeMusic re-initializes both bars on
        // every resume.
        AppInitializer.init(this);
        ImageLoader.getInstance().init(this.getApplicationContext());
        GameSettings.getInstance().init(this.getApplicationContext());
        LordDatabase.getInstance().init(this.getApplicationContext());
        TopBar.getInstance().init(this);
        BottomBar.getInstance().init(this);
        DialogManager.getInstance().init(this);
    }
    
    /**
     * Handles a tap on a table or level in the current room. Nothing happens unless
     * GameConfig.autoPlay is set. Room 0 checks the lock and then gold against baseBets, room 1
     * opens the competition screen, and room 2 checks gold against chipStakes.
     */
    public final void onMenuItemClick(final int index)
    {
        // Set before any branch, so they are reset even when the tap is ignored. A room picked
        // here is no daily or weekly contest seat.
        GameConfig.turnIndex = 1;
        GameConfig.selectedSeat = -1;
        if (GameConfig.currentRoomIndex == 0) {
            if (GameConfig.autoPlay) {
                this.selectedIndex = index;
                boolean isUnlocked = true;
                // Index 0 is never checked; index n asks isLocked(n + 1), so level 1 checks lock 2
                // and level 3 checks lock 4.
                if (index > 0 && GameSettings.getInstance().isLocked(index + 1)) {
                    isUnlocked = false;
                }
                if (isUnlocked) {
                    // touchDisabled stays true while a start thread is pending, so a second tap
                    // during loading does nothing.
                    if (!this.menuView.touchDisabled) {
                        // If baseBets[index] were 1000 and the player had 800 gold, shop item 3
                        // would open; with 1000 or more the table starts.
                        if (LordDatabase.getInstance().getGold(0) < GameConfig.baseBets[index]) {
                            ShopManager.getInstance().buy(this, 3);
                        }
                        else {
                            // Locks the menu before the thread starts; restoreAfterDialog clears
                            // the lock again for room 0.
                            this.menuView.touchDisabled = true;
                            this.menuView.postInvalidate();
                            ((ModeSelectView)this.gallery.getSelectedView()).startLoading();
                            if (this.gallery != null) {
                                this.gallery.interceptTouch = false;
                            }
                            // Each path here that starts a thread registers this activity under
                            // the "MenuActivity" key just before the thread starts.
                            ActivityMessageHandler.getInstance().register(this, "MenuActivity");
                            new MenuTableStartThread(this, index).start();
                        }
                    }
                }
                else {
                    // A locked level opens shop item index - 1: level 1 opens item 0 and level 3
                    // opens item 2. A locked index above 3 opens nothing, but the gallery is still
                    // unlocked and the menu redrawn.
                    switch (index) {
                        case 1: {
                            ShopManager.getInstance().buy(this, 0);
                            break;
                        }
                        case 2: {
                            ShopManager.getInstance().buy(this, 1);
                            break;
                        }
                        case 3: {
                            ShopManager.getInstance().buy(this, 2);
                            break;
                        }
                    }
                    // No game starts on this path, so swiping is enabled again at once.
                    if (this.gallery != null) {
                        this.gallery.interceptTouch = false;
                    }
                    this.menuView.postInvalidate();
                }
            }
        }
        else if (GameConfig.currentRoomIndex == 1) {
            // Only indices below playerCount count; with playerCount 3, indices 0 to 2 open the
            // competition screen and 3 is ignored.
            if (GameConfig.autoPlay && index <= GameConfig.playerCount - 1) {
                this.selectedIndex = index;
                MenuActivity.screenState = 4;
                // The competition view is built once and reused until releaseResources drops it.
                if (this.competitionView == null) {
                    this.competitionView = new CompetitionView(this);
                }
                this.setContentView(this.competitionView);
            }
        }
        else if (GameConfig.currentRoomIndex == 2 && GameConfig.autoPlay && index <= GameConfig.maxSeats - 1) {
            this.selectedIndex = index;
            if (!this.menuView.touchDisabled) {
                if (LordDatabase.getInstance().getGold(0) < GameConfig.chipStakes[index]) {
                    // Dialog lines: a two-part refusal, the stake needed, the player's current
                    // gold and a closing "--" entry.
                    final String[] message = { "尊敬的玩家，您的游戏币不足进入", "该筹码竞技场。", "进入需要的游戏币：" + GameConfig.chipStakes[index], "您当前的游戏币：" + LordDatabase.getInstance().getGold(0), "--" };
                    DialogManager.getInstance().setMessages(message);
                    // The dialog gets true and a MenuReadyListener bound to this activity.
                    DialogManager.getInstance().show(Boolean.valueOf(true), new MenuReadyListener(this));
                    // No arena starts here, so the gallery takes touches again and the menu is
                    // redrawn.
                    if (this.gallery != null) {
                        this.gallery.interceptTouch = false;
                    }
                    this.menuView.postInvalidate();
                }
                else {
                    // Same start sequence as room 0: lock the menu, show loading on the selected
                    // page, free the gallery, register, then start the arena thread.
                    this.menuView.touchDisabled = true;
                    this.menuView.postInvalidate();
                    final ModeSelectView modeSelectView = (ModeSelectView)this.gallery.getSelectedView();
                    modeSelectView.startLoading();
                    if (this.gallery != null) {
                        this.gallery.interceptTouch = false;
                    }
                    ActivityMessageHandler.getInstance().register(this, "MenuActivity");
                    new MenuArenaStartThread(this, index).start();
                }
            }
        }
    }
    
    /**
     * Each call drops any earlier hint field and builds a new layer and a field. The field sits at
     * 253,224 with size 318 x 58 in reference units, scaled by GameConfig.scaleX and scaleY. With
     * scaleX 1.5 the width is 318 * 1.5 = 477 px.
     */
    public final void showHintInput(final String hint) {
        if (this.hintInput != null) {
            // The old field is removed through the current layer, so this must run before
            // inputLayer is replaced below.
            this.inputLayer.removeView(this.hintInput);
            this.hintInput = null;
        }
        if (this.inputLayer != null) {
            this.inputLayer = null;
        }
        this.inputLayer = new AbsoluteLayout(this);
        super.addContentView(this.inputLayer, new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
        (this.hintInput = new EditText(this)).setTextSize(1, 20.0f);
        // Colour -1 is 0xFFFFFFFF, opaque white.
        this.hintInput.setHintTextColor(-1);
        this.hintInput.setHint(hint);
        final AbsoluteLayout.LayoutParams absoluteParams = new AbsoluteLayout.LayoutParams((int)(318.0f * GameConfig.scaleX), (int)(58.0f * GameConfig.scaleY), (int)(253.0f * GameConfig.scaleX), (int)(224.0f * GameConfig.scaleY));
        this.inputLayer.addView(this.hintInput, absoluteParams);
        this.hintInput.setWidth(318);
        // 0 is View.VISIBLE.
        this.hintInput.setVisibility(0);
    }
    
    /**
     * Redraws the menu and the selected page, which draws the mode panel, so the flag takes
     * effect on screen at once.
     */
    public final void setBlocked(final boolean blocked) {
        this.blocked = blocked;
        this.menuView.postInvalidate();
        if (this.gallery != null && this.gallery.getSelectedView() != null) {
            this.gallery.getSelectedView().postInvalidate();
        }
    }
    
    @Override
    public final void initLayout() {
        // Goes through the overridden setContentView, which also attaches the room gallery for a
        // MenuView.
        this.menuView = new MenuView(this);
        this.setContentView(this.menuView);
    }
    
    @Override
    public final void startMusic() {
        // The same "begin music" key is passed to pauseMusic and playMusic in the pause and resume
        // hooks.
        GameConfig.defaultMusicKey = "begin music";
        this.musicBinder.bindMusicService(this);
    }
    
    /**
     * Each view's buttons are reset and the view dropped, so a later show* call builds a fresh
     * one. The gallery is only dropped.
     */
    @Override
    public final void releaseResources() {
        // Dropping the gallery makes setContentView build and wire a new one the next time a
        // MenuView is shown.
        this.gallery = null;
        if (this.menuView != null) {
            this.menuView = null;
        }
        if (this.ruleView != null) {
            this.ruleView.resetButton();
            this.ruleView = null;
        }
        if (this.helpView != null) {
            this.helpView.resetButton();
            this.helpView = null;
        }
        if (this.competitionView != null) {
            this.competitionView.resetButtons();
            this.competitionView = null;
        }
        if (this.promoListView != null) {
            this.promoListView.resetBackButton();
            this.promoListView = null;
        }
        if (this.exchangeView != null) {
            // The exchange view is recycled rather than having its buttons reset.
            this.exchangeView.recycle();
            this.exchangeView = null;
        }
        if (this.infoView != null) {
            this.infoView.resetBackButton();
            this.infoView = null;
        }
        CachedBitmap.clearMenuCache(true);
    }
    
    @Override
    public final void releaseExtras() {
        // Unbinds the service bound in startMusic.
        this.musicBinder.unbindMusicService();
    }
    
    @Override
    public final void loadContent() {
        // Registers this activity with the message handler under the same "MenuActivity" key used
        // before each start thread.
        ActivityMessageHandler.getInstance().register(this, "MenuActivity");
    }
    
    @Override
    public final void pauseMusic() {
        // Skips the call while the binder holds no music service.
        if (this.musicBinder != null && this.musicBinder.musicService != null) {
            this.musicBinder.musicService.pauseMusic("begin music", true);
        }
    }
    
    @Override
    public final void resumeMusic() {
        if (this.musicBinder != null && this.musicBinder.musicService != null) {
            this.musicBinder.musicService.playMusic("begin music");
        }
        // The bars are re-initialized with this activity on every resume, not only in initState.
        TopBar.getInstance().init(this);
        BottomBar.getInstance().init(this);
        final int gold = LordDatabase.getInstance().getGold(0);
        int getFreeCount = GameSettings.getInstance().getFreeCount();
        // Relief check against the lowest bet. If baseBets[0] were 100, a player with 50 gold and
        // a free count of 1 has the count raised to 2 and gold set to 250. On the next resume with
        // low gold, a count of 2 opens shop item 3 instead.
        if (gold < GameConfig.baseBets[0]) {
            if (getFreeCount < 2) {
                GameSettings.getInstance().setFreeCount(++getFreeCount);
                // Writes the new gold total with the same 0 and 2 arguments as the other gold
                // updates here.
                LordDatabase.getInstance().updatePlayerResult(gold + 200, 0, 2);
                // Duration 1 is Toast.LENGTH_LONG; the message announces the 200-gold grant.
                Toast.makeText(this, "领取系统救济200金币，赶快进入游戏重新开始吧！", 1).show();
            }
            else {
                ShopManager.getInstance().buy(this, 3);
            }
        }
    }
    
    /**
     * Dereferences competitionView, so call it only while the competition screen exists.
     * loading keeps repeated taps from starting more than one purchase thread.
     */
    public final void enterPurchase() {
        if (!this.competitionView.loading) {
            this.competitionView.loading = true;
            this.competitionView.postInvalidate();
            // turnIndex is reset to 1 here, as in every other entry point that starts a game.
            GameConfig.turnIndex = 1;
            ActivityMessageHandler.getInstance().register(this, "MenuActivity");
            new MenuCompetitionStartThread(this).start();
        }
    }
    
    /**
     * Undoes the input locks set when a start began in the current room. The menu bitmap cache is
     * cleared both before and after. Room 1 also clears competitionView.loading, which
     * enterPurchase set, and checks menuView for null. Room 0 and room 2 do not.
     */
    public final void restoreAfterDialog() {
        CachedBitmap.clearMenuCache(true);
        if (GameConfig.currentRoomIndex == 0) {
            this.menuView.touchDisabled = false;
            if (this.gallery != null) {
                this.gallery.interceptTouch = true;
            }
        }
        else if (GameConfig.currentRoomIndex == 1) {
            if (this.competitionView != null) {
                this.competitionView.loading = false;
            }
            if (this.menuView != null) {
                this.menuView.touchDisabled = false;
            }
            if (this.gallery != null) {
                this.gallery.interceptTouch = true;
            }
            // For seat 1 in room 1, the day is recorded as year * 1000 + day of the year
            // (Calendar field 1 is YEAR, 6 is DAY_OF_YEAR).
            if (GameConfig.selectedSeat == 1) {
                final Calendar instance = Calendar.getInstance();
                // The day of the year is at most 366, so the stored value rises day by day and
                // year by year. For example, day 45 of year Y is stored as Y * 1000 + 45.
                GameSettings.getInstance().setMeiriSaiDay(instance.get(1) * 1000 + instance.get(6));
            }
        }
        else if (GameConfig.currentRoomIndex == 2) {
            this.menuView.touchDisabled = false;
            if (this.gallery != null) {
                this.gallery.interceptTouch = true;
            }
        }
        CachedBitmap.clearMenuCache(true);
    }
    
    public final void refreshMenu() {
        // Redraws only the menu view, not the gallery page.
        this.menuView.postInvalidate();
    }
    
    /**
     * Uses the back key's transitions without closing a dialog or finishing. Rules returns to the
     * saved menu or competition screen, help returns to competition, and competition, info,
     * exchange and items return to the menu. The menu itself, or a rules screen saved from any
     * screen other than 2 or 4, leaves the state unchanged.
     */
    public final void backToPrevious() {
        if (MenuActivity.screenState == 6) {
            if (MenuActivity.previousScreenState == 2) {
                MenuActivity.screenState = 2;
                // Showing menuView through the override adds the gallery again.
                this.setContentView(this.menuView);
            }
            else if (MenuActivity.previousScreenState == 4) {
                MenuActivity.screenState = 4;
                if (this.competitionView == null) {
                    this.competitionView = new CompetitionView(this);
                }
                this.setContentView(this.competitionView);
            }
        }
        else if (MenuActivity.screenState == 5) {
            MenuActivity.screenState = 4;
            if (this.competitionView == null) {
                this.competitionView = new CompetitionView(this);
            }
            this.setContentView(this.competitionView);
        }
        else if (MenuActivity.screenState == 4 || MenuActivity.screenState == 9 || MenuActivity.screenState == 8 || MenuActivity.screenState == 7) {
            MenuActivity.screenState = 2;
            this.setContentView(this.menuView);
        }
    }
    
    /**
     * Help does not save previousScreenState, so both back paths from help always lead to the
     * competition screen.
     */
    public final void showHelp() {
        MenuActivity.screenState = 5;
        if (this.helpView == null) {
            // Help and rules are both HelpView instances, built with 1 and 0.
            this.helpView = new HelpView(this, 1);
        }
        this.setContentView(this.helpView);
    }
    
    public final void showRule() {
        // Saves the current screen so back can return to it; backToPrevious and the back key only
        // act on a saved 2 or 4.
        MenuActivity.previousScreenState = MenuActivity.screenState;
        MenuActivity.screenState = 6;
        if (this.ruleView == null) {
            this.ruleView = new HelpView(this, 0);
        }
        this.setContentView(this.ruleView);
    }
    
    /**
     * Every call builds a new adapter and grid and adds the grid as an extra content view over
     * PromoListView. The grid is a 760 x 353 reference-unit list with one column.
     */
    public final void showItemList() {
        MenuActivity.screenState = 7;
        if (this.promoListView == null) {
            this.promoListView = new PromoListView(this);
        }
        this.setContentView(this.promoListView);
        // A new adapter and grid are made on each call, and the grid is added as an extra content
        // view on top of the list screen.
        this.itemAdapter = new PromoListAdapter(this);
        (this.itemGrid = new GridView(this)).setNumColumns(1);
        this.itemGrid.setAdapter(this.itemAdapter);
        // With scaleX 1.5 and scaleY 1.5, the grid is 1140 x 529 px at a 42 px left margin and a
        // 168 px top margin.
        final FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams((int)(760.0f * GameConfig.scaleX), (int)(353.0f * GameConfig.scaleY));
        frameLayout.leftMargin = (int)(28.0f * GameConfig.scaleX);
        frameLayout.topMargin = (int)(112.0f * GameConfig.scaleY);
        // 51 is Gravity.TOP | Gravity.LEFT (48 | 3), so the margins count from the top-left
        // corner.
        frameLayout.gravity = 51;
        super.addContentView(this.itemGrid, frameLayout);
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        boolean handled;
        // Key code 4 is KeyEvent.KEYCODE_BACK; every other key goes to the base class.
        if (keyCode == 4) {
            // Info, exchange and item screens go straight back to the menu, handled in the final
            // else branch.
            if (MenuActivity.screenState != 9 && MenuActivity.screenState != 8 && MenuActivity.screenState != 7) {
                if (MenuActivity.screenState == 6) {
                    if (MenuActivity.previousScreenState == 2) {
                        MenuActivity.screenState = 2;
                        this.setContentView(this.menuView);
                    }
                    else if (MenuActivity.previousScreenState == 4) {
                        MenuActivity.screenState = 4;
                        if (this.competitionView == null) {
                            this.competitionView = new CompetitionView(this);
                        }
                        this.setContentView(this.competitionView);
                    }
                }
                else if (MenuActivity.screenState == 5) {
                    MenuActivity.screenState = 4;
                    if (this.competitionView == null) {
                        this.competitionView = new CompetitionView(this);
                    }
                    this.setContentView(this.competitionView);
                }
                else if (MenuActivity.screenState == 4) {
                    // An open dialog is hidden first, so one back press closes it and the next one
                    // leaves the screen.
                    if (DialogManager.getInstance().isVisible()) {
                        DialogManager.getInstance().setVisible(Boolean.valueOf(false));
                        this.competitionView.postInvalidate();
                    }
                    else {
                        MenuActivity.screenState = 2;
                        this.setContentView(this.menuView);
                    }
                }
                else if (MenuActivity.screenState == 2) {
                    if (DialogManager.getInstance().isVisible()) {
                        DialogManager.getInstance().setVisible(Boolean.valueOf(false));
                        this.menuView.postInvalidate();
                    }
                    else {
                        // -1 is Activity.RESULT_OK; back on the menu with no dialog ends the
                        // activity.
                        super.setResult(-1);
                        super.finish();
                    }
                }
            }
            else {
                MenuActivity.screenState = 2;
                this.setContentView(this.menuView);
            }
            // The back key is always consumed here, even when no state changes.
            handled = true;
        }
        else {
            handled = super.onKeyDown(keyCode, keyEvent);
        }
        return handled;
    }
    
    public final void showExchange() {
        // The exchange view is reused until releaseResources recycles and drops it.
        MenuActivity.screenState = 8;
        if (this.exchangeView == null) {
            this.exchangeView = new ExchangeView(this);
        }
        this.setContentView(this.exchangeView);
    }
    
    public final void showInfo() {
        MenuActivity.screenState = 9;
        if (this.infoView == null) {
            this.infoView = new InfoView(this);
        }
        this.setContentView(this.infoView);
        // The stored nickname and phone number are shown only as hints in the new fields, which
        // start empty.
        final String nickname = GameSettings.getInstance().getNickname();
        final String phoneNo = GameSettings.getInstance().getPhoneNo();
        final InputFilter[] filters = { new InputFilter.LengthFilter(8) };
        if (this.nicknameInput != null) {
            // The old nickname field is detached from the current layer before that layer is
            // replaced.
            this.inputLayer.removeView(this.nicknameInput);
            this.nicknameInput = null;
        }
        if (this.inputLayer != null) {
            this.inputLayer = null;
        }
        this.inputLayer = new AbsoluteLayout(this);
        super.addContentView(this.inputLayer, new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
        (this.nicknameInput = new EditText(this)).setImeOptions(6);
        this.nicknameInput.setSingleLine();
        this.nicknameInput.setFilters(filters);
        this.nicknameInput.setTextSize(1, 12.0f);
        this.nicknameInput.setHint(nickname);
        // Both fields are 185 x 50 reference units at x 425. The nickname field is at y 176 and
        // the phone field at y 320, each scaled by GameConfig.scaleX and scaleY.
        final AbsoluteLayout.LayoutParams absoluteParams = new AbsoluteLayout.LayoutParams((int)(185.0f * GameConfig.scaleX), (int)(GameConfig.scaleY * 50.0f), (int)(425.0f * GameConfig.scaleX), (int)(176.0f * GameConfig.scaleY));
        this.inputLayer.addView(this.nicknameInput, absoluteParams);
        this.nicknameInput.setWidth(185);
        this.nicknameInput.setVisibility(0);
        final InputFilter[] filters2 = { new InputFilter.LengthFilter(11) };
        if (this.phoneInput != null) {
            this.inputLayer.removeView(this.phoneInput);
            this.phoneInput = null;
        }
        (this.phoneInput = new EditText(this)).setImeOptions(6);
        this.phoneInput.setSingleLine();
        this.phoneInput.setFilters(filters2);
        // DigitsKeyListener(false, true) accepts digits and a decimal point but no sign.
        this.phoneInput.setKeyListener(new DigitsKeyListener(false, true));
        this.phoneInput.setTextSize(1, 12.0f);
        this.phoneInput.setHint(phoneNo);
        final AbsoluteLayout.LayoutParams absoluteParams2 = new AbsoluteLayout.LayoutParams((int)(185.0f * GameConfig.scaleX), (int)(GameConfig.scaleY * 50.0f), (int)(425.0f * GameConfig.scaleX), (int)(320.0f * GameConfig.scaleY));
        this.inputLayer.addView(this.phoneInput, absoluteParams2);
        this.phoneInput.setWidth(185);
        this.phoneInput.setVisibility(0);
    }
    
    /**
     * Checks gold against minCoins first, then guanjunfen against minRank. The first check that
     * fails shows a toast and opens shop item 3 for gold or item 6 for guanjunfen. If both pass,
     * both costs are deducted and GameActivity starts.
     */
    public final void enterContestOne() {
        if (LordDatabase.getInstance().getGold(0) < GameConfig.minCoins) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "尊敬的玩家，您的游戏币不足参加该赛事。", 1);
            }
            else {
                this.toast.setText("尊敬的玩家，您的游戏币不足参加该赛事。");
            }
            this.toast.show();
            ShopManager.getInstance().buy(this, 3);
        }
        else if (LordDatabase.getInstance().getGuanjunfen() < GameConfig.minRank) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "尊敬的玩家，您的冠军分不足参加该赛事。", 1);
            }
            else {
                this.toast.setText("尊敬的玩家，您的冠军分不足参加该赛事。");
            }
            this.toast.show();
            ShopManager.getInstance().buy(this, 6);
        }
        else {
            GameConfig.turnIndex = 1;
            ActivityMessageHandler.getInstance().register(this, "MenuActivity");
            // If minCoins were 2000 and minRank 10, a player with 5000 gold and 30 guanjunfen is
            // left with 3000 and 20 before GameActivity starts.
            LordDatabase.getInstance().updatePlayerResult(LordDatabase.getInstance().getGold(0) - GameConfig.minCoins, 0, 2);
            LordDatabase.getInstance().setGuanjunfen(LordDatabase.getInstance().getGuanjunfen() - GameConfig.minRank);
            final Intent intent = new Intent(this, GameActivity.class);
            // Mode 5 is passed under GameConfig.intentModeKey.
            intent.putExtra(GameConfig.intentModeKey, 5);
            super.startActivity(intent);
        }
    }
    
    /**
     * Same flow as enterContestOne but with maxCoins and maxRank; it also launches GameActivity
     * with mode 5.
     */
    public final void enterContestTwo() {
        if (LordDatabase.getInstance().getGold(0) < GameConfig.maxCoins) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "尊敬的玩家，您的游戏币不足参加该赛事。", 1);
            }
            else {
                this.toast.setText("尊敬的玩家，您的游戏币不足参加该赛事。");
            }
            this.toast.show();
            ShopManager.getInstance().buy(this, 3);
        }
        else if (LordDatabase.getInstance().getGuanjunfen() < GameConfig.maxRank) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "尊敬的玩家，您的冠军分不足参加该赛事。", 1);
            }
            else {
                this.toast.setText("尊敬的玩家，您的冠军分不足参加该赛事。");
            }
            this.toast.show();
            ShopManager.getInstance().buy(this, 6);
        }
        else {
            GameConfig.turnIndex = 1;
            ActivityMessageHandler.getInstance().register(this, "MenuActivity");
            LordDatabase.getInstance().updatePlayerResult(LordDatabase.getInstance().getGold(0) - GameConfig.maxCoins, 0, 2);
            LordDatabase.getInstance().setGuanjunfen(LordDatabase.getInstance().getGuanjunfen() - GameConfig.maxRank);
            final Intent intent = new Intent(this, GameActivity.class);
            intent.putExtra(GameConfig.intentModeKey, 5);
            super.startActivity(intent);
        }
    }
    
    @Override
    public void setContentView(final View contentView) {
        super.setContentView(contentView);
        // The main menu always carries the room gallery on top of it
        if (contentView instanceof MenuView) {
            // The gallery is full width and 336 reference units tall, starting 76 units down.
            final FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(-1, (int)(336.0f * GameConfig.scaleY));
            frameLayout.topMargin = (int)(76.0f * GameConfig.scaleY);
            // 3 is Gravity.LEFT.
            frameLayout.gravity = 3;
            // The gallery and its adapter and listener are made once and reused; each time a
            // MenuView is shown, the same gallery is added again.
            if (this.gallery == null) {
                this.gallery = new SwipeGallery(this);
                this.gallery.setSpacing(0);
                this.gallery.setAdapter(new GalleryAdapter(this));
                this.gallery.setOnItemSelectedListener(new RoomSelectListener(this));
            }
            // Selects the current room with animation, so the carousel matches
            // GameConfig.currentRoomIndex.
            this.gallery.setSelection(GameConfig.currentRoomIndex, true);
            this.addContentView(this.gallery, frameLayout);
        }
    }
    
    public final void refreshSelection() {
        // Needs a gallery, so it only works while the menu has been shown since the last
        // releaseResources.
        this.gallery.setSelection(GameConfig.currentRoomIndex, true);
    }
    
    public final int getSelectedPosition() {
        // Reads the carousel position, which may differ from GameConfig.currentRoomIndex until a
        // selection listener updates it.
        return this.gallery.getSelectedItemPosition();
    }
    
    public final boolean isBlocked() {
        return this.blocked;
    }
    
    /**
     * Starts the best option the player can afford in the current room without a tap, searching
     * from the highest index down. It resets turnIndex and selectedSeat first and does nothing
     * more unless autoPlay is set.
     */
    public final void autoEnter() {
        GameConfig.turnIndex = 1;
        GameConfig.selectedSeat = -1;
        if (GameConfig.autoPlay) {
            if (GameConfig.currentRoomIndex == 0) {
                // Room 0 searches levels 3 to 0. For example, if levels 2 and 3 are locked and
                // gold covers only baseBets[1], index 3 and index 2 are skipped and level 1
                // starts.
                int i = 3;
                while (i >= 0) {
                    boolean isUnlocked = true;
                    if (i > 0 && GameSettings.getInstance().isLocked(i + 1)) {
                        isUnlocked = false;
                    }
                    if (isUnlocked) {
                        if (!this.menuView.touchDisabled) {
                            if (LordDatabase.getInstance().getGold(0) >= GameConfig.baseBets[i]) {
                                this.menuView.touchDisabled = true;
                                this.menuView.postInvalidate();
                                final ModeSelectView modeSelectView = (ModeSelectView)this.gallery.getSelectedView();
                                modeSelectView.startLoading();
                                if (this.gallery != null) {
                                    this.gallery.interceptTouch = false;
                                }
                                ActivityMessageHandler.getInstance().register(this, "MenuActivity");
                                new MenuAutoTableStartThread(this, i).start();
                                return;
                            }
                            // Reaching level 0 without enough gold opens shop item 3 and stops.
                            if (i == 0) {
                                ShopManager.getInstance().buy(this, 3);
                                return;
                            }
                        }
                        else {
                            // A locked menu means a start is already pending, so the search stops.
                            return;
                        }
                    }
                    --i;
                }
            }
            else if (GameConfig.currentRoomIndex == 1) {
                // Room 1 searches down from index 5 while the index stays below playerCount.
                int i = 5;
                while (i >= 0 && i <= GameConfig.playerCount - 1) {
                    if (!this.menuView.touchDisabled) {
                        // A seat needs both matchMinCoins gold and matchChampionPoints guanjunfen. Shop item 3
                        // opens only when seat 0 fails either check.
                        if (LordDatabase.getInstance().getGold(0) < GameConfig.matchMinCoins[i]) {
                            if (i == 0) {
                                ShopManager.getInstance().buy(this, 3);
                                return;
                            }
                        }
                        else if (LordDatabase.getInstance().getGuanjunfen() < GameConfig.matchChampionPoints[i]) {
                            if (i == 0) {
                                ShopManager.getInstance().buy(this, 3);
                                return;
                            }
                        }
                        else {
                            // After a start, touchDisabled is true, so the remaining loop passes
                            // do nothing and no second thread starts.
                            this.menuView.touchDisabled = true;
                            this.menuView.postInvalidate();
                            final ModeSelectView modeSelectView = (ModeSelectView)this.gallery.getSelectedView();
                            modeSelectView.startLoading();
                            if (this.gallery != null) {
                                this.gallery.interceptTouch = false;
                            }
                            ActivityMessageHandler.getInstance().register(this, "MenuActivity");
                            new MenuAutoCompetitionStartThread(this, i).start();
                        }
                    }
                    --i;
                }
            }
            else if (GameConfig.currentRoomIndex == 2) {
                // Room 2 searches down from index 5 while the index stays below maxSeats.
                int i = 5;
                // Same descending search as room 1, bounded by maxSeats and checked only against
                // chipStakes.
                while (i >= 0 && i <= GameConfig.maxSeats - 1) {
                    if (!this.menuView.touchDisabled) {
                        if (LordDatabase.getInstance().getGold(0) < GameConfig.chipStakes[i]) {
                            if (i == 0) {
                                ShopManager.getInstance().buy(this, 3);
                                return;
                            }
                        }
                        else {
                            // As in room 1, the touchDisabled flag set here stops any further
                            // start in the loop's remaining passes.
                            this.menuView.touchDisabled = true;
                            this.menuView.postInvalidate();
                            final ModeSelectView modeSelectView = (ModeSelectView)this.gallery.getSelectedView();
                            modeSelectView.startLoading();
                            if (this.gallery != null) {
                                this.gallery.interceptTouch = false;
                            }
                            ActivityMessageHandler.getInstance().register(this, "MenuActivity");
                            new MenuAutoArenaStartThread(this, i).start();
                        }
                    }
                    --i;
                }
            }
        }
    }
}
