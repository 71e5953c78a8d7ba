/*
 * Paints and handles taps for the strip along the top of the screens run by MainActivity,
 * MenuActivity and GameActivity. init must run before draw or onTouch, since it loads every sprite
 * and stores the activity that later taps call back into; setView gives the view to repaint after
 * a music toggle. draw paints the championship score and gold figures, either the title image or
 * the current room's mode button, and the music button matching the setting, and it records
 * showTitle for onTouch. onTouch first gives press feedback to one sprite, then on ACTION_UP runs
 * the action for the tapped area.
 */
package com.platform.pclordxiayou.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.platform.pclordxiayou.activity.GameActivity;
import com.platform.pclordxiayou.activity.MainActivity;
import com.platform.pclordxiayou.activity.MenuActivity;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.pclordxiayou.database.RectScaler;
import com.platform.smspay.mm.ShopManager;

/**
 * Top bar shown on the menu and game screens: scores, mode title, help and music buttons.
 */
public final class TopBar {
    
    private TopBar() {
        
    }
    
    /**
     * One shared object serves every screen, so the activity and view given last to init and
     * setView are the ones onTouch calls back into.
     */
    private static TopBar instance = new TopBar();
    
    public static TopBar getInstance() {
        if (instance == null) {
            instance = new TopBar();
        }
        return instance;
    }
    
    private Activity activity = null;
    private View view = null;
    private CachedBitmap topBg = null;
    private CachedBitmap championBg = null;
    private CachedBitmap moneyBg = null;
    private CachedBitmap titleBg = null;
    private ButtonSprite[] modeButtons = new ButtonSprite[3];
    private ButtonSprite roleButton = null;
    private ButtonSprite addButton = null;
    private ButtonSprite helpButton = null;
    private ButtonSprite musicOnButton = null;
    private ButtonSprite musicOffButton = null;
    
    /**
     * Replaces all sprites on each call, so calling it again on another screen reloads the bitmaps
     * and points callbacks at the new activity. The three mode buttons share position 347, 18,
     * since draw shows at most one of them.
     */
    public void init(Activity a) {
        this.activity = a;
        
        topBg = new CachedBitmap("menu_top_bg.png", 1);
        championBg = new CachedBitmap("guanjunfen.png", 1);
        moneyBg = new CachedBitmap("menu_moneybg.png", 1);
        titleBg = new CachedBitmap("menu_top_bg_title.png", 1);
        
        roleButton = new ButtonSprite("menu_role.png",
                "menu_role.png", "menu_role.png",
                7, 4, 1);
        modeButtons[0] = new ButtonSprite("menu_ziyou_button.png",
                "menu_ziyou_button.png", "menu_ziyou_button.png", 347, 18,
                1);
        modeButtons[1] = new ButtonSprite("menu_liansai_button.png",
                "menu_liansai_button.png", "menu_liansai_button.png", 347, 18,
                1);
        modeButtons[2] = new ButtonSprite("menu_chouma_button.png",
                "menu_chouma_button.png", "menu_chouma_button.png", 347, 18,
                1);
        addButton = new ButtonSprite("menu_add.png",
                "menu_add_down.png", "menu_add_down.png", 186, 28,
                1);
        helpButton = new ButtonSprite("menu_top_button_help_normal.png",
                "menu_top_button_help_down.png", "menu_top_button_help_down.png",
                649, 14, 1);
        musicOnButton = new ButtonSprite("music_on_up.png",
                "music_on_down.png", "music_on_down.png",
                716, 14, 1);
        musicOffButton = new ButtonSprite("music_off_up.png",
                "music_off_down.png", "music_off_down.png",
                716, 14, 1);
    }
    
