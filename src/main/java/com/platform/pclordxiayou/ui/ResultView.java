/*
 * Draws an end-of-match result screen and handles its screenshot and back buttons. Callers set the
 * public rank, prizeType and prizeAmount fields, and onDraw combines them with
 * GameConfig.currentRoomIndex, GameConfig.selectedSeat and the activity's level to choose a win or
 * lose dialog image and its text lines. onTouchEvent sends touches to DialogManager while it is
 * visible, and otherwise to the buttons and TopBar. On release it either saves a screenshot or
 * leaves through GameActivity. The context must be a GameActivity, because both drawing and touch
 * handling cast it.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.platform.pclordxiayou.activity.GameActivity;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.database.AppInitializer;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.dialog.DialogManager;

public final class ResultView extends View {
    /**
     * Every cast to GameActivity reads this field, and release sets it to null, so those draw and
     * touch paths need it set.
     */
    private Context context = null;
    private CachedBitmap backgroundImage = null;
    private CachedBitmap winDialogImage = null;
    private CachedBitmap loseDialogImage = null;
    private ButtonSprite screenshotButton = null;
    private ButtonSprite backButton = null;
    /**
     * Set after a screenshot is saved; the back button then finishes the activity instead of
     * showing the big-prize dialog.
     */
    public boolean screenshotSaved = false;
    public int rank = -1;
    /**
     * Values read elsewhere are 0, 1, 2, 3 and 1000; 1000 never shows the screenshot button, and 2
     * or more otherwise allows it for a champion.
     */
    public int prizeType = -1;
    public int prizeAmount = -1;

    public ResultView(Context context) {
        super(context);
        this.context = context;

        backgroundImage = new CachedBitmap("mainbg.png", 1);
        winDialogImage = new CachedBitmap("bisai_over_dialog1.png", 8);
        loseDialogImage = new CachedBitmap("bisai_over_dialog2.png", 8);

        // The last three image names repeat one pressed image; onDraw draws this button only for a
        // champion with a large prize.
        screenshotButton = new ButtonSprite("bisai_button_jietu.png", "bisai_button_jietu_down.png",
                "bisai_button_jietu_down.png", "bisai_button_jietu_down.png", 204, 421,
                8, (byte) 0);
        // Drawn at 327,421 by default, but at 439,421 when the screenshot button sits beside it.
        backButton = new ButtonSprite("bisai_fanhui_button_up.png", "bisai_fanhui_button_down.png",
                "bisai_fanhui_button_down.png", 327, 421, 8);
    }

    /**
     * Resets both buttons and drops the context; nothing here reloads them.
     */
    public final void release() {
        context = null;
        screenshotButton.reset();
        backButton.reset();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hands this view to the shared TopBar and DialogManager, which onDraw and onTouchEvent
        // later draw and forward touches to.
        TopBar.getInstance().setView(this);
        CachedBitmap.clearGameCache(true);
        DialogManager.getInstance().setView(this);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Pairs with the clearGameCache call made on attach.
        CachedBitmap.clearGameOverCache(true);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // A fresh Paint is built each frame, and each text call sets its size first, so no size
        // carries over between frames.
        CanvasPainter painter = new CanvasPainter(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        // Black fill first, so any area the background image does not cover stays black.
        painter.fillColor(Color.BLACK);

        painter.drawSprite(backgroundImage, 0, 0, paint);

        // Room 1 is ranked play and room 2 is the chip arena; any other room value draws only the
        // background, any dialog and the top bar.
        if (GameConfig.currentRoomIndex == 1) {
            // In room 1, ranks up to 3 get the win dialog and the rest get the lose dialog.
            if (rank <= 3) {
                painter.drawSprite(winDialogImage, 93, 70, paint);

                // A selectedSeat of -1 names the room from roomNames[level]; seats 1 and 2 use
                // fixed event names.
                if (GameConfig.selectedSeat == -1) {
                    // The champion line ends in a colon and is continued by the coin and points
                    // line at 150,280. The non-champion branch uses that same spot for its
                    // encouragement line.
                    if (rank == 1) {
                        paint.setTextSize(25f);
                        painter.drawScaledText(
                                "恭喜您在["
                                        + GameConfig.roomNames[((GameActivity) context).level]
                                        + "]中获得冠军。奖游戏币:",
                                180, 240, paint);
                    } else {
                        paint.setTextSize(25f);
                        painter.drawScaledText(
                                "恭喜您在["
                                        + GameConfig.roomNames[((GameActivity) context).level]
                                        + "]中获得第" + rank + "名的好成绩。", 180, 240, paint);

                        paint.setTextSize(25f);
                        painter.drawScaledText("特发奖状以资鼓励，再接再厉哦，亲。", 150, 280, paint);
                    }

                    paint.setTextSize(25f);
                    // Only rank 1 adds a prize-draw line at y 320; ranks 2 and 3 instead show
                    // their coin prize there at x 180.
                    if (rank == 1) {
                        painter.drawScaledText(
                                "+"
                                        + GameConfig.firstPrizeCoins[((GameActivity) context).level]
                                        + "    冠军分:  +"
                                        + GameConfig.firstPrizePoints[((GameActivity) context).level]
                                        + "。", 150, 280, paint);

                        paint.setTextSize(25f);
                        if (prizeType == 0) {
                            painter.drawScaledText("您在抽奖环节抽中" + prizeAmount + "游戏币。", 150, 320,
                                    paint);
                        } else if (prizeType == 1) {
                            painter.drawScaledText("您在抽奖环节抽中" + prizeAmount + "冠军分。", 150, 320,
                                    paint);
                        } else if (prizeType == 2) {
                            painter.drawScaledText("您抽中" + prizeAmount + "元话费", 150, 320, paint);
                        } else if (prizeType == 3) {
                            painter.drawScaledText("您抽中小米，请截图", 150, 320, paint);
                        } else if (prizeType == 1000) {
                            if (prizeAmount > 0) {
                                painter.drawScaledText(
                                        "恭喜您拿到一张" + prizeAmount + "元话费券。",
                                        150, 320, paint);
                            } else {
                                painter.drawScaledText("本赛场话费券已送完，请参加下一话费场。", 150,
                                        320, paint);
                            }
                        }
                    } else if (rank == 2) {
                        painter.drawScaledText(
                                "游戏币:  +"
                                        + GameConfig.secondPrizeCoins[((GameActivity) context).level],
                                180, 320, paint);
                    } else if (rank == 3) {
                        painter.drawScaledText(
                                "游戏币:  +"
                                        + GameConfig.thirdPrizeCoins[((GameActivity) context).level],
                                180, 320, paint);
                    }
                } else if (GameConfig.selectedSeat == 1) {
                    if (rank == 1) {
                        paint.setTextSize(25f);
                        painter.drawScaledText("恭喜您在[每日话费场]中获得冠军，", 180, 240, paint);

                        paint.setTextSize(25f);
                        // Same positive-amount rule as the 1000 type above, but written on the
                        // second line at y 280.
                        if (prizeAmount > 0) {
                            painter.drawScaledText("奖励您一张" + prizeAmount + "元话费券。", 150, 280,
                                    paint);
                        } else {
                            painter.drawScaledText("本日赛事话费券已送完，请参加第二天赛事，亲。", 150,
                                    280, paint);
                        }
                    } else {
                        paint.setTextSize(25f);
                        painter.drawScaledText("您在[每日话费场]中获得第" + rank + "名的成绩，差一", 180, 240,
                                paint);

                        paint.setTextSize(25f);
                        painter.drawScaledText("点就拿到话费奖励了哦，再接再厉，亲。", 150, 280, paint);
                    }
                } else if (GameConfig.selectedSeat == 2) {
                    if (rank == 1) {
                        paint.setTextSize(25f);
                        painter.drawScaledText("恭喜您在[每周大奖赛]中获得冠军，", 180, 240, paint);

                        paint.setTextSize(25f);
                        if (prizeAmount > 0) {
                            painter.drawScaledText("奖励您一张" + prizeAmount + "元话费券。", 150, 280,
                                    paint);
                        } else {
                            painter.drawScaledText("本场赛事话费券已送完，请参加下一场赛事，亲。", 150,
                                    280, paint);
                        }
                    } else {
                        paint.setTextSize(25f);
                        painter.drawScaledText("您在[每周大奖赛]中获得第" + rank + "名的成绩，差一",
                                180, 240, paint);

                        paint.setTextSize(25f);
                        painter.drawScaledText("点就拿到话费奖励了哦，再接再厉，亲。", 150, 280, paint);
                    }
                }

                // Every result branch draws this dash at 465,365.
                paint.setTextSize(27f);
                painter.drawScaledText("—", 465, 365, paint);
            } else {
                painter.drawSprite(loseDialogImage, 93, 70, paint);

                if (GameConfig.selectedSeat == -1) {
                    paint.setTextSize(25f);
                    painter.drawScaledText(
                            "你在["
                                    + GameConfig.roomNames[((GameActivity) context).level]
                                    + "]中只获得第" + rank + "名，亲，长征", 180, 240, paint);

                    paint.setTextSize(25f);
                    painter.drawScaledText("漫漫，还需努力哦。", 150, 280, paint);
                } else if (GameConfig.selectedSeat == 1) {
                    paint.setTextSize(25f);
                    painter.drawScaledText("你在[每日话费场]中只获得第" + rank + "名，亲，长征", 180,
                            240, paint);

                    paint.setTextSize(25f);
                    painter.drawScaledText("漫漫，还需努力哦。", 150, 280, paint);
                } else if (GameConfig.selectedSeat == 2) {
                    paint.setTextSize(25f);
                    painter.drawScaledText("你在[每周大奖赛]中只获得第" + rank + "名，亲，长征", 180,
                            240, paint);

                    paint.setTextSize(25f);
                    painter.drawScaledText("漫漫，还需努力哦。", 150, 280, paint);
                }

                paint.setTextSize(27f);
                painter.drawScaledText("—", 465, 365, paint);
            }

            // Example: rank 1 with prizeType 3 draws the screenshot button and moves back to
            // 439,421; rank 1 with prizeType 1, or any rank with 1000, draws back alone at its
            // default spot.
            if (prizeType != 1000) {
                if (rank == 1 && prizeType >= 2) {
                    screenshotButton.draw(painter, paint);
                    backButton.drawAt(painter, paint, 439, 421);
                } else {
                    backButton.draw(painter, paint);
                }
            } else {
                backButton.draw(painter, paint);
            }
        } else if (GameConfig.currentRoomIndex == 2) {
            // In the chip arena only rank 1 wins; any other rank gets the lose dialog.
            if (rank == 1) {
                painter.drawSprite(winDialogImage, 93, 70, paint);

                paint.setTextSize(25f);
                painter.drawScaledText("恭喜您在筹码竞技场中战胜其余玩家，共", 180, 240, paint);

                paint.setTextSize(25f);
                // The win is twice the stake, so a stake of 500 shows 1000, while a loss shows the
                // stake once.
                painter.drawScaledText(
                        "赢得"
                                + 2 * GameConfig.chipStakes[((GameActivity) context).level]
                                + "游戏币。", 150, 280, paint);

                paint.setTextSize(27f);
                painter.drawScaledText("—", 465, 365, paint);
            } else {
                painter.drawSprite(loseDialogImage, 93, 70, paint);

                paint.setTextSize(25f);
                painter.drawScaledText("尊敬的玩家，您在筹码竞技场中惨败，输", 180, 240, paint);

                paint.setTextSize(25f);
                painter.drawScaledText(
                        "掉" + GameConfig.chipStakes[((GameActivity) context).level]
                                + "游戏币。下次要给力哦。", 150, 280, paint);

                paint.setTextSize(27f);
                painter.drawScaledText("—", 465, 365, paint);
            }

            backButton.draw(painter, paint);
        }

        // The dialog draws over the result text, and TopBar draws last, on top of everything.
        if (DialogManager.getInstance().isVisible()) {
            DialogManager.getInstance().draw(painter);
        }

        TopBar.getInstance().draw(painter, paint, true);

        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // While a dialog is visible it takes every touch, and the buttons and TopBar get none.
        if (DialogManager.getInstance().isVisible()) {
            DialogManager.getInstance().handleTouch(event);
        } else {
            // The screenshot button is tested first, so only one button gets the event. Each
            // repaint covers just that button's scaled rectangle.
            if (screenshotButton.contains(x, y)) {
                screenshotButton.onTouch(event);
                postInvalidate(screenshotButton.getScaledX(), screenshotButton.getScaledY(),
                        screenshotButton.getScaledX() + screenshotButton.getWidth2(),
                        screenshotButton.getScaledY() + screenshotButton.getHeight2());
            } else if (backButton.contains(x, y)) {
                backButton.onTouch(event);
                postInvalidate(backButton.getScaledX(), backButton.getScaledY(),
                        backButton.getScaledX() + backButton.getWidth2(),
                        backButton.getScaledY() + backButton.getHeight2());
            }

            // Actions run only on release, and only if the finger is still inside the button.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // This press test checks rank and prizeType, and leaves out the 1000 type as onDraw
                // does, but not the room.
                if (prizeType != 1000 && rank == 1 && prizeType >= 2 && screenshotButton.contains(x, y)) {
                    // Disabled before saving so the button shows the disabled state from then on.
                    screenshotButton.setDisabled(true);
                    // The file name carries the device id and is written into
                    // GameConfig.dataDirectory.
                    final String FileName = "examplegames" + AppInitializer.getDeviceId(context) + ".png";
                    AppInitializer.saveScreenshot(
                            AppInitializer.takeScreenshot(((GameActivity) context)),
                            GameConfig.dataDirectory, FileName);
                    Toast.makeText(context, "大奖截图已保存到存储卡的ExampleGames文件夹下，请联系客服。",
                            Toast.LENGTH_LONG).show();
                    screenshotSaved = true;
                } else if (backButton.contains(x, y)) {
                    // Example: rank 1, prizeType 2, prizeAmount 50 and no saved screenshot opens
                    // the big-prize dialog; once a screenshot is saved, or if the amount is 0,
                    // back finishes the activity.
                    if (prizeType != 1000 && rank == 1 && prizeType >= 2 && prizeAmount > 0
                            && !screenshotSaved) {
                        ((GameActivity) context).showBigPrizeDialog();
                    } else {
                        ((GameActivity) context).finish();
                    }
                }
            }

            // With no dialog open, TopBar sees every touch after the buttons have handled it.
            TopBar.getInstance().onTouch(event);
        }

        // Returning true on every event keeps the rest of each gesture coming to this view.
        return true;
    }
}
