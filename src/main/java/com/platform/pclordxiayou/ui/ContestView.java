/*
 * Draws the contest screen shown between rounds and turns taps into calls on the contest state
 * reached through GameActivity's gameView. Each of the four disable methods clears the card ticks
 * and leaves exactly one of the four bottom buttons enabled. onDraw paints the background and
 * buttons, and adds the two score cards with their tick marks only while resultButton is disabled
 * and isLocked is false. onTouchEvent passes each event to the first sprite under the finger for
 * press feedback, then on ACTION_UP runs the action for that spot, passing the checked array
 * along. release cancels the last toast and resets every sprite.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.platform.pclordxiayou.activity.GameActivity;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.RectScaler;

/**
 * Contest screen between rounds, with the optional score multiplier cards.
 */
public final class ContestView extends View {
    
    /**
     * The context is kept for Toast and is cast to GameActivity on taps, so this view only works
     * inside that activity. Every sprite field is assigned here, so the drawing and touch code
     * never has to check them for null.
     */
    public ContestView(Context context) {
        super(context);
        this.context = context;
        
        mainBg = new CachedBitmap("mainbg.png", 3);
        continueBg = new CachedBitmap("bisai_continue_level_bg.png", 3);
        rankTitle = new CachedBitmap("bisai_paiming_txt.png", 3);
        checkMarks[0] = new CachedBitmap("bisai_gouxuan.png", 3);
        checkMarks[1] = new CachedBitmap("bisai_gouxuan.png", 3);
        checkMarks[2] = new CachedBitmap("bisai_gouxuan.png", 3);
        benlunButton = new ButtonSprite("bisai_benlun_normal.png",
                "bisai_benlun_normal.png", "bisai_benlun_normal.png", "bisai_benlun_enable.png", 88, 405,
                3);
        continueButton = new ButtonSprite("bisai_continue_normal.png",
                "bisai_continue_normal.png", "bisai_continue_normal.png", "bisai_continue_enable.png", 248, 405,
                3);
        resultButton = new ButtonSprite("bisai_jieguo_normal.png",
                "bisai_jieguo_normal.png", "bisai_jieguo_normal.png", "bisai_jieguo_enable.png", 409, 405,
                3);
        lotteryButton = new ButtonSprite("bisai_choujiang_button.png",
                "bisai_choujiang_button.png", "bisai_choujiang_button.png",
                "bisai_choujiang_button_enable.png", 568, 405,
                3);
        scoreCard1 = new ButtonSprite("bisai_jifen1.png",
                "bisai_jifen1.png", "bisai_jifen1.png", "bisai_jifen1.png", 710, 145,
                3, (byte) 0);
        scoreCard2 = new ButtonSprite("bisai_jifen2.png",
                "bisai_jifen2.png", "bisai_jifen2.png", "bisai_jifen2.png", 710, 280,
                3, (byte) 0);
    }
    
    /**
     * Public flag set from outside this class; while true, onDraw hides the score cards and ticks
     * and ACTION_UP ignores taps on cardRects, though the four bottom buttons still work.
     */
    public boolean isLocked = false;
    private Context context = null;
    private CachedBitmap mainBg = null;
    private CachedBitmap continueBg = null;
    private CachedBitmap rankTitle = null;
    private CachedBitmap[] checkMarks = new CachedBitmap[3];
    private ButtonSprite scoreCard1 = null;
    private ButtonSprite scoreCard2 = null;
    private ButtonSprite benlunButton = null;
    private ButtonSprite continueButton = null;
    private ButtonSprite resultButton = null;
    private ButtonSprite lotteryButton = null;
    // Touch areas of the score cards
    private Rect[] cardRects = {
            RectScaler.scaledRect(710, 150, 782, 222),
            RectScaler.scaledRect(710, 285, 782, 357),
            RectScaler.scaledRect(710, 300, 782, 372)
    };
    // Which score cards the player has ticked
    private boolean[] checked = new boolean[3];
    
    /**
     * Clears all ticks, enables only benlunButton and disables the other three. resultButton ends
     * up disabled, so onDraw shows the score cards again unless isLocked is set.
     */
    public void disableBenlun() {
        checked[0] = checked[1] = checked[2] = false;
        benlunButton.setDisabled(false);
        continueButton.setDisabled(true);
        resultButton.setDisabled(true);
        lotteryButton.setDisabled(true);
    }
    
