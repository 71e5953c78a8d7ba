/*
 * Draws a contest entry screen for the mode held in MenuActivity.selectedIndex: a mode caption,
 * three record counters from GameSettings, entry and reward text built from GameConfig tables,
 * three buttons, and the TopBar and DialogManager overlays on top. Touches go to the dialog when
 * it is visible and otherwise to the buttons. Releasing on play compares the player's gold and
 * champion points with the mode's thresholds and opens the shop if either is short. Otherwise it
 * calls enterPurchase, resets frame and starts a LoadingThread. That thread advances frame while
 * onDraw, whenever loading is true, paints one bar slice per frame.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.platform.pclordxiayou.activity.MenuActivity;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.data.RoundStats;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.DigitBitmaps;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.pclordxiayou.dialog.DialogManager;
import com.platform.smspay.mm.ShopManager;

/**
 * Contest entry screen for the selected mode. The mode comes from MenuActivity.selectedIndex, and the
 * screen's own records come from GameSettings. While loading is true, everything behind the
 * loading bar is drawn at alpha 80 and all touches are swallowed.
 */
public final class CompetitionView extends View {
   /**
    * Public flag. When true, onDraw dims all content to alpha 80 and paints the bar, and
    * onTouchEvent drops every event but still reports it as handled.
    */
   public boolean loading = false;

   private Context context = null;
   private CachedBitmap background = null;
   private CachedBitmap transparentBackground = null;
   private CachedBitmap guanIcon = null;
   private CachedBitmap yingIcon = null;
   private CachedBitmap tongIcon = null;
   /**
    * One caption per mode, indexed directly by selectedIndex, so valid modes are 0 to 8.
    */
   private CachedBitmap[] modeTexts = new CachedBitmap[9];
   private CachedBitmap huafeiGuide = null;
   private CachedBitmap phoneGuide = null;
   private CachedBitmap phoneHuafeiGuide = null;
   /**
    * Three separate renderers built from the same "num" prefix, one each for the champion,
    * runner-up and third-place counters.
    */
   private DigitBitmaps winDigits = null;
   private DigitBitmaps lossDigits = null;
   private DigitBitmaps escapeDigits = null;
   private ButtonSprite helpButton = null;
   private ButtonSprite playButton = null;
   private ButtonSprite backButton = null;
   private CachedBitmap loading1 = null;
   private CachedBitmap loading2 = null;
   /**
    * One slot per bar pixel; frame indexes into it, so frame must stay within 0 to 159.
    */
   private CachedBitmap[] loadingFrames = new CachedBitmap[160];
   private CachedBitmap loadingFinal = null;
   /**
    * Package-private because LoadingThread increments it on its own thread while onDraw reads it
    * on the UI thread.
    */
   int frame = 0;
   /**
    * Kept so a second play tap does not start another thread while one is still running.
    */
   private LoadingThread loadingThread = null;

   public CompetitionView(Context context) {
      super(context);
      this.context = context;

      this.background = new CachedBitmap("mainbg.png", 1);
      this.transparentBackground = new CachedBitmap("bisai_guide_touming_bg.png", 1);
      this.guanIcon = new CachedBitmap("bisai_guan_icon.png", 1);
      this.yingIcon = new CachedBitmap("bisai_ying_icon.png", 1);
      this.tongIcon = new CachedBitmap("bisai_tong_icon.png", 1);
      this.modeTexts[0] = new CachedBitmap("bisai_mode1_txt.png", 1);
      this.modeTexts[1] = new CachedBitmap("bisai_mode2_txt.png", 1);
      this.modeTexts[2] = new CachedBitmap("bisai_mode3_txt.png", 1);
      this.modeTexts[3] = new CachedBitmap("bisai_mode4_txt.png", 1);
      this.modeTexts[4] = new CachedBitmap("bisai_mode5_txt.png", 1);
      this.modeTexts[5] = new CachedBitmap("bisai_mode6_txt.png", 1);
      this.modeTexts[6] = new CachedBitmap("bisai_mode7_txt.png", 1);
      this.modeTexts[7] = new CachedBitmap("bisai_mode8_txt.png", 1);
      this.modeTexts[8] = new CachedBitmap("bisai_mode9_txt.png", 1);
      this.winDigits = new DigitBitmaps(this.context, "num");
      this.lossDigits = new DigitBitmaps(this.context, "num");
      this.escapeDigits = new DigitBitmaps(this.context, "num");
      this.helpButton = new ButtonSprite("bisai_button_help_normal.png", "bisai_button_help_down.png",
              "bisai_button_help_down.png", 238, 400, 1);
      this.playButton = new ButtonSprite("bisai_button_play_normal.png", "bisai_button_play_down.png",
              "bisai_button_play_down.png", 514, 400, 1);
      this.backButton = new ButtonSprite("back_up.png", "back_down.png", "back_down.png", 28, 427, 1);
      this.loading1 = new CachedBitmap("bisai_loading_1.png", 1);
      this.loading2 = new CachedBitmap("bisai_loading_2.png", 1);

      // The loop bound 159 fills all 160 slots with the same image; onDraw places them side by
      // side to make the bar.
      for (int i = 0; i <= 159; i++) {
         this.loadingFrames[i] = new CachedBitmap("bisai_loading_3.jpg", 1);
      }

      this.loadingFinal = new CachedBitmap("bisai_loading_4.png", 1);
      this.huafeiGuide = new CachedBitmap("bisai_guide_huafei.png", 1);
      this.phoneGuide = new CachedBitmap("bisai_guide_phone.png", 1);
      this.phoneHuafeiGuide = new CachedBitmap("bisai_guide_phonehuafei.png", 1);
   }