    /**
     * Press feedback goes to at most one sprite: add, then help, then whichever music button
     * matches the setting, so the hidden music button never reacts. roleButton, nameRect and
     * modeRect get no press feedback, only their ACTION_UP actions.
     */
    public void onTouch(MotionEvent event) {
        int x = (int)(event.getX());
        int y = (int)(event.getY());
        if (addButton.contains(x, y)) {
            addButton.onTouch(event);
        }
        else if (helpButton.contains(x, y)) {
            helpButton.onTouch(event);
        }
        else {
            if (musicOnButton.contains(x, y) && GameSettings.getInstance().isMusicOn()) {
                musicOnButton.onTouch(event);
            }
            else if (musicOffButton.contains(x, y) && !GameSettings.getInstance().isMusicOn()) {
                musicOffButton.onTouch(event);
            }
        }
        // On ACTION_UP the areas are tested in a fixed order, role, nameRect, add, help, music,
        // then the mode title, and the first hit wins.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (roleButton.contains(x, y)) {
                if (activity != null) {
                    if (activity instanceof MainActivity) {
                        ((MainActivity)activity).showInfo();
                    }
                    else if (activity instanceof MenuActivity) {
                        ((MenuActivity)activity).showInfo();
                    }
                }
            }
            else if (nameRect.contains(x, y)) {
                // nameRect is tested before the add button and both call buy with the activity and
                // 3, so a tap where the two overlap gives the same purchase either way.
                ShopManager.getInstance().buy(activity, 3);
            }
            else if (addButton.contains(x, y)) {
                ShopManager.getInstance().buy(activity, 3);
            }
            else if (helpButton.contains(x, y)) {
                // Each activity type has its own help action; the game screen calls showOverlay
                // instead of showRule, and any other activity type does nothing.
                if (activity != null) {
                    if (activity instanceof MainActivity) {
                        ((MainActivity)activity).showRule();
                    }
                    else if (activity instanceof MenuActivity) {
                        ((MenuActivity)activity).showRule();
                    }
                    else if (activity instanceof GameActivity) {
                        ((GameActivity)activity).showOverlay();
                    }
                }
            }
            else if (musicOnButton.contains(x, y) && GameSettings.getInstance().isMusicOn()) {
                // Music and sound are switched off together, so one button silences both; the
                // isMusicOn test in the condition means only the visible button acts.
                GameSettings.getInstance().setMusicOn(false);
                GameSettings.getInstance().setSoundOn(false);
                if (activity != null) {
                    // The game screen keeps its binder under another field and plays another
                    // track, so the stop and play calls must match the activity.
                    if (activity instanceof MainActivity) {
                        if (((MainActivity)activity).musicBinder.musicService != null) {
                            ((MainActivity)activity).musicBinder.musicService.pauseMusic("begin music", true);
                        }
                    }
                    else if (activity instanceof MenuActivity) {
                        if (((MenuActivity)activity).musicBinder.musicService != null) {
                            ((MenuActivity)activity).musicBinder.musicService.pauseMusic("begin music", true);
                        }
                    }
                    else if (activity instanceof GameActivity) {
                        if (((GameActivity)activity).musicHelper.musicService != null) {
                            ((GameActivity)activity).musicHelper.musicService.pauseMusic("game music", true);
                        }
                    }
                }
                // Repainting lets draw swap to the other music button; with no view set, the swap
                // appears only when something else redraws.
                if (view != null) {
                    view.postInvalidate();
                }
            }
            else if (musicOffButton.contains(x, y) && !GameSettings.getInstance().isMusicOn()) {
                // Mirror of the branch above: both settings are turned on, then playMusic is
                // called with the track name for the activity type.
                GameSettings.getInstance().setMusicOn(true);
                GameSettings.getInstance().setSoundOn(true);
                if (activity != null) {
                    if (activity instanceof MainActivity) {
                        if (((MainActivity)activity).musicBinder.musicService != null) {
                            ((MainActivity)activity).musicBinder.musicService.playMusic("begin music");
                        }
                    }
                    else if (activity instanceof MenuActivity) {
                        if (((MenuActivity)activity).musicBinder.musicService != null) {
                            ((MenuActivity)activity).musicBinder.musicService.playMusic("begin music");
                        }
                    }
                    else if (activity instanceof GameActivity) {
                        if (((GameActivity)activity).musicHelper.musicService != null) {
                            ((GameActivity)activity).musicHelper.musicService.playMusic("game music");
                        }
                    }
                }
                if (view != null) {
                    view.postInvalidate();
                }
            }
            else {
                // Tapping the mode title toggles the mode panel on the menu screen
                if (!showTitle) {
                    // The three room branches do the same thing, so any room index from 0 to 2
                    // with a tap in modeRect toggles the blocked flag of a MenuActivity; other
                    // indices or activities do nothing. showTitle comes from the last draw, so
                    // while the title image shows the tap is ignored.
                    if (GameConfig.currentRoomIndex == 0 && modeRect.contains(x, y)) {
                        if (activity != null && activity instanceof MenuActivity) {
                            boolean b = ((MenuActivity)activity).isBlocked();
                            ((MenuActivity)activity).setBlocked(!b);
                        }
                    }
                    else if (GameConfig.currentRoomIndex == 1 && modeRect.contains(x, y)) {
                        if (activity != null && activity instanceof MenuActivity) {
                            boolean b = ((MenuActivity)activity).isBlocked();
                            ((MenuActivity)activity).setBlocked(!b);
                        }
                    }
                    else if (GameConfig.currentRoomIndex == 2 && modeRect.contains(x, y)) {
                        if (activity != null && activity instanceof MenuActivity) {
                            boolean b = ((MenuActivity)activity).isBlocked();
                            ((MenuActivity)activity).setBlocked(!b);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Hit areas are given in base units and scaled by RectScaler once, when the shared instance is
     * constructed.
     */
    private Rect nameRect = RectScaler.scaledRect(80, 0, 230, 70);
    private Rect modeRect = RectScaler.scaledRect(337, 0, 478, 70);
    private boolean showTitle = false;
    
    public void setView(View v) {
        this.view = v;
    }
    
    /**
     * Layers are painted in order: background, the two figure backgrounds, then title or mode
     * button, so the text drawn afterwards sits on top of them.
     */
    public void draw(CanvasPainter painter, Paint paint, boolean showTitle) {
        this.showTitle = showTitle;
        
        painter.drawSprite(topBg, 0, 0, paint);
        painter.drawSprite(championBg, 70, 7, paint);
        painter.drawSprite(moneyBg, 70, 38, paint);
        if (showTitle) {
            painter.drawSprite(titleBg, 285, 17, paint);
        }
        else if (GameConfig.currentRoomIndex == 0) {
            modeButtons[0].draw(painter, paint);
        }
        else if (GameConfig.currentRoomIndex == 1) {
            modeButtons[1].draw(painter, paint);
        }
        else if (GameConfig.currentRoomIndex == 2) {
            modeButtons[2].draw(painter, paint);
        }
        
        paint.setTextSize(25);
        paint.setColor(Color.WHITE);
        int money = LordDatabase.getInstance().getGold(0);
        int jifen = LordDatabase.getInstance().getGuanjunfen();
        // Values above 999999999 are cut to their first 8 digits plus two dots, so 1234567890
        // shows as 12345678..; smaller values are shown in full, and gold below gets the same
        // rule.
        if (jifen > 999999999) {
            String ss = "" + jifen;
            String text = ss.substring(0, 8) + "..";
            painter.drawScaledText(text, 112, 28, paint);
        }
        else {
            painter.drawScaledText("" + jifen, 112, 28, paint);
        }
        paint.setTextSize(25);
        if (money > 999999999) {
            String ss = "" + money;
            String text = ss.substring(0, 8) + "..";
            painter.drawScaledText(text, 112, 57, paint);
        }
        else {
            painter.drawScaledText("" + money, 112, 57, paint);
        }
        roleButton.draw(painter, paint);
        // The full gold text is measured in screen pixels and divided by scaleX to get back to
        // base units, then 10 is added as a gap. Example: width 90 with scaleX 1.5 puts the add
        // button at 112 + 60 + 10 = 182; it is drawn only while gold is below 999999.
        int width = (int)(paint.measureText("" + money));
        if (money < 999999) {
            addButton.drawAt(painter, paint, 112 + (int)(width / GameConfig.scaleX) + 10, 28);
        }
        helpButton.draw(painter, paint);
        // Only the button matching the current setting is drawn; onTouch applies the same test, so
        // taps reach only that button.
        if (!GameSettings.getInstance().isMusicOn()) {
            musicOffButton.draw(painter, paint);
        }
        else {
            musicOnButton.draw(painter, paint);
        }
    }
    
}