    /**
     * Clears all ticks and leaves only continueButton enabled; as with disableBenlun, the score
     * cards stay visible.
     */
    public void disableContinue() {
        checked[0] = checked[1] = checked[2] = false;
        benlunButton.setDisabled(true);
        continueButton.setDisabled(false);
        resultButton.setDisabled(true);
        lotteryButton.setDisabled(true);
    }
    
    /**
     * Clears all ticks and leaves only resultButton enabled. Since onDraw shows the cards only
     * while resultButton is disabled, this call is what hides the score cards and their ticks.
     */
    public void disableResult() {
        checked[0] = checked[1] = checked[2] = false;
        benlunButton.setDisabled(true);
        continueButton.setDisabled(true);
        resultButton.setDisabled(false);
        lotteryButton.setDisabled(true);
    }
    
    /**
     * Clears all ticks and leaves only lotteryButton enabled; the score cards stay visible.
     */
    public void disableLottery() {
        checked[0] = checked[1] = checked[2] = false;
        benlunButton.setDisabled(true);
        continueButton.setDisabled(true);
        resultButton.setDisabled(true);
        lotteryButton.setDisabled(false);
    }
    
    /**
     * Holds only the most recent toast from ticking a card, so release can cancel at most that
     * one.
     */
    private Toast toast = null;
    