   public final void resetButtons() {
      this.helpButton.reset();
      this.playButton.reset();
      this.backButton.reset();
   }

   @Override
   protected final void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Hands this view to both singletons each time it is attached, before any draw or touch
      // reaches them.
      TopBar.getInstance().setView(this);
      DialogManager.getInstance().setView(this);
   }

   @Override
   protected final void onDraw(Canvas canvas) {
      // selectedIndex indexes modeTexts and every GameConfig table, so it must be 0..8.
      int gameMode = ((MenuActivity)this.context).selectedIndex;
      // 1, 2 and 3 each pick a banner image below; any other value draws no banner and also drops
      // the extra suffix on the champion reward line.
      int cardType = GameConfig.prizeBanners[gameMode];

      CanvasPainter s = new CanvasPainter(canvas);
      Paint p = new Paint();
      p.setAntiAlias(true);
      p.setColor(Color.BLACK);
      // The single paint p is shared by the background, sprites, digits and buttons, so this one
      // alpha dims all of them together.
      if (this.loading) {
         p.setAlpha(80);
      }

      s.fillColor(Color.BLACK);
      s.drawSprite(this.background, 0, 0, p);
      s.drawSprite(this.transparentBackground, 192, 104, p);
      // The text block moves down when a prize banner is shown
      int marginY;
      if (cardType == 1) {
         s.drawSprite(this.huafeiGuide, 194, 84, p);
         marginY = 65;
      } else if (cardType == 2) {
         s.drawSprite(this.phoneGuide, 194, 84, p);
         marginY = 65;
      } else if (cardType == 3) {
         s.drawSprite(this.phoneHuafeiGuide, 194, 84, p);
         marginY = 65;
      } else {
         marginY = 20;
      }

      s.drawSprite(this.modeTexts[gameMode], 46, 104, p);
      s.drawSprite(this.guanIcon, 50, 173, p);
      s.drawSprite(this.yingIcon, 50, 251, p);
      s.drawSprite(this.tongIcon, 50, 329, p);
      RoundStats modeStats = GameSettings.getInstance().getRecord(gameMode);
      // The start x depends on the digit count so the numbers end at about the same place. For
      // example, 7 starts at 115, 42 at 110 and 350 at 100; values of 1000 or more also start at
      // 100.
      if (modeStats.champion >= 100) {
         this.winDigits.drawNumber(s, p, modeStats.champion, 100, 178, 0);
      } else if (modeStats.champion >= 10) {
         this.winDigits.drawNumber(s, p, modeStats.champion, 110, 178, 0);
      } else {
         this.winDigits.drawNumber(s, p, modeStats.champion, 115, 178, 0);
      }

      if (modeStats.runnerUp >= 100) {
         this.lossDigits.drawNumber(s, p, modeStats.runnerUp, 100, 256, 0);
      } else if (modeStats.runnerUp >= 10) {
         this.lossDigits.drawNumber(s, p, modeStats.runnerUp, 110, 256, 0);
      } else {
         this.lossDigits.drawNumber(s, p, modeStats.runnerUp, 115, 256, 0);
      }

      if (modeStats.thirdPlace >= 100) {
         this.escapeDigits.drawNumber(s, p, modeStats.thirdPlace, 100, 334, 0);
      } else if (modeStats.thirdPlace >= 10) {
         this.escapeDigits.drawNumber(s, p, modeStats.thirdPlace, 110, 334, 0);
      } else {
         this.escapeDigits.drawNumber(s, p, modeStats.thirdPlace, 115, 334, 0);
      }

      TopBar.getInstance().draw(s, p, true);
      // A second paint keeps the white text separate from p, so it needs its own dimming check.
      Paint contentPaint = new Paint();
      contentPaint.setAntiAlias(true);
      contentPaint.setColor(Color.WHITE);
      if (this.loading) {
         contentPaint.setAlpha(80);
      }

      contentPaint.setTextSize(23.0F);
      s.drawTextAt("参赛条件：" + GameConfig.matchMinCoins[gameMode] + "游戏币；" + GameConfig.matchChampionPoints[gameMode] + "冠军分"
              , 210, marginY + 120, contentPaint);
      contentPaint.setTextSize(23.0F);
      s.drawTextAt("报名费用：" + GameConfig.matchFeeCoins[gameMode] + "游戏币；" + GameConfig.matchFeePoints[gameMode] + "冠军分",
              210, marginY + 160, contentPaint);
      contentPaint.setTextSize(23.0F);
      s.drawTextAt("参赛人数：" + GameConfig.matchPlayerCounts[gameMode] + "人", 210, marginY + 200, contentPaint);
      // Modes 0 to 4 and mode 5 differ only in the suffix of the champion line. Modes 6 to 8 get
      // no reward lines.
      if (gameMode <= 4) {
         contentPaint.setTextSize(23.0F);
         if (cardType > 0) {
            s.drawTextAt("奖励：冠军-" + GameConfig.firstPrizeCoins[gameMode] + "币，"
                    + GameConfig.firstPrizePoints[gameMode] + "冠军分；送话费", 210, marginY + 240, contentPaint);
         } else {
            s.drawTextAt("奖励：冠军-" + GameConfig.firstPrizeCoins[gameMode] + "币，"
                    + GameConfig.firstPrizePoints[gameMode] + "冠军分。", 210, marginY + 240, contentPaint);
         }

         contentPaint.setTextSize(23.0F);
         // The runner-up and third-place lines start at x=278 rather than 210, so they sit below
         // the reward text instead of below its label.
         s.drawTextAt("亚军-" + GameConfig.secondPrizeCoins[gameMode] + "游戏币；", 278, marginY + 280, contentPaint);
         contentPaint.setTextSize(23.0F);
         s.drawTextAt("季军-" + GameConfig.thirdPrizeCoins[gameMode] + "游戏币。", 278, marginY + 320, contentPaint);
      } else if (gameMode == 5) {
         contentPaint.setTextSize(23.0F);
         if (cardType > 0) {
            s.drawTextAt(
                    "奖励：冠军-" + GameConfig.firstPrizeCoins[gameMode] + "币，" + GameConfig.firstPrizePoints[gameMode]
                            + "冠军分；送话费手机"
                    , 210, marginY + 240, contentPaint
            );
         } else {
            s.drawTextAt("奖励：冠军-" + GameConfig.firstPrizeCoins[gameMode] + "币，"
                    + GameConfig.firstPrizePoints[gameMode] + "冠军分。", 210, marginY + 240, contentPaint);
         }

         contentPaint.setTextSize(23.0F);
         s.drawTextAt("亚军-" + GameConfig.secondPrizeCoins[gameMode] + "游戏币；", 278, marginY + 280, contentPaint);
         contentPaint.setTextSize(23.0F);
         s.drawTextAt("季军-" + GameConfig.thirdPrizeCoins[gameMode] + "游戏币。", 278, marginY + 320, contentPaint);
      }

      this.helpButton.draw(s, p);
      this.playButton.draw(s, p);
      this.backButton.draw(s, p);
      // Alpha goes back to full so the bar stays opaque over the dimmed screen.
      if (this.loading) {
         p.setAlpha(255);
         s.drawSprite(this.loading1, 320, 190, p);
         s.drawSprite(this.loading2, 341, 248, p);

         // Draws frame+1 slices, each one pixel further right from x=356. At frame 159 the last
         // slice lands at x=515, which is where loadingFinal is then drawn.
         for (int i = 0; i <= this.frame; i++) {
            s.drawSprite(this.loadingFrames[i], i * 1 + 356, 248, p);
         }

         if (this.frame == 159) {
            s.drawSprite(this.loadingFinal, 515, 248, p);
         }
      }

      // The dialog is drawn last so it covers everything, including the loading bar.
      if (DialogManager.getInstance().isVisible()) {
         DialogManager.getInstance().draw(s);
      }

      super.onDraw(canvas);
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      // While loading, nothing reaches the dialog, the buttons or the TopBar, but returning true
      // still consumes the whole gesture.
      if (!this.loading) {
         int touchX = (int)event.getX();
         int touchY = (int)event.getY();
         // A visible dialog takes every touch, so the buttons and TopBar get none until it closes.
         if (DialogManager.getInstance().isVisible()) {
            DialogManager.getInstance().handleTouch(event);
         } else {
            // Only the first button under the finger gets the event, and only its scaled rectangle
            // is redrawn.
            if (this.backButton.contains(touchX, touchY)) {
               this.backButton.onTouch(event);
               this.postInvalidate(
                       this.backButton.getScaledX(), this.backButton.getScaledY(),
                       this.backButton.getScaledX() + this.backButton.getWidth2(),
                       this.backButton.getScaledY() + this.backButton.getHeight2()
               );
            } else if (this.helpButton.contains(touchX, touchY)) {
               this.helpButton.onTouch(event);
               this.postInvalidate(
                       this.helpButton.getScaledX(), this.helpButton.getScaledY(),
                       this.helpButton.getScaledX() + this.helpButton.getWidth2(),
                       this.helpButton.getScaledY() + this.helpButton.getHeight2()
               );
            } else if (this.playButton.contains(touchX, touchY)) {
               this.playButton.onTouch(event);
               this.postInvalidate(
                       this.playButton.getScaledX(), this.playButton.getScaledY(),
                       this.playButton.getScaledX() + this.playButton.getWidth2(),
                       this.playButton.getScaledY() + this.playButton.getHeight2()
               );
            }

            // The action is chosen on release, so a press that slides off a button before lifting
            // does nothing.
            if (event.getAction() == MotionEvent.ACTION_UP) {
               if (this.backButton.contains(touchX, touchY)) {
                  ((MenuActivity)this.context).backToPrevious();
               } else if (this.helpButton.contains(touchX, touchY)) {
                  ((MenuActivity)this.context).showHelp();
               } else if (this.playButton.contains(touchX, touchY)) {
                  // Gold for slot 0 below the mode's minimum opens shop item 3 and returns at
                  // once. This skips loading and also skips the TopBar call below.
                  if (LordDatabase.getInstance().getGold(0)
                          < GameConfig.matchMinCoins[((MenuActivity)this.context).selectedIndex]) {
                     ShopManager.getInstance().buy((MenuActivity)this.context, 3);
                     return true;
                  }
                  // The same early exit to shop item 3 applies when champion points fall short of
                  // the mode's requirement.
                  if (LordDatabase.getInstance().getGuanjunfen()
                          < GameConfig.matchChampionPoints[((MenuActivity)this.context).selectedIndex]) {
                     ShopManager.getInstance().buy((MenuActivity)this.context, 3);
                     return true;
                  }
                  ((MenuActivity)this.context).enterPurchase();
                  // Resetting frame before the thread check makes the bar start empty. If an
                  // earlier thread is still alive, that thread keeps counting from this new zero.
                  this.frame = 0;
                  // A new thread is created when none exists or the previous one has finished,
                  // since a Thread object cannot be started twice.
                  if (this.loadingThread == null) {
                     this.loadingThread = new LoadingThread(this);
                     this.loadingThread.start();
                  } else if (!this.loadingThread.isAlive()) {
                     this.loadingThread = new LoadingThread(this);
                     this.loadingThread.start();
                  }
               }
            }

            // Runs for every touch that reaches this branch, except play releases that return
            // early to the shop.
            TopBar.getInstance().onTouch(event);
         }
      }

      return true;
   }
}