    /**
     * Meant for when the screen is left: the context is cleared, and the ACTION_UP actions and
     * toasts in onTouchEvent need it, so the view must not take taps afterwards.
     */
    public void release() {
        context = null;
        if (toast != null) {
            toast.cancel();
        }
        scoreCard1.reset();
        scoreCard2.reset();
        benlunButton.reset();
        continueButton.reset();
        resultButton.reset();
        lotteryButton.reset();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // A new painter and Paint are made on every frame. The screen is filled black, then
        // bitmaps are stacked in order, so each later draw covers the earlier ones.
        CanvasPainter painter = new CanvasPainter(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        painter.fillColor(Color.BLACK);
        painter.drawSprite(mainBg, 0, 0, paint);
        painter.drawSprite(continueBg, 61, 0, paint);
        painter.drawSprite(rankTitle, 318, 24, paint);
        benlunButton.draw(painter, paint);
        continueButton.draw(painter, paint);
        resultButton.draw(painter, paint);
        lotteryButton.draw(painter, paint);
        // The score cards can be chosen while the result button is disabled
        if (resultButton.disabled && !isLocked) {
            // The cards are set enabled on each frame in which they are shown; nothing in this
            // class disables them again.
            scoreCard1.setDisabled(false);
            scoreCard2.setDisabled(false);
            paint.setAlpha(255);
            scoreCard1.draw(painter, paint);
            paint.setAlpha(255);
            scoreCard2.draw(painter, paint);
            // Tick marks sit at the card origin plus 24, 29: card one at 710 + 24 = 734 and 145 +
            // 29 = 174, card two at 734 and 280 + 29 = 309. All ticks use the same bitmap.
            if (checked[0]) {
                painter.drawSprite(checkMarks[0], 734, 174, paint);
            }
            if (checked[1]) {
                painter.drawSprite(checkMarks[0], 734, 309, paint);
            }
            if (checked[2]) {
                painter.drawSprite(checkMarks[0], 734, 324, paint);
            }
        }
        
        super.onDraw(canvas);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Sprites are tested in a fixed order and only the first hit gets the event, so where
        // areas overlap the earlier sprite wins. Only that sprite's rectangle, from its scaled
        // origin over getWidth2 by getHeight2, is repainted.
        int x = (int)(event.getX());
        int y = (int)(event.getY());
        if (benlunButton.contains(x, y)) {
            benlunButton.onTouch(event);
            postInvalidate(benlunButton.getScaledX(), benlunButton.getScaledY(),
                    benlunButton.getScaledX() + benlunButton.getWidth2(),
                    benlunButton.getScaledY() + benlunButton.getHeight2());
        }
        else if (continueButton.contains(x, y)) {
            continueButton.onTouch(event);
            postInvalidate(continueButton.getScaledX(), continueButton.getScaledY(),
                    continueButton.getScaledX() + continueButton.getWidth2(),
                    continueButton.getScaledY() + continueButton.getHeight2());
        }
        else if (resultButton.contains(x, y)) {
            resultButton.onTouch(event);
            postInvalidate(resultButton.getScaledX(), resultButton.getScaledY(),
                    resultButton.getScaledX() + resultButton.getWidth2(),
                    resultButton.getScaledY() + resultButton.getHeight2());
        }
        else if (lotteryButton.contains(x, y)) {
            lotteryButton.onTouch(event);
            postInvalidate(lotteryButton.getScaledX(), lotteryButton.getScaledY(),
                    lotteryButton.getScaledX() + lotteryButton.getWidth2(),
                    lotteryButton.getScaledY() + lotteryButton.getHeight2());
        }
        else if (scoreCard1.contains(x, y)) {
            scoreCard1.onTouch(event);
            postInvalidate(scoreCard1.getScaledX(), scoreCard1.getScaledY(),
                    scoreCard1.getScaledX() + scoreCard1.getWidth2(),
                    scoreCard1.getScaledY() + scoreCard1.getHeight2());
        }
        else if (scoreCard2.contains(x, y)) {
            scoreCard2.onTouch(event);
            postInvalidate(scoreCard2.getScaledX(), scoreCard2.getScaledY(),
                    scoreCard2.getScaledX() + scoreCard2.getWidth2(),
                    scoreCard2.getScaledY() + scoreCard2.getHeight2());
        }
        // Card stock for the double and triple multipliers is read on every event, so the count in
        // the toast is the one at the moment of the tap.
        int beishu2 = GameSettings.getInstance().getJifen(2);
        int beishu3 = GameSettings.getInstance().getJifen(3);
        // Actions run only on ACTION_UP and use the lift point, so a press that slides off a
        // button before lifting does nothing for it. Card taps are tested against cardRects rather
        // than the card sprites.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // onBenlun and onContinue receive the checked array itself, not a copy, so ticks
            // cleared later by a disable method change that same array.
            if (benlunButton.contains(x, y)) {
                ((GameActivity)context).gameView.updateThread.state.contest.onBenlun(this.checked);
            }
            else if (continueButton.contains(x, y)) {
                ((GameActivity)context).gameView.updateThread.state.contest.onContinue(this.checked);
            }
            else if (resultButton.contains(x, y)) {
                ((GameActivity)context).gameView.updateThread.state.contest.showResult(-1, -1);
            }
            else if (lotteryButton.contains(x, y)) {
                ((GameActivity)context).gameView.updateThread.state.contest.startLottery();
            }
            // Double score card
            else if (cardRects[0].contains(x, y) && !isLocked) {
                // With cards in stock, the tap toggles the tick, and a toast appears only when
                // ticking. With none, buyScoreCard is called with the multiplier. The toast is kept
                // in the field so release can cancel it.
                if (beishu2 > 0) {
                    // Example: with beishu2 = 3, the first tap ticks card one and shows a toast
                    // ending in the count 3; a second tap unticks it with no toast. Both taps
                    // repaint the whole view.
                    checked[0] = !checked[0];
                    if (checked[0]) {
                        toast = Toast.makeText(context, "\u60a8\u52fe\u9009\u4e86[2\u500d\u79ef\u5206\u5361]\uff0c\u52fe\u9009\u591a\u4e2a\u79ef\u5206\u5361\u6548\u679c\u53ef\u4ee5\u7d2f\u52a0\u54e6\u3002\u60a8\u76ee\u524d\u5171\u6709"
                                + beishu2 + "\u5f20[2\u500d\u79ef\u5206\u5361]", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    this.postInvalidate();
                }
                else {
                    ((GameActivity)context).buyScoreCard(2);
                }
            }
            // Triple score card
            else if (cardRects[1].contains(x, y) && !isLocked) {
                // Same steps as the double card, using checked[1] and beishu3; with no stock,
                // buyScoreCard(3) is called and the tick is left as it was.
                if (beishu3 > 0) {
                    checked[1] = !checked[1];
                    if (checked[1]) {
                        toast = Toast.makeText(context, "\u60a8\u52fe\u9009\u4e86[3\u500d\u79ef\u5206\u5361]\uff0c\u52fe\u9009\u591a\u4e2a\u79ef\u5206\u5361\u6548\u679c\u53ef\u4ee5\u7d2f\u52a0\u54e6\u3002\u60a8\u76ee\u524d\u5171\u6709"
                                + beishu3 + "\u5f20[3\u500d\u79ef\u5206\u5361]", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    this.postInvalidate();
                }
                else {
                    ((GameActivity)context).buyScoreCard(3);
                }
            }
        }
        // Returning true for every event keeps the rest of each gesture, including the ACTION_UP
        // that triggers actions, coming to this view.
        return true;
    }
    
}
